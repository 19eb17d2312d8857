// Stand-in for the host's com.mojang.brigadier.CommandDispatcher (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds a command tree, parses lines against it (literals, typed arguments, requirements), runs the
 * matched command and lists completions.
 */
public class CommandDispatcher<S> {
    public static final String ARGUMENT_SEPARATOR = " ";
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    /** Adds (or merges into an existing command of the same name) the command built by {@code command}. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the root's node under that name after adding, where brigadier returns the built
        // node itself; these differ when the root keeps an earlier node of that name.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs a parsed line. Unparsed trailing input raises the branch's own error when exactly one branch
     * failed, else "unknown command"/"incorrect argument"; a line ending on a node without a command is
     * "unknown command".
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getRange().isEmpty()) {
                throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(parse.getReader());
            }
            throw BuiltInExceptions.UNKNOWN_ARGUMENT.createWithContext(parse.getReader());
        }
        String command = parse.getReader().getString();
        CommandContext<S> context = parse.getContext().build(command);
        if (context.getCommand() == null) {
            throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(parse.getReader());
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(this, source, root, command.getCursor());
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader,
                                       CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw BuiltInExceptions.EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                reader.setCursor(cursor);
                continue;
            } catch (RuntimeException e) {
                // Recorded as an unknown-argument error carrying the exception's message, where
                // brigadier uses its dispatcher parse-exception type.
                errors.put(child, new CommandSyntaxException(BuiltInExceptions.UNKNOWN_ARGUMENT,
                        new LiteralMessage(String.valueOf(e.getMessage())), reader.getString(), cursor));
                continue;
            }
            context.withCommand(child.getCommand());
            // Redirects are never followed: each child needs a separator plus one more character
            // before descending, while brigadier needs only one character for a redirecting node
            // and continues at its target.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            if (potentials.size() > 1) {
                potentials.sort((a, b) -> {
                    boolean aLeft = a.getReader().canRead();
                    boolean bLeft = b.getReader().canRead();
                    if (aLeft != bLeft) {
                        return aLeft ? 1 : -1;
                    }
                    boolean aErr = !a.getExceptions().isEmpty();
                    boolean bErr = !b.getExceptions().isEmpty();
                    if (aErr != bErr) {
                        return aErr ? 1 : -1;
                    }
                    return 0;
                });
            }
            return potentials.get(0);
        }
        return new ParseResults<>(contextSoFar, originalReader, errors);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
    }

    /** The completions for the token at {@code cursor}: every usable child of the node before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> context = parse.getContext();
        SuggestionContext<S> nodeBeforeCursor = context.findSuggestionContext(cursor);
        CommandNode<S> parent = nodeBeforeCursor.parent;
        int start = Math.min(nodeBeforeCursor.startPos, cursor);
        String fullInput = parse.getReader().getString();
        String truncatedInput = fullInput.substring(0, cursor);
        String truncatedInputLowerCase = truncatedInput.toLowerCase(Locale.ROOT);
        List<Suggestions> results = new ArrayList<>();
        CommandContext<S> built = context.build(truncatedInput);
        for (CommandNode<S> node : parent.getChildren()) {
            if (!node.canUse(context.getSource())) {
                continue;
            }
            try {
                CompletableFuture<Suggestions> future = node.listSuggestions(built,
                        new SuggestionsBuilder(truncatedInput, truncatedInputLowerCase, start));
                // Futures are joined here and runtime exceptions are dropped too, so the result is
                // already complete; brigadier combines them asynchronously and drops only syntax
                // exceptions.
                results.add(future.join());
            } catch (CommandSyntaxException | RuntimeException ignored) {
                // A failing provider offers nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(fullInput, results));
    }

    /** The usage lines of every command under {@code node} this source may use. */
    public String[] getAllUsage(CommandNode<S> node, S source, boolean restricted) {
        List<String> result = new ArrayList<>();
        collectUsage(node, source, result, "", restricted);
        return result.toArray(new String[0]);
    }

    private void collectUsage(CommandNode<S> node, S source, List<String> result, String prefix, boolean restricted) {
        if (restricted && !node.canUse(source)) {
            return;
        }
        // Unlike brigadier, an empty prefix is never listed and redirecting nodes get no redirect
        // line; their children are walked instead.
        if (node.getCommand() != null && !prefix.isEmpty()) {
            result.add(prefix);
        }
        for (CommandNode<S> child : node.getChildren()) {
            collectUsage(child, source, result,
                    prefix.isEmpty() ? child.getUsageText() : prefix + ARGUMENT_SEPARATOR + child.getUsageText(),
                    restricted);
        }
    }
}
