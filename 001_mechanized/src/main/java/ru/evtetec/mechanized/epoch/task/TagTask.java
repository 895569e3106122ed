/*
 * Tracks progress toward delivering a count of any items in an item tag, so different items can
 * fill the same task. The codec reads tag, amount and an optional current_amount (default zero)
 * into the full constructor. Matching, display text and market id all derive from the tag key, and
 * delivery changes no fatigue or inflation.
 */
package ru.evtetec.mechanized.epoch.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.api.task.TaskType;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class TagTask implements Task {
    public static final MapCodec<TagTask> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            TagKey.codec(Registries.ITEM).fieldOf("tag").forGetter(TagTask::getTag),
            Codec.LONG.fieldOf("amount").forGetter(TagTask::getTargetAmount),
            Codec.LONG.optionalFieldOf("current_amount", 0L).forGetter(TagTask::getCurrentAmount)
    ).apply(instance, (tag, targetAmount, currentAmount) -> new TagTask(tag, targetAmount, currentAmount)));

    private final TagKey<Item> tag;
    private final long targetAmount;
    private long currentAmount;

    public TagTask(TagKey<Item> tag, long targetAmount, long currentAmount) {
        this.tag = tag;
        this.targetAmount = targetAmount;
        this.currentAmount = currentAmount;
    }

    public TagTask(TagKey<Item> tag, long targetAmount) {
        this(tag, targetAmount, 0L);
    }

    public TagKey<Item> getTag() { return tag; }

    @Override
    public TaskType<?> getType() { return RegistryHandler.getCustom("task_type", "tag", TaskType.class).get(); }
    @Override
    public long getTargetAmount() { return targetAmount; }
    @Override
    public long getCurrentAmount() { return currentAmount; }
    @Override
    public void addProgress(long amount) { this.currentAmount += amount; }
    /**
     * Floors at zero, so removing more than was delivered leaves 0.
     */
    @Override
    public void removeProgress(long amount) { this.currentAmount = Math.max(0, currentAmount - amount); }
    @Override
    public boolean isComplete() { return currentAmount >= targetAmount; }

    @Override
    public boolean canAccept(String inputType, Object payload) {
        // Any stack whose item is in the tag passes, and its count and components are ignored.
        return "item".equals(inputType) && payload instanceof ItemStack stack && stack.is(tag);
    }

    @Override
    public Component getTitle() { return Component.literal("#" + tag.location().getPath()); }
    @Override
    public Component getRequirementStr() { return Component.literal(currentAmount + "/" + targetAmount); }
    @Override
    public void applyFatigue(EpochState state, boolean isMainContract) {}
    @Override
    public Task copyWithTarget(long targetAmount) { return new TagTask(this.tag, targetAmount); }

    @Override
    public ResourceLocation getMarketId() {
        // Uses the tag's own location as the id, not any single item's.
        return this.tag.location();
    }
}
