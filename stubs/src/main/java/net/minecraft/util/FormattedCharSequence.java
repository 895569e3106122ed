// Stand-in for Minecraft 1.21.1: FormattedCharSequence, text laid out for drawing.
package net.minecraft.util;

public interface FormattedCharSequence {}
