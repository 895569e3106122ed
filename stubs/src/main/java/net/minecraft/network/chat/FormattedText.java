// Stand-in for Minecraft 1.21.1: text that can be flattened to a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
