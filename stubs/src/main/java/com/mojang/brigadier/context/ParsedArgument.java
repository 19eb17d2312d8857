// Stand-in for the host's com.mojang.brigadier.context.ParsedArgument (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.context;

/** An argument's parsed value with the input range it came from. */
public class ParsedArgument<S, T> {
    private final StringRange range;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.range = StringRange.between(start, end);
        this.result = result;
    }

    public StringRange getRange() {
        return range;
    }

    public T getResult() {
        return result;
    }
}
