// Stand-in for Mojang Brigadier's com.mojang.brigadier.StringReader (cursor over a command line).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, string, cursor); }

    private static boolean numberChar(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && numberChar(peek())) skip();
        if (cursor == start) throw error("Expected " + kind);
        return string.substring(start, cursor);
    }

    private CommandSyntaxException invalid(String kind, String text, int start) {
        cursor = start;
        return error("Invalid " + kind + " '" + text + "'");
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("integer");
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw invalid("integer", s, start); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("double");
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw invalid("double", s, start); }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("float");
        try { return Float.parseFloat(s); } catch (NumberFormatException e) { throw invalid("float", s, start); }
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') throw error("Expected quote to start a string");
        skip();
        StringBuilder b = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') { cursor--; throw error("Invalid escape sequence '\\" + c + "' in quoted string"); }
                b.append(c);
                escaped = false;
            } else if (c == '\\') escaped = true;
            else if (c == quote) return b.toString();
            else b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    /** A quoted string, or an unquoted word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char c = peek();
        return c == '"' || c == '\'' ? readQuotedString() : readUnquotedString();
    }
}
