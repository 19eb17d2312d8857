// Stand-in for the host's com.mojang.brigadier.exceptions.CommandSyntaxException (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command failed to parse or to run; carries a user-facing message and, when known, where in the input. */
public class CommandSyntaxException extends Exception {
    /** How many characters of input before the cursor the context line shows. */
    public static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message plus, when the position is known, " at position N: ...text<--[HERE]". */
    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        if (context != null) {
            text += " at position " + cursor + ": " + context;
        }
        return text;
    }

    public Message getRawMessage() {
        return message;
    }

    /** Up to {@link #CONTEXT_AMOUNT} characters of input before the cursor, then the marker; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder b = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            b.append("...");
        }
        b.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        b.append("<--[HERE]");
        return b.toString();
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
