// Stand-in for Create 6: the engineer's goggles (registered as create:goggles by KineticBlock).
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class GogglesItem extends Item {
    public GogglesItem(Item.Properties properties) { super(properties); }
    public static boolean isWearingGoggles(Player player) { return player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof GogglesItem; }
}
