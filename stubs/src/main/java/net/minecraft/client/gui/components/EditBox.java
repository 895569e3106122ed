// Stand-in for Minecraft 1.21.1: a text field; typed chars append.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }
    public void setValue(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String getValue() { return value; }
    public void setMaxLength(int length) { maxLength = length; setValue(value); }
    public void setTextColor(int color) {}
    public void setBordered(boolean bordered) {}
    @Override public boolean charTyped(char codePoint, int modifiers) {
        // Unlike vanilla, no focus is needed, no character is filtered, and text goes at the end
        // rather than at a cursor.
        if (!active || !visible || value.length() >= maxLength) return false;
        value += codePoint;
        return true;
    }
    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) { guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0, true); }
}
