/*
 * Tracks progress toward delivering a count of one item, ignoring the stack's data components. The
 * codec reads item, amount and an optional current_amount that defaults to zero, so saved progress
 * is restored while new definitions start empty. Progress changes only through addProgress and
 * removeProgress, and isComplete compares it with the target. applyFatigue, getMarketId and
 * copyWithTarget derive market effects and resized copies from the same item.
 */
package ru.evtetec.mechanized.epoch.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.api.task.TaskType;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class ItemTask implements Task {
    public static final MapCodec<ItemTask> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(ItemTask::getItem),
            Codec.LONG.fieldOf("amount").forGetter(ItemTask::getTargetAmount),
            Codec.LONG.optionalFieldOf("current_amount", 0L).forGetter(ItemTask::getCurrentAmount)
    ).apply(instance, (item, targetAmount, currentAmount) -> new ItemTask(item, targetAmount, currentAmount)));

    private final Item item;
    private final long targetAmount;
    private long currentAmount;

    public ItemTask(Item item, long targetAmount, long currentAmount) {
        this.item = item;
        this.targetAmount = targetAmount;
        this.currentAmount = currentAmount;
    }

    public ItemTask(Item item, long targetAmount) {
        this(item, targetAmount, 0L);
    }

    public Item getItem() { return item; }

    @Override
    public TaskType<?> getType() { return RegistryHandler.getCustom("task_type", "item", TaskType.class).get(); }
    @Override
    public long getTargetAmount() { return targetAmount; }
    @Override
    public long getCurrentAmount() { return currentAmount; }
    /**
     * There is no upper clamp, so progress can exceed the target, and the >= in isComplete still
     * counts that as done.
     */
    @Override
    public void addProgress(long amount) { this.currentAmount += amount; }
    /**
     * Floors at zero: 3 minus 5 leaves 0.
     */
    @Override
    public void removeProgress(long amount) { this.currentAmount = Math.max(0, currentAmount - amount); }
    @Override
    public boolean isComplete() { return currentAmount >= targetAmount; }

    @Override
    public boolean canAccept(String inputType, Object payload) {
        // Matches on the item only. Components and stack count are not examined, so the count
        // reaches this task only through addProgress.
        return "item".equals(inputType) && payload instanceof ItemStack stack && stack.is(item);
    }

    @Override
    public Component getTitle() { return item.getDescription(); }
    @Override
    public Component getRequirementStr() { return Component.literal(currentAmount + "/" + targetAmount); }
    @Override
    public void applyFatigue(EpochState state, boolean isMainContract) {
        // The main contract adds 5.0 fatigue. Any other contract adds 1.0 fatigue and 1.0
        // inflation, both keyed by the item's registry id.
        float amount = isMainContract ? 5.0f : 1.0f;
        state.getSatietyManager().addFatigue(BuiltInRegistries.ITEM.getKey(item), amount);
        if (!isMainContract) {
            state.getSatietyManager().addInflation(BuiltInRegistries.ITEM.getKey(item), 1.0f);
        }
    }

    @Override
    public Task copyWithTarget(long targetAmount) {
        // The copy restarts at zero progress.
        return new ItemTask(this.item, targetAmount);
    }

    @Override
    public ResourceLocation getMarketId() {
        return BuiltInRegistries.ITEM.getKey(this.item);
    }
}
