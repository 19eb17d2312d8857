/*
 * Registers the operator-only `/smadmin gate` command tree (permission level 2) with four
 * subcommands: spawn, list, close and break. Each handler reads its Brigadier arguments and
 * resolves them against DungeonRegistry, GateRank or DungeonManager. When a lookup fails it sends
 * a translated failure and returns 0. Otherwise it acts and reports success, returning a count or
 * gate number as the command result. The spawn command has the most steps: it checks the rank,
 * checks or picks the theme, works out a spot in front of the caller, creates the gate, and only
 * then announces it.
 */
package com.eldeza.dungeon;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** {@code /smadmin gate ...} – operator debugging/forcing for the gate system. */
public final class DungeonCommands {

    private DungeonCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(
            Commands.literal("smadmin")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("gate")
                    .then(Commands.literal("spawn")
                        .then(Commands.argument("theme", ResourceLocationArgument.id())
                            .suggests((c, b) -> {
                                // The literal "random" is offered ahead of every registered theme
                                // id; typed bare, it parses as minecraft:random, which spawn
                                // checks for.
                                List<String> ids = new ArrayList<>(List.of("random"));
                                for (DungeonTheme t : DungeonRegistry.all()) {
                                    ids.add(t.id());
                                }
                                return SharedSuggestionProvider.suggest(ids, b);
                            })
                            .then(Commands.argument("rank", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                    Arrays.stream(GateRank.values()).map(GateRank::id), b))
                                .executes(c -> spawn(c, false))
                                .then(Commands.argument("red", BoolArgumentType.bool())
                                    .executes(c -> spawn(c, BoolArgumentType.getBool(c, "red")))))))
                    .then(Commands.literal("list").executes(DungeonCommands::list))
                    .then(Commands.literal("close")
                        .then(Commands.argument("id", IntegerArgumentType.integer(1))
                            .executes(DungeonCommands::close)))
                    .then(Commands.literal("break")
                        .then(Commands.argument("id", IntegerArgumentType.integer(1))
                            .executes(DungeonCommands::breakNow)))));
    }

    private static int spawn(CommandContext<CommandSourceStack> c, boolean red) throws CommandSyntaxException {
        CommandSourceStack src = c.getSource();
        ResourceLocation themeArg = ResourceLocationArgument.getId(c, "theme");
        String rankArg = StringArgumentType.getString(c, "rank");
        // The rank matches any GateRank id, ignoring case, and the first match wins; an unknown
        // word yields null and the command fails with 0.
        GateRank rank = Arrays.stream(GateRank.values())
            .filter(r -> r.id().equalsIgnoreCase(rankArg)).findFirst().orElse(null);
        if (rank == null) {
            src.sendFailure(Component.translatable("dungeon.eldeza.command.bad_rank", rankArg));
            return 0;
        }

        String themeId;
        // Both parts are checked so that only the bare word "random" means random; a namespaced id
        // ending in "random" goes through the explicit branch.
        if (themeArg.getPath().equals("random") && themeArg.getNamespace().equals("minecraft")) {
            List<DungeonTheme> list = DungeonMath.randomCandidates(DungeonRegistry.all(), rank);
            if (list.isEmpty()) {
                src.sendFailure(Component.translatable("dungeon.eldeza.command.no_theme", rank.id()));
                return 0;
            }
            // Candidates are the themes allowed for this rank; pickTheme receives a double in [0,
            // 1) from the level's random source.
            themeId = DungeonMath.pickTheme(list, src.getLevel().random.nextDouble()).id();
        } else {
            // The full namespaced string, in the form namespace:path, is the key used for the
            // registry lookup and passed to createGate.
            themeId = themeArg.toString();
            DungeonTheme theme = DungeonRegistry.get(themeId);
            if (theme == null) {
                src.sendFailure(Component.translatable("dungeon.eldeza.command.unknown_theme", themeId));
                return 0;
            }
            // The rank must fall inside the theme's range; the failure message reports that
            // range's min and max rank ids.
            if (!DungeonMath.allows(theme, rank)) {
                src.sendFailure(Component.translatable("dungeon.eldeza.command.rank_range",
                    themeId, theme.minRank().id(), theme.maxRank().id()));
                return 0;
            }
        }

        ServerLevel level = src.getLevel();
        float yaw = src.getRotation().y;
        // Pitch 0 keeps the offset horizontal, so the gate lands 4 blocks ahead at the caller's
        // height; for example, yaw 0 gives (0,0,1)·4, and from (10.5, 64, 10.5) that is block (10,
        // 64, 14).
        Vec3 look = Vec3.directionFromRotation(0, yaw).scale(4.0);
        BlockPos pos = BlockPos.containing(src.getPosition().add(look));
        GateRun run = DungeonManager.createGate(level, pos, yaw, themeId, rank, red);
        // A null run means DungeonManager could not create the gate, so nothing is announced.
        if (run == null) {
            src.sendFailure(Component.translatable("dungeon.eldeza.command.spawn_failed"));
            return 0;
        }
        RandomGates.announceNew(level, run);
        src.sendSuccess(() -> Component.translatable("dungeon.eldeza.command.spawned",
            run.number, themeId, rank.id(), pos.getX(), pos.getY(), pos.getZ()), true);
        // The gate number becomes the command result, so /execute store can capture it; the
        // success message is also broadcast to other operators.
        return run.number;
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        List<GateRun> runs = DungeonManager.runs(server);
        if (runs.isEmpty()) {
            c.getSource().sendSuccess(() -> Component.translatable("dungeon.eldeza.command.none"), false);
            return 0;
        }
        long now = DungeonManager.now(server);
        for (GateRun r : runs) {
            // A value of Long.MAX_VALUE marks a gate with no expiry and shows as "-". Otherwise
            // the remaining ticks are divided by 20 and clamped at 0; for example, 1219 ticks left
            // shows as 60s.
            long left = r.expiresAt == Long.MAX_VALUE ? -1 : Math.max(0, (r.expiresAt - now) / 20);
            c.getSource().sendSuccess(() -> Component.literal(
                "#" + r.number + " " + r.themeId + " " + r.rank.id().toUpperCase()
                    + (r.red ? " RED" : "") + " " + r.state + (r.breaking ? " BREAK" : "")
                    + " @ " + r.gateDim + " " + r.gatePos.toShortString()
                    + " players=" + r.players.size() + " timeLeft=" + (left < 0 ? "-" : left + "s")), false);
        }
        // Returns the number of gates listed; the empty case above returns 0.
        return runs.size();
    }

    private static int close(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        int id = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "id");
        GateRun run = DungeonManager.byNumber(server, id);
        if (run == null) {
            c.getSource().sendFailure(Component.translatable("dungeon.eldeza.command.no_gate", id));
            return 0;
        }
        // "admin" is passed as the close reason.
        DungeonManager.close(server, run, "admin");
        c.getSource().sendSuccess(() -> Component.translatable("dungeon.eldeza.command.closed", id), true);
        return 1;
    }

    private static int breakNow(CommandContext<CommandSourceStack> c) {
        MinecraftServer server = c.getSource().getServer();
        int id = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "id");
        GateRun run = DungeonManager.byNumber(server, id);
        // Private gates are reported as missing, so break cannot be forced on them.
        if (run == null || run.privateGate) {
            c.getSource().sendFailure(Component.translatable("dungeon.eldeza.command.no_gate", id));
            return 0;
        }
        // The break starts at the current manager time, using the world's saved DungeonData.
        DungeonManager.startBreak(server, DungeonData.get(server), run, DungeonManager.now(server));
        c.getSource().sendSuccess(() -> Component.translatable("dungeon.eldeza.command.break", id), true);
        return 1;
    }
}
