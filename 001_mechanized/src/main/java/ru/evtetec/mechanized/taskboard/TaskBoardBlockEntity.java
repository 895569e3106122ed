package ru.evtetec.mechanized.taskboard;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.contract.ContractProvider;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.contract.ContractManager;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.economy.RewardDistributor;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

/**
 * BlockEntity for the Task Board that serves as an interaction terminal
 * for the Epoch system. It tracks its owner and routes deposited inputs
 * into the owner's global, provider and main contracts.
 */
public class TaskBoardBlockEntity extends BlockEntity implements MenuProvider, Container {
    public static final int SLOT_COUNT = 1;

    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);

    @Nullable
    private UUID ownerUUID;

    private String ownerName = "Unknown";

    public TaskBoardBlockEntity(BlockPos pos, BlockState state) {
        super(RegistryHandler.getBlockEntity("task_board_be", TaskBoardBlockEntity.class).get(), pos, state);
    }


    /**
     * Retrieves the player's name from their UUID.
     *
     * @param playerUuid The UUID of the player.
     * @return The player's name, or a default string if not found.
     */
    private String getPlayerNameFromUUID(UUID playerUuid) {
        // String.valueOf turns a null UUID into the text "null" instead of throwing. Off a server
        // level the name stays "Entity <uuid>", and with no cached profile it becomes "Player
        // <uuid>".
        String uuidString = String.valueOf(playerUuid);
        String name = "Entity " + uuidString;
        if (level instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();
            Optional<GameProfile> profile = server.getProfileCache().get(playerUuid);
            name = profile.map(GameProfile::getName).orElse("Player " + uuidString);
        }
        return name;
    }

    /**
     * Associates this board with an entity (typically a player) so that
     * deposits made through the board are credited to it.
     */
    public void setOwner(UUID entityUuid) {
        this.ownerUUID = entityUuid;
        // The name is resolved once and stored, so a later name change is not picked up here.
        this.ownerName = getPlayerNameFromUUID(entityUuid);
        this.setChanged();
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Main server tick logic. If an item is present and an owner is assigned,
     * attempts to consume the item towards the active contract.
     */
    public void serverTick() {
        if (level == null || level.isClientSide()) {
            return;
        }

        ItemStack stackInSlot = items.get(0);
        if (stackInSlot.isEmpty() || ownerUUID == null) {
            return;
        }

        // Offers the whole stack, but only the returned count is removed, so leftovers stay in the
        // slot for later ticks. One call credits at most one task of one contract.
        long consumed = processInput("item", stackInSlot,
                BuiltInRegistries.ITEM.getKey(stackInSlot.getItem()),
                stackInSlot.getCount(), false);

        if (consumed > 0) {
            stackInSlot.shrink((int) consumed);
            items.set(0, stackInSlot);
        }
    }

    /**
     * Attempts to apply an input to the owner's global contract, the registered
     * ContractProviders and the main contract, in that order.
     *
     * @param inputType      Type of the input (item, fluid, etc).
     * @param payload        The raw object (ItemStack, etc).
     * @param resourceId     The identifier of the material.
     * @param amount         The amount available.
     * @param simulate       Whether to only simulate the contribution.
     * @return The number of units successfully consumed.
     */
    public long processInput(String inputType, Object payload, ResourceLocation resourceId, long amount, boolean simulate) {
        // Zero or negative amounts and boards with no owner consume nothing.
        if (amount <= 0 || ownerUUID == null) {
            return 0;
        }

        EpochState state = EpochManager.getState();
        if (state == null) {
            return 0;
        }

        // Without a resource id each unit weighs 1. Otherwise the weight comes from
        // EpochDataManager and is converted to long.
        long baseWeight = resourceId != null ? (long) EpochDataManager.getWeightFor(resourceId) : 1L;

        // 1. Check Global Contracts assigned to this owner
        UUID activeId = state.getActiveContractFor(ownerUUID);
        // The first stage that accepts any units takes the input and returns, so a matching global
        // contract shadows providers and the main contract, and a provider shadows the main
        // contract.
        if (activeId != null) {
            Contract activeGlobal = state.getGlobalContract(activeId);
            if (activeGlobal != null && !activeGlobal.isComplete()) {
                long consumed = processForContract(activeGlobal, inputType, payload, amount, baseWeight, simulate);
                if (consumed > 0) {
                    // Completion is checked only after a real deposit, so simulated calls never
                    // complete a contract.
                    if (!simulate && activeGlobal.isComplete()) {
                        state.completeGlobalContract(activeGlobal);
                    }
                    return consumed;
                }
            }
        }

        // 2. Check registered contract providers (if no global or not matched)
        for (ContractProvider provider : ContractManager.getProviders()) {
            Contract active = provider.getActiveContract(ownerUUID);
            if (active != null && !active.isComplete()) {
                long consumed = processForContract(active, inputType, payload, amount, baseWeight, simulate);
                if (consumed > 0) {
                    if (!simulate && active.isComplete()) {
                        provider.completeContract(active, ownerUUID);
                    }
                    return consumed;
                }
            }
        }

        // 3. Check Main Contract (if no other contracts matched)
        Contract main = state.getMainContract();
        if (main != null && !main.isComplete()) {
            long consumed = processForContract(main, inputType, payload, amount, baseWeight, simulate);
            if (consumed > 0) {
                if (!simulate && main.isComplete()) {
                    triggerMainCompletion(main);
                }
                return consumed;
            }
        }

        return 0;
    }
    
    /**
     * Tasks are tried in list order, and the first task that accepts the input and still has room
     * takes it all, so one call never splits units across tasks. Example: a task needing 40 more,
     * offered 64, proposes 40, and the contract may accept fewer.
     */
    private long processForContract(Contract contract, String inputType, Object payload, long amount, long baseWeight, boolean simulate) {
        for (int i = 0; i < contract.getTasks().size(); i++) {
            Task task = contract.getTasks().get(i);
            if (task.canAccept(inputType, payload)) {
                long needed = task.getTargetAmount() - task.getCurrentAmount();
                if (needed > 0) {
                    long proposedDeposit = Math.min(needed, amount);
                    
                    // This runs whether or not the call is simulated. Task progress and the
                    // recorded contribution below are applied only for real deposits.
                    Contract.ContributionResult result = contract.calculateAndAddContribution(ownerUUID, proposedDeposit, baseWeight);
                    long actualDeposit = result.unitsAccepted();
                    
                    if (actualDeposit > 0) {
                        if (!simulate) {
                            task.addProgress(actualDeposit);
                            // Record the weight added together with the number of units deposited for this task
                            contract.addContribution(ownerUUID, result.weightAdded(), i, actualDeposit);
                            setChanged();
                            // Both this board and the shared epoch state are marked changed so the
                            // new progress gets saved.
                            EpochManager.getState().setDirty();
                        }
                        return actualDeposit;
                    }
                }
            }
        }
        return 0;
    }
    
    /**
     * Handles the completion of the Main Contract.
     * Triggers reward distribution, fatigue advancement, and epoch transition.
     */
    public void triggerMainCompletion(Contract contract) {
        // 1. Reward Distribution
        long totalWeight = contract.getContributions().values().stream().mapToLong(Long::longValue).sum();
        // The total is the sum of every contributor's recorded weight and is passed as the shared
        // denominator for the split.
        Map<UUID, List<Reward>> distributions = RewardDistributor.distribute(
                contract.getContributions(),
                totalWeight,
                contract.getRewards()
        );
        
        distributions.forEach((uuid, rewards) -> {
            // Rewards are queued as pending per contributor rather than handed out here.
            EpochManager.getState().addPendingRewards(uuid, rewards);
        });
        
        // 2. Advance Fatigue
        for (Task task : contract.getTasks()) {
            // Fatigue is applied to every task of the completed contract before the epoch
            // advances.
            task.applyFatigue(EpochManager.getState(), true);
        }
        
        // 3. Advance Epoch
        EpochManager.advanceEpoch();
        
        // The broadcast is skipped when the board is not in a level.
        if (level != null) {
            level.getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal("§6[Epoch]§e A Main Contract has been completed!"),
                    false
            );
        }
    }

    // ==========================================
    // Container (Inventory) Implementation
    // ==========================================

    @Override
    public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
        // Refuses every stack offered through canPlaceItem. setItem does not consult this.
        return false;
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        if (ownerUUID != null) {
            tag.putUUID("OwnerUUID", ownerUUID);
        }
        tag.putString("OwnerName", ownerName);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ContainerHelper.loadAllItems(tag, items, registries);
        // If the key is absent, the current owner is left as is instead of being cleared.
        if (tag.hasUUID("OwnerUUID")) {
            this.ownerUUID = tag.getUUID("OwnerUUID");
        }
        this.ownerName = tag.getString("OwnerName");
    }

    // --- Container ---
    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
    }

    @Override
    public boolean isEmpty() {
        return items.get(0).isEmpty();
    }

    @Override
    public @NotNull ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public @NotNull ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        if (!result.isEmpty()) setChanged();
        return result;
    }

    @Override
    public @NotNull ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not mark the block entity changed.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, @NotNull ItemStack stack) {
        items.set(slot, stack);
        // The stored stack is the same instance, so clamping after the set still limits what the
        // slot holds.
        if (stack.getCount() > getMaxStackSize()) {
            stack.setCount(getMaxStackSize());
        }
        setChanged();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    // --- MenuProvider ---

    @Override
    public @NotNull Component getDisplayName() {
        return Component.translatable("container.mechanized.task_board");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new TaskBoardMenu(containerId, playerInventory, this);
    }
}
