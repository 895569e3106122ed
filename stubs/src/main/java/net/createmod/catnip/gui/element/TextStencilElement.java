// Stand-in for Catnip: text used as a stencil; rendering draws the text.
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class TextStencilElement extends DelegatedStencilElement {
    protected Font font;
    protected String text;

    public TextStencilElement(Font font, String text) { this.font = font; this.text = text; }
    public TextStencilElement centered(boolean vertical, boolean horizontal) { return this; }
    @Override public void render(GuiGraphics graphics) { graphics.drawString(font, text, (int) x, (int) y, 0xFFFFFF, false); }
}
