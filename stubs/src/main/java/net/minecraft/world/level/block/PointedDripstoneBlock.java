// Stand-in for Minecraft 1.21.1: pointed dripstone, with the members PointedDripstoneBlockMixin targets (the mixin is not applied here).
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.Fluid;

public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty TIP_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;

    public PointedDripstoneBlock(Properties properties) { super(properties); registerDefaultState(stateDefinition.any().setValue(TIP_DIRECTION, Direction.UP)); }
    /**
     * Only the tip direction is a property in this stub; vanilla also has thickness and
     * waterlogged.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(TIP_DIRECTION); }
    private static boolean isStalactite(BlockState state) { return state.is(Blocks.POINTED_DRIPSTONE) && state.getValue(TIP_DIRECTION) == Direction.DOWN; }
    private static boolean canDripThrough(BlockGetter level, BlockPos pos, BlockState state) { return state.isAir(); }

    private static Optional<FluidInfo> getFluidAboveStalactite(Level level, BlockPos pos, BlockState state) {
        if (!isStalactite(state)) return Optional.empty();
        BlockPos root = pos;
        while (level.getBlockState(root.above()).is(Blocks.POINTED_DRIPSTONE)) root = root.above();
        // Vanilla counts mud at this spot as water; this stub reads only the fluid state.
        BlockPos above = root.above().above();
        return Optional.of(new FluidInfo(above, level.getFluidState(above).getType(), level.getBlockState(above)));
    }

    static record FluidInfo(BlockPos pos, Fluid fluid, BlockState sourceState) {}
}
