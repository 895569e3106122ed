// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: an item stack with count and data components; CODEC as vanilla ({"id","count","components"}).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
    /**
     * Unlike vanilla, which requires a non-air id and a count from 1 to 99, this codec accepts any
     * item and any int count.
     */
    public static final Codec<ItemStack> CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count").xmap(c -> c.orElse(1), Optional::of).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, ItemStack::new)));
    private static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    /**
     * Sends a presence flag and then the codec's NBT form, while vanilla sends a count varint, the
     * item and a component patch, so the bytes differ from vanilla.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (b, s) -> { b.writeBoolean(!s.isEmpty()); if (!s.isEmpty()) STREAM.encode(b, s); }, b -> b.readBoolean() ? STREAM.decode(b) : ItemStack.EMPTY);
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }
    private ItemStack(Item item, int count, DataComponentPatch patch) { this(item, count); applyComponents(patch); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int increment) { count += increment; }
    public void shrink(int decrement) { count -= decrement; }
    public ItemStack split(int amount) { ItemStack s = copyWithCount(Math.min(amount, count)); shrink(s.getCount()); return s; }
    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, count);
        s.components.putAll(components);
        return s;
    }
    /**
     * Reads only the item's default, while vanilla reads the stack's max_stack_size component,
     * which can differ from stack to stack.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1; }
    public boolean is(Item item) { return getItem() == item; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }
    /**
     * Always the item's own name, while vanilla first uses a custom_name or item_name component.
     */
    public Component getHoverName() { return getItem().getName(this); }
    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }

    public boolean has(DataComponentType<?> component) { return components.containsKey(component); }
    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> component) { return (T) components.get(component); }
    public <T> T getOrDefault(DataComponentType<? extends T> component, T defaultValue) { T v = get(component); return v != null ? v : defaultValue; }
    @SuppressWarnings("unchecked")
    @Nullable public <T> T set(DataComponentType<? super T> component, @Nullable T value) { return (T) (value == null ? components.remove(component) : components.put(component, value)); }
    public void applyComponents(DataComponentPatch patch) { patch.entrySet().forEach(e -> { if (e.getValue().isPresent()) components.put(e.getKey(), e.getValue().get()); else components.remove(e.getKey()); }); }
    @SuppressWarnings("unchecked")
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        components.forEach((t, v) -> b.set((DataComponentType<Object>) t, v));
        return b.build();
    }

    @Nullable public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }
    @Nullable public <T, C> T getCapability(ItemCapability<T, C> capability, C context) { return capability.getCapability(this, context); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components)); }
    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    public Tag save(HolderLookup.Provider levelRegistryAccess) { return save(levelRegistryAccess, new CompoundTag()); }
    /**
     * An empty stack encodes here, while vanilla throws on one.
     */
    public Tag save(HolderLookup.Provider levelRegistryAccess, Tag outputTag) {
        Tag t = CODEC.encodeStart(levelRegistryAccess.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow();
        if (outputTag instanceof CompoundTag out && t instanceof CompoundTag c) { c.getAllKeys().forEach(k -> out.put(k, c.get(k))); return out; }
        return t;
    }
    public static Optional<ItemStack> parse(HolderLookup.Provider lookupProvider, Tag tag) { return CODEC.parse(lookupProvider.createSerializationContext(NbtOps.INSTANCE), tag).result(); }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
