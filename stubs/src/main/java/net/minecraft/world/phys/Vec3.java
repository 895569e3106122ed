// Stand-in for Minecraft 1.21.1: a double vector (positions).
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public static Vec3 atCenterOf(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }
    public double distanceToSqr(double x, double y, double z) { double dx = x - this.x, dy = y - this.y, dz = z - this.z; return dx * dx + dy * dy + dz * dz; }
    public double distanceTo(Vec3 v) { return Math.sqrt(distanceToSqr(v.x, v.y, v.z)); }
    /**
     * Uses == on each coordinate, so 0.0 equals -0.0; vanilla compares with Double.compare.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && x == v.x && y == v.y && z == v.z; }
    @Override public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
