// Stand-in for Mojang Brigadier's com.mojang.brigadier.tree.LiteralCommandNode (a fixed word).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    /** True when the word at the cursor is this literal. */
    public boolean matches(StringReader reader) {
        String s = reader.getString();
        int end = reader.getCursor() + literal.length();
        return s.startsWith(literal, reader.getCursor()) && (end == s.length() || s.charAt(end) == ' ');
    }

    @Override public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        // Brigadier throws its built-in literalIncorrect error here, while this stub builds its
        // own error message through reader.error.
        if (!matches(reader)) throw reader.error("Expected literal " + literal);
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
