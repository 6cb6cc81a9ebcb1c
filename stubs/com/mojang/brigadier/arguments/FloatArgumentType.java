// Small working replacement for brigadier's FloatArgumentType: a number within a minimum and a maximum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        // One message covers both bounds here, whereas brigadier reports a value that is too low
        // and one that is too high as separate errors.
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            throw reader.error("Number must be between " + minimum + " and " + maximum + ", found " + value);
        }
        return value;
    }
}
