// Stand-in for Minecraft 1.21.1: ByteTag, an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(value); }
    /**
     * Unlike vanilla's cache, each call allocates.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    public byte getId() { return TAG_BYTE; }
}
