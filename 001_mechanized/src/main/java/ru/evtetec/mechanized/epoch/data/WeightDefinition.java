/*
 * Pairs a base task with a cost per unit and a selection weight; getWeightFor in EpochDataManager
 * returns the cost for a matching market id.
 */
package ru.evtetec.mechanized.epoch.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import ru.evtetec.mechanized.epoch.api.task.Task;

public record WeightDefinition(
        Task baseTask,
        double costPerUnit,
        int selectionWeight
) {
    /**
     * selection_weight defaults to 10 when absent; base_task and cost_per_unit are required.
     */
    public static final Codec<WeightDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Task.CODEC.fieldOf("base_task").forGetter(WeightDefinition::baseTask),
            Codec.DOUBLE.fieldOf("cost_per_unit").forGetter(WeightDefinition::costPerUnit),
            Codec.INT.optionalFieldOf("selection_weight", 10).forGetter(WeightDefinition::selectionWeight)
    ).apply(instance, WeightDefinition::new));
}
