/*
 * Builds the player-facing `/shadow` command tree and the chat read-outs behind it. Every branch
 * is wrapped in `CommandUtil.guarded`, and each handler first requires a player source. A typed
 * shadow is resolved through `ShadowArgument.get`, using the same pool that the argument's
 * suggestions draw from. Sharing handlers pass their work to `SharingService` and turn the
 * returned `Outcome` into a reply through `report`. Control handlers call `ArmyService` or
 * `SkillService` and then confirm with a translation key. The printing helpers read
 * `ShadowStorage` fresh from the server on each call, so the class keeps no state of its own.
 */
package com.eldeza.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAction;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.sharing.LoanMath;
import com.eldeza.sharing.ShadowText;
import com.eldeza.sharing.ShareType;
import com.eldeza.sharing.SharingService;
import com.eldeza.skill.SkillId;
import com.eldeza.skill.SkillService;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /shadow} and its sub-tree: browse the army, inspect a shadow, and run the
 * whole loaning flow — transfer, lend, accept/decline, revoke — plus summon,
 * recall and berserk control.
 *
 * <p>Every shadow reference is a {@link ShadowArgument}.
 */
public final class ShadowCommand {

    /**
     * Each name is used twice: once to declare an argument node in `register`, and once to read it
     * back in a handler. Both spellings must stay identical, or the getter fails at run time.
     */
    private static final String SHADOW = "shadow";
    private static final String PLAYER = "player";
    private static final String MINUTES = "minutes";

    private ShadowCommand() {
    }

    /**
     * For every shadow argument, the suggestion pool matches the pool its handler later resolves
     * against. For example, `revoke` uses `LENT_OUT` in both places, so tab completion only offers
     * names that can resolve. `summon` and `recall` are executable with or without a shadow, and
     * the boolean they pass selects the branch. The `lend` minutes argument is bounded to
     * 1..10080, which is one week (24 * 60 * 7).
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("shadow")
                .then(Commands.literal("list").executes(CommandUtil.guarded("shadow list", ShadowCommand::list)))
                .then(Commands.literal("info")
                        .then(Commands.argument(SHADOW, ShadowArgument.type())
                                .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.VISIBLE))
                                .executes(CommandUtil.guarded("shadow info", ShadowCommand::info))))
                .then(Commands.literal("transfer")
                        .then(Commands.argument(PLAYER, EntityArgument.player())
                                .then(Commands.argument(SHADOW, ShadowArgument.type())
                                        .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.OWNED))
                                        .executes(CommandUtil.guarded("shadow transfer", ShadowCommand::transfer)))))
                .then(Commands.literal("lend")
                        .then(Commands.argument(PLAYER, EntityArgument.player())
                                .then(Commands.argument(SHADOW, ShadowArgument.type())
                                        .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.OWNED))
                                        .then(Commands.argument(MINUTES, IntegerArgumentType.integer(1, 24 * 60 * 7))
                                                .executes(CommandUtil.guarded("shadow lend", ShadowCommand::lend))))))
                .then(Commands.literal("accept").executes(CommandUtil.guarded("shadow accept", ctx -> answer(ctx, true))))
                .then(Commands.literal("decline").executes(CommandUtil.guarded("shadow decline", ctx -> answer(ctx, false))))
                .then(Commands.literal("revoke")
                        .then(Commands.argument(SHADOW, ShadowArgument.type())
                                .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.LENT_OUT))
                                .executes(CommandUtil.guarded("shadow revoke", ShadowCommand::revoke))))
                .then(Commands.literal("summon")
                        .executes(CommandUtil.guarded("shadow summon", ctx -> summon(ctx, false)))
                        .then(Commands.argument(SHADOW, ShadowArgument.type())
                                .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.COMMANDABLE))
                                .executes(CommandUtil.guarded("shadow summon", ctx -> summon(ctx, true)))))
                .then(Commands.literal("berserk")
                        .executes(CommandUtil.guarded("shadow berserk", ShadowCommand::berserk)))
                .then(Commands.literal("recall")
                        .executes(CommandUtil.guarded("shadow recall", ctx -> recall(ctx, false)))
                        .then(Commands.argument(SHADOW, ShadowArgument.type())
                                .suggests(ShadowArgument.suggestions(ShadowArgument.Pool.COMMANDABLE))
                                .executes(CommandUtil.guarded("shadow recall", ctx -> recall(ctx, true))))));
    }

    // ---------------------------------------------------------------------
    // Browsing.
    // ---------------------------------------------------------------------

    private static int list(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // `getPlayerOrException` throws a `CommandSyntaxException` when the source is not a
        // player, such as the console, so `list` only works for players.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The command's result is the number of shadows printed, so an empty army returns 0.
        return printArmy(ctx.getSource(), player.getUUID(), player.getGameProfile().getName());
    }

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // `VISIBLE` covers shadows the player owns or currently holds, so a borrower can also
        // inspect a shadow lent to them.
        ShadowRecord r = ShadowArgument.get(ctx, SHADOW, player, ShadowArgument.Pool.VISIBLE);
        printInfo(ctx.getSource(), r);
        return 1;
    }

    // ---------------------------------------------------------------------
    // Sharing — thin routes into {@link SharingService}.
    // ---------------------------------------------------------------------

    private static int transfer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, PLAYER);
        // Resolving within `OWNED` means a shadow the player only holds on loan cannot be named
        // here; it reports as not found. A transfer passes 0 as its duration, while `lend` passes
        // the typed minutes.
        ShadowRecord r = ShadowArgument.get(ctx, SHADOW, player, ShadowArgument.Pool.OWNED);
        return report(ctx.getSource(),
                SharingService.makeOffer(player, r.getId(), target, ShareType.TRANSFER, 0, false));
    }

    private static int lend(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, PLAYER);
        ShadowRecord r = ShadowArgument.get(ctx, SHADOW, player, ShadowArgument.Pool.OWNED);
        // Brigadier has already rejected values outside 1..10080 before this line runs, so
        // `minutes` is always in that range.
        int minutes = IntegerArgumentType.getInteger(ctx, MINUTES);
        return report(ctx.getSource(),
                SharingService.makeOffer(player, r.getId(), target, ShareType.LOAN, minutes, false));
    }

    private static int answer(CommandContext<CommandSourceStack> ctx, boolean accept)
            throws CommandSyntaxException {
        // No offer or shadow is named in this command. The offer being accepted or declined is
        // worked out inside `SharingService` from the player alone.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        return report(ctx.getSource(), SharingService.answer(player, accept, false));
    }

    private static int revoke(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // `LENT_OUT` matches only shadows that this player owns and that another player currently
        // holds. A shadow that has not been lent therefore cannot be revoked.
        ShadowRecord r = ShadowArgument.get(ctx, SHADOW, player, ShadowArgument.Pool.LENT_OUT);
        return report(ctx.getSource(), SharingService.revoke(player, r.getId(), false));
    }

    // ---------------------------------------------------------------------
    // Control.
    // ---------------------------------------------------------------------

    private static int summon(CommandContext<CommandSourceStack> ctx, boolean single)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (single) {
            // Summoning resolves against `COMMANDABLE`, the set of shadows returned by
            // `storage.commandableBy` for this player.
            ShadowRecord r = ShadowArgument.get(ctx, SHADOW, player, ShadowArgument.Pool.COMMANDABLE);
            ArmyService.handleAction(player, ShadowAction.SUMMON, r.getId(), "");
            // The confirmation is sent after `handleAction` has run, and it uses the label of the
            // record that was resolved.
            return CommandUtil.ok(ctx.getSource(), "command.eldeza.summon.one", ShadowText.label(r));
        }
        // Without a shadow argument, fall back to the summon skill.
        SkillService.activate(player, SkillId.SUMMON, -1);
        return CommandUtil.ok(ctx.getSource(), "command.eldeza.summon.all");
    }

    private static int recall(CommandContext<CommandSourceStack> ctx, boolean single)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (single) {
            ShadowRecord r = ShadowArgument.get(ctx, SHADOW, player, ShadowArgument.Pool.COMMANDABLE);
            // A named recall passes the resolved shadow's id.
            ArmyService.recall(player, r.getId());
            return CommandUtil.ok(ctx.getSource(), "command.eldeza.recall.one", ShadowText.label(r));
        }
        // The all-recall branch passes null in place of an id and confirms with the `recall.all`
        // key.
        ArmyService.recall(player, null);
        return CommandUtil.ok(ctx.getSource(), "command.eldeza.recall.all");
    }

    private static int berserk(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // `toggleBerserk` returns the new state after flipping it, and that state selects the on
        // or off message.
        boolean on = ArmyService.toggleBerserk(ctx.getSource().getPlayerOrException());
        return CommandUtil.ok(ctx.getSource(),
                on ? "command.eldeza.berserk.on" : "command.eldeza.berserk.off");
    }

    // ---------------------------------------------------------------------
    // Output.
    // ---------------------------------------------------------------------

    private static int report(CommandSourceStack src, SharingService.Outcome outcome) {
        // `report` sends the outcome's message as a success or as a failure, depending on `ok()`,
        // and returns whatever `CommandUtil` returns for that case.
        return outcome.ok() ? CommandUtil.ok(src, outcome.message()) : CommandUtil.fail(src, outcome.message());
    }

    /**
     * Army report: the owned and borrowed rosters, one line per shadow.
     */
    static int printArmy(CommandSourceStack src, java.util.UUID playerId, String playerName) {
        MinecraftServer server = src.getServer();
        ShadowStorage storage = ShadowStorage.get(server);
        // The game time is read once, so every line in this report computes its remaining loan
        // time against the same tick.
        long now = SharingService.gameTime(server);
        List<ShadowRecord> owned = storage.ownedBy(playerId);
        // Shadows the player owns are excluded from this list, even when the player also holds
        // them. For example, an owned shadow held by its owner appears only under `owned`, so no
        // shadow is listed twice.
        List<ShadowRecord> borrowed = storage.filter(
                r -> playerId.equals(r.getHolder()) && !playerId.equals(r.getOwner()));

        CommandUtil.line(src, Component.translatable("command.eldeza.list.header",
                playerName, owned.size(), borrowed.size()).withStyle(ChatFormatting.GOLD));
        // When both lists are empty, a single gray notice replaces the roster and the method
        // returns 0.
        if (owned.isEmpty() && borrowed.isEmpty()) {
            CommandUtil.line(src,
                    Component.translatable("command.eldeza.list.empty").withStyle(ChatFormatting.GRAY));
            return 0;
        }
        for (ShadowRecord r : owned) {
            CommandUtil.line(src, entry(server, r, now, playerId));
        }
        // The borrowed section and its header are printed only when at least one borrowed shadow
        // exists.
        if (!borrowed.isEmpty()) {
            CommandUtil.line(src, Component.translatable("command.eldeza.list.borrowed_header")
                    .withStyle(ChatFormatting.GOLD));
            for (ShadowRecord r : borrowed) {
                CommandUtil.line(src, entry(server, r, now, playerId));
            }
        }
        // The return value counts the listed shadows, for example 3 owned plus 2 borrowed gives 5.
        return owned.size() + borrowed.size();
    }

    /**
     * One report line: dash, the identifying label, rank/level, the state, plus the
     * loan framing — who it's lent out to and how much time is left (seen by the
     * owner), or who lent it and the time left (seen by anyone else).
     */
    static MutableComponent entry(MinecraftServer server, ShadowRecord r, long now, java.util.UUID viewer) {
        MutableComponent line = Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component
                        .translatable("command.eldeza.list.entry", ShadowText.label(r),
                                Component.translatable(r.getRank().translationKey()),
                                r.getLevel(), Component.translatable(r.getState().translationKey()))
                        .withStyle(ChatFormatting.GRAY));
        // A shadow counts as lent only when it has a holder and that holder is not its owner. A
        // record held by its own owner shows no loan text.
        boolean lent = r.getHolder() != null && !r.getHolder().equals(r.getOwner());
        if (lent) {
            // The remaining ticks are computed against the `now` value passed in by the caller and
            // formatted once, for use in whichever of the two phrasings follows.
            String time = LoanMath.formatTicks(LoanMath.remainingTicks(r, now));
            // The owner sees who the shadow is lent to. Any other viewer, normally the borrower,
            // sees who lent it. Both phrasings show the same remaining time.
            if (viewer.equals(r.getOwner())) {
                line.append(" ").append(Component
                        .translatable("command.eldeza.list.lent_to",
                                ShadowText.playerName(server, r.getHolder()), time)
                        .withStyle(ChatFormatting.YELLOW));
            } else {
                line.append(" ").append(Component
                        .translatable("command.eldeza.list.borrowed_from",
                                ShadowText.playerName(server, r.getOwner()), time)
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
        // Favorites get a trailing yellow star after any loan text.
        if (r.isFavorite()) {
            line.append(Component.literal(" ★").withStyle(ChatFormatting.YELLOW));
        }
        return line;
    }

    /** Full read-out for {@code /shadow info}. */
    static void printInfo(CommandSourceStack src, ShadowRecord r) {
        MinecraftServer server = src.getServer();
        // `now` is only needed if the loan line below is printed.
        long now = SharingService.gameTime(server);
        CommandUtil.line(src, Component.translatable("command.eldeza.info.header", ShadowText.label(r))
                .withStyle(ChatFormatting.GOLD));
        CommandUtil.line(src, Component.translatable("command.eldeza.info.id", r.getId().toString()));
        CommandUtil.line(src, Component.translatable("command.eldeza.info.type",
                ShadowText.typeName(r), r.getEntityType().toString()));
        CommandUtil.line(src, Component.translatable("command.eldeza.info.rank",
                Component.translatable(r.getRank().translationKey()), r.getLevel(), r.getXp()));
        // The general line appears only for shadows whose general marks them as one.
        if (r.getGeneral().isGeneral()) {
            CommandUtil.line(src, Component.translatable("command.eldeza.info.general",
                    Component.translatable(r.getGeneral().translationKey())));
        }
        // `String.format` follows the JVM's default formatting locale, so 12.345 shows as "12.3"
        // with a dot separator and "12,3" in locales that use a comma.
        CommandUtil.line(src, Component.translatable("command.eldeza.info.power",
                String.format("%.1f", r.getPower()), Component.translatable(r.getThreatRank().translationKey())));
        // Health, damage and armor show one decimal place, while speed shows two, so a base speed
        // of 0.25 stays "0.25" instead of rounding to "0.3".
        CommandUtil.line(src, Component.translatable("command.eldeza.info.stats",
                String.format("%.1f", r.getBaseHealth()), String.format("%.1f", r.getBaseDamage()),
                String.format("%.1f", r.getBaseArmor()), String.format("%.2f", r.getBaseSpeed())));
        CommandUtil.line(src, Component.translatable("command.eldeza.info.state",
                Component.translatable(r.getState().translationKey()), r.getDeaths()));
        CommandUtil.line(src, Component.translatable("command.eldeza.info.owner",
                ShadowText.playerName(server, r.getOwner())));
        // This uses the same lent test as `entry`, so the loan line appears exactly when the
        // roster line would show loan text.
        if (r.getHolder() != null && !r.getHolder().equals(r.getOwner())) {
            CommandUtil.line(src, Component.translatable("command.eldeza.info.loan",
                    ShadowText.playerName(server, r.getHolder()),
                    LoanMath.formatTicks(LoanMath.remainingTicks(r, now))));
        }
        // Shadows with no abilities print no abilities line at all.
        if (!r.getAbilities().isEmpty()) {
            MutableComponent abilities = Component.empty();
            // The `first` flag puts a separator before every ability except the first, so three
            // abilities read "A, B, C" with no leading comma.
            boolean first = true;
            for (ShadowAbility a : r.getAbilities()) {
                if (!first) {
                    abilities.append(", ");
                }
                abilities.append(Component.translatable(a.translationKey()));
                first = false;
            }
            CommandUtil.line(src, Component.translatable("command.eldeza.info.abilities", abilities));
        }
    }
}
