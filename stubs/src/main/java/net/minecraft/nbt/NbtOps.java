// Stand-in for Minecraft 1.21.1: NbtOps, codecs over NBT tags (lists of ints become int arrays, as in the game).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}
    public Tag empty() { return EndTag.INSTANCE; }
    public Tag createNumeric(Number n) {
        return n instanceof Integer i ? IntTag.valueOf(i) : n instanceof Long l ? LongTag.valueOf(l) : n instanceof Float f ? FloatTag.valueOf(f)
                : n instanceof Byte b ? ByteTag.valueOf(b) : DoubleTag.valueOf(n.doubleValue());
    }
    public Tag createString(String s) { return StringTag.valueOf(s); }
    public DataResult<Number> getNumberValue(Tag t) { return t instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + t); }
    public DataResult<String> getStringValue(Tag t) { return t instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + t); }
    public Tag createList(Stream<Tag> input) {
        List<Tag> tags = input.toList();
        // Only all-int lists become arrays here, while the game's NbtOps also turns all-byte and
        // all-long lists into byte and long arrays.
        if (!tags.isEmpty() && tags.stream().allMatch(t -> t instanceof IntTag)) return new IntArrayTag(tags.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        ListTag list = new ListTag();
        list.addAll(tags);
        return list;
    }
    public DataResult<Stream<Tag>> getStream(Tag t) {
        // Byte and long array tags fail here as "Not a list", while the game streams every
        // collection tag.
        return t instanceof ListTag l ? DataResult.success(l.stream()) : t instanceof IntArrayTag a ? DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf))
                : DataResult.error(() -> "Not a list: " + t);
    }
    public Tag createMap(Stream<Pair<Tag, Tag>> map) { CompoundTag c = new CompoundTag(); map.forEach(p -> c.put(p.getFirst().getAsString(), p.getSecond())); return c; }
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag t) {
        return t instanceof CompoundTag c ? DataResult.success(c.getAllKeys().stream().map(k -> Pair.of(StringTag.valueOf(k), c.get(k))))
                : DataResult.error(() -> "Not a map: " + t);
    }
}
