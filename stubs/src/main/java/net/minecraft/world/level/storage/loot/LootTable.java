// Stand-in for Minecraft 1.21.1: a loot table; each pool rolls "rolls" times one of its "minecraft:item" entries
// ("name"; a "minecraft:set_count" function's int "count" sets the stack size).
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    record Entry(Item name, List<Integer> counts) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(Entry::name),
                Codec.INT.optionalFieldOf("count", 1).codec().listOf().optionalFieldOf("functions", List.of()).forGetter(Entry::counts)).apply(i, Entry::new));
    }
    record Pool(int rolls, List<Entry> entries) {
        static final Codec<Pool> CODEC = RecordCodecBuilder.create(i -> i.group(Codec.INT.optionalFieldOf("rolls", 1).forGetter(Pool::rolls),
                Entry.CODEC.listOf().fieldOf("entries").forGetter(Pool::entries)).apply(i, Pool::new));
    }

    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Pool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(t -> t.pools)).apply(i, LootTable::new));
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;
    private final Random random = new Random();

    LootTable(List<Pool> pools) { this.pools = pools; }
    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            for (int r = 0; r < pool.rolls && !pool.entries.isEmpty(); r++) {
                // Each entry has an equal chance here; vanilla weighs entries by their weight.
                Entry e = pool.entries.get(random.nextInt(pool.entries.size()));
                // Only the last function's count is used, whatever its type; vanilla applies every
                // function.
                out.add(new ItemStack(e.name, e.counts.isEmpty() ? 1 : e.counts.get(e.counts.size() - 1)));
            }
        }
        return out;
    }
}
