// Stand-in for Catnip: a widget showing a render element at its position.
package net.createmod.catnip.gui.widget;

import net.createmod.catnip.gui.element.RenderElement;
import net.minecraft.client.gui.GuiGraphics;

public class ElementWidget extends AbstractSimiWidget {
    protected RenderElement element;

    public ElementWidget(int x, int y, int width, int height) { super(x, y, width, height); }
    public <T extends ElementWidget> T showingElement(RenderElement renderElement) { element = renderElement; return (T) this; }
    @Override public void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        if (element == null) return;
        // The element's own position is replaced here, while Catnip offsets it from the padded
        // widget corner.
        element.at(getX(), getY(), 0);
        element.withBounds(width, height);
        element.render(graphics);
    }
}
