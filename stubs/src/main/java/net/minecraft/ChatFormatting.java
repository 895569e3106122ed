// Stand-in for Minecraft 1.21.1: text colours; toString gives the section-sign code.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN('2'), GRAY('7'), RED('c');
    private final char code;
    ChatFormatting(char code) { this.code = code; }
    @Override public String toString() { return "\u00a7" + code; }
}
