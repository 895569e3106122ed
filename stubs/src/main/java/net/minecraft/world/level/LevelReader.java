// Stand-in for Minecraft 1.21.1: a readable level (side and biomes).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();
    /** Stand-in: every position is in one plain biome. */
    default Holder<Biome> getBiome(BlockPos pos) { return Holder.direct(new Biome()); }
}
