// Stand-in for Minecraft 1.21.1: a fluid type (registered in BuiltInRegistries.FLUID).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private final FluidState defaultFluidState = new FluidState(this);
    private FluidType fluidType;

    protected Fluid() {}
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public boolean isSame(Fluid fluid) { return fluid == this; }
    public boolean isSource(FluidState state) { return false; }
    /**
     * Every fluid waits 5 ticks in this stub; vanilla lava waits 30, or 10 in ultra-warm
     * dimensions.
     */
    public int getTickDelay(LevelReader level) { return 5; }
    /** Stand-in: the NeoForge fluid type, named after the fluid's source block (block.minecraft.water). */
    public FluidType getFluidType() {
        if (fluidType == null) { ResourceLocation id = BuiltInRegistries.FLUID.getKey(this); fluidType = new FluidType(FluidType.Properties.create().descriptionId("block." + id.getNamespace() + "." + id.getPath().replace("flowing_", ""))); }
        return fluidType;
    }
    public final boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.FLUID.getKey(this)); }
}
