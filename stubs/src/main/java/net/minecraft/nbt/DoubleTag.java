// Stand-in for Minecraft 1.21.1: DoubleTag, an NBT double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(value); }
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    public byte getId() { return TAG_DOUBLE; }
}
