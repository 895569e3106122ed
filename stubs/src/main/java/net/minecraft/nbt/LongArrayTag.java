// Stand-in for Minecraft 1.21.1: LongArrayTag, an NBT long array.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public long[] getAsLongArray() { return data; }
    public byte getId() { return TAG_LONG_ARRAY; }
    public LongArrayTag copy() { return new LongArrayTag(data.clone()); }
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints a plain Java array, not the game's SNBT form with its L; prefix.
     */
    public String toString() { return Arrays.toString(data); }
}
