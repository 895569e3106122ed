// Stand-in for Minecraft 1.21.1: NumericTag, an immutable NBT number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;

    NumericTag(Number value) { this.value = value; }
    public long getAsLong() { return value.longValue(); }
    public int getAsInt() { return value.intValue(); }
    public Number getAsNumber() { return value; }
    public NumericTag copy() { return this; }
    public boolean equals(Object o) { return o instanceof NumericTag t && t.getClass() == getClass() && t.value.equals(value); }
    public int hashCode() { return value.hashCode(); }
    /**
     * Vanilla adds SNBT suffixes (1b, 5L, 1.5f); this omits them.
     */
    public String toString() { return value.toString(); }
}
