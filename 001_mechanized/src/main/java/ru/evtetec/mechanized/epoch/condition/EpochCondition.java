/*
 * A loading condition that passes once the current epoch has reached min_epoch. It also passes
 * while no epoch state exists yet.
 */
package ru.evtetec.mechanized.epoch.condition;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.neoforged.neoforge.common.conditions.ICondition;

import ru.evtetec.mechanized.epoch.EpochManager;

public record EpochCondition(int minEpoch) implements ICondition {
    /**
     * Serializes as a map with a single integer min_epoch field. codec() returns it so the
     * condition can be written back.
     */
    public static final MapCodec<EpochCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.INT.fieldOf("min_epoch").forGetter(EpochCondition::minEpoch)
    ).apply(instance, EpochCondition::new));

    @Override
    public boolean test(IContext context) {
        // Состояние эпохи может быть ещё не создано (null) — тогда условие считается выполненным.
        if (EpochManager.getState() == null) return true;
        return EpochManager.getState().getCurrentEpoch() >= minEpoch;
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }
}
