/*
 * Holds one epoch as decoded from data: its number, a description, the main contract, a budget for
 * secondary tasks, and which task ids may be secondary.
 */
package ru.evtetec.mechanized.epoch.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record EpochDefinition(
        int epochId,
        String description,
        ContractDefinition mainContract,
        int secondaryBudget,
        List<ResourceLocation> allowedSecondaryTasks
) {
    /**
     * A missing description becomes placeholder text and a missing allowed_secondary_tasks an
     * empty list. epoch_id, main_contract and secondary_budget are required. EpochDataManager
     * finds entries by their file id, not by epoch_id.
     */
    public static final Codec<EpochDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("epoch_id").forGetter(EpochDefinition::epochId),
            Codec.STRING.optionalFieldOf("description", "No description available.").forGetter(EpochDefinition::description),
            ContractDefinition.CODEC.fieldOf("main_contract").forGetter(EpochDefinition::mainContract),
            Codec.INT.fieldOf("secondary_budget").forGetter(EpochDefinition::secondaryBudget),
            ResourceLocation.CODEC.listOf().optionalFieldOf("allowed_secondary_tasks", List.of()).forGetter(EpochDefinition::allowedSecondaryTasks)
    ).apply(instance, EpochDefinition::new));
}
