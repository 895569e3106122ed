// Stand-in for Catnip: a boxed button with a themed gradient border (only the idle colours are kept).
package net.createmod.catnip.gui.widget;

import java.util.function.Function;
import net.createmod.catnip.data.Couple;
import net.createmod.catnip.gui.element.FadableScreenElement;
import net.createmod.catnip.theme.Color;

public class BoxWidget extends ElementWidget {
    public static final Function<BoxWidget, FadableScreenElement> gradientFactory = box -> (graphics, width, height, alpha) -> {};
    protected Couple<Color> colorIdle = COLOR_IDLE;

    public BoxWidget(int x, int y, int width, int height) { super(x, y, width, height); }
    public <T extends BoxWidget> T withCustomTheme(Couple<Color> colorIdle, Couple<Color> colorHover, Couple<Color> colorClick, Couple<Color> colorDisabled) {
        this.colorIdle = colorIdle;
        return (T) this;
    }
    public void animateGradientFromState() {}
}
