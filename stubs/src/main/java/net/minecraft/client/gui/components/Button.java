// Stand-in for Minecraft 1.21.1: a button showing its message; a click (or onPress) runs its OnPress.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final Button.OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, Button.OnPress onPress) { super(x, y, width, height, message); this.onPress = onPress; }
    public static Button.Builder builder(Component message, Button.OnPress onPress) { return new Button.Builder(message, onPress); }
    public void onPress() { onPress.onPress(this); }
    @Override public void onClick(double mouseX, double mouseY) { onPress(); }
    /**
     * Draws only the centred message; vanilla also draws the button sprite behind it and scrolls
     * text too wide to fit.
     */
    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, getMessage().getString(), getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Component message;
        private final Button.OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, Button.OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Button.Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
