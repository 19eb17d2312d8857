// Stand-in helper for brigadier's bounded number arguments (not a host class): plain, written for the stand-in's own needs.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;

/** The range check shared by {@link IntegerArgumentType} and {@link LongArgumentType}. */
final class NumberRange {
    private NumberRange() {
    }

    /**
     * Returns the value read from {@code start} when it lies in [min, max]; otherwise puts the cursor
     * back at {@code start} and throws the too-low or too-high error.
     */
    static <N extends Comparable<N>> N check(StringReader reader, int start, N value, N min, N max,
                                             Dynamic2CommandExceptionType tooLow,
                                             Dynamic2CommandExceptionType tooHigh) throws CommandSyntaxException {
        if (value.compareTo(min) < 0) {
            reader.setCursor(start);
            throw tooLow.createWithContext(reader, value, min);
        }
        if (value.compareTo(max) > 0) {
            reader.setCursor(start);
            throw tooHigh.createWithContext(reader, value, max);
        }
        return value;
    }
}
