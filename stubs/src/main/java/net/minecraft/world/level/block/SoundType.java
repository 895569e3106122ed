// Stand-in for Minecraft 1.21.1: a block's sound set (no sounds play here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType COPPER = new SoundType();
}
