/*
 * Each overworld player gets a next-roll time in the static NEXT_ROLL map, so tick rolls for a
 * random gate at most once per configured interval per player; forget removes that entry. A roll
 * that passes the spectator and chance checks calls trySpawnNear, which is also public.
 * trySpawnNear enforces a world-wide cap and a per-player cap, picks a rank and theme, and asks
 * findSpot for a free surface position in a ring around the player. It then creates the gate, tags
 * it with the player's UUID so it counts toward both caps, marks the data dirty and calls
 * announceNew to tell nearby players.
 */
package com.eldeza.dungeon;

import com.eldeza.config.DungeonConfig;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.Hunters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/** Periodically rolls random gates near overworld players. */
public final class RandomGates {

    private static final Map<UUID, Long> NEXT_ROLL = new HashMap<>();

    private RandomGates() {
    }

    static void tick(MinecraftServer server, DungeonData data, long now) {
        if (!DungeonConfig.get(DungeonConfig.RANDOM_GATES)) return;
        // The setting is in seconds and is multiplied by 20 game ticks per second, so 30 seconds
        // becomes 600, the unit that now is compared against.
        long interval = DungeonConfig.get(DungeonConfig.RANDOM_INTERVAL_SECONDS) * 20L;
        ServerLevel overworld = server.overworld();
        for (ServerPlayer p : overworld.players()) {
            // A player seen for the first time is scheduled one full interval ahead instead of
            // rolling at once.
            long next = NEXT_ROLL.computeIfAbsent(p.getUUID(), k -> now + interval);
            if (now < next) continue;
            // The next roll is rescheduled before the spectator and chance checks, so a skipped or
            // failed roll still waits a whole interval.
            NEXT_ROLL.put(p.getUUID(), now + interval);
            if (p.isSpectator()) continue;
            // The roll passes only when the draw is below RANDOM_CHANCE; with 0.25, about one roll
            // in four reaches trySpawnNear.
            if (p.getRandom().nextDouble() >= DungeonConfig.get(DungeonConfig.RANDOM_CHANCE)) continue;
            trySpawnNear(overworld, data, p);
        }
    }

    /** Try to spawn one gate within the configured ring around the player. */
    @Nullable
    public static GateRun trySpawnNear(ServerLevel level, DungeonData data, ServerPlayer player) {
        // Only runs with a spawnedFor owner count, so gates created without that tag never use up
        // either cap.
        long random = data.runs.values().stream().filter(r -> r.spawnedFor != null).count();
        long mine = data.runs.values().stream().filter(r -> player.getUUID().equals(r.spawnedFor)).count();
        // Reaching either limit refuses the spawn before any random numbers are drawn or any
        // position is probed.
        if (random >= DungeonConfig.get(DungeonConfig.MAX_WORLD_GATES)
                || mine >= DungeonConfig.get(DungeonConfig.PER_PLAYER_CAP)) {
            return null;
        }

        RandomSource rnd = player.getRandom();
        int[] weights = DungeonMath.weightsFor(DungeonConfig.get(DungeonConfig.RANK_WEIGHTS),
                Hunters.get(player).getLevel());
        // When weightsFor returns null, every weight goes to index 0, so pickRank can only return
        // the first rank.
        GateRank wanted = DungeonMath.pickRank(weights != null ? weights : new int[]{1, 0, 0, 0, 0, 0}, rnd.nextDouble());
        // The predicate accepts a rank only if at least one theme is a random candidate for it;
        // null means no rank qualified, and no gate is made.
        GateRank rank = DungeonMath.availableRank(wanted, r -> !DungeonMath.randomCandidates(DungeonRegistry.all(), r).isEmpty());
        if (rank == null) return null;

        List<DungeonTheme> themes = DungeonMath.randomCandidates(DungeonRegistry.all(), rank);
        DungeonTheme theme = DungeonMath.pickTheme(themes, rnd.nextDouble());

        // The spot search runs after the rank and theme are chosen, so a failed search throws
        // those picks away.
        BlockPos pos = findSpot(level, data, player, rnd);
        if (pos == null) return null;

        boolean red = rnd.nextDouble() < DungeonConfig.get(DungeonConfig.RED_CHANCE);
        // The gate gets a random rotation between 0 and 360 degrees; createGate can still return
        // null, and then nothing is tagged or announced.
        GateRun run = DungeonManager.createGate(level, pos, rnd.nextFloat() * 360f, theme.id(), rank, red);
        if (run == null) return null;
        run.spawnedFor = player.getUUID();
        data.setDirty();
        announceNew(level, run);
        return run;
    }

    @Nullable
    private static BlockPos findSpot(ServerLevel level, DungeonData data, ServerPlayer player, RandomSource rnd) {
        int minPlayers = DungeonConfig.get(DungeonConfig.MIN_DISTANCE_FROM_PLAYERS);
        // The outer radius is kept at least 4 blocks beyond the inner one so the ring never
        // collapses; with min 32 and max 20, max becomes 36.
        int max = Math.max(minPlayers + 4, DungeonConfig.get(DungeonConfig.MAX_DISTANCE_FROM_PLAYER));
        int minSpawn = DungeonConfig.get(DungeonConfig.MIN_DISTANCE_FROM_SPAWN);
        BlockPos spawn = level.getSharedSpawnPos();

        // Up to 16 random candidates are tried, and the first one that passes every check wins; if
        // all fail, the method returns null.
        for (int attempt = 0; attempt < 16; attempt++) {
            double a = rnd.nextDouble() * Math.PI * 2;
            // The distance is uniform between the inner and outer radius, and the angle is uniform
            // around the full circle.
            double d = minPlayers + rnd.nextDouble() * (max - minPlayers);
            int x = (int) Math.floor(player.getX() + Math.cos(a) * d);
            int z = (int) Math.floor(player.getZ() + Math.sin(a) * d);
            // Columns in chunks that are not loaded are skipped before any height or block lookup.
            if (!level.hasChunkAt(new BlockPos(x, 0, z))) continue;
            // The heightmap gives the first position above the highest motion-blocking non-leaf
            // block, so pos is the space just above the ground.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // The gate needs 4 blocks of headroom that stay inside the build height.
            if (level.isOutsideBuildHeight(y + 4)) continue;
            // Squared distances are compared to avoid a square root; with minSpawn 100, anything
            // closer than 10000 squared blocks to world spawn is rejected.
            if (spawn.distSqr(pos) < (double) minSpawn * minSpawn) continue;
            if (!level.getWorldBorder().isWithinBounds(pos)) continue;
            BlockState ground = level.getBlockState(pos.below());
            if (!ground.isFaceSturdy(level, pos.below(), Direction.UP)) continue;
            if (!ground.getFluidState().isEmpty()) continue; // no gates on water/lava
            boolean clear = true;
            // Pos and the three blocks above it must all have no collision shape and no fluid; the
            // loop stops at the first blocked one.
            for (int dy = 0; dy < 4 && clear; dy++) {
                BlockState s = level.getBlockState(pos.above(dy));
                clear = s.getCollisionShape(level, pos.above(dy)).isEmpty() && s.getFluidState().isEmpty();
            }
            if (!clear) continue;
            // The lambda below needs effectively final copies of the coordinates.
            final int fx = x, fy = y, fz = z;
            // Every player in the level is checked, including the target; the ring's inner radius
            // normally keeps the target outside this distance.
            boolean nearPlayer = level.players().stream().anyMatch(o -> o.distanceToSqr(fx + 0.5, fy, fz + 0.5) < (double) minPlayers * minPlayers);
            if (nearPlayer) continue;
            // Candidates within 24 blocks of any recorded run's gate position are rejected, which
            // keeps gates spaced apart.
            boolean nearGate = data.runs.values().stream().anyMatch(r -> r.gatePos.distSqr(pos) < 24 * 24);
            if (nearGate) continue;
            return pos;
        }
        return null;
    }

    static void announceNew(ServerLevel level, GateRun run) {
        int r = DungeonConfig.get(DungeonConfig.ANNOUNCE_RADIUS);
        for (ServerPlayer p : level.players()) {
            // Only players within ANNOUNCE_RADIUS of the gate hear about it, compared using
            // squared block distances.
            if (p.blockPosition().distSqr(run.gatePos) > (double) r * r) continue;
            // The direction key comes from the horizontal offset from the player to the centre of
            // the gate block.
            Component dir = Component.translatable("dungeon.eldeza.dir."
                    + DungeonMath.direction(run.gatePos.getX() + 0.5 - p.getX(), run.gatePos.getZ() + 0.5 - p.getZ()));
            // The distance is measured between block positions and truncated to whole blocks.
            int dist = (int) Math.sqrt(p.blockPosition().distSqr(run.gatePos));
            // Each nearby player gets both an alert notice and an aqua chat line with the same
            // rank, coordinates, direction and distance.
            Notices.send(p, Component.translatable("dungeon.eldeza.notice.appeared.title"),
                    Component.translatable("dungeon.eldeza.notice.appeared.body",
                            DungeonManager.rankName(run.rank, run.red), run.gatePos.getX(), run.gatePos.getY(),
                            run.gatePos.getZ(), dir, dist),
                    NoticeKind.ALERT);
            p.sendSystemMessage(Component.translatable("dungeon.eldeza.chat.appeared",
                    DungeonManager.rankName(run.rank, run.red), DungeonManager.themeName(run.themeId),
                    run.gatePos.getX(), run.gatePos.getY(), run.gatePos.getZ(), dir, dist).withStyle(ChatFormatting.AQUA));
        }
    }

    /**
     * After removal, the player's next appearance in tick schedules the first roll a full interval
     * away again.
     */
    static void forget(UUID player) {
        NEXT_ROLL.remove(player);
    }
}
