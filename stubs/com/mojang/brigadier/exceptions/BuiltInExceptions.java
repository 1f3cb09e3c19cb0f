// Stand-in for Brigadier's BuiltInExceptions (stubs/): the parser's error kinds, with Minecraft's English texts.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class BuiltInExceptions {
    private static Message text(String s) { return () -> s; }

    private static Dynamic2CommandExceptionType bound(String what, String side) {
        return new Dynamic2CommandExceptionType((found, limit) ->
                text(what + " must not be " + side + " than " + limit + ", found " + found));
    }

    private final Dynamic2CommandExceptionType integerTooLow = bound("Integer", "less");
    private final Dynamic2CommandExceptionType integerTooHigh = bound("Integer", "more");
    private final Dynamic2CommandExceptionType floatTooLow = bound("Float", "less");
    private final Dynamic2CommandExceptionType floatTooHigh = bound("Float", "more");
    private final Dynamic2CommandExceptionType doubleTooLow = bound("Double", "less");
    private final Dynamic2CommandExceptionType doubleTooHigh = bound("Double", "more");
    private final DynamicCommandExceptionType literalIncorrect =
            new DynamicCommandExceptionType(v -> text("Expected literal " + v));
    private final SimpleCommandExceptionType readerExpectedStartOfQuote =
            new SimpleCommandExceptionType(text("Expected quote to start a string"));
    private final SimpleCommandExceptionType readerExpectedEndOfQuote =
            new SimpleCommandExceptionType(text("Unclosed quoted string"));
    private final DynamicCommandExceptionType readerInvalidEscape =
            new DynamicCommandExceptionType(v -> text("Invalid escape sequence '\\" + v + "' in quoted string"));
    private final DynamicCommandExceptionType readerInvalidInt =
            new DynamicCommandExceptionType(v -> text("Invalid integer '" + v + "'"));
    private final SimpleCommandExceptionType readerExpectedInt = new SimpleCommandExceptionType(text("Expected integer"));
    private final DynamicCommandExceptionType readerInvalidFloat =
            new DynamicCommandExceptionType(v -> text("Invalid float '" + v + "'"));
    private final SimpleCommandExceptionType readerExpectedFloat = new SimpleCommandExceptionType(text("Expected float"));
    private final DynamicCommandExceptionType readerInvalidDouble =
            new DynamicCommandExceptionType(v -> text("Invalid double '" + v + "'"));
    private final SimpleCommandExceptionType readerExpectedDouble = new SimpleCommandExceptionType(text("Expected double"));
    private final DynamicCommandExceptionType readerExpectedSymbol =
            new DynamicCommandExceptionType(v -> text("Expected '" + v + "'"));
    /**
     * Brigadier's own text for this kind is "Unknown command". This stub uses the longer Minecraft
     * wording, so any check against getMessage sees a different string.
     */
    private final SimpleCommandExceptionType dispatcherUnknownCommand =
            new SimpleCommandExceptionType(text("Unknown or incomplete command, see below for error"));
    private final SimpleCommandExceptionType dispatcherUnknownArgument =
            new SimpleCommandExceptionType(text("Incorrect argument for command"));
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator =
            new SimpleCommandExceptionType(text("Expected whitespace to end one argument, but found trailing data"));

    /** create(found, min) */
    public Dynamic2CommandExceptionType integerTooLow() { return integerTooLow; }
    /** create(found, max) */
    public Dynamic2CommandExceptionType integerTooHigh() { return integerTooHigh; }
    public Dynamic2CommandExceptionType floatTooLow() { return floatTooLow; }
    public Dynamic2CommandExceptionType floatTooHigh() { return floatTooHigh; }
    public Dynamic2CommandExceptionType doubleTooLow() { return doubleTooLow; }
    public Dynamic2CommandExceptionType doubleTooHigh() { return doubleTooHigh; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return readerExpectedStartOfQuote; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return readerExpectedEndOfQuote; }
    public DynamicCommandExceptionType readerInvalidEscape() { return readerInvalidEscape; }
    public DynamicCommandExceptionType readerInvalidInt() { return readerInvalidInt; }
    public SimpleCommandExceptionType readerExpectedInt() { return readerExpectedInt; }
    public DynamicCommandExceptionType readerInvalidFloat() { return readerInvalidFloat; }
    public SimpleCommandExceptionType readerExpectedFloat() { return readerExpectedFloat; }
    public DynamicCommandExceptionType readerInvalidDouble() { return readerInvalidDouble; }
    public SimpleCommandExceptionType readerExpectedDouble() { return readerExpectedDouble; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return readerExpectedSymbol; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
}
