// Stand-in for NeoForge 21.1 (FML): mod config types.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
