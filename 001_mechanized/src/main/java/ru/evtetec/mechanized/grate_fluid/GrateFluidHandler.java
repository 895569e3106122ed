/*
 * Presents a copper grate as one 1000 mB tank for water or lava. The fluid type comes from the
 * block's FLUID_LOGGED state, and the amount is kept in the block entity. Each call reads the
 * block state at the stored position and runs syncBuffer first, so changes made through the block
 * alone are matched in the buffer before anything is reported or moved. fill writes the block
 * state on every executed fill, and drain clears it once the buffer reaches zero. A partly drained
 * grate keeps its full-source block state.
 */
package ru.evtetec.mechanized.grate_fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;

public class GrateFluidHandler implements IFluidHandler {
    /**
     * Level and position are kept so that each call reads the current block state rather than a
     * snapshot.
     */
    private final Level level;
    private final BlockPos pos;
    private final CopperGrateBlockEntity be;

    public GrateFluidHandler(Level level, BlockPos pos, CopperGrateBlockEntity be) {
        this.level = level;
        this.pos = pos;
        this.be = be;
    }

    private BlockState getState() {
        return level.getBlockState(pos);
    }

    /**
     * Ensures block state and BE buffer are fully synchronized.
     * If state is NONE, forces buffer to 0. If a fluid is logged but the buffer is empty, sets it to 1000.
     */
    private void syncBuffer(BlockState state) {
        GrateFluid logged = state.getValue(CopperGrateBlock.FLUID_LOGGED);
        if (logged == GrateFluid.NONE) {
            if (be.getFluidAmount() != 0) {
                be.setFluidAmount(0);
            }
        } else {
            // A fluid set through the block alone, such as a bucket, placement or infinite water,
            // leaves the buffer at 0. A grate in that state is treated as full.
            if (be.getFluidAmount() == 0) {
                be.setFluidAmount(1000);
            }
        }
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    @NotNull
    public FluidStack getFluidInTank(int tank) {
        BlockState state = getState();
        if (state.getBlock() instanceof CopperGrateBlock) {
            syncBuffer(state); // Normalize before reporting
            
            GrateFluid logged = state.getValue(CopperGrateBlock.FLUID_LOGGED);
            // The amount comes from the buffer, so a partly drained grate reports less than 1000
            // even though its block state is unchanged.
            if (logged == GrateFluid.WATER) return new FluidStack(Fluids.WATER, be.getFluidAmount());
            if (logged == GrateFluid.LAVA) return new FluidStack(Fluids.LAVA, be.getFluidAmount());
        }
        return FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        // Fixed capacity, equal to the full amount syncBuffer assigns.
        return 1000;
    }

    @Override
    public boolean isFluidValid(int tank, @NotNull FluidStack stack) {
        // Compares against the source fluids by identity, so flowing variants are rejected.
        return stack.getFluid() == Fluids.WATER || stack.getFluid() == Fluids.LAVA;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(0, resource)) return 0;

        BlockState state = getState();
        if (!(state.getBlock() instanceof CopperGrateBlock)) return 0;
        
        syncBuffer(state);

        GrateFluid logged = state.getValue(CopperGrateBlock.FLUID_LOGGED);
        Fluid currentFluid = (logged == GrateFluid.WATER) ? Fluids.WATER : (logged == GrateFluid.LAVA ? Fluids.LAVA : Fluids.EMPTY);
        
        // A grate that already holds one fluid refuses the other, while an empty grate accepts
        // either.
        if (currentFluid != Fluids.EMPTY && currentFluid != resource.getFluid()) return 0;

        int currentAmount = be.getFluidAmount();
        // Example: with 600 water held and 1000 water offered, 400 is accepted and the buffer
        // reaches 1000. A full grate accepts 0.
        int fillAmount = Math.min(1000 - currentAmount, resource.getAmount());

        // Only EXECUTE adds to the buffer and writes the block state. Lava leaves WATERLOGGED
        // false, so updateShape keeps it as lava.
        if (fillAmount > 0 && action.execute()) {
            be.setFluidAmount(currentAmount + fillAmount);
            
            if (be.getFluidAmount() > 0) {
                GrateFluid targetLogged = (resource.getFluid() == Fluids.WATER) ? GrateFluid.WATER : GrateFluid.LAVA;
                boolean waterlogged = (resource.getFluid() == Fluids.WATER);
                
                level.setBlock(pos, state.setValue(CopperGrateBlock.FLUID_LOGGED, targetLogged)
                        .setValue(BlockStateProperties.WATERLOGGED, waterlogged), 3);
            }
        }
        return fillAmount;
    }

    @Override
    @NotNull
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) return FluidStack.EMPTY;
        FluidStack inTank = getFluidInTank(0);
        // Refuses a request for a fluid other than the one held, then drains by amount alone.
        if (inTank.isEmpty() || inTank.getFluid() != resource.getFluid()) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    @Override
    @NotNull
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (maxDrain <= 0) return FluidStack.EMPTY;

        BlockState state = getState();
        if (!(state.getBlock() instanceof CopperGrateBlock)) return FluidStack.EMPTY;

        syncBuffer(state);

        GrateFluid logged = state.getValue(CopperGrateBlock.FLUID_LOGGED);
        if (logged == GrateFluid.NONE) return FluidStack.EMPTY;

        int currentAmount = be.getFluidAmount();
        // Example: with 1000 water held, draining 300 leaves 700 and the state unchanged. A later
        // drain of 700 empties the buffer, and the state is cleared to NONE and not waterlogged.
        int drainAmount = Math.min(currentAmount, maxDrain);
        if (drainAmount <= 0) return FluidStack.EMPTY;

        Fluid fluid = (logged == GrateFluid.WATER) ? Fluids.WATER : Fluids.LAVA;

        if (action.execute()) {
            int nextAmount = currentAmount - drainAmount;
            be.setFluidAmount(nextAmount);
            
            if (nextAmount <= 0) {
                level.setBlock(pos, state.setValue(CopperGrateBlock.FLUID_LOGGED, GrateFluid.NONE)
                        .setValue(BlockStateProperties.WATERLOGGED, false), 3);
            }
        }
        return new FluidStack(fluid, drainAmount);
    }
}
