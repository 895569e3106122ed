// Stand-in for Catnip: a float that chases a target each tick and interpolates between ticks.
package net.createmod.catnip.animation;

public class LerpedFloat {
    protected float previousValue;
    protected float value;
    protected float chaseTarget;
    protected float chaseSpeed;
    protected LerpedFloat.Chaser chaseFunction;

    public static LerpedFloat linear() { return new LerpedFloat(); }
    public LerpedFloat startWithValue(double value) { previousValue = this.value = chaseTarget = (float) value; return this; }
    public LerpedFloat chase(double value, double speed, LerpedFloat.Chaser chaseFunction) { chaseTarget = (float) value; chaseSpeed = (float) speed; this.chaseFunction = chaseFunction; return this; }
    public void tickChaser() {
        previousValue = value;
        if (chaseFunction == null) return;
        value = Math.abs(value - chaseTarget) < 1e-5 ? chaseTarget : chaseFunction.chase(value, chaseSpeed, chaseTarget);
    }
    public float getValue(float partialTicks) { return previousValue + (value - previousValue) * partialTicks; }

    @FunctionalInterface
    public interface Chaser {
        LerpedFloat.Chaser EXP = (current, speed, target) -> (float) (current + (target - current) * speed);

        float chase(double current, double speed, double target);
    }
}
