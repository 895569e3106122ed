/*
 * Tracks progress toward delivering a count of one item whose data components must match a given
 * patch, and exposes it through a save codec, an input filter, display text and market effects.
 * The codec reads item, optional components and amount, and current_amount defaults to zero, so
 * fresh definitions and saved progress load through the same constructor. Callers test an input
 * with canAccept, move progress with addProgress or removeProgress, and read isComplete.
 * copyWithTarget derives a new task at zero progress.
 */
package ru.evtetec.mechanized.epoch.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.api.task.TaskType;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class ComponentTask implements Task {
    public static final MapCodec<ComponentTask> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(ComponentTask::getItem),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ComponentTask::getComponents),
            Codec.LONG.fieldOf("amount").forGetter(ComponentTask::getTargetAmount),
            Codec.LONG.optionalFieldOf("current_amount", 0L).forGetter(ComponentTask::getCurrentAmount)
    ).apply(instance, (item, components, targetAmount, currentAmount) -> new ComponentTask(item, components, targetAmount, currentAmount)));

    private final Item item;
    /**
     * Left-out "components" decodes as the empty patch, which places no demand on the stack.
     */
    private final DataComponentPatch components;
    private final long targetAmount;
    private long currentAmount;

    public ComponentTask(Item item, DataComponentPatch components, long targetAmount, long currentAmount) {
        this.item = item;
        this.components = components;
        this.targetAmount = targetAmount;
        this.currentAmount = currentAmount;
    }

    public ComponentTask(Item item, DataComponentPatch components, long targetAmount) {
        this(item, components, targetAmount, 0L);
    }

    public Item getItem() { return item; }
    public DataComponentPatch getComponents() { return components; }

    @Override
    public TaskType<?> getType() { return RegistryHandler.getCustom("task_type", "component", TaskType.class).get(); }
    @Override
    public long getTargetAmount() { return targetAmount; }
    @Override
    public long getCurrentAmount() { return currentAmount; }
    @Override
    public void addProgress(long amount) { this.currentAmount += amount; }
    @Override
    public void removeProgress(long amount) { this.currentAmount = Math.max(0, currentAmount - amount); }
    @Override
    public boolean isComplete() { return currentAmount >= targetAmount; }

    @Override
    public boolean canAccept(String inputType, Object payload) {
        if ("item".equals(inputType) && payload instanceof ItemStack stack) {
            if (!stack.is(item)) return false;

            // Each patch entry pairs a component type with an Optional value. An empty Optional,
            // which is a removal entry, becomes null and matches only when the stack lacks that
            // component, since stack.get then returns null. An empty patch skips the loop, so any
            // stack of the item passes.
            for (var entry : components.entrySet()) {
                Object stackVal = stack.get(entry.getKey());
                Object patchVal = entry.getValue().orElse(null);
                if (!Objects.equals(stackVal, patchVal)) return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Component getTitle() { return item.getDescription(); }
    @Override
    public Component getRequirementStr() { return Component.literal(currentAmount + "/" + targetAmount); }

    @Override
    public void applyFatigue(EpochState state, boolean isMainContract) {
        // Always adds 1.0 fatigue under the item's registry id, whether or not this is the main
        // contract, and adds no inflation.
        state.getSatietyManager().addFatigue(BuiltInRegistries.ITEM.getKey(item), 1.0f);
    }

    @Override
    public Task copyWithTarget(long targetAmount) {
        // The copy reuses the same patch object but restarts at zero progress.
        return new ComponentTask(this.item, this.components, targetAmount);
    }

    @Override
    public ResourceLocation getMarketId() {
        // Keyed by the item alone, so tasks for the same item with different patches share one
        // market id.
        return BuiltInRegistries.ITEM.getKey(this.item);
    }
}
