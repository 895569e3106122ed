// Stand-in for Minecraft 1.21.1: a widget; a left click inside calls onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
    @Override public final void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No hover state or tooltip is updated here, unlike vanilla's render.
        if (visible) renderWidget(guiGraphics, mouseX, mouseY, partialTick);
    }
    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
    public void onClick(double mouseX, double mouseY) {}
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        // No click sound plays here; vanilla plays one before onClick.
        onClick(mouseX, mouseY);
        return true;
    }
    public int getX() { return x; }
    public int getY() { return y; }
    public Component getMessage() { return message; }
}
