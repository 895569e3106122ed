/*
 * Holds a 4000-unit fluid tank and, on each server tick while CONNECTED and a board with an owner
 * sits behind it, hands its fluid to that board. It first asks the board, with the flag true, how
 * much it takes, drains that much from the tank, then passes the drained stack with the flag
 * false. The tank is saved and loaded with the block entity.
 */
package ru.evtetec.mechanized.extensions.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.extensions.BaseExtensionBlockEntity;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

public class FluidExtensionBlockEntity extends BaseExtensionBlockEntity {
    public final FluidTank tank = new FluidTank(4000) {
        @Override
        protected void onContentsChanged() {
            // Any fill or drain marks the block entity changed so the tank contents get saved.
            FluidExtensionBlockEntity.this.setChanged();
        }
    };

    public FluidExtensionBlockEntity(BlockPos pos, BlockState state) {
        super(RegistryHandler.getBlockEntity("fluid_extension_be", FluidExtensionBlockEntity.class).get(), pos, state);
    }

    public void serverTick() {
        if (level == null || level.isClientSide() || tank.isEmpty()) return;

        if (!getBlockState().getValue(BaseExtensionBlock.CONNECTED)) return;

        TaskBoardBlockEntity master = findMasterBoard();

        if (master != null && master.getOwnerUUID() != null) {
            FluidStack currentFluid = tank.getFluid();
            ResourceLocation fluidRL = BuiltInRegistries.FLUID.getKey(currentFluid.getFluid());

            // The whole tank amount is offered; the returned count is how much to drain, and zero
            // or less ends the tick here.
            long accepted = master.processInput("fluid", currentFluid, fluidRL, currentFluid.getAmount(), true);

            if (accepted > 0) {
                // drain returns at most what the tank holds, so the second call uses the drained
                // amount rather than accepted.
                FluidStack drained = tank.drain((int) accepted, IFluidHandler.FluidAction.EXECUTE);
                if (!drained.isEmpty()) {
                    master.processInput("fluid", drained, fluidRL, drained.getAmount(), false);
                    setChanged();
                }
            }
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Tank contents go into the same tag as the base data and are read back from it in
        // loadAdditional.
        tank.writeToNBT(registries, tag);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        tank.readFromNBT(registries, tag);
    }
}
