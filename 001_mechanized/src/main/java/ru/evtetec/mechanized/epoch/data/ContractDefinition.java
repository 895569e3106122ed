/*
 * Describes one contract as decoded from data: whether it is the main one, the tasks to complete,
 * the rewards paid, and a required weight total.
 */
package ru.evtetec.mechanized.epoch.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.task.Task;

public record ContractDefinition(
        boolean isMain,
        List<Task> tasks,
        List<Reward> rewards,
        long totalWeightRequired
) {
    /**
     * Field order in the group matches the record constructor. A missing is_main decodes as false
     * and a missing total_weight as 0, while tasks and rewards must be present.
     */
    public static final Codec<ContractDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("is_main", false).forGetter(ContractDefinition::isMain),
            Task.CODEC.listOf().fieldOf("tasks").forGetter(ContractDefinition::tasks),
            Reward.CODEC.listOf().fieldOf("rewards").forGetter(ContractDefinition::rewards),
            Codec.LONG.optionalFieldOf("total_weight", 0L).forGetter(ContractDefinition::totalWeightRequired)
    ).apply(instance, ContractDefinition::new));
}
