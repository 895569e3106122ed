// Stand-in for NeoForge 21.1: the generated config screen of a mod (empty here).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    public ConfigurationScreen(ModContainer mod, Screen parent) { super(Component.literal(mod.getModId())); }
}
