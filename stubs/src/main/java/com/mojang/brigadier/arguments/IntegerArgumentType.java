// Stand-in for the host's com.mojang.brigadier.arguments.IntegerArgumentType (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** An int within [minimum, maximum]. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return NumberRange.check(reader, start, reader.readInt(), minimum, maximum,
                BuiltInExceptions.INTEGER_TOO_LOW, BuiltInExceptions.INTEGER_TOO_HIGH);
    }

    @Override
    public Collection<String> getExamples() {
        return List.of("0", "123", "-123");
    }

    @Override
    public String toString() {
        // Always prints both bounds, so integer() gives integer(-2147483648, 2147483647);
        // brigadier leaves out default bounds, printing integer() or integer(min).
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
