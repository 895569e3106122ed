// Stand-in for Minecraft 1.21.1: the fluid in a block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;

    /** Stand-in: vanilla also takes the fluid's state properties. */
    public FluidState(Fluid type) { this.type = type; }
    public Fluid getType() { return type; }
    public boolean isSource() { return type.isSource(this); }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean is(Fluid fluid) { return type == fluid; }
}
