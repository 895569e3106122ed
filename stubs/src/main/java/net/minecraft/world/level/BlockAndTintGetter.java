// Stand-in for Minecraft 1.21.1: a block getter that also gives biome tints.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    int getBlockTint(BlockPos pos, ColorResolver colorResolver);
}
