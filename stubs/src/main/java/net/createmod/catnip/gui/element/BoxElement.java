// Stand-in for Catnip: a bordered box (draws nothing here).
package net.createmod.catnip.gui.element;

import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;

public class BoxElement extends AbstractRenderElement {
    /**
     * Colours are dropped here; Catnip keeps them.
     */
    public <T extends BoxElement> T withBackground(Color color) { return (T) this; }
    public <T extends BoxElement> T flatBorder(Color color) { return (T) this; }
    public <T extends BoxElement> T gradientBorder(Color top, Color bot) { return (T) this; }
    @Override public void render(GuiGraphics graphics) {}
}
