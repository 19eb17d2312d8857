// Stand-in for the host's net.minecraft.commands.Commands (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The server's command dispatcher, and the helpers the command trees are built with. A line is run with
 * {@link #performPrefixedCommand}; syntax errors and unexpected failures go back to the source as
 * failure messages.
 */
public class Commands {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_MODERATORS = 1;
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;
    public static final int LEVEL_OWNERS = 4;

    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSelection selection;
    private final CommandBuildContext buildContext;

    /**
     * This stub's dispatcher starts empty, and the selection and build context are only stored.
     * The game's constructor registers its vanilla commands for the given selection.
     */
    public Commands(CommandSelection selection, CommandBuildContext buildContext) {
        this.selection = selection;
        this.buildContext = buildContext;
    }

    /** An integrated (single-player) server's commands. */
    public Commands() {
        this(CommandSelection.INTEGRATED, CommandBuildContext.simple());
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public CommandSelection getSelection() {
        return selection;
    }

    public CommandBuildContext getBuildContext() {
        return buildContext;
    }

    /** Runs a line, with or without its leading '/'; returns the command's result, 0 on failure. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(line, source), line);
    }

    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(toComponent(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.sendFailure(contextLine(e.getInput(), e.getCursor()));
            }
            return 0;
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", command, e);
            String detail = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            // This stub sends fixed English text. The game sends a translatable failure message
            // and shows the detail only on hover.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: "
                    + detail));
            return 0;
        }
    }

    /** The input up to the error (at most 10 characters back), the rest underlined, then "<--[HERE]". */
    private static Component contextLine(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        String before = input.substring(Math.max(0, at - 10), at);
        Component line = Component.literal((at > 10 ? "..." : "") + before).withStyle(ChatFormatting.GRAY);
        if (at < input.length()) {
            line = Component.empty().append(line)
                    .append(Component.literal(input.substring(at))
                            .withStyle(ChatFormatting.RED).withStyle(ChatFormatting.UNDERLINE));
        }
        // The marker here is fixed English text, where the game uses a translatable one.
        return Component.empty().append(line)
                .append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED).withStyle(ChatFormatting.ITALIC));
    }

    private static Component toComponent(Message message) {
        if (message instanceof Component component) {
            return component;
        }
        return Component.literal(message.getString());
    }

    /** Which server kinds a command is registered for. */
    public enum CommandSelection {
        ALL(true, true),
        DEDICATED(false, true),
        INTEGRATED(true, false);

        public final boolean includeIntegrated;
        public final boolean includeDedicated;

        CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
            this.includeIntegrated = includeIntegrated;
            this.includeDedicated = includeDedicated;
        }
    }
}
