// Stand-in for Brigadier: string argument (greedy: the rest of the input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType greedyString() { return new StringArgumentType(); }
    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }
    @Override public String parse(StringReader reader) {
        String s = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return s;
    }
}
