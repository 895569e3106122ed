// Stand-in for Create 6: a rotating block entity; its network (or a test) sets speed and stress.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    public @Nullable Long network;
    protected float speed;
    protected float capacity;
    protected float stress;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) { super(typeIn, pos, state); }
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        capacity = maxStress;
        stress = currentStress;
        // Create also needs its stress setting switched on before anything is overstressed; here
        // any load above capacity counts.
        overStressed = maxStress < currentStress;
        setChanged();
    }
    public float getSpeed() { return overStressed ? 0 : speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public boolean isOverStressed() { return overStressed; }
}
