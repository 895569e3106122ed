// Stand-in for Minecraft 1.21.1: the custom_data component (a compound tag), encodable in any format.
package net.minecraft.world.item.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class CustomData {
    public static final Codec<CustomData> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(CustomData d, DynamicOps<T> ops, T prefix) { return DataResult.success(convert(NbtOps.INSTANCE, ops, d.tag)); }
        public <T> DataResult<Pair<CustomData, T>> decode(DynamicOps<T> ops, T input) {
            Tag t = convert(ops, NbtOps.INSTANCE, input);
            // Anything but a map fails here, while vanilla's codec also accepts the data as an
            // SNBT string.
            return t instanceof CompoundTag c ? DataResult.success(Pair.of(new CustomData(c), input)) : DataResult.error(() -> "Not a compound: " + input);
        }
    };
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }
    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    @Override public boolean equals(Object o) { return o instanceof CustomData d && d.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }

    private static <A, B> B convert(DynamicOps<A> from, DynamicOps<B> to, A v) {
        Optional<Stream<Pair<A, A>>> map = from.getMapValues(v).result();
        if (map.isPresent()) return to.createMap(map.get().map(p -> Pair.of(convert(from, to, p.getFirst()), convert(from, to, p.getSecond()))));
        Optional<Stream<A>> list = from.getStream(v).result();
        if (list.isPresent()) return to.createList(list.get().map(e -> convert(from, to, e)));
        Optional<Number> n = from.getNumberValue(v).result();
        return n.isPresent() ? to.createNumeric(n.get()) : to.createString(from.getStringValue(v).result().orElse(""));
    }
}
