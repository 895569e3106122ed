/*
 * Pairs a reward implementation with the map codec for its fields.
 */
package ru.evtetec.mechanized.epoch.api.reward;

import com.mojang.serialization.MapCodec;

public record RewardType<T extends Reward>(MapCodec<T> codec) {}
