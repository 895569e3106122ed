/*
 * Holds the server's persistent progress: current epoch number, per-player activity times, pending
 * rewards, which contract each player focuses on, escrowed bounty items, a log, satiety, the main
 * contract, global contracts and bounties, all written to and read from NBT by save and load.
 * Every mutator goes through setDirty, which marks the data for saving and bumps stateVersion, so
 * other code can spot any change by comparing the counter. tick drives satiety and, once every
 * 1200 server ticks, expires and refills the global contracts to five. Completing a global
 * contract pays contributors into pendingRewards, applies task fatigue, clears focus entries and
 * refills the list. The main contract is rebuilt from the datapack definition of the current epoch
 * when it is null or has no tasks.
 */
package ru.evtetec.mechanized.epoch.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.contract.ProceduralGenerator;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.data.EpochDefinition;
import ru.evtetec.mechanized.epoch.economy.RewardDistributor;
import ru.evtetec.mechanized.epoch.economy.SatietyManager;
import ru.evtetec.mechanized.epoch.reward.ItemReward;

/**
 * Saved Data that stores persistent information about the mod's progress on the server.
 * This includes the current epoch, contract progress, satiety levels, and pending rewards.
 */
public class EpochState extends SavedData {
    /**
     * A new state starts at epoch 1, but load takes the stored value, which reads as 0 when the
     * key is absent.
     */
    private int currentEpoch = 1;
    /**
     * Wall-clock milliseconds of each player's last updatePlayerActivity call.
     */
    private final Map<UUID, Long> lastActiveTimes = new HashMap<>();
    /**
     * Rewards owed to each player, filled by addPendingRewards and emptied by claimRewards or
     * pollPendingItemReward.
     */
    private final Map<UUID, List<Reward>> pendingRewards = new HashMap<>();
    /**
     * Maps a player id to the id of the contract they focus on; entries pointing at a global
     * contract are dropped when that contract expires or completes.
     */
    private final Map<UUID, UUID> activePlayerContracts = new HashMap<>();
    private final SatietyManager satietyManager = new SatietyManager();
    private final List<String> logs = new ArrayList<>();
    private Contract mainContract;
    private final List<Contract> globalContracts = new ArrayList<>();

    /**
     * Bounties are only appended here; nothing in this class removes one.
     */
    private final List<Contract> bounties = new ArrayList<>();

    /**
     * Not saved, and load sets fields directly without setDirty, so the counter starts from 0
     * after every load and comparisons only hold within one run.
     */
    private int stateVersion = 0;

    public List<Contract> getBounties() {
        return bounties;
    }

    public void addBounty(Contract bounty) {
        bounties.add(bounty);
        setDirty();
    }

    public int getStateVersion() {
        return stateVersion;
    }

    @Override
    public void setDirty() {
        // Marking for save comes first, then the version is bumped, so each mutation in this class
        // is both persisted and visible through getStateVersion.
        super.setDirty();
        stateVersion++;
    }

    // Escrow Bank: BountyID -> List<ItemStack>
    private final Map<UUID, List<ItemStack>> bountyEscrow = new HashMap<>();

    public void escrowBountyRewards(UUID bountyId, List<ItemStack> rewards) {
        // put replaces any list already held for the same bounty, and the given list is stored as
        // passed.
        bountyEscrow.put(bountyId, rewards);
        setDirty();
    }

    public List<ItemStack> claimEscrow(UUID bountyId) {
        // Removing makes a claim one-shot; the state is marked dirty even when nothing was held,
        // and a new empty list is returned in that case.
        List<ItemStack> rewards = bountyEscrow.remove(bountyId);
        setDirty();
        return rewards != null ? rewards : new ArrayList<>();
    }

    public EpochState() {
        // load also starts from this constructor and then replaces the default main contract.
        this.mainContract = new Contract(true);
    }

    /**
     * The factory responsible for creating and loading the SavedData.
     */
    public static final SavedData.Factory<EpochState> FACTORY = new SavedData.Factory<>(
            EpochState::new,
            EpochState::load,
            null
    );

    /**
     * Loads the state from the NBT compound.
     *
     * @param tag      The tag to load from.
     * @param provider The registry lookup provider.
     * @return The loaded EpochState.
     */
    public static EpochState load(CompoundTag tag, HolderLookup.Provider provider) {
        EpochState state = new EpochState();
        // Fields are assigned directly rather than through setters, so loading never calls
        // setDirty.
        state.currentEpoch = tag.getInt("CurrentEpoch");

        CompoundTag activityTag = tag.getCompound("ActivityTimes");
        for (String key : activityTag.getAllKeys()) {
            // UUID.fromString throws on a key that is not a UUID, which aborts the whole load.
            state.lastActiveTimes.put(UUID.fromString(key), activityTag.getLong(key));
        }

        // Only this section is checked with contains; the others rely on getCompound and getList
        // returning empty values when the key is absent.
        if (tag.contains("ActivePlayerContracts")) {
            CompoundTag activeContractsTag = tag.getCompound("ActivePlayerContracts");
            for (String key : activeContractsTag.getAllKeys()) {
                state.activePlayerContracts.put(UUID.fromString(key), activeContractsTag.getUUID(key));
            }
        }

        CompoundTag rewardsTag = tag.getCompound("PendingRewards");
        for (String key : rewardsTag.getAllKeys()) {
            ListTag list = rewardsTag.getList(key, Tag.TAG_COMPOUND);
            List<Reward> rewards = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // A reward that fails to decode is skipped without error, so the loaded list can
                // be shorter than the saved one.
                Reward.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), list.get(i))
                        .result().ifPresent(rewards::add);
            }
            state.pendingRewards.put(UUID.fromString(key), rewards);
        }

        CompoundTag escrowTag = tag.getCompound("BountyEscrow");
        for (String key : escrowTag.getAllKeys()) {
            ListTag list = escrowTag.getList(key, Tag.TAG_COMPOUND);
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Item stacks that fail to parse are likewise left out of the escrow list.
                ItemStack.parse(provider, list.get(i)).ifPresent(items::add);
            }
            state.bountyEscrow.put(UUID.fromString(key), items);
        }

        // The list is read with the string tag type, and each entry becomes one log line in saved
        // order, newest first.
        ListTag logsTag = tag.getList("Logs", Tag.TAG_STRING);
        state.logs.clear();
        for (int i = 0; i < logsTag.size(); i++) {
            state.logs.add(logsTag.getString(i));
        }

        state.satietyManager.load(tag.getCompound("Satiety"));
        // The saved main contract replaces the default one created by the constructor.
        state.mainContract = Contract.load(tag.getCompound("MainContract"), provider);

        ListTag globalList = tag.getList("GlobalContracts", Tag.TAG_COMPOUND);
        for (int i = 0; i < globalList.size(); i++) {
            state.globalContracts.add(Contract.load(globalList.getCompound(i), provider));
        }

        ListTag bList = tag.getList("Bounties", Tag.TAG_COMPOUND);
        for (int i = 0; i < bList.size(); i++) {
            state.bounties.add(Contract.load(bList.getCompound(i), provider));
        }

        return state;
    }

    /**
     * Saves the state to the NBT compound.
     *
     * @param tag      The tag to save into.
     * @param provider The registry lookup provider.
     * @return The modified tag.
     */
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Keys match the ones load reads, and per-player sections use the UUID string as the key.
        tag.putInt("CurrentEpoch", currentEpoch);

        CompoundTag activityTag = new CompoundTag();
        lastActiveTimes.forEach((uuid, time) -> activityTag.putLong(uuid.toString(), time));
        tag.put("ActivityTimes", activityTag);

        CompoundTag activeContractsTag = new CompoundTag();
        activePlayerContracts.forEach((pid, cid) -> activeContractsTag.putUUID(pid.toString(), cid));
        tag.put("ActivePlayerContracts", activeContractsTag);

        CompoundTag rewardsTag = new CompoundTag();
        pendingRewards.forEach((uuid, list) -> {
            ListTag listTag = new ListTag();
            list.forEach(reward -> {
                // getOrThrow means one reward that cannot be encoded fails the whole save, unlike
                // load, which skips bad entries.
                Tag rTag = Reward.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), reward)
                        .getOrThrow();
                listTag.add(rTag);
            });
            rewardsTag.put(uuid.toString(), listTag);
        });
        tag.put("PendingRewards", rewardsTag);

        CompoundTag escrowTag = new CompoundTag();
        bountyEscrow.forEach((id, items) -> {
            ListTag listTag = new ListTag();
            items.forEach(stack -> listTag.add(stack.save(provider)));
            escrowTag.put(id.toString(), listTag);
        });
        tag.put("BountyEscrow", escrowTag);

        tag.put("Satiety", satietyManager.save());
        // mainContract is saved unconditionally, so it must be non-null whenever the data is
        // written.
        tag.put("MainContract", mainContract.save(provider));

        ListTag globalList = new ListTag();
        for (Contract c : globalContracts) globalList.add(c.save(provider));
        tag.put("GlobalContracts", globalList);

        ListTag logsTag = new ListTag();
        for (String log : logs) logsTag.add(StringTag.valueOf(log));
        tag.put("Logs", logsTag);

        ListTag bountiesList = new ListTag();
        for (Contract c : bounties) bountiesList.add(c.save(provider));
        tag.put("Bounties", bountiesList);

        return tag;
    }

    /**
     * Performs periodic maintenance like refreshing expired global contracts.
     */
    public void ensureGlobalContractsInitialized() {
        boolean changed = false;
        // Expiration is compared against wall-clock milliseconds, so contracts expire even while
        // the server is stopped.
        long now = System.currentTimeMillis();

        changed |= globalContracts.removeIf(c -> {
            if (c.getExpirationTime() < now) {
                // Before an expired contract is removed, every player focusing on it loses that
                // focus entry.
                activePlayerContracts.values().removeIf(id -> id.equals(c.getId()));
                return true;
            }
            return false;
        });

        // Tops the list back up to five, passing the current size as an index; for example, with
        // two left after expiry the generator is called with 2, 3 and 4.
        while (globalContracts.size() < 5) {
            globalContracts.add(ProceduralGenerator.generateGlobalContract(globalContracts.size()));
            changed = true;
        }

        // The state is marked dirty only on a real change, so the periodic check does not bump the
        // version every minute.
        if (changed) {
            setDirty();
        }
    }

    /**
     * Main tick logic for the state, executed every server tick.
     */
    public void tick() {
        // The satiety manager's tick reports whether anything changed, and only then is the state
        // marked dirty.
        if (satietyManager.tick()) {
            setDirty();
        }

        MinecraftServer server = EpochManager.getServer();
        // At 20 ticks per second, 1200 ticks is one minute; while no server is available the
        // refresh is skipped.
        if (server != null && server.getTickCount() % 1200 == 0) {
            ensureGlobalContractsInitialized();
        }
    }

    public int getCurrentEpoch() {
        return currentEpoch;
    }

    public void setCurrentEpoch(int epoch) {
        this.currentEpoch = epoch;
        setDirty();
    }

    public Map<UUID, Long> getLastActiveTimes() {
        return lastActiveTimes;
    }

    public void updatePlayerActivity(UUID uuid) {
        // Each call records the current time and marks the state dirty.
        this.lastActiveTimes.put(uuid, System.currentTimeMillis());
        setDirty();
    }

    /**
     * Gets the ID of the contract a player is currently focused on.
     *
     * @param playerId The player's UUID.
     * @return The contract's UUID, or null.
     */
    public UUID getActiveContractFor(UUID playerId) {
        return activePlayerContracts.get(playerId);
    }

    public void setActiveContractFor(UUID playerId, UUID contractId) {
        // Passing null clears the player's focus instead of storing a null value.
        if (contractId == null) {
            activePlayerContracts.remove(playerId);
        } else {
            activePlayerContracts.put(playerId, contractId);
        }
        setDirty();
    }

    public void addPendingRewards(UUID playerId, List<Reward> rewards) {
        // Rewards are appended to any the player already has, and duplicates are kept.
        pendingRewards.computeIfAbsent(playerId, k -> new ArrayList<>()).addAll(rewards);
        setDirty();
    }

    /**
     * Claims all rewards for a player, removing them from the pending list.
     *
     * @param playerId The player's UUID.
     * @return A list of rewards.
     */
    public List<Reward> claimRewards(UUID playerId) {
        // The state is marked dirty only if something was actually taken; when nothing is pending,
        // a fresh empty list is returned and nothing is stored.
        List<Reward> rewards = pendingRewards.remove(playerId);
        if (rewards != null && !rewards.isEmpty()) {
            setDirty();
        }
        return rewards == null ? new ArrayList<>() : rewards;
    }

    public Contract getMainContract() {
        return mainContract;
    }

    public List<Contract> getGlobalContracts() {
        return globalContracts;
    }

    public Contract getGlobalContract(UUID id) {
        // A linear search that returns null when no contract has this id, for example after it
        // expired.
        return globalContracts.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Handles the completion of a global contract, distributing rewards to contributors.
     *
     * @param contract The completed contract.
     */
    public void completeGlobalContract(Contract contract) {
        // Multi-contributor contracts split their rewards among contributors by weight through
        // RewardDistributor; otherwise the whole reward list goes to the largest contributor, and
        // nobody is paid if there are no contributions.
        if (contract.isMultiContributor()) {
            long totalWeight = contract.getTotalContributed();
            Map<UUID, List<Reward>> distributions = RewardDistributor.distribute(contract.getContributions(), totalWeight, contract.getRewards());
            distributions.forEach(this::addPendingRewards);
        } else {
            UUID top = contract.getContributions().entrySet().stream()
                    .max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
            if (top != null) {
                addPendingRewards(top, contract.getRewards());
            }
        }
        for (Task t : contract.getTasks()) {
            // Each task applies fatigue to this state, with false as the flag.
            t.applyFatigue(this, false);
        }
        // Focus entries are cleared and the contract is removed before the refill, so when it was
        // one of the five the refill adds a new one and marks the state dirty.
        activePlayerContracts.values().removeIf(id -> id.equals(contract.getId()));
        globalContracts.remove(contract);
        ensureGlobalContractsInitialized();
    }

    /**
     * Syncs the main contract from the epoch data loaded via Datapacks
     * if it is missing or has no tasks.
     *
     * @param provider The registry provider.
     */
    public void ensureMainContractInitialized(HolderLookup.Provider provider) {
        // Only a missing or task-less main contract triggers a rebuild, so existing progress is
        // otherwise kept.
        if (mainContract == null || mainContract.getTasks().isEmpty()) {
            forceSyncWithDatapack(provider);
        }
    }

    /**
     * Force synchronization with DataPack EpochDefinitions.
     * <p>
     * WARNING: This is a destructive operation.
     * It WILL reset all contract progress for the current epoch, as it is entirely dependent
     * on the loaded `EpochDefinition` for its NBT "blueprint".
     */
    private void forceSyncWithDatapack(HolderLookup.Provider provider) {
        EpochDefinition def = EpochDataManager.getEpochDefinition(this.currentEpoch);
        // With no definition for the current epoch, the old contract is kept and the state is not
        // marked dirty.
        if (def != null) {
            // A fresh contract replaces the old one, discarding all of its progress.
            this.mainContract = new Contract(true);
            this.mainContract.setTotalWeightRequired(def.mainContract().totalWeightRequired());
            def.mainContract().tasks().forEach(t -> {
                try {
                    // Encoding and then decoding gives a task decoded anew from the tag rather
                    // than the definition's own instance, so progress written to it stays out of
                    // the loaded definition.
                    Tag tag = Task.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), t).getOrThrow();
                    Task copy = Task.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), tag).getOrThrow();
                    mainContract.getTasks().add(copy);
                } catch (Exception e) {
                    // A task that fails to copy is printed and skipped, and the remaining tasks
                    // are still added.
                    e.printStackTrace();
                }
            });

            def.mainContract().rewards().forEach(r -> {
                try {
                    Tag tag = Reward.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), r).getOrThrow();
                    Reward copy = Reward.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), tag).getOrThrow();
                    mainContract.getRewards().add(copy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Marked dirty even if some tasks or rewards were skipped.
            setDirty();
        }
    }

    /**
     * Forces a reset and re-synchronization of the main contract from datapacks.
     *
     * @param provider The registry provider.
     */
    public void resetMainContract(HolderLookup.Provider provider) {
        // Unlike ensureMainContractInitialized, this rebuilds no matter what the current contract
        // holds.
        forceSyncWithDatapack(provider);
    }

    public SatietyManager getSatietyManager() {
        return satietyManager;
    }

    public void setMainContract(Contract contract) {
        this.mainContract = contract;
        setDirty();
    }

    public void addLog(String message) {
        // The newest entry goes first; once there are more than 30, the oldest at the end is
        // dropped, so adding a 31st line removes the earliest one.
        logs.add(0, message); // Add to beginning
        if (logs.size() > 30) logs.remove(logs.size() - 1);
        setDirty();
    }

    public List<String> getLogs() { return logs; }

    public List<Reward> peekRewards(UUID playerId) {
        // Returns the stored list itself when present, otherwise a new empty list that is not put
        // into the map.
        return pendingRewards.getOrDefault(playerId, new ArrayList<>());
    }

    /**
     * Polls a single item reward from the player's pending rewards.
     * If the item reward is found, it is removed from the list and returned.
     *
     * @param playerId The UUID of the player.
     * @return The ItemStack to be given to the player, or ItemStack.EMPTY if none found.
     */
    public ItemStack pollPendingItemReward(UUID playerId) {
        List<Reward> rewards = pendingRewards.get(playerId);
        if (rewards != null && !rewards.isEmpty()) {
            for (int i = 0; i < rewards.size(); i++) {
                // Takes the first ItemReward in list order and returns a copy of its stack; for
                // example, from the list [other reward, item A, item B] it returns A and leaves
                // [other reward, item B].
                if (rewards.get(i) instanceof ItemReward ir) {
                    ItemStack stack = ir.getStack().copy();
                    rewards.remove(i);
                    if (rewards.isEmpty()) {
                        // The map entry is dropped once the player's list is empty, matching the
                        // state after claimRewards.
                        pendingRewards.remove(playerId);
                    }
                    setDirty();
                    return stack;
                }
            }
            // With no item reward in the list, nothing is removed and the state is not marked
            // dirty.
            return ItemStack.EMPTY;
        }
        return ItemStack.EMPTY;
    }
}
