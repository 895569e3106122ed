// Stand-in for Minecraft 1.21.1: a list that refuses nulls; fixed-size lists clear back to their default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import javax.annotation.Nullable;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    @Nullable private final E defaultValue;

    protected NonNullList(List<E> list, @Nullable E defaultValue) { this.list = list; this.defaultValue = defaultValue; }
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }
    /**
     * A null defaultValue is not refused here, while the game's withSize rejects it before
     * building the list.
     */
    public static <E> NonNullList<E> withSize(int size, E defaultValue) { return new NonNullList<>(Arrays.asList(Collections.nCopies(size, defaultValue).toArray((E[]) new Object[0])), defaultValue); }

    public E get(int index) { return list.get(index); }
    public E set(int index, E value) { return list.set(index, Objects.requireNonNull(value)); }
    public void add(int index, E value) { list.add(index, Objects.requireNonNull(value)); }
    public E remove(int index) { return list.remove(index); }
    public int size() { return list.size(); }
    public void clear() { if (defaultValue == null) super.clear(); else for (int i = 0; i < size(); i++) set(i, defaultValue); }
}
