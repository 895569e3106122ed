// Stand-in for Minecraft 1.21.1: a font of 6 px glyphs; wraps at spaces; keeps in-world text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    /** Stand-in: the texts drawn through drawInBatch, oldest first. */
    public final List<String> drawn = new ArrayList<>();

    public int width(String text) { return text.length() * 6; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.toString()); }
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix, MultiBufferSource buffer, Font.DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        drawn.add(text.getString());
        return (int) x + width(text);
    }
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                // A word wider than maxWidth stays whole on its own line here, while vanilla
                // breaks it; e.g. maxWidth 30 puts "aa bbb" (36 px) on two lines.
                if (!line.isEmpty() && width(line + " " + word) > maxWidth) { lines.add(new Line(line)); line = word; }
                else line = line.isEmpty() ? word : line + " " + word;
            }
            lines.add(new Line(line));
        }
        return lines;
    }

    /** Stand-in: a laid-out line; toString gives its text. */
    private record Line(String text) implements FormattedCharSequence { @Override public String toString() { return text; } }

    public enum DisplayMode { NORMAL }
}
