// Stand-in for Brigadier's ParseResults (stubs/): the outcome of parsing one input against the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /** What was parsed: nodes, arguments and the command of the last node. */
    public CommandContextBuilder<S> getContext() { return context; }

    /** Reader positioned where parsing stopped; it can still read if input was left over. */
    public StringReader getReader() { return reader; }

    /** Errors of the children that failed at the point where parsing stopped. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
