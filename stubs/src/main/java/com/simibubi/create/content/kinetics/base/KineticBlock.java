// Stand-in for Create 6: a block that rotates. Create's goggles item is registered (create:goggles) once Create's blocks load.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.equipment.goggles.GogglesItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public abstract class KineticBlock extends Block implements IRotate {
    static { Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "goggles"), new GogglesItem(new Item.Properties().stacksTo(1))); }

    public KineticBlock(Properties properties) { super(properties); }
}
