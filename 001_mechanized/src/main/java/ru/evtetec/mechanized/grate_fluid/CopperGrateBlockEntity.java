/*
 * A block entity holding a single fluid amount between 0 and 1000 for a copper grate, saved and
 * loaded under the "FluidAmount" tag.
 */
package ru.evtetec.mechanized.grate_fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.registry.RegistryHandler;

public class CopperGrateBlockEntity extends BlockEntity {
    private int fluidAmount = 0;

    public CopperGrateBlockEntity(BlockPos pos, BlockState state) {
        super(RegistryHandler.getBlockEntity("fluid_grate_be", CopperGrateBlockEntity.class).get(), pos, state);
    }

    public int getFluidAmount() {
        return fluidAmount;
    }

    public void setFluidAmount(int amount) {
        // Input is clamped into 0 to 1000; for example, 1200 is stored as 1000 and -5 as 0.
        int clamped = Math.max(0, Math.min(1000, amount));
        // The entity is marked changed only when the stored value actually differs, so repeated
        // equal sets cost nothing.
        if (clamped != fluidAmount) {
            fluidAmount = clamped;
            setChanged();
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("FluidAmount", fluidAmount);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without "FluidAmount" reads as 0.
        fluidAmount = tag.getInt("FluidAmount");
    }
}
