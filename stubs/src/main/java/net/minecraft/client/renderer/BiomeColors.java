// Stand-in for Minecraft 1.21.1: biome tints read from the level at a position.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;

public class BiomeColors {
    public static final ColorResolver WATER_COLOR_RESOLVER = (biome, x, z) -> biome.getWaterColor();
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos blockPos) { return level.getBlockTint(blockPos, WATER_COLOR_RESOLVER); }
}
