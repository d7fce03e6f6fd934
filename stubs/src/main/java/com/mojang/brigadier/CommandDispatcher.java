// Stand-in for Mojang Brigadier's com.mojang.brigadier.CommandDispatcher: registers literal trees, parses and runs a line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal's tree under the root (merged into an existing literal of that name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments) {}

    /**
     * Parses the whole line along the nodes the source may use and runs the command of the last node.
     * Unknown or incomplete input, or an argument that does not parse (out of bounds included), throws.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        List<CommandSyntaxException> errors = new ArrayList<>();
        int[] furthest = {0};
        Parsed<S> parsed = parse(root, reader, source, new LinkedHashMap<>(), errors, furthest);
        if (parsed == null) {
            if (errors.size() == 1) throw errors.get(0);
            throw new CommandSyntaxException(furthest[0] == 0 ? "Unknown or incomplete command" : "Incorrect argument for command", input, furthest[0]);
        }
        if (parsed.node().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return parsed.node().getCommand().run(new CommandContext<>(source, input, parsed.arguments()));
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                            List<CommandSyntaxException> errors, int[] furthest) {
        int start = reader.getCursor();
        // Unlike Brigadier, which parses every relevant child and keeps the best result, here the
        // first child that parses to the end wins.
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (!reader.canRead()) return new Parsed<>(child, childArgs);
            reader.skip();
            furthest[0] = Math.max(furthest[0], reader.getCursor());
            Parsed<S> deeper = parse(child, reader, source, childArgs, errors, furthest);
            if (deeper != null) return deeper;
        }
        reader.setCursor(start);
        return null;
    }

    /** A literal child matching the next word wins; otherwise the argument children are tried in order. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else arguments.add(child);
        }
        return arguments;
    }
}
