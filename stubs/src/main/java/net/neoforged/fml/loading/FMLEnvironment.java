// Stand-in for NeoForge 21.1 (FML): the running physical side (set by StandInLoader).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Mutable here; NeoForge fixes it at launch.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
