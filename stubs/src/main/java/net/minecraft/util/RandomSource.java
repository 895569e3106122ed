// Stand-in for Minecraft 1.21.1: RandomSource, the game's random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(System.nanoTime()); }
    static RandomSource create(long seed) {
        class Source extends Random implements RandomSource { Source() { super(seed); } }
        return new Source();
    }
    int nextInt();
    int nextInt(int bound);
    float nextFloat();
}
