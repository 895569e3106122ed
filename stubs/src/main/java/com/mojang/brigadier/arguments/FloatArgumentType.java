// Stand-in for Brigadier: bounded float argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum, maximum;
    private FloatArgumentType(float minimum, float maximum) { this.minimum = minimum; this.maximum = maximum; }
    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }
    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }
    @Override public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result >= minimum && result <= maximum) return result;
        reader.setCursor(start);
        String msg = result < minimum ? "less than " + minimum : "more than " + maximum;
        // Created without context, unlike Brigadier, whose floatArg error records the input and
        // cursor.
        throw new SimpleCommandExceptionType(new LiteralMessage("Float must not be " + msg + ", found " + result)).create();
    }
}
