// Stand-in for Minecraft 1.21.1: a block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Equals is identity here; vanilla compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }
    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract Collection<T> getPossibleValues();
    public String getName(T value) { return String.valueOf(value); }
    @Override public String toString() { return name; }
}
