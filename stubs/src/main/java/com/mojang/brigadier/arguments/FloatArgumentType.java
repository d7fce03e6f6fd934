// Stand-in for Mojang Brigadier's com.mojang.brigadier.arguments.FloatArgumentType (float argument with bounds).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float min, max;

    private FloatArgumentType(float min, float max) { this.min = min; this.max = max; }

    public static FloatArgumentType floatArg(float min, float max) { return new FloatArgumentType(min, max); }

    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }

    @Override public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float v = reader.readFloat();
        if (v < min) { reader.setCursor(start); throw reader.error("Float must not be less than " + min + ", found " + v); }
        if (v > max) { reader.setCursor(start); throw reader.error("Float must not be more than " + max + ", found " + v); }
        return v;
    }
}
