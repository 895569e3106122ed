// Stand-in for Minecraft 1.21.1: GUI drawing; only drawn texts are kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Stand-in: every text drawn, oldest first. */
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }
    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawn.add(text);
        return x + font.width(text);
    }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.toString(), x, y, color, dropShadow); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getString(), x, y, color, dropShadow); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }
    public void fill(int minX, int minY, int maxX, int maxY, int color) {}
    /**
     * Scissor calls do nothing here, so text outside the box is still recorded, where vanilla
     * clips it.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {}
    public void disableScissor() {}
    public void renderItem(ItemStack stack, int x, int y) {}
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}
}
