package com.eldeza.command;

import com.eldeza.EldeZaMod;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/**
 * Shared output and error handling for the mod's commands: every executor is wrapped by
 * {@link #guarded} with its command label, and replies go through the helpers below.
 */
public final class CommandUtil {

    private CommandUtil() {
    }

    /**
     * Wraps an executor so that an unexpected failure is logged under the command's label and
     * reported to the source instead of escaping. Syntax errors pass through to brigadier.
     */
    public static Command<CommandSourceStack> guarded(String label, Command<CommandSourceStack> command) {
        return ctx -> {
            try {
                return command.run(ctx);
            } catch (CommandSyntaxException e) {
                throw e;
            } catch (RuntimeException e) {
                EldeZaMod.LOGGER.error("[EldeZa/Command] /{} failed", label, e);
                ctx.getSource().sendFailure(Component.translatable("command.eldeza.error", label));
                return 0;
            }
        };
    }

    /** Success line from a translation key, shown to the source only. */
    public static int ok(CommandSourceStack src, String key, Object... args) {
        return ok(src, Component.translatable(key, args));
    }

    /** Success line, shown to the source only. */
    public static int ok(CommandSourceStack src, Component message) {
        src.sendSuccess(() -> message, false);
        return 1;
    }

    /** Success line of an admin action, also broadcast to the other operators. */
    public static int okAdmin(CommandSourceStack src, String key, Object... args) {
        Component message = Component.translatable(key, args);
        src.sendSuccess(() -> message, true);
        return 1;
    }

    /** Failure line from a translation key. */
    public static int fail(CommandSourceStack src, String key, Object... args) {
        return fail(src, Component.translatable(key, args));
    }

    /** Failure line. */
    public static int fail(CommandSourceStack src, Component message) {
        src.sendFailure(message);
        return 0;
    }

    /** One plain report line, shown to the source only. */
    public static void line(CommandSourceStack src, Component message) {
        src.sendSuccess(() -> message, false);
    }
}
