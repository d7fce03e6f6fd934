// Stand-in for Mojang Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (a readable parse/run error).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        // Stack traces are always off here, unlike Brigadier, where they are on by default.
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The text before the error position (at most 10 characters), or null. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }

    @Override public String getMessage() {
        String ctx = getContext();
        return ctx == null ? message : message + " at position " + cursor + ": " + ctx;
    }
}
