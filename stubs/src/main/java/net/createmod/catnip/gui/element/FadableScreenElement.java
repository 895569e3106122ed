// Stand-in for Catnip: something drawn at a size with an alpha.
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface FadableScreenElement {
    void render(GuiGraphics graphics, int x, int y, float alpha);
}
