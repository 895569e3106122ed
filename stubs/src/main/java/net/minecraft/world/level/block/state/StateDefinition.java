// Stand-in for Minecraft 1.21.1: all states of a block, built from its properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final List<S> states = new ArrayList<>();

    protected StateDefinition(Function<O, S> stateValueFunction, O owner, Factory<O, S> factory, Map<String, Property<?>> propertiesByName) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(List.of(new LinkedHashMap<>()));
        for (Property<?> p : propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) for (Comparable<?> v : p.getPossibleValues()) { Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c); m.put(p, v); next.add(m); }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        for (Map<Property<?>, Comparable<?>> c : combos) { S s = factory.create(owner, c); byValues.put(c, s); states.add(s); }
        states.forEach(s -> s.populateNeighbours(byValues));
    }

    public S any() { return states.get(0); }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }
        public Builder<O, S> add(Property<?>... props) {
            // Only duplicate names are rejected here; vanilla also rejects malformed property
            // names and properties with fewer than two values.
            for (Property<?> p : props) if (properties.putIfAbsent(p.getName(), p) != null) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
            return this;
        }
        public StateDefinition<O, S> create(Function<O, S> defaultState, Factory<O, S> factory) { return new StateDefinition<>(defaultState, owner, factory, properties); }
    }

    /** Stand-in: vanilla passes a fastutil map and the properties codec. */
    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values); }
}
