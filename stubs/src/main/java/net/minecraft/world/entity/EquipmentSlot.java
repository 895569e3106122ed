// Stand-in for Minecraft 1.21.1: equipment slots (index inside the hand or armor list).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;
    EquipmentSlot(int index) { this.index = index; }
    public int getIndex() { return index; }
}
