// Stand-in for Catnip: an element drawn through a stencil (draws nothing here).
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;

public class DelegatedStencilElement extends AbstractRenderElement {
    public <T extends DelegatedStencilElement> T withElementRenderer(FadableScreenElement renderer) { return (T) this; }
    @Override public void render(GuiGraphics graphics) {}
}
