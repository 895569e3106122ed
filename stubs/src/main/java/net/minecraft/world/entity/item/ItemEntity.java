// Stand-in for Minecraft 1.21.1: an item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The pickup delay never counts down here, unlike Minecraft, where each tick lowers it.
 */
public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;
    public int lifespan = 6000;

    public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack) { super(level); setPos(posX, posY, posZ); item = itemStack; }
    public ItemStack getItem() { return item; }
    public void setPickUpDelay(int pickupDelay) { this.pickupDelay = pickupDelay; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    @Override public Component getName() { return item.getHoverName(); }
}
