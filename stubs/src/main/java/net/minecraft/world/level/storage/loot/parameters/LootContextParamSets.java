// Stand-in for Minecraft 1.21.1: the loot context parameter sets named here.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet GIFT = new LootContextParamSet();
}
