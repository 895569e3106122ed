// Stand-in for Minecraft 1.21.1: a set of loot context parameters a table may use.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {}
