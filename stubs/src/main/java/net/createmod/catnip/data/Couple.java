// Stand-in for Catnip: a pair of two values of one type.
package net.createmod.catnip.data;

public class Couple<T> {
    protected final T first, second;

    protected Couple(T first, T second) { this.first = first; this.second = second; }
    public static <T> Couple<T> create(T first, T second) { return new Couple<>(first, second); }
}
