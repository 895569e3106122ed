// Stand-in for Minecraft 1.21.1: the data fixer types (no data is fixed here).
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL, SAVED_DATA_COMMAND_STORAGE }
