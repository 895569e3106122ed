// Stand-in for NeoForge 21.1: name of the conditions field of a datapack entry.
package net.neoforged.neoforge.common.conditions;

public class ConditionalOps {
    public static final String DEFAULT_CONDITIONS_KEY = "neoforge:conditions";
}
