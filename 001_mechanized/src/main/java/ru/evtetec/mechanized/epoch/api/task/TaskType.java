/*
 * Binds a task implementation to the map codec used by Task.CODEC.
 */
package ru.evtetec.mechanized.epoch.api.task;

import com.mojang.serialization.MapCodec;

public record TaskType<T extends Task>(MapCodec<T> codec) {}
