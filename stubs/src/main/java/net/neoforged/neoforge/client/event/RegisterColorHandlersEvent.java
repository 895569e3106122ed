// Stand-in for NeoForge 21.1: registers block tints into Minecraft's BlockColors.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Block extends RegisterColorHandlersEvent {
        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) { Minecraft.getInstance().getBlockColors().register(blockColor, blocks); }
    }
}
