/*
 * Tracks progress toward delivering an amount of one fluid, stored in thousandths of a bucket
 * because the display code divides by 1000. The codec maps fluid, amount and an optional
 * current_amount, which defaults to zero, onto the full constructor. Inputs are matched through
 * canAccept under the "fluid" input type. applyFatigue then feeds the epoch state's satiety
 * manager with weights that depend on whether the task belongs to the main contract.
 */
package ru.evtetec.mechanized.epoch.task;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.api.task.TaskType;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class FluidTask implements Task {
    public static final MapCodec<FluidTask> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").forGetter(FluidTask::getFluid),
            Codec.LONG.fieldOf("amount").forGetter(FluidTask::getTargetAmount),
            Codec.LONG.optionalFieldOf("current_amount", 0L).forGetter(FluidTask::getCurrentAmount)
    ).apply(instance, (fluid, targetAmount, currentAmount) -> new FluidTask(fluid, targetAmount, currentAmount)));

    private final Fluid fluid;
    private final long targetAmount;
    private long currentAmount;

    public FluidTask(Fluid fluid, long targetAmount, long currentAmount) {
        this.fluid = fluid;
        this.targetAmount = targetAmount;
        this.currentAmount = currentAmount;
    }

    public FluidTask(Fluid fluid, long targetAmount) {
        this(fluid, targetAmount, 0L);
    }

    public Fluid getFluid() { return fluid; }

    @Override
    public TaskType<?> getType() { return RegistryHandler.getCustom("task_type", "fluid", TaskType.class).get(); }
    @Override
    public long getTargetAmount() { return targetAmount; }
    @Override
    public long getCurrentAmount() { return currentAmount; }
    @Override
    public void addProgress(long amount) { this.currentAmount += amount; }
    /**
     * Floors at zero, so over-removal never leaves negative progress.
     */
    @Override
    public void removeProgress(long amount) { this.currentAmount = Math.max(0, currentAmount - amount); }
    @Override
    public boolean isComplete() { return currentAmount >= targetAmount; }

    @Override
    public boolean canAccept(String inputType, Object payload) {
        // Requires a FluidStack payload. The stack's amount is not checked here, only that its
        // fluid passes isSame against this task's fluid.
        return "fluid".equals(inputType) && payload instanceof FluidStack stack && stack.getFluid().isSame(fluid);
    }

    @Override
    public Component getTitle() { return fluid.getFluidType().getDescription(); }
    @Override
    public Component getRequirementStr() { return Component.literal(String.format("%.1f/%.1f B", currentAmount / 1000d, targetAmount / 1000d)); }
    @Override
    public void applyFatigue(EpochState state, boolean isMainContract) {
        // On the main contract this adds 5.0 fatigue and no inflation. Otherwise it adds 1.0
        // fatigue plus 1.0 inflation, both under the fluid's registry id.
        float amount = isMainContract ? 5.0f : 1.0f;
        state.getSatietyManager().addFatigue(BuiltInRegistries.FLUID.getKey(fluid), amount);
        if (!isMainContract) {
            state.getSatietyManager().addInflation(BuiltInRegistries.FLUID.getKey(fluid), 1.0f);
        }
    }

    @Override
    public Task copyWithTarget(long targetAmount) {
        // Copies keep the fluid but start over at zero progress.
        return new FluidTask(this.fluid, targetAmount);
    }

    @Override
    public ResourceLocation getMarketId() {
        return BuiltInRegistries.FLUID.getKey(this.fluid);
    }
}
