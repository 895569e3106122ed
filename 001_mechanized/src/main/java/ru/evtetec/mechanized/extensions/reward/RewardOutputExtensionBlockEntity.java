/*
 * Exposes the pending item rewards of the connected task board's owner as a one-slot, extract-only
 * item handler. Each access resolves the owner through the CONNECTED state and the master board,
 * then reads or polls that owner's queue in the epoch state. The block entity itself stores no
 * items. Inserts are refused, and an extract that asks for less than the next pending stack
 * returns the rest to the queue.
 */
package ru.evtetec.mechanized.extensions.reward;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.extensions.BaseExtensionBlockEntity;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

public class RewardOutputExtensionBlockEntity extends BaseExtensionBlockEntity {

    public RewardOutputExtensionBlockEntity(BlockPos pos, BlockState blockState) {
        super(RegistryHandler.getBlockEntity("reward_output_extension_be",
                RewardOutputExtensionBlockEntity.class).get(), pos, blockState);
    }

    /**
     * The owner of the connected board, or null when not connected or not owned.
     */
    private UUID getBoardOwner() {
        // No owner is reported on the client or before an epoch state exists, so the slot then
        // reads as empty and extraction gives nothing.
        if (level == null || level.isClientSide() || EpochManager.getState() == null) return null;
        if (!getBlockState().getValue(BaseExtensionBlock.CONNECTED)) return null;

        TaskBoardBlockEntity master = findMasterBoard();
        return master != null ? master.getOwnerUUID() : null;
    }

    public final IItemHandler itemHandler = new IItemHandler() {
        @Override public int getSlots() { return 1; }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) {
            // The slot shows the first item reward in the owner's queue. Other reward kinds are
            // skipped over, and an empty or item-free queue shows an empty slot.
            UUID owner = getBoardOwner();
            if (owner == null) return ItemStack.EMPTY;
            for (Reward r : EpochManager.getState().peekRewards(owner)) {
                // This is the reward's own stack, not a copy.
                if (r instanceof ItemReward ir) return ir.getStack();
            }
            return ItemStack.EMPTY;
        }

        @Override
        public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            // Every stack is handed back whole, so nothing is ever inserted.
            return stack;
        }

        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            // A zero or negative amount takes nothing and leaves the queue untouched.
            if (amount <= 0) return ItemStack.EMPTY;
            // Simulation only peeks. For example, asking for 16 with 64 pending reports a copy of
            // 16 and polls nothing.
            if (simulate) {
                ItemStack next = getStackInSlot(slot);
                return next.copyWithCount(Math.min(amount, next.getCount()));
            }

            UUID owner = getBoardOwner();
            if (owner == null) return ItemStack.EMPTY;

            EpochState state = EpochManager.getState();
            ItemStack stack = state.pollPendingItemReward(owner);
            // Whatever exceeds the requested amount goes back to the pending rewards
            if (stack.getCount() > amount) {
                // With 64 pending and amount 16, split(48) moves 48 into a new ItemReward that is
                // queued again, and the returned stack keeps 16.
                state.addPendingRewards(owner, List.of(new ItemReward(stack.split(stack.getCount() - amount))));
            }
            return stack;
        }

        @Override public int getSlotLimit(int slot) { return 64; }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Rejects every stack, matching insertItem.
            return false;
        }
    };
}
