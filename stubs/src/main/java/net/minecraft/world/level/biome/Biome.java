// Stand-in for Minecraft 1.21.1: a biome, here only its water colour (vanilla default).
package net.minecraft.world.level.biome;

public final class Biome {
    public int getWaterColor() { return 0x3F76E4; }
}
