/*
 * Binds a list of server command strings to an epoch number, decoded from data.
 */
package ru.evtetec.mechanized.epoch.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record EpochActionDefinition(
        int epochId,
        List<String> commands
) {
    /**
     * epoch_id is required; a missing commands key decodes as an empty list, so such an entry runs
     * nothing.
     */
    public static final Codec<EpochActionDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("epoch_id").forGetter(EpochActionDefinition::epochId),
            Codec.STRING.listOf().optionalFieldOf("commands", List.of()).forGetter(EpochActionDefinition::commands)
    ).apply(instance, EpochActionDefinition::new));
}
