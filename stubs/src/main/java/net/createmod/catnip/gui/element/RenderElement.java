// Stand-in for Catnip: a GUI element with position and bounds.
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;

public interface RenderElement extends FadableScreenElement {
    <T extends RenderElement> T at(float x, float y, float z);
    <T extends RenderElement> T withBounds(int width, int height);
    void render(GuiGraphics graphics);
}
