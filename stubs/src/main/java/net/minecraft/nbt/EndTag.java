// Stand-in for Minecraft 1.21.1: EndTag, the empty NBT value.
package net.minecraft.nbt;

public class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}
    public byte getId() { return TAG_END; }
    public EndTag copy() { return this; }
    public String toString() { return "END"; }
}
