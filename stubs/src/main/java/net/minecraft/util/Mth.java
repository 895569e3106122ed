// Stand-in for Minecraft 1.21.1: Mth, math helpers.
package net.minecraft.util;

public class Mth {
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
}
