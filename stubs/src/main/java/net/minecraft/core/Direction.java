// Stand-in for Minecraft 1.21.1: the six block faces with their axis, step and opposite.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(1, -1, Direction.Axis.Y, 0, -1, 0), UP(0, -1, Direction.Axis.Y, 0, 1, 0),
    NORTH(3, 2, Direction.Axis.Z, 0, 0, -1), SOUTH(2, 0, Direction.Axis.Z, 0, 0, 1),
    WEST(5, 1, Direction.Axis.X, -1, 0, 0), EAST(4, 3, Direction.Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int opposite, data2d, stepX, stepY, stepZ;
    private final Axis axis;

    Direction(int opposite, int data2d, Axis axis, int x, int y, int z) { this.opposite = opposite; this.data2d = data2d; this.axis = axis; stepX = x; stepY = y; stepZ = z; }
    public int get2DDataValue() { return data2d; }
    public static Direction from2DDataValue(int value) { return BY_2D[Math.abs(value % 4)]; }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public Direction getOpposite() { return values()[opposite]; }
    public Axis getAxis() { return axis; }
    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
