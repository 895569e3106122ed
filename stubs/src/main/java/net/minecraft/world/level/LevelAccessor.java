// Stand-in for Minecraft 1.21.1: a level that can be written to (ticks and level events are not scheduled here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {}
    default void levelEvent(int type, BlockPos pos, int data) {}
}
