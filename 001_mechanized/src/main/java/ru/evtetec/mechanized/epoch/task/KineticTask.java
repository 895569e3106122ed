/*
 * Tracks how long an input of at least a set SU value has been supplied, with progress counted in
 * ticks rather than items. The codec stores required_su, target_ticks and current_ticks, the last
 * defaulting to zero. canAccept gates each input by the SU threshold, while progress changes only
 * through addProgress and removeProgress.
 */
package ru.evtetec.mechanized.epoch.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.api.task.TaskType;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class KineticTask implements Task {
    public static final MapCodec<KineticTask> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.LONG.fieldOf("required_su").forGetter(KineticTask::getRequiredSu),
            Codec.LONG.fieldOf("target_ticks").forGetter(KineticTask::getTargetAmount),
            Codec.LONG.optionalFieldOf("current_ticks", 0L).forGetter(KineticTask::getCurrentAmount)
    ).apply(instance, (requiredSu, targetTicks, currentTicks) -> new KineticTask(requiredSu, targetTicks, currentTicks)));

    private final long requiredSu;
    private final long targetTicks;
    private long currentTicks;

    public KineticTask(long requiredSu, long targetTicks, long currentTicks) {
        this.requiredSu = requiredSu;
        this.targetTicks = targetTicks;
        this.currentTicks = currentTicks;
    }

    public KineticTask(long requiredSu, long targetTicks) {
        this(requiredSu, targetTicks, 0L);
    }

    public long getRequiredSu() { return requiredSu; }

    @Override
    public TaskType<?> getType() { return RegistryHandler.getCustom("task_type", "kinetic", TaskType.class).get(); }
    @Override
    public long getTargetAmount() { return targetTicks; }
    @Override
    public long getCurrentAmount() { return currentTicks; }
    @Override
    public void addProgress(long amount) { this.currentTicks += amount; }
    /**
     * Floors the tick count at zero.
     */
    @Override
    public void removeProgress(long amount) { this.currentTicks = Math.max(0, currentTicks - amount); }
    @Override
    public boolean isComplete() { return currentTicks >= targetTicks; }

    @Override
    public boolean canAccept(String inputType, Object payload) {
        // The payload can be any Number and is compared as a float against requiredSu. With 256
        // required, 255.5 is rejected and 256 is accepted.
        return "kinetic".equals(inputType) && payload instanceof Number su && su.floatValue() >= requiredSu;
    }

    @Override
    public Component getTitle() { return Component.literal("Kinetic Energy"); }
    @Override
    public Component getRequirementStr() { return Component.literal(requiredSu + "SU for " + (currentTicks/20) + "/" + (targetTicks/20) + " seconds"); }
    @Override
    public void applyFatigue(EpochState state, boolean isMainContract) {}

    @Override
    public Task copyWithTarget(long targetAmount) {
        // Keeps the SU threshold and restarts the tick count at zero.
        return new KineticTask(this.requiredSu, targetAmount);
    }

    @Override
    public ResourceLocation getMarketId() {
        // Every kinetic task reports this one fixed id, whatever its SU requirement.
        return ResourceLocation.parse("mechanized:kinetic");
    }
}
