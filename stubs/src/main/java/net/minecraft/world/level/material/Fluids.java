// Stand-in for Minecraft 1.21.1: the vanilla fluids, registered under their ids and bound to the water/lava fluid tags.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(), null);
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new FlowingFluid(null), FluidTags.WATER);
    public static final FlowingFluid WATER = register("water", new FlowingFluid(FLOWING_WATER), FluidTags.WATER);
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new FlowingFluid(null), FluidTags.LAVA);
    public static final FlowingFluid LAVA = register("lava", new FlowingFluid(FLOWING_LAVA), FluidTags.LAVA);

    private static <T extends Fluid> T register(String id, T fluid, TagKey<Fluid> tag) {
        BuiltInRegistries.FLUID.register(ResourceKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(id)), fluid);
        // Vanilla fills fluid tags from data packs; here the flowing and source forms are bound to
        // their tag at registration.
        if (tag != null) BuiltInRegistries.FLUID.bindTag(tag, fluid);
        return fluid;
    }
}
