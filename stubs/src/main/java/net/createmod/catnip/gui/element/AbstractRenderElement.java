// Stand-in for Catnip: position and bounds of a GUI element.
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractRenderElement implements RenderElement {
    protected int width = 16, height = 16;
    protected float x, y, z;

    @Override public <T extends RenderElement> T at(float x, float y, float z) { this.x = x; this.y = y; this.z = z; return (T) this; }
    @Override public <T extends RenderElement> T withBounds(int width, int height) { this.width = width; this.height = height; return (T) this; }
    /**
     * Alpha is ignored here, while Catnip's element applies it before drawing.
     */
    @Override public void render(GuiGraphics graphics, int x, int y, float alpha) { at(x, y, z); render(graphics); }
}
