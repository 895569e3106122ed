// Stand-in for Brigadier: a text that can be shown to a command source.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
