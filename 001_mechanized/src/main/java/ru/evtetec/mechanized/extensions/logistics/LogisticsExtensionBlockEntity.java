/*
 * Exposes a one-slot item handler that stores nothing: each inserted stack is handed straight to
 * the task board returned by findMasterBoard as "item" input, and whatever the board does not
 * consume goes back to the caller. Extraction returns an empty stack and the slot reads as empty,
 * so the block acts as a feed into the board.
 */
package ru.evtetec.mechanized.extensions.logistics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.extensions.BaseExtensionBlockEntity;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

public class LogisticsExtensionBlockEntity extends BaseExtensionBlockEntity {

    public LogisticsExtensionBlockEntity(BlockPos pos, BlockState blockState) {
        super(RegistryHandler.getBlockEntity("logistics_extension_be",
                LogisticsExtensionBlockEntity.class).get(), pos, blockState);
    }

    /**
     * The slot limit and isItemValid accept everything, but insertItem can still hand the full
     * stack back.
     */
    public final IItemHandler itemHandler = new IItemHandler() {
        @Override public int getSlots() { return 1; }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) {
            return ItemStack.EMPTY;
        }

        @Override
        public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            // Empty stacks, a missing level and the client side all return the stack untouched, so
            // items are only consumed on the server.
            if (stack.isEmpty() || level == null || level.isClientSide()) return stack;
            // An unconnected block, a missing board or a board without an owner also returns the
            // whole stack.
            if (!getBlockState().getValue(BaseExtensionBlock.CONNECTED)) return stack;

            TaskBoardBlockEntity master = findMasterBoard();
            if (master == null || master.getOwnerUUID() == null) return stack;

            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // The simulate flag is forwarded, so a simulated insert asks the board how many items
            // it would take without committing them.
            long consumed = master.processInput("item", stack, itemId, stack.getCount(), simulate);

            if (consumed > 0) {
                // The caller's stack is copied before shrinking so it is never changed here;
                // offering 64 with 40 consumed returns a copy of 24, and consuming all 64 returns
                // ItemStack.EMPTY.
                ItemStack remainder = stack.copy();
                remainder.shrink((int) consumed);
                return remainder.isEmpty() ? ItemStack.EMPTY : remainder;
            }
            return stack;
        }

        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override public int getSlotLimit(int slot) { return 64; }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return true;
        }
    };
}
