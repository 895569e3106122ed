// Stand-in for Catnip: an ARGB colour.
package net.createmod.catnip.theme;

public class Color {
    public static final Color TRANSPARENT_BLACK = new Color(0);
    protected int value;

    public Color(int rgba) { value = rgba; }
}
