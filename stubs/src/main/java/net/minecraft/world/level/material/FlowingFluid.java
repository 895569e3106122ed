// Stand-in for Minecraft 1.21.1: a fluid with a source and a flowing form (water, lava).
package net.minecraft.world.level.material;

import javax.annotation.Nullable;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private FlowingFluid other;

    /** Stand-in: the flowing form is made with null, the source with its flowing form. */
    FlowingFluid(@Nullable FlowingFluid flowing) { source = flowing != null; if (source) { other = flowing; flowing.other = this; } }
    public Fluid getSource() { return source ? this : other; }
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }
    @Override public boolean isSame(Fluid fluid) { return fluid == this || fluid == other; }
    @Override public boolean isSource(FluidState state) { return source; }
}
