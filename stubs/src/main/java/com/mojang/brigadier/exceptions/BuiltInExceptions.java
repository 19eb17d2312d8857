// Stand-in for the host's com.mojang.brigadier.exceptions.BuiltInExceptions (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** The parser's own error kinds (number ranges, bad values, unknown commands). */
public final class BuiltInExceptions {
    /**
     * Public static fields here, where brigadier keeps them private and hands them out through
     * instance methods such as integerTooLow() on the object in
     * CommandSyntaxException.BUILT_IN_EXCEPTIONS; the float and double range errors of the real
     * class are absent.
     */
    public static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found));
    public static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found));
    public static final Dynamic2CommandExceptionType LONG_TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Long must not be less than " + min + ", found " + found));
    public static final Dynamic2CommandExceptionType LONG_TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Long must not be more than " + max + ", found " + found));
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> new LiteralMessage("Expected literal " + expected));
    public static final SimpleCommandExceptionType EXPECTED_START_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType EXPECTED_END_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType INVALID_ESCAPE = new DynamicCommandExceptionType(
            c -> new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));
    public static final DynamicCommandExceptionType INVALID_BOOL = new DynamicCommandExceptionType(
            v -> new LiteralMessage("Invalid bool, expected true or false but found '" + v + "'"));
    public static final DynamicCommandExceptionType INVALID_INT = new DynamicCommandExceptionType(
            v -> new LiteralMessage("Invalid integer '" + v + "'"));
    public static final SimpleCommandExceptionType EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType INVALID_LONG = new DynamicCommandExceptionType(
            v -> new LiteralMessage("Invalid long '" + v + "'"));
    public static final SimpleCommandExceptionType EXPECTED_LONG = simple("Expected long");
    public static final SimpleCommandExceptionType EXPECTED_BOOL = simple("Expected bool");
    public static final DynamicCommandExceptionType EXPECTED_SYMBOL = new DynamicCommandExceptionType(
            s -> new LiteralMessage("Expected '" + s + "'"));
    /**
     * Brigadier's own default text for this error is just "Unknown command".
     */
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }
}
