// Stand-in for Brigadier: holds the command tree; parses and runs a command line for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            int start = reader.getCursor();
            List<CommandSyntaxException> errors = new ArrayList<>();
            CommandNode<S> next = null;
            // This takes the first usable child that parses, whereas Brigadier parses every
            // relevant child and keeps the best result. Redirects and forks are also not followed
            // here.
            for (CommandNode<S> child : node.getRelevantNodes(reader)) {
                if (!child.canUse(source)) continue;
                try {
                    child.parse(reader, args);
                    if (reader.canRead() && reader.peek() != ' ') throw error("Expected whitespace to end one argument, but found trailing data");
                    next = child;
                    break;
                } catch (CommandSyntaxException e) { errors.add(e); reader.setCursor(start); }
            }
            if (next == null) throw errors.size() == 1 ? errors.get(0) : error(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
            node = next;
            if (reader.canRead()) reader.skip();
        }
        if (node.getCommand() == null) throw error("Unknown or incomplete command, see below for error");
        return node.getCommand().run(new CommandContext<>(source, args));
    }
    private static CommandSyntaxException error(String message) { return new SimpleCommandExceptionType(new LiteralMessage(message)).create(); }
}
