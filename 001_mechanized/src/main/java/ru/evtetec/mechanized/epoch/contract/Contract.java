/*
 * Models one contract: its tasks, rewards and flags, plus a per-player ledger of contributed
 * weight and per-task progress. calculateAndAddContribution only computes how many units and how
 * much weight a delivery may count. For shared side contracts it applies a cap and a sharing tax.
 * The caller then records the outcome through addContribution and advances the task itself.
 * removePlayerContributions undoes a player's share by taking their recorded progress back off
 * each task. save and load round-trip all of this through NBT, with tasks and rewards encoded by
 * their dispatch codecs.
 */
package ru.evtetec.mechanized.epoch.contract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.task.Task;

public class Contract {
    /**
     * Random for each new instance; load overwrites it when the tag has an Id, so saved contracts
     * keep their identity.
     */
    private UUID id = UUID.randomUUID();
    private final boolean isMainStory;
    private boolean multiContributor = false;
    private boolean isEmergency = false;
    private long expirationTime = 0;
    private UUID creatorId = null;

    /**
     * Order matters: the taskContributions arrays are indexed by position in this list.
     */
    private final List<Task> tasks = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();

    /**
     * Total weighted contribution per player, summed by getTotalContributed and read by
     * PlayerBountyProvider to pick the top contributor.
     */
    private final Map<UUID, Long> contributions = new HashMap<>();
    /**
     * Progress per player per task index; each array is sized to the task count when the player
     * first contributes.
     */
    private final Map<UUID, long[]> taskContributions = new HashMap<>();

    /**
     * Weight needed to finish. The 80% cap and the 60% untaxed threshold are fractions of it, so a
     * zero value makes both zero.
     */
    private long totalWeightRequired = 0;

    public Contract(boolean isMainStory) {
        this.isMainStory = isMainStory;
    }

    public UUID getId() { return id; }
    public UUID getCreatorId() { return creatorId; }
    public void setCreatorId(UUID creatorId) { this.creatorId = creatorId; }
    public boolean isMultiContributor() { return multiContributor; }
    public void setMultiContributor(boolean multiContributor) { this.multiContributor = multiContributor; }
    public boolean isEmergency() { return isEmergency; }
    public void setEmergency(boolean emergency) { isEmergency = emergency; }
    public long getExpirationTime() { return expirationTime; }
    public void setExpirationTime(long expirationTime) { this.expirationTime = expirationTime; }

    public record ContributionResult(long unitsAccepted, long weightAdded) {}

    private boolean isBounty = false;
    public boolean isBounty() { return isBounty; }
    public void setIsBounty(boolean isBounty) { this.isBounty = isBounty; }

    /**
     * Returns what a delivery would count without changing any state. itemWeightPerUnit must be
     * above zero because it is a divisor. Example: total 1000, shared side contract, not solo,
     * player already at 500, offering 50 units of weight 4. The cap of 800 leaves 300. The 100
     * weight left to the 600 threshold takes 25 units at 4 each (100), and the other 25 units
     * count at the taxed 3 each (75). The result is 50 units and 175 weight.
     */
    public ContributionResult calculateAndAddContribution(UUID playerId, long proposedAmount, long itemWeightPerUnit) {
        long currentContrib = contributions.getOrDefault(playerId, 0L);
        // Only a shared side contract outside solo mode caps one player at 80% of the total.
        // Otherwise the cap is Long.MAX_VALUE, which the later checks treat as no cap.
        long maxAllowedContrib = (!isMainStory && multiContributor && !EpochManager.isSoloMode()) ? (long)(totalWeightRequired * 0.8) : Long.MAX_VALUE;
        long remainingWeightSpace = maxAllowedContrib - currentContrib;
        // A player already at or past the cap gets nothing.
        if (remainingWeightSpace <= 0 && maxAllowedContrib != Long.MAX_VALUE) return new ContributionResult(0, 0);

        // До порога в 60% общего веса вклад засчитывается полностью, сверх него — с коэффициентом 0.8
        long loneWolfThreshold = (long)(totalWeightRequired * 0.6);
        // The tax depends only on sharing and solo mode, so a shared main-story contract is taxed
        // but not capped.
        boolean applyTax = this.isMultiContributor() && !EpochManager.isSoloMode();
        long safeWeightAdded = 0;
        long safeUnitsAccepted = 0;
        long unitsLeft = proposedAmount;

        if (applyTax && currentContrib < loneWolfThreshold) {
            long weightToThreshold = loneWolfThreshold - currentContrib;
            // Rounding up lets the last untaxed unit cross the threshold instead of leaving part
            // of a unit to be taxed.
            long unitsToThreshold = weightToThreshold / itemWeightPerUnit;
            if (weightToThreshold % itemWeightPerUnit != 0) unitsToThreshold++;

            long untaxedUnits = Math.min(unitsLeft, unitsToThreshold);
            // If the untaxed units alone would pass the cap, as many whole units as fit are
            // accepted at full weight and the rest are dropped.
            if (untaxedUnits * itemWeightPerUnit > remainingWeightSpace) {
                long clampedUnits = remainingWeightSpace / itemWeightPerUnit;
                return new ContributionResult(clampedUnits, clampedUnits * itemWeightPerUnit);
            }
            safeUnitsAccepted += untaxedUnits;
            safeWeightAdded += (untaxedUnits * itemWeightPerUnit);
            unitsLeft -= untaxedUnits;
        }
        if (unitsLeft > 0) {
            // A taxed unit counts 80% of its weight, truncated but never below 1; without the tax
            // it counts in full.
            long taxedWeight = applyTax ? Math.max(1, (long)(itemWeightPerUnit * 0.8)) : itemWeightPerUnit;
            // Cuts the remaining units down to the whole count that fits under the cap after the
            // untaxed part.
            if (maxAllowedContrib != Long.MAX_VALUE && (safeWeightAdded + (unitsLeft * taxedWeight)) > remainingWeightSpace) {
                long remainingCap = remainingWeightSpace - safeWeightAdded;
                unitsLeft = remainingCap / taxedWeight;
            }
            safeUnitsAccepted += unitsLeft;
            safeWeightAdded += (unitsLeft * taxedWeight);
        }
        return new ContributionResult(safeUnitsAccepted, safeWeightAdded);
    }

    /**
     * Records an accepted contribution. A taskIndex past the player's array is ignored: such a
     * player gets weight but no per-task progress if their array was loaded empty or was created
     * before more tasks were added.
     */
    public void addContribution(UUID playerId, long weight, int taskIndex, long progressAmount) {
        contributions.put(playerId, contributions.getOrDefault(playerId, 0L) + weight);
        long[] taskProgs = taskContributions.computeIfAbsent(playerId, k -> new long[tasks.size()]);
        if(taskIndex < taskProgs.length) taskProgs[taskIndex] += progressAmount;
    }

    /**
     * Subtracts the player's recorded per-task progress from each task, stopping at whichever of
     * the array or the task list is shorter. The player is then dropped from both maps.
     */
    public void removePlayerContributions(UUID playerId) {
        contributions.remove(playerId);
        long[] taskProgs = taskContributions.remove(playerId);
        if (taskProgs != null) {
            for (int i = 0; i < taskProgs.length && i < tasks.size(); i++) {
                tasks.get(i).removeProgress(taskProgs[i]);
            }
        }
    }

    /**
     * Returns the live map, so callers that modify it change the contract.
     */
    public Map<UUID, Long> getContributions() { return contributions; }
    /**
     * A contract with no tasks counts as complete, because allMatch on an empty stream is true.
     */
    public boolean isComplete() { return tasks.stream().allMatch(Task::isComplete); }
    public List<Reward> getRewards() { return rewards; }
    public void setTotalWeightRequired(long weight) { this.totalWeightRequired = weight; }
    public long getTotalWeightRequired() { return totalWeightRequired; }
    public long getTotalContributed() { return contributions.values().stream().mapToLong(Long::longValue).sum(); }

    public List<Task> getTasks() { return tasks; }

    /**
     * Encoding throws if any task or reward fails to encode, so one bad entry aborts the whole
     * save.
     */
    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        tag.putBoolean("IsMain", isMainStory);
        tag.putBoolean("MultiContributor", multiContributor);
        tag.putBoolean("IsEmergency", isEmergency);
        tag.putLong("ExpirationTime", expirationTime);
        tag.putLong("TotalWeight", totalWeightRequired);
        if (creatorId != null) tag.putUUID("CreatorId", creatorId);

        ListTag taskList = new ListTag();
        tasks.forEach(t -> {
            Tag tTag = Task.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), t).getOrThrow();
            taskList.add(tTag);
        });
        tag.put("Tasks", taskList);

        ListTag rewardList = new ListTag();
        rewards.forEach(r -> {
            Tag rTag = Reward.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), r).getOrThrow();
            rewardList.add(rTag);
        });
        tag.put("Rewards", rewardList);

        // Per-task progress is written only for players present in contributions, keyed by their
        // UUID string.
        CompoundTag contribTag = new CompoundTag();
        contributions.forEach((u, w) -> {
            CompoundTag pTag = new CompoundTag();
            pTag.putLong("Weight", w);
            long[] progs = taskContributions.get(u);
            if (progs != null) pTag.putLongArray("TaskProgress", progs);
            contribTag.put(u.toString(), pTag);
        });
        tag.put("Contributions", contribTag);
        tag.putBoolean("IsBounty", isBounty);
        return tag;
    }

    /**
     * Missing flags read back as false and missing numbers as 0.
     */
    public static Contract load(CompoundTag tag, HolderLookup.Provider provider) {
        Contract contract = new Contract(tag.getBoolean("IsMain"));
        if (tag.hasUUID("Id")) contract.id = tag.getUUID("Id");
        contract.multiContributor = tag.getBoolean("MultiContributor");
        contract.isEmergency = tag.getBoolean("IsEmergency");
        contract.expirationTime = tag.getLong("ExpirationTime");
        contract.totalWeightRequired = tag.getLong("TotalWeight");
        if (tag.hasUUID("CreatorId")) contract.creatorId = tag.getUUID("CreatorId");

        if (tag.contains("Tasks")) {
            ListTag taskList = tag.getList("Tasks", Tag.TAG_COMPOUND);
            for (int i = 0; i < taskList.size(); i++) {
                // Entries that fail to parse are dropped without aborting the load.
                Task.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), taskList.get(i)).result().ifPresent(contract.tasks::add);
            }
        }

        if (tag.contains("Rewards")) {
            ListTag rewardList = tag.getList("Rewards", Tag.TAG_COMPOUND);
            for (int i = 0; i < rewardList.size(); i++) {
                Reward.CODEC.parse(provider.createSerializationContext(NbtOps.INSTANCE), rewardList.get(i)).result().ifPresent(contract.rewards::add);
            }
        }
        CompoundTag contribTag = tag.getCompound("Contributions");
        for (String key : contribTag.getAllKeys()) {
            // Each key must be a UUID string; a malformed key makes fromString throw.
            UUID pid = UUID.fromString(key);
            Tag t = contribTag.get(key);
            if (t instanceof CompoundTag pTag) {
                contract.contributions.put(pid, pTag.getLong("Weight"));
                // A missing TaskProgress reads back as an empty array, so addContribution records
                // no per-task progress for that player afterward.
                contract.taskContributions.put(pid, pTag.getLongArray("TaskProgress"));
            } else if (t instanceof NumericTag numTag) {
                // A bare number per player is also accepted and restores weight only.
                contract.contributions.put(pid, numTag.getAsLong());
            }
        }
        contract.isBounty = tag.getBoolean("IsBounty");
        return contract;
    }
}
