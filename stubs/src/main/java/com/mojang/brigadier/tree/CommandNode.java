// Stand-in for Brigadier: a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import java.util.function.Predicate;

/**
 * Unlike Brigadier's node, this has no redirect, redirect modifier or fork, so redirecting
 * commands cannot be built on it.
 */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;
    protected CommandNode(Command<S> command, Predicate<S> requirement) { this.command = command; this.requirement = requirement; }
    public abstract String getName();
    /** Stand-in signature: parses this node's part of the input into the named arguments. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public boolean canUse(S source) { return requirement.test(source); }
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.getName(), node);
        if (old == null) return;
        if (node.command != null) old.command = node.command;
        node.getChildren().forEach(old::addChild);
    }
    public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
        String rest = input.getRemaining(), word = rest.split(" ", 2)[0];
        CommandNode<S> literal = children.get(word);
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        return children.values().stream().filter(c -> c instanceof ArgumentCommandNode).toList();
    }
}
