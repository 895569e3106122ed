// Stand-in for Minecraft 1.21.1: registry access offered to command builders (unused here).
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

public interface CommandBuildContext {
    /**
     * Both arguments are ignored here.
     */
    static CommandBuildContext simple(HolderLookup.Provider provider, FeatureFlagSet enabledFeatures) { return new CommandBuildContext() { }; }
}
