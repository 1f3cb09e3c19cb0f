// Stand-in for Brigadier's CommandContextBuilder (stubs/): collects nodes, arguments and command while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    /**
     * Keyed by node, so parsing the same node twice keeps one entry in its first position with the
     * later span. In Brigadier, getNodes is a List of ParsedCommandNode that keeps both entries.
     */
    private final Map<CommandNode<S>, StringRange> nodes = new LinkedHashMap<>();
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public S getSource() { return source; }
    public CommandNode<S> getRootNode() { return rootNode; }
    public Map<String, Object> getArguments() { return arguments; }
    /** Parsed nodes in input order, each with the span it consumed. */
    public Map<CommandNode<S>, StringRange> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }
    /** Span from the start of parsing to the end of the last parsed node; empty if none. */
    public StringRange getRange() { return range; }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange nodeRange) {
        nodes.put(node, nodeRange);
        range = StringRange.between(Math.min(range.getStart(), nodeRange.getStart()),
                Math.max(range.getEnd(), nodeRange.getEnd()));
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, range.getStart());
        copy.arguments.putAll(arguments);
        copy.nodes.putAll(nodes);
        copy.command = command;
        copy.range = range;
        return copy;
    }

    /**
     * The built context holds only source, input, arguments and command. Brigadier's context also
     * carries the root node, parsed nodes, range and redirect data.
     */
    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command);
    }
}
