/*
 * Defines a countable objective: a target and current amount, progress that can be added and taken
 * back, and a check on whether typed input counts toward it. CODEC dispatches through the
 * "task_type" registry in the same way as rewards. copyWithTarget lets a generated contract reuse
 * a template task with a new target.
 */
package ru.evtetec.mechanized.epoch.api.task;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

public interface Task {
    Codec<Task> CODEC = RegistryHandler.<TaskType<?>>getRegistryCodec("task_type")
            .dispatch(Task::getType, TaskType::codec);

    TaskType<?> getType();
    long getTargetAmount();
    long getCurrentAmount();
    void addProgress(long amount);
    void removeProgress(long amount);
    boolean isComplete();
    boolean canAccept(String inputType, Object payload);

    Component getTitle();
    Component getRequirementStr();
    void applyFatigue(EpochState state, boolean isMainContract);
    /**
     * The default fatigue factor of 1.0 leaves the task unscaled.
     */
    default float getFatigue(EpochState state) { return 1.0f; }

    Task copyWithTarget(long newTarget);
    ResourceLocation getMarketId();
}
