// Stand-in for Minecraft 1.21.1: ListTag, an NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() { return TAG_LIST; }
    public byte getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }
    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public Tag set(int i, Tag tag) { return list.set(i, tag); }
    /**
     * No element-type check here, whereas vanilla rejects a tag whose type differs from the
     * list's.
     */
    public void add(int i, Tag tag) { list.add(i, tag); }
    public Tag remove(int i) { return list.remove(i); }
    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getString(int i) { return i < 0 || i >= size() ? "" : get(i) instanceof StringTag s ? s.getAsString() : get(i).toString(); }
    public ListTag copy() { ListTag l = new ListTag(); for (Tag t : list) l.add(t.copy()); return l; }
}
