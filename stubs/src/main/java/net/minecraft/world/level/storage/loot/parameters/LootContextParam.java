// Stand-in for Minecraft 1.21.1: a named loot context parameter.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParam<T> {
    /**
     * The name is dropped here; vanilla keeps it for getName.
     */
    public LootContextParam(ResourceLocation name) {}
}
