// Stand-in for NeoForge 21.1: a fluid's type (here: its translated name).
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;

public class FluidType {
    private final String descriptionId;

    public FluidType(FluidType.Properties properties) { descriptionId = properties.descriptionId; }
    public String getDescriptionId() { return descriptionId; }
    public Component getDescription() { return Component.translatable(descriptionId); }

    public static final class Properties {
        private String descriptionId = "";
        public static FluidType.Properties create() { return new FluidType.Properties(); }
        public FluidType.Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }
    }
}
