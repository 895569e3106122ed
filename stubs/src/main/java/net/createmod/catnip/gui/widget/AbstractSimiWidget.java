// Stand-in for Catnip: a widget with a click callback and the theme colours.
package net.createmod.catnip.gui.widget;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
    /**
     * These colours are fixed here, while Catnip reads each couple from its theme.
     */
    public static final Couple<Color> COLOR_IDLE = c(0xdd8ab6d6, 0x905b7ba8);
    public static final Couple<Color> COLOR_HOVER = c(0xffa8cce6, 0xa07597c7);
    public static final Couple<Color> COLOR_CLICK = c(0xffffffff, 0xffdddddd);
    public static final Couple<Color> COLOR_DISABLED = c(0x80909090, 0x60606060);
    public static final Couple<Color> COLOR_SUCCESS = c(0xcc88f788, 0xcc20cc20);
    private static Couple<Color> c(int top, int bot) { return Couple.create(new Color(top), new Color(bot)); }
    protected Runnable onClick = () -> {};

    protected AbstractSimiWidget(int x, int y, int width, int height) { super(x, y, width, height, Component.empty()); }
    public <T extends AbstractSimiWidget> T withCallback(Runnable cb) { onClick = cb; return (T) this; }
    public void tick() {}
    /**
     * Only doRender runs here, while Catnip also calls before and after render hooks around it.
     */
    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) { doRender(graphics, mouseX, mouseY, partialTicks); }
    protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {}
    @Override public void onClick(double mouseX, double mouseY) { onClick.run(); }
}
