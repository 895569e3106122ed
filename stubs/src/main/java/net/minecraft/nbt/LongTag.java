// Stand-in for Minecraft 1.21.1: LongTag, an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) { super(value); }
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public byte getId() { return TAG_LONG; }
}
