// Stand-in for Minecraft 1.21.1: IntArrayTag, an NBT int array.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public int[] getAsIntArray() { return data; }
    public byte getId() { return TAG_INT_ARRAY; }
    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints [1, 2, 3], not vanilla's SNBT form [I;1,2,3].
     */
    public String toString() { return Arrays.toString(data); }
}
