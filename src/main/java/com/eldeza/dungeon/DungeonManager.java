package com.eldeza.dungeon;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;
import com.eldeza.config.DungeonConfig;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.progression.XpSource;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Runtime dungeon coordinator: gate lifecycle, transport, the ranked break,
 * clear detection, rewards and instance wiping. Deterministic logic lives in
 * {@link DungeonMath}; world assembly in the themes; persisted state in
 * {@link GateRun}/{@link DungeonData}. The {@code testLevel} redirect places
 * instance cells in a test level offset from {@code testBase}.
 */
public final class DungeonManager {
    /** The shared instance dimension. */
    public static final ResourceKey<Level> DIMENSION = ResourceKey.create(Registries.DIMENSION,
        EldeZaMod.id("dungeon"));
    /** Instance cell origins sit on this Y plane. */
    public static final int ORIGIN_Y = 64;
    /** Tag on every dungeon mob (bosses included); the run data lives under {@link #MOB_NBT}. */
    public static final String MOB_TAG = "eldeza.dungeon";
    static final String MOB_NBT = "eldeza_dungeon";
    private static final String PLAYER_TAG = "dungeon";
    private static final ResourceLocation HEALTH_ID = EldeZaMod.id("dungeon/health");
    private static final ResourceLocation DAMAGE_ID = EldeZaMod.id("dungeon/damage");
    /** Block update flags for wipe writes: clients are updated, shape updates and drops are skipped. */
    private static final int WIPE_FLAGS = 50;

    /** Test redirect: instance cells live in this level at {@link #testBase}. */
    @Nullable static ServerLevel testLevel;
    static BlockPos testBase = BlockPos.ZERO;

    /**
     * Boss bars keyed by run id; held only in memory and rebuilt by updateBar.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();
    private static final Map<UUID, long[]> CONFIRM = new HashMap<>(); // player -> [number, expires]
    /**
     * Players whose portal touches are ignored until tickPlayers sees them away from any portal.
     */
    private static final Set<UUID> MUST_LEAVE = new HashSet<>();
    private static final Map<UUID, Long> MSG_COOLDOWN = new HashMap<>();

    private DungeonManager() {
    }

    // ---------------------------------------------------------------- contexts

    /** Server ticks from the overworld clock — gate/run lifetimes never depend on the run's own dimension. */
    static long now(MinecraftServer server) {
        // Using the overworld clock means every stored tick (expiresAt, sealAt, privateUntil,
        // clearedAt) shares one time base.
        return server.overworld().getGameTime();
    }

    @Nullable
    static ServerLevel instanceLevel(MinecraftServer server) {
        // In tests, the redirect level replaces the dungeon dimension for all instance work.
        return testLevel != null ? testLevel : server.getLevel(DIMENSION);
    }

    @Nullable
    static ServerLevel levelOf(MinecraftServer server, String dim) {
        ResourceLocation rl = ResourceLocation.tryParse(dim);
        // Returns null for an unparsable id or a dimension that is not loaded; callers treat null
        // as the level being gone.
        return rl == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, rl));
    }

    /** The origin of a cell inside the level actually holding instances (test cells offset from {@link #testBase}). */
    static BlockPos cellOrigin(ServerLevel level, int cell) {
        // Test cells take their Y from testBase instead of ORIGIN_Y.
        if (level == testLevel) {
            return testBase.offset(DungeonMath.cellX(cell), 0, DungeonMath.cellZ(cell));
        }
        return new BlockPos(DungeonMath.cellX(cell), ORIGIN_Y, DungeonMath.cellZ(cell));
    }

    /** The theme that built this run, falling back to its declared theme, then to generic. */
    static DungeonTheme themeOf(GateRun run) {
        // builtTheme is empty until build() succeeds, so an unbuilt run resolves through its
        // declared themeId.
        DungeonTheme t = DungeonRegistry.get(run.builtTheme.isEmpty() ? run.themeId : run.builtTheme);
        return t != null ? t : GenericDungeonTheme.INSTANCE;
    }

    /** Compendium subject for quest matching (null if the theme id does not parse). */
    @Nullable
    static ResourceLocation subject(GateRun run) {
        return ResourceLocation.tryParse(run.themeId);
    }

    public static boolean isInstanceLevel(Level level) {
        // The test level counts as an instance level everywhere it is set, whatever its dimension
        // key.
        return level.dimension().equals(DIMENSION) || testLevel != null && level == testLevel;
    }

    // ------------------------------------------------------------------- tags

    /** The run id stored on a dungeon mob; requires the scoreboard tag and the id in persistent data. */
    @Nullable
    static UUID runIdOf(Entity e) {
        // The scoreboard tag must be present too, so copied NBT alone does not tie an entity to a
        // run.
        if (!e.getTags().contains(MOB_TAG)) {
            return null;
        }
        CompoundTag t = e.getPersistentData().getCompound(MOB_NBT);
        return t.hasUUID("run") ? t.getUUID("run") : null;
    }

    /** Whether the mob was tagged as its run's boss. */
    static boolean isBossTag(Entity e) {
        return e.getPersistentData().getCompound(MOB_NBT).getBoolean("boss");
    }

    // ------------------------------------------------------------------ runs

    /** The run a player participates in, or the run a dungeon mob was tagged with. */
    @Nullable
    public static GateRun runOf(Entity entity) {
        MinecraftServer server = entity.getServer();
        if (server == null) {
            return null;
        }
        DungeonData data = DungeonData.get(server);
        if (entity instanceof Player) {
            // The first run listing the player wins; this is a linear scan over all runs.
            for (GateRun r : data.runs.values()) {
                if (r.players.contains(entity.getUUID())) {
                    return r;
                }
            }
            return null;
        }
        UUID id = runIdOf(entity);
        return id == null ? null : data.runs.get(id);
    }

    /** Whether an entity is presently inside a dungeon (the dungeon dimension, or a live cell of the test level). */
    public static boolean inDungeon(Entity entity) {
        if (entity.level().dimension().equals(DIMENSION)) {
            return true;
        }
        // In the test level, only positions inside a live run's cell count as being in the
        // dungeon.
        return testLevel != null && entity.level() == testLevel && runAt(entity) != null;
    }

    /** The live run whose cell contains an entity's position (test-aware), if any. */
    @Nullable
    static GateRun runAt(Entity e) {
        MinecraftServer server = e.getServer();
        if (server == null) {
            return null;
        }
        for (GateRun r : DungeonData.get(server).runs.values()) {
            // Unbuilt runs have no cell, and closed runs no longer own theirs.
            if (!r.built() || r.state == GateRun.State.CLOSED) {
                continue;
            }
            ServerLevel inst = levelOf(server, r.instanceDim);
            if (inst == e.level() && DungeonMath.inCell(e.getX(), e.getZ(), r.origin.getX(), r.origin.getZ(), 0)) {
                return r;
            }
        }
        return null;
    }

    public static List<GateRun> runs(MinecraftServer server) {
        return new ArrayList<>(DungeonData.get(server).runs.values());
    }

    /** Lookup by the displayed run number. */
    @Nullable
    public static GateRun byNumber(MinecraftServer server, int number) {
        return DungeonData.get(server).byNumber(number);
    }

    // ------------------------------------------------------------ announcing

    /** Rank token for notices; red gates are wrapped in the red-gate text and coloured red. */
    static Component rankName(GateRank rank, boolean red) {
        MutableComponent c = Component.translatable(rank.translationKey()).withColor(red ? 0xFF2020 : rank.color());
        return red ? Component.translatable("dungeon.eldeza.red_gate", c).withColor(0xFF2020) : c;
    }

    static Component themeName(String themeId) {
        DungeonTheme t = DungeonRegistry.get(themeId);
        return t != null ? t.displayName() : Component.literal(themeId);
    }

    /** Throttles recurring denial messages so a blocked gate click is one notice, not spam. */
    private static boolean cooldown(ServerPlayer p, String key, long now, int ticks) {
        // One timer per player covers all denial messages, so a second denial reason inside the
        // window is silenced as well.
        Long until = MSG_COOLDOWN.get(p.getUUID());
        if (until == null || now >= until) {
            MSG_COOLDOWN.put(p.getUUID(), now + ticks);
            return true;
        }
        return false;
    }

    // ----------------------------------------------------------- gate creation

    /**
     * Creates a gate entity and its run record. Refuses unknown themes,
     * disallowed ranks, the dungeon dimension itself, unloaded or out-of-bounds
     * positions and a missing dungeon dimension — a gate that can never be
     * entered must not exist.
     */
    @Nullable
    public static GateRun createGate(ServerLevel level, BlockPos pos, float yaw,
                                     String themeId, GateRank rank, boolean red) {
        MinecraftServer server = level.getServer();
        DungeonTheme theme = DungeonRegistry.get(themeId);
        if (theme == null || !DungeonMath.allows(theme, rank)
            || isInstanceLevel(level) && level.dimension().equals(DIMENSION)) {
            return null;
        }
        // The position must be loaded, within the build height and inside the world border.
        if (level.isOutsideBuildHeight(pos.getY()) || !level.getWorldBorder().isWithinBounds(pos) || !level.isLoaded(pos)) {
            return null;
        }
        if (instanceLevel(server) == null) {
            EldeZaMod.LOGGER.warn("Dungeon dimension {} missing: gate not created", DIMENSION.location());
            return null;
        }
        DungeonData data = DungeonData.get(server);
        long now = now(server);
        // The displayed number comes from newNumber() and is the key used by byNumber and by
        // confirmations.
        GateRun run = new GateRun(UUID.randomUUID(), data.newNumber(), themeId, rank, red);
        run.gateDim = level.dimension().location().toString();
        run.gatePos = pos.immutable();
        run.gateYaw = yaw;
        run.createdAt = now;
        // This expiry drives the unstable warning and the break in tickRun.
        run.expiresAt = now + DungeonConfig.get(DungeonConfig.GATE_LIFETIME_TICKS);
        data.runs.put(run.id, run);
        spawnPortal(level, run, GateEntity.Kind.GATE, pos, yaw);
        data.setDirty();
        return run;
    }

    /** Spawns a portal entity (gate, return or exit) bound to a run. */
    static GateEntity spawnPortal(ServerLevel level, GateRun run, GateEntity.Kind kind, BlockPos pos, float yaw) {
        GateEntity e = DungeonEntities.GATE.get().create(level);
        if (e == null) {
            return null;
        }
        // Offset by 0.5 to centre the portal on the block.
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0f);
        e.setRun(run, kind);
        e.setLook(status(run, now(level.getServer())), run.expiresAt);
        level.addFreshEntity(e);
        if (kind == GateEntity.Kind.GATE) {
            // Only the GATE kind is recorded. RETURN and EXIT portals are checked by run state
            // alone in validateGate.
            run.gateEntity = e.getUUID();
        }
        return e;
    }

    /**
     * Creates the gate and, when {@code instant}, opens a private delve for the
     * opener and nearby players immediately, with the public break disabled.
     */
    public static boolean openGate(ServerPlayer opener, String themeId, GateRank rank, boolean red,
                                   BlockPos pos, ServerLevel level, boolean instant) {
        if (opener == null || level == null || pos == null || rank == null || themeId == null) {
            return false;
        }
        // checked up front so a nested-dungeon attempt creates nothing and returns false
        if (instant && (runOf(opener) != null || inDungeon(opener))) {
            Notices.send(opener, "dungeon.eldeza.notice.gate.title",
                "dungeon.eldeza.deny.already_inside", NoticeKind.WARNING);
            return false;
        }
        float yaw = opener.getYRot();
        GateRun run = createGate(level, pos, yaw, themeId, rank, red);
        if (run == null) {
            return false;
        }
        if (instant) {
            MinecraftServer server = level.getServer();
            run.privateGate = true;
            run.expiresAt = Long.MAX_VALUE; // the private timer replaces the public break
            // PRIVATE_GATE_SECONDS × 20 ticks. For example, 60 s gives a window of 1200 ticks.
            run.privateUntil = now(server) + DungeonConfig.get(DungeonConfig.PRIVATE_GATE_SECONDS) * 20L;
            run.allowed.add(opener.getUUID());
            int r = DungeonConfig.get(DungeonConfig.PARTY_RADIUS);
            for (ServerPlayer p : level.players()) {
                // The distance is compared squared. The opener is always within radius 0 of
                // themselves, so they are allowed even when PARTY_RADIUS is 0.
                if (p.distanceToSqr(opener) <= (double) r * r) {
                    run.allowed.add(p.getUUID());
                }
            }
            // enter() may refuse because of the run cap or a build failure; the gate is then
            // closed so that no private gate is left unused.
            if (!enter(opener, run)) {
                // never leave a gate that nobody can use
                close(server, run, "failed");
                return false;
            }
        }
        return true;
    }

    // --------------------------------------------------------------- transport

    /**
     * A player touched or clicked a portal. Touches are ignored while the
     * must-leave latch is set; the latch only clears once the player is out of
     * the portal's reach, so a parked player never re-prompts.
     */
    static void onGateUse(ServerPlayer player, GateEntity gate, boolean click) {
        MinecraftServer server = player.getServer();
        // Runs with no record (run == null below) are left to validateGate, which discards their
        // portals.
        if (server == null || player.isSpectator() || !player.isAlive() || gate.runId() == null) {
            return;
        }
        GateRun run = DungeonData.get(server).runs.get(gate.runId());
        if (run == null) {
            return; // a stale portal validates itself away
        }
        if (!click && MUST_LEAVE.contains(player.getUUID())) {
            return; // parked at the portal: silence, not spam
        }
        long now = now(server);
        GateEntity.Kind kind = gate.kind();

        if (kind != GateEntity.Kind.GATE) {
            // exit/return portals are only for people who are actually inside;
            // everyone else is ignored
            if (run.players.contains(player.getUUID()) || isInstanceLevel(player.level())) {
                leave(player, run);
            }
            return;
        }

        String deny = null;
        // Checks run in priority order, so each player gets the single most relevant reason:
        // closing, then sealed, then private, then already inside.
        if (run.state == GateRun.State.CLEARED || run.state == GateRun.State.CLOSED) {
            deny = "closing";
        } else if (run.sealed(now)) {
            deny = "sealed";
        } else if (run.privateGate && (!run.allowed.contains(player.getUUID()) || now > run.privateUntil)) {
            deny = "private";
        } else if (runOf(player) != null) {
            deny = "already_inside";
        }
        if (deny != null) {
            if (cooldown(player, deny, now, 60)) {
                Notices.send(player, "dungeon.eldeza.notice.gate.title",
                    "dungeon.eldeza.deny." + deny, NoticeKind.WARNING);
            }
            // Only walking into the portal pushes the player back; a click leaves them in place.
            if (!click) {
                pushBack(player, gate);
            }
            return;
        }

        int level = Hunters.get(player).getLevel();
        boolean risky = level < run.rank.recommendedLevel() || run.red;
        if (risky) {
            long[] c = CONFIRM.get(player.getUUID());
            // Confirmation holds only for the same run number and only until the stored tick.
            // Clicking a second risky gate replaces the pending confirmation for the first.
            boolean confirmed = c != null && c[0] == run.number && now <= c[1];
            if (!confirmed) {
                if (click) {
                    CONFIRM.put(player.getUUID(), new long[]{run.number, now + 200}); // 10s window
                    Notices.send(player, Component.translatable("dungeon.eldeza.notice.gate.title"),
                        Component.translatable("dungeon.eldeza.confirm",
                            rankName(run.rank, run.red), run.rank.recommendedLevel(), level),
                        NoticeKind.WARNING);
                } else {
                    if (cooldown(player, "walk", now, 60)) {
                        player.sendSystemMessage(Component.translatable("dungeon.eldeza.confirm_click",
                            run.rank.recommendedLevel()).withStyle(ChatFormatting.GOLD));
                    }
                    pushBack(player, gate);
                }
                return;
            }
            // The confirmation is used up, so every later risky entry needs a new click.
            CONFIRM.remove(player.getUUID());
        }
        enter(player, run);
    }

    private static void pushBack(ServerPlayer player, GateEntity gate) {
        player.knockback(0.6, gate.getX() - player.getX(), gate.getZ() - player.getZ());
        player.hurtMarked = true;
    }

    /**
     * The transport attempt: cap enforcement, lazy build on first entry, then
     * the player's module tag records the return point before the teleport.
     * Rooms and the boss are populated later by the ticker as players approach.
     */
    public static boolean enter(ServerPlayer player, GateRun run) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return false;
        }
        DungeonData data = DungeonData.get(server);
        if (!run.built()) {
            // This run is not built yet, so with a limit of 4 and 4 runs already built, it is
            // refused.
            long built = data.runs.values().stream().filter(GateRun::built).count();
            if (built >= DungeonConfig.get(DungeonConfig.MAX_CONCURRENT_RUNS)) {
                Notices.send(player, "dungeon.eldeza.notice.gate.title",
                    "dungeon.eldeza.deny.too_many", NoticeKind.WARNING);
                return false;
            }
            if (!build(server, data, run)) {
                Notices.send(player, "dungeon.eldeza.notice.gate.title",
                    "dungeon.eldeza.deny.build_failed", NoticeKind.FAILURE);
                return false;
            }
        }
        ServerLevel inst = levelOf(server, run.instanceDim);
        if (inst == null || run.layout == null) {
            return false;
        }
        long now = now(server);

        CompoundTag t = Hunters.get(player).moduleTag(PLAYER_TAG);
        // a player already inside an instance with a stored return point must not
        // overwrite it with instance coordinates
        if (!isInstanceLevel(player.level()) || !t.contains("rx")) {
            t.putString("rdim", player.level().dimension().location().toString());
            t.putDouble("rx", player.getX());
            t.putDouble("ry", player.getY());
            t.putDouble("rz", player.getZ());
            t.putFloat("ryaw", player.getYRot());
        }
        t.putUUID("run", run.id);
        run.players.add(player.getUUID());
        run.participants.add(player.getUUID());

        // sealAt < 0 means not yet sealed; only the first entry sets it, 200 ticks = 10 s ahead.
        if (run.red && run.sealAt < 0L) {
            run.sealAt = now + 200L; // red gates seal 10s after the first entry
        }
        // The arrival spot is layout.start(), where build() placed the return portal. The latch
        // stops that portal from sending the player straight back out.
        MUST_LEAVE.add(player.getUUID()); // they arrive standing on the return portal

        BlockPos s = run.layout.start();
        player.fallDistance = 0f;
        player.teleportTo(inst, s.getX() + 0.5, s.getY(), s.getZ() + 0.5, player.getYRot(), 0f);

        data.setDirty();
        Notices.send(player, Component.translatable("dungeon.eldeza.notice.gate.title"),
            Component.translatable(run.red ? "dungeon.eldeza.enter.red" : "dungeon.eldeza.enter",
                rankName(run.rank, run.red), themeName(run.themeId)),
            run.red ? NoticeKind.ALERT : NoticeKind.INFO);
        QuestService.reportProgress(player, QuestTrigger.GATE_ENTER, subject(run), 1);
        return true;
    }

    /** Voluntary departure through a return/exit portal: back to the stored return point, run state untouched. */
    static void leave(ServerPlayer player, @Nullable GateRun run) {
        if (run != null) {
            run.players.remove(player.getUUID());
            MinecraftServer server = player.getServer();
            if (server != null) {
                DungeonData.get(server).setDirty();
            }
        }
        MUST_LEAVE.add(player.getUUID());
        returnHome(player);
    }

    /** Teleports a player back to the stored return point; the fix is one-shot and always cleared. */
    public static void returnHome(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CompoundTag t = Hunters.get(player).moduleTag(PLAYER_TAG);
        ServerLevel target = levelOf(server, t.getString("rdim"));
        double x = t.getDouble("rx");
        double y = t.getDouble("ry");
        double z = t.getDouble("rz");
        float yaw = t.getFloat("ryaw");
        // never restore into the dimension, a missing dimension, or a corrupt height
        if (target == null || target.dimension().equals(DIMENSION) || !t.contains("rx")
            || y < target.getMinBuildHeight() || y > target.getMaxBuildHeight()) {
            target = server.overworld();
            BlockPos spawn = target.getSharedSpawnPos();
            x = spawn.getX() + 0.5;
            z = spawn.getZ() + 0.5;
            // The heightmap gives the first free block above the surface at spawn.
            y = target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ());
            yaw = 0f;
        }
        // Clearing these keys here is the one-shot rule: a later returnHome without a new enter()
        // goes to the world spawn.
        for (String k : new String[]{"rdim", "rx", "ry", "rz", "ryaw", "run"}) {
            t.remove(k);
        }
        player.fallDistance = 0f;
        player.teleportTo(target, x, y, z, yaw, 0f);
    }

    /**
     * Respawn redirect for a player flagged by {@link #onPlayerDeath}: the
     * stored return point, or null when there is no usable one. The flag and
     * the return point are cleared either way.
     */
    @Nullable
    static DimensionTransition respawnOut(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        CompoundTag t = Hunters.get(player).moduleTag(PLAYER_TAG);
        if (server == null || !t.getBoolean("respawnOut")) {
            return null;
        }
        t.remove("respawnOut");
        ServerLevel target = levelOf(server, t.getString("rdim"));
        // Without a usable point, this returns null and the normal respawn applies. The flag and
        // keys are still cleared, so no redirect is left behind.
        if (target == null || target.dimension().equals(DIMENSION) || !t.contains("rx")) {
            for (String k : new String[]{"rdim", "rx", "ry", "rz", "ryaw", "run"}) {
                t.remove(k);
            }
            return null;
        }
        Vec3 pos = new Vec3(t.getDouble("rx"), t.getDouble("ry"), t.getDouble("rz"));
        float yaw = t.getFloat("ryaw");
        for (String k : new String[]{"rdim", "rx", "ry", "rz", "ryaw", "run"}) {
            t.remove(k);
        }
        return new DimensionTransition(target, pos, Vec3.ZERO, yaw, 0f, DimensionTransition.DO_NOTHING);
    }

    /** Death inside an instance removes the player from the run count; their return point survives. */
    static void onPlayerDeath(ServerPlayer player) {
        GateRun run = runOf(player);
        // A death in an instance level with no run still counts, so a stranded player's stored
        // point is used on respawn.
        if (run == null && !isInstanceLevel(player.level())) {
            return;
        }
        if (run != null) {
            run.players.remove(player.getUUID());
            DungeonData.get(player.server).setDirty();
        }
        // The flag is set only when a return point exists. Without one, the player respawns
        // normally and checkStranded sends them home later if needed.
        if (Hunters.get(player).moduleTag(PLAYER_TAG).contains("rx")) {
            Hunters.get(player).moduleTag(PLAYER_TAG).putBoolean("respawnOut", true);
        }
    }

    // ----------------------------------------------- lazy instance build/wipe

    /** Allocates a cell, runs the theme builder, spawns the return portal; false = no instance. */
    private static boolean build(MinecraftServer server, DungeonData data, GateRun run) {
        ServerLevel inst = instanceLevel(server);
        if (inst == null) {
            return false;
        }
        int cell = data.allocateCell();
        BlockPos origin = cellOrigin(inst, cell);
        // clear stray (non-player) entities from a possibly reused cell before building
        AABB box = cellBox(origin);
        // Players are spared; only mobs, items, portals and other entities left in a reused cell
        // are removed.
        for (Entity e : inst.getEntitiesOfClass(Entity.class, box, other -> !(other instanceof Player))) {
            e.discard();
        }

        run.cell = cell;
        run.instanceDim = inst.dimension().location().toString();
        run.origin = origin;

        DungeonTheme theme = DungeonRegistry.get(run.themeId);
        DungeonLayout layout = theme == null ? null : safeBuild(theme, inst, origin, run);
        if (layout == null && theme != GenericDungeonTheme.INSTANCE) {
            // a broken theme builds generic instead of bricking the gate
            EldeZaMod.LOGGER.error("Dungeon theme {} failed to build; using {}",
                run.themeId, "eldeza:generic");
            // The theme id is rewritten, so builtTheme and themeOf resolve to generic from here
            // on. This path also runs when the declared theme is not registered at all.
            run.themeId = "eldeza:generic";
            layout = safeBuild(GenericDungeonTheme.INSTANCE, inst, origin, run);
        }
        // Chunks are recorded before the layout check, so a build that fails part-way is still
        // wiped.
        recordLoadedChunks(inst, run);
        if (layout == null) {
            scheduleWipe(data, run);
            // The cell is reset after the wipe is queued, so a later close (scheduleWipe returns
            // early when cell < 0) cannot queue a second wipe for the same cell.
            run.cell = -1;
            return false;
        }
        run.layout = layout;
        run.builtTheme = run.themeId;
        run.state = GateRun.State.ACTIVE;

        // Red runs therefore have no way out other than clearing, death or closing.
        if (!run.red) {
            // red gates get no return portal
            spawnPortal(inst, run, GateEntity.Kind.RETURN, layout.start(), 0f);
        }
        data.setDirty();
        return true;
    }

    /** Builds and validates a theme layout — a layout with key points outside its cell loses the build. */
    @Nullable
    private static DungeonLayout safeBuild(DungeonTheme theme, ServerLevel level, BlockPos origin, GateRun run) {
        try {
            // Layouts come from theme code. Anything it throws, including Errors, fails the build
            // instead of the server tick.
            DungeonLayout l = theme.build(level, origin, run.rank, level.random);
            if (l == null) {
                return null;
            }
            // A mutable copy, because room centres are appended after the three fixed points.
            List<BlockPos> check = new ArrayList<>(List.of(l.start(), l.bossPos(), l.exitPos()));
            for (DungeonLayout.Room r : l.rooms()) {
                check.add(r.center());
            }
            for (BlockPos p : check) {
                // The Y window (origin − 8 to origin + 128) matches the range scheduleWipe passes
                // to the wipe job, so every key point lies in a region that gets wiped.
                if (!DungeonMath.inCell(p.getX(), p.getZ(), origin.getX(), origin.getZ(), 0)
                    || p.getY() < origin.getY() - 8 || p.getY() > origin.getY() + 128) {
                    EldeZaMod.LOGGER.error("Dungeon theme {} returned a layout outside its cell ({})", theme.id(), p);
                    return null;
                }
            }
            return l;
        } catch (Throwable t) {
            EldeZaMod.LOGGER.error("Dungeon theme {} threw while building", theme.id(), t);
            return null;
        }
    }

    /** A cell's volume, used to clear entities. */
    static AABB cellBox(BlockPos origin) {
        // Spans 256 × 256 blocks horizontally and 16 blocks below to 136 above the origin. This is
        // wider than the wipe's Y range, so mobs that fell or flew out are still caught.
        return new AABB(origin.getX(), origin.getY() - 16, origin.getZ(),
            origin.getX() + 256, origin.getY() + 136, origin.getZ() + 256);
    }

    private static void recordLoadedChunks(ServerLevel level, GateRun run) {
        int cx0 = run.origin.getX() >> 4;
        int cz0 = run.origin.getZ() >> 4;
        // 16 chunks × 16 blocks = 256, the cell width used by cellBox. For example, origin X 512
        // gives chunks 32 through 47.
        int n = 16;
        for (int cx = cx0; cx < cx0 + n; cx++) {
            for (int cz = cz0; cz < cz0 + n; cz++) {
                // Only chunks already present are recorded. Chunks first visited later are added
                // by tickInstance.
                if (level.getChunkSource().hasChunk(cx, cz)) {
                    run.touchedChunks.add(ChunkPos.asLong(cx, cz));
                }
            }
        }
    }

    // ----------------------------------------------------------- mob tracking

    /** Tags a freshly-spawned dungeon mob: tag, NBT, persistence, ranked health/damage. */
    static void track(GateRun run, Mob mob, boolean boss) {
        if (mob == null) {
            return;
        }
        CompoundTag t = new CompoundTag();
        t.putUUID("run", run.id);
        t.putBoolean("boss", boss);
        t.putBoolean("brk", run.spawningBreak);
        mob.getPersistentData().put(MOB_NBT, t);
        mob.addTag(MOB_TAG);
        mob.setPersistenceRequired();

        double scale = DungeonMath.mobScale(run.rank, run.red,
            DungeonConfig.get(DungeonConfig.HEALTH_MULTIPLIER), DungeonConfig.get(DungeonConfig.RED_MULTIPLIER));
        double dmgScale = DungeonMath.mobScale(run.rank, run.red,
            DungeonConfig.get(DungeonConfig.DAMAGE_MULTIPLIER), DungeonConfig.get(DungeonConfig.RED_MULTIPLIER));
        AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            // ADD_MULTIPLIED_TOTAL with scale − 1 multiplies the final value by scale. For
            // example, a scale of 2.5 adds +1.5, so 20 health becomes 50. The fixed id replaces
            // rather than stacks if the mob is tracked again.
            hp.addOrReplacePermanentModifier(new AttributeModifier(HEALTH_ID, scale - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        AttributeInstance dmg = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmg != null) {
            dmg.addOrReplacePermanentModifier(new AttributeModifier(DAMAGE_ID, dmgScale - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // Runs after the modifiers are applied so the mob starts at its new, scaled maximum.
        mob.setHealth(mob.getMaxHealth());

        run.tracked.add(mob.getUUID());
        if (run.spawningBreak) {
            run.breakMobs.add(mob.getUUID());
        }
        if (boss) {
            run.bossId = mob.getUUID();
            run.bossSpawned = true;
        }
        MinecraftServer server = mob.getServer();
        if (server != null) {
            DungeonData.get(server).setDirty();
        }
    }

    /** Entity removal hook: boss death clears the run, any tracked mob leaves the roster. */
    static void untrack(Entity e, boolean died, @Nullable Entity killer) {
        MinecraftServer server = e.getServer();
        UUID id = runIdOf(e);
        if (server == null || id == null) {
            return;
        }
        DungeonData data = DungeonData.get(server);
        GateRun run = data.runs.get(id);
        if (run == null) {
            return;
        }
        run.tracked.remove(e.getUUID());
        run.breakMobs.remove(e.getUUID());
        data.setDirty();
        // Only an ACTIVE run reacts. A boss removed after the clear or close changes nothing.
        if (e.getUUID().equals(run.bossId) && run.state == GateRun.State.ACTIVE) {
            if (died) {
                onBossKilled(server, data, run);
            } else {
                // the boss was removed without dying: allow it to be spawned again
                run.bossSpawned = false;
                run.bossId = null;
            }
        }
    }

    // ---------------------------------------------------------------- clear

    static void onBossKilled(MinecraftServer server, DungeonData data, GateRun run) {
        long now = now(server);
        run.state = GateRun.State.CLEARED;
        run.clearedAt = now;
        run.breaking = false;
        removeBar(run);

        // break mobs at the gate are removed along with the break
        ServerLevel gateLevel = levelOf(server, run.gateDim);
        if (gateLevel != null) {
            // Break mobs stand in the gate's level, not the instance, so they are discarded there.
            for (UUID id : new ArrayList<>(run.breakMobs)) {
                Entity e = gateLevel.getEntity(id);
                if (e != null) {
                    e.discard();
                }
            }
        }
        run.breakMobs.clear();

        ServerLevel inst = levelOf(server, run.instanceDim);
        long xp = DungeonMath.clearXp(run.rank, run.red, DungeonConfig.get(DungeonConfig.CLEAR_XP_BASE),
            DungeonConfig.get(DungeonConfig.CLEAR_XP_RANK_GROWTH), DungeonConfig.get(DungeonConfig.RED_REWARD_MULTIPLIER));
        // XP and notices go only to online members standing in the instance level. Members who are
        // offline or elsewhere get nothing.
        for (UUID id : run.players) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null || p.level() != inst) {
                continue;
            }
            // A non-positive reward is never granted, but the notice still reports the value.
            if (xp > 0) {
                ProgressionService.grantXp(p, xp, XpSource.ACHIEVEMENT);
            }
            Notices.send(p, Component.translatable("dungeon.eldeza.notice.cleared.title"),
                Component.translatable("dungeon.eldeza.notice.cleared.body",
                    rankName(run.rank, run.red), themeName(run.themeId), xp,
                    DungeonConfig.get(DungeonConfig.CLEARED_CLOSE_SECONDS)),
                NoticeKind.SUCCESS);
            QuestService.reportProgress(p, QuestTrigger.DUNGEON_CLEAR, subject(run), 1);
            QuestService.reportProgress(p, QuestTrigger.GATE_CLOSED, subject(run), 1);
        }

        if (inst != null && run.layout != null) {
            BlockPos exit = run.layout.exitPos();
            spawnPortal(inst, run, GateEntity.Kind.EXIT, exit, 0f);
            if (DungeonConfig.get(DungeonConfig.LOOT_CHEST)) {
                placeChest(inst, run, exit);
            }
        }
        data.setDirty();
    }

    /** Places the loot chest next to the exit so the exit portal stays standable. */
    private static void placeChest(ServerLevel level, GateRun run, BlockPos exit) {
        BlockPos at = null;
        // Searches 2, 3, then 4 blocks along the four horizontal axes. The first air block above a
        // sturdy top face wins, and the outer loop stops once a spot is found.
        for (int r = 2; r <= 4 && at == null; r++) {
            for (BlockPos p : new BlockPos[]{exit.east(r), exit.west(r), exit.north(r), exit.south(r)}) {
                if (level.getBlockState(p).isAir()
                    && level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) {
                    at = p;
                    break;
                }
            }
        }
        if (at == null) {
            at = exit.east(2); // fallback when no free spot on solid ground was found
        }
        // Flag 3 sends a block update to neighbours and to clients.
        level.setBlock(at, Blocks.CHEST.defaultBlockState(), 3);
        if (level.getBlockEntity(at) instanceof RandomizableContainerBlockEntity c) {
            c.setLootTable(lootTable(run.rank), level.random.nextLong());
        }
    }

    public static ResourceKey<LootTable> lootTable(GateRank rank) {
        return ResourceKey.create(Registries.LOOT_TABLE,
            EldeZaMod.id("dungeon/clear_" + rank.id()));
    }

    // -------------------------------------------------------------- shutdown

    public static void close(MinecraftServer server, GateRun run, String reason) {
        DungeonData data = DungeonData.get(server);
        run.state = GateRun.State.CLOSED;
        removeBar(run);
        ServerLevel inst = run.built() ? levelOf(server, run.instanceDim) : null;

        // Only players standing in the instance level are teleported. Everyone else is simply
        // dropped from the run when players is cleared.
        for (UUID id : new ArrayList<>(run.players)) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null || inst == null || p.level() != inst) {
                continue;
            }
            returnHome(p);
            Notices.send(p, "dungeon.eldeza.notice.gate.title",
                "dungeon.eldeza.closed." + reason, NoticeKind.INFO);
        }
        run.players.clear();

        ServerLevel gateLevel = levelOf(server, run.gateDim);
        // Tracked mobs may be in either level: room mobs and the boss are in the instance, break
        // mobs near the gate.
        for (ServerLevel l : new ServerLevel[]{inst, gateLevel}) {
            if (l == null) {
                continue;
            }
            for (UUID id : new ArrayList<>(run.tracked)) {
                Entity e = l.getEntity(id);
                if (e != null) {
                    e.discard();
                }
            }
        }
        if (gateLevel != null && run.gateEntity != null) {
            Entity g = gateLevel.getEntity(run.gateEntity);
            if (g != null) {
                g.discard();
            }
        }
        if (inst != null) {
            scheduleWipe(data, run);
        }
        // After removal, every remaining portal of this run fails validateGate and discards
        // itself.
        data.runs.remove(run.id);
        data.setDirty();
    }

    /** A closed built run wipes its touched chunks and returns its cell to the pool. */
    private static void scheduleWipe(DungeonData data, GateRun run) {
        if (run.cell < 0) {
            return;
        }
        // The chunk set is copied into an array, so chunks recorded after the job is queued are
        // not included.
        long[] chunks = run.touchedChunks.stream().mapToLong(Long::longValue).toArray();
        data.wipes.add(new DungeonData.WipeJob(run.cell, run.instanceDim,
            run.origin.getY() - 8, run.origin.getY() + 128, chunks));
        data.setDirty();
    }

    // ------------------------------------------------------------------ tick

    static void tick(MinecraftServer server) {
        DungeonData data = DungeonData.get(server);
        tickWipes(server, data);
        long now = now(server);
        // runs every 0.5s; wipes stay on every tick for bounded cleanup
        if (server.getTickCount() % 10 == 0) {
            // Iterates over a copy because close removes the run from data.runs while the loop is
            // running.
            for (GateRun run : new ArrayList<>(data.runs.values())) {
                try {
                    tickRun(server, data, run, now);
                } catch (RuntimeException e) {
                    EldeZaMod.LOGGER.error("Dungeon run #{} tick failed", run.number, e);
                }
            }
        }
        if (server.getTickCount() % 20 == 0) {
            tickPlayers(server, data);
            RandomGates.tick(server, data, now);
        }
    }

    static void tickRun(MinecraftServer server, DungeonData data, GateRun run, long now) {
        // close() is the only path that removes the run from data.runs. A run that is only marked
        // CLOSED is closed properly here.
        if (run.state == GateRun.State.CLOSED) {
            close(server, run, "collapsed");
            return;
        }
        ServerLevel gateLevel = levelOf(server, run.gateDim);
        // For an unbuilt run, only the gate's dimension is required.
        if (gateLevel == null || run.built() && levelOf(server, run.instanceDim) == null) {
            // the gate's or the instance's dimension is missing: release everyone and stop
            close(server, run, "collapsed");
            return;
        }

        if (run.state == GateRun.State.CLEARED) {
            tickInstance(server, data, run, now); // keeps pruning departed players
            boolean empty = run.players.stream().noneMatch(id -> server.getPlayerList().getPlayer(id) != null);
            // Parsed as (empty && more than 40 ticks since the clear) || the configured close
            // delay has passed. An emptied run closes after 2 s; an occupied one stays open until,
            // for example, 30 s × 20 = 600 ticks after clearedAt.
            if (empty && now - run.clearedAt > 40 || now >= run.clearedAt
                + DungeonConfig.get(DungeonConfig.CLEARED_CLOSE_SECONDS) * 20L) {
                close(server, run, "cleared");
            }
            return;
        }

        // An OPEN gate expires this way, and so does an ACTIVE private run that nobody is in
        // any more: after privateUntil nobody can enter it again.
        if (run.privateGate && now > run.privateUntil && (run.state == GateRun.State.OPEN
            || run.state == GateRun.State.ACTIVE && run.players.isEmpty())) {
            // an unused private gate expires
            close(server, run, "expired");
            return;
        }

        // A private gate never warns or breaks; openGate sets its expiresAt to Long.MAX_VALUE.
        if (!run.privateGate) {
            int warning = DungeonConfig.get(DungeonConfig.BREAK_WARNING_TICKS);
            if (!run.breaking && !run.warned && now >= run.expiresAt - warning) {
                run.warned = true;
                data.setDirty();
                announce(gateLevel, run, "dungeon.eldeza.notice.unstable.title",
                    "dungeon.eldeza.notice.unstable.body", NoticeKind.WARNING);
            }
            if (!run.breaking && now >= run.expiresAt) {
                startBreak(server, data, run, now);
            }
            if (run.breaking) {
                tickBreak(server, data, run, gateLevel, now);
                // tickBreak may close the run when the break reaches its maximum length; a closed
                // run must not respawn its gate or tick its instance.
                if (run.state == GateRun.State.CLOSED) {
                    return; // the collapse closed the run
                }
            }
        }

        // keep the portal present while it should be: a killed or despawned
        // gate entity is respawned
        if (gateShouldExist(run, now) && gateLevel.isPositionEntityTicking(run.gatePos)
            && (run.gateEntity == null || gateLevel.getEntity(run.gateEntity) == null)) {
            spawnPortal(gateLevel, run, GateEntity.Kind.GATE, run.gatePos, run.gateYaw);
            data.setDirty();
        }

        if (run.state == GateRun.State.ACTIVE) {
            tickInstance(server, data, run, now);
        }
    }

    /** Whether the run's gate portal should be present: not once closed, nor after a private gate's window. */
    static boolean gateShouldExist(GateRun run, long now) {
        if (run.state == GateRun.State.CLOSED) {
            return false;
        }
        return !run.privateGate || now <= run.privateUntil;
    }

    /** Instance upkeep: participant pruning, chunk touch-recording, room population, boss, corral, boss bar. */
    private static void tickInstance(MinecraftServer server, DungeonData data, GateRun run, long now) {
        ServerLevel inst = levelOf(server, run.instanceDim);
        if (inst == null || run.layout == null) {
            return;
        }
        List<ServerPlayer> inside = new ArrayList<>();
        for (UUID id : new ArrayList<>(run.players)) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) {
                continue; // offline players keep their membership
            }
            // Players are checked with a margin argument of 16, while mobs are corralled with 0. A
            // player at the cell edge keeps membership where a mob would be pulled back.
            if (p.level() == inst
                && DungeonMath.inCell(p.getX(), p.getZ(), run.origin.getX(), run.origin.getZ(), 16)) {
                inside.add(p);
                if (run.touchedChunks.add(ChunkPos.asLong(
                    p.blockPosition().getX() >> 4, p.blockPosition().getZ() >> 4))) {
                    data.setDirty(); // chunks visited later must also be wiped
                }
            } else {
                // the participant left the instance or its cell
                run.players.remove(id);
                data.setDirty();
            }
        }
        if (run.state != GateRun.State.ACTIVE) {
            return; // a cleared run has nothing left to populate
        }

        DungeonTheme theme = themeOf(run);
        // room populations, once per room, by live players within the room radius
        List<DungeonLayout.Room> rooms = run.layout.rooms();
        for (int i = 0; i < rooms.size(); i++) {
            if (run.populated.contains(i)) {
                continue;
            }
            DungeonLayout.Room room = rooms.get(i);
            if (anyWithin(inside, room.center(), room.radius())) {
                // Marked before populateRoom, so a throwing theme is not retried; the generic
                // population below runs once instead.
                run.populated.add(i);
                data.setDirty();
                try {
                    theme.populateRoom(inst, room, run, inst.random);
                } catch (Throwable t) {
                    EldeZaMod.LOGGER.error("Dungeon theme {} failed to populate room {}",
                        theme.id(), i, t);
                    GenericDungeonTheme.INSTANCE.populateRoom(inst, room, run, inst.random);
                }
            }
        }

        // the boss, once a player comes within the trigger radius
        if (!run.bossSpawned && anyWithin(inside, run.layout.bossPos(),
            DungeonConfig.get(DungeonConfig.BOSS_TRIGGER_RADIUS))) {
            // Must stay ahead of the theme call so that a failing spawnBoss happens at most once
            // per run, not every half second.
            run.bossSpawned = true; // set first: a throwing theme must not retry per tick
            data.setDirty();
            try {
                theme.spawnBoss(inst, run.layout.bossPos(), run, inst.random);
            } catch (Throwable t) {
                EldeZaMod.LOGGER.error("Dungeon theme {} failed to spawn its boss", theme.id(), t);
            }
            if (run.bossId == null) {
                // a missing or untracked boss would make the dungeon unwinnable
                EldeZaMod.LOGGER.warn("Dungeon theme {} spawned no tracked boss; using the generic boss",
                    theme.id());
                GenericDungeonTheme.INSTANCE.spawnBoss(inst, run.layout.bossPos(), run, inst.random);
            }
        }

        // corral: tracked mobs that left the cell or fell below it are put back in the nearest room
        // (break mobs circle the gate by design and are exempt)
        for (UUID id : new ArrayList<>(run.tracked)) {
            if (run.breakMobs.contains(id)) {
                continue;
            }
            Entity e = inst.getEntity(id);
            if (e instanceof Mob m && m.isAlive()
                && (!DungeonMath.inCell(m.getX(), m.getZ(), run.origin.getX(), run.origin.getZ(), 0)
                || m.getY() < run.origin.getY() - 16)) {
                BlockPos back = nearestRoom(run.layout, m.blockPosition());
                m.teleportTo(back.getX() + 0.5, back.getY(), back.getZ() + 0.5);
                m.fallDistance = 0f;
            }
        }

        updateBar(inst, run, inside);
    }

    private static boolean anyWithin(List<ServerPlayer> players, BlockPos c, int radius) {
        double r2 = (double) radius * radius;
        for (ServerPlayer p : players) {
            // The distance is measured to the bottom centre of the block, so the radius is counted
            // from the floor of the room centre.
            if (p.distanceToSqr(Vec3.atBottomCenterOf(c)) <= r2) {
                return true;
            }
        }
        return false;
    }

    private static BlockPos nearestRoom(DungeonLayout layout, BlockPos from) {
        BlockPos best = layout.start();
        for (DungeonLayout.Room r : layout.rooms()) {
            // layout.start() is the starting candidate, so a layout with no rooms sends escaping
            // mobs back to the start.
            if (r.center().distSqr(from) < best.distSqr(from)) {
                best = r.center();
            }
        }
        return best;
    }

    private static void updateBar(ServerLevel inst, GateRun run, List<ServerPlayer> inside) {
        Entity boss = run.bossId == null ? null : inst.getEntity(run.bossId);
        // SystemBoss entities get no bar from here; the same goes for a dead or missing boss.
        if (!(boss instanceof LivingEntity le) || !le.isAlive() || boss instanceof SystemBoss) {
            removeBar(run);
            return;
        }
        // One bar per run id, held only in memory and rebuilt on demand. Its title is the boss
        // name at creation time.
        ServerBossEvent bar = BARS.computeIfAbsent(run.id, k -> new ServerBossEvent(
            boss.getDisplayName(),
            run.red ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.NOTCHED_10));
        // Clamped to 0–1 because ServerBossEvent progress is a fraction.
        bar.setProgress(Math.max(0f, Math.min(1f, le.getHealth() / le.getMaxHealth())));
        for (ServerPlayer p : new ArrayList<>(bar.getPlayers())) {
            // Players are added within 64 blocks but removed only beyond 96. Between those
            // distances the bar stays as it is, so it does not flicker at one boundary.
            if (!inside.contains(p) || p.distanceToSqr(boss) > 96.0 * 96.0) {
                bar.removePlayer(p);
            }
        }
        for (ServerPlayer p : inside) {
            if (p.distanceToSqr(boss) <= 64.0 * 64.0) {
                bar.addPlayer(p);
            }
        }
    }

    private static void removeBar(GateRun run) {
        ServerBossEvent bar = BARS.remove(run.id);
        if (bar != null) {
            bar.removeAllPlayers();
        }
    }

    /** Starts the break: announces it once and schedules the first wave immediately. */
    public static void startBreak(MinecraftServer server, DungeonData data, GateRun run, long now) {
        // This can be called from outside tickRun. It does nothing once the run is breaking,
        // cleared or closed, so the announcement happens once.
        if (run.breaking || run.state == GateRun.State.CLEARED || run.state == GateRun.State.CLOSED) {
            return;
        }
        run.breaking = true;
        // warned is set as well, so tickRun never sends the "unstable" warning after the break has
        // started.
        run.warned = true;
        run.breakStartedAt = now;
        // nextWaveAt = now, so the first wave spawns on this same tickRun pass.
        run.nextWaveAt = now;
        data.setDirty();
        ServerLevel gateLevel = levelOf(server, run.gateDim);
        if (gateLevel != null) {
            announce(gateLevel, run, "dungeon.eldeza.notice.break.title",
                "dungeon.eldeza.notice.break.body", NoticeKind.ALERT);
        }
    }

    /** One wave per interval while the rush is under every threshold and the host chunk is ticking. */
    private static void tickBreak(MinecraftServer server, DungeonData data, GateRun run,
                                  ServerLevel gateLevel, long now) {
        // BREAK_MAX_MINUTES × 1200 ticks per minute. For example, 5 minutes is 6000 ticks after
        // breakStartedAt.
        if (now - run.breakStartedAt > DungeonConfig.get(DungeonConfig.BREAK_MAX_MINUTES) * 1200L) {
            // the break has run its maximum length: the gate collapses on its own
            announce(gateLevel, run, "dungeon.eldeza.notice.gate.title",
                "dungeon.eldeza.closed.collapsed", NoticeKind.INFO);
            close(server, run, "collapsed");
            return;
        }
        // Only mobs that are loaded and dead are dropped. Unloaded break mobs (getEntity returns
        // null) still count as alive toward the wave limits.
        run.breakMobs.removeIf(id -> {
            Entity e = gateLevel.getEntity(id);
            return e != null && !e.isAlive();
        });
        // nextWaveAt is not advanced while the gate chunk is not entity-ticking, so the next wave
        // fires as soon as it becomes ticking again.
        if (now < run.nextWaveAt || !gateLevel.isPositionEntityTicking(run.gatePos)) {
            return;
        }
        // For example, an interval of 15 s puts the next wave 300 ticks ahead. It is set before
        // the size check, so a wave of zero still waits a full interval.
        run.nextWaveAt = now + DungeonConfig.get(DungeonConfig.BREAK_WAVE_INTERVAL_SECONDS) * 20L;

        int size = DungeonMath.breakWaveSize(run.rank, DungeonConfig.get(DungeonConfig.BREAK_WAVE_BASE),
            run.breakMobs.size(), DungeonConfig.get(DungeonConfig.BREAK_MAX_ALIVE),
            run.released, DungeonConfig.get(DungeonConfig.BREAK_MAX_MOBS));
        if (size <= 0) {
            return;
        }
        spawnBreakWave(gateLevel, run, size);
        data.setDirty();
    }

    /** Spawns a wave through the theme (generic fallback on throw); returns the mobs actually added. */
    static int spawnBreakWave(ServerLevel gateLevel, GateRun run, int size) {
        int before = run.breakMobs.size();
        DungeonTheme theme = themeOf(run);
        // While this flag is set, track() files every mob the theme spawns as a break mob (the brk
        // flag and breakMobs). The finally block keeps a throwing theme from leaving it set.
        run.spawningBreak = true;
        try {
            theme.spawnBreakWave(gateLevel, run.gatePos, run, size, gateLevel.random);
        } catch (Throwable t) {
            EldeZaMod.LOGGER.error("Dungeon theme {} failed to spawn a break wave", theme.id(), t);
            GenericDungeonTheme.INSTANCE.spawnBreakWave(gateLevel, run.gatePos, run, size, gateLevel.random);
        } finally {
            run.spawningBreak = false;
        }
        // Counts only mobs that went through track(), measured as the growth of breakMobs. The max
        // keeps the result at zero or above if mobs were removed during the spawn.
        int added = Math.max(0, run.breakMobs.size() - before);
        run.released += added; // counts toward the lifetime limit
        return added;
    }

    /** Notice to players in the gate's level within {@link DungeonConfig#ANNOUNCE_RADIUS} of the gate. */
    static void announce(ServerLevel level, GateRun run, String title, String body, NoticeKind kind) {
        int r = DungeonConfig.get(DungeonConfig.ANNOUNCE_RADIUS);
        for (ServerPlayer p : level.players()) {
            // The radius is compared squared against block positions in the gate's level only;
            // players in other dimensions never hear it.
            if (p.blockPosition().distSqr(run.gatePos) > (double) r * r) {
                continue;
            }
            Notices.send(p, Component.translatable(title),
                Component.translatable(body,
                    rankName(run.rank, run.red), run.gatePos.getX(), run.gatePos.getY(), run.gatePos.getZ(),
                    Component.translatable("dungeon.eldeza.dir."
                        + DungeonMath.direction(run.gatePos.getX() + 0.5 - p.getX(), run.gatePos.getZ() + 0.5 - p.getZ()))),
                kind);
        }
    }

    private static void tickPlayers(MinecraftServer server, DungeonData data) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Runs every 20 ticks. The latch clears once no GateEntity is within 2.5 blocks of the
            // player's bounding box.
            if (MUST_LEAVE.contains(p.getUUID())
                && p.level().getEntitiesOfClass(GateEntity.class, p.getBoundingBox().inflate(2.5)).isEmpty()) {
                MUST_LEAVE.remove(p.getUUID()); // stepped off the portal
            }
            checkStranded(p);
        }
    }

    /**
     * Anyone found in the instance dimension without an ACTIVE or CLEARED run
     * claim is routed home. Spectators and creative operators are exempt so
     * inspection of a live instance is never interrupted.
     */
    static void checkStranded(ServerPlayer p) {
        // Exempt players need creative mode and permission level 2 together; creative alone is not
        // enough.
        if (!p.level().dimension().equals(DIMENSION) || p.isSpectator()
            || p.isCreative() && p.hasPermissions(2)) {
            return;
        }
        GateRun run = runOf(p);
        if (run != null && (run.state == GateRun.State.ACTIVE || run.state == GateRun.State.CLEARED)) {
            return;
        }
        GateRun here = runAt(p);
        // A player with no run claim is re-added only if they stand in an ACTIVE run's cell and
        // their stored run id matches it. Otherwise they are sent home.
        if (here != null && here.state == GateRun.State.ACTIVE
            && Hunters.get(p).moduleTag(PLAYER_TAG).hasUUID("run")
            && here.id.equals(Hunters.get(p).moduleTag(PLAYER_TAG).getUUID("run"))) {
            here.players.add(p.getUUID()); // geometry recovery of the member set
            return;
        }
        returnHome(p);
    }

    // -------------------------------------------------------------- gate life

    /** Portal housekeeping: discard entities whose run ended, mirror look state to clients. */
    static void validateGate(GateEntity gate) {
        MinecraftServer server = gate.getServer();
        if (server == null) {
            return;
        }
        GateRun run = gate.runId() == null ? null : DungeonData.get(server).runs.get(gate.runId());
        long now = now(server);
        boolean valid = switch (gate.kind()) {
            // A GATE portal is valid only if it is the run's current gateEntity, so any duplicate
            // gate portal for the same run is discarded.
            case GATE -> run != null && gate.getUUID().equals(run.gateEntity) && gateShouldExist(run, now);
            case RETURN -> run != null
                && (run.state == GateRun.State.ACTIVE || run.state == GateRun.State.CLEARED);
            case EXIT -> run != null && run.state == GateRun.State.CLEARED;
        };
        if (!valid) {
            gate.discard();
            return;
        }
        gate.setLook(status(run, now), run.expiresAt);
    }

    /** Portal look: 0 stable, 1 unstable, 2 breaking, 3 cleared, 4 sealed. */
    static int status(GateRun run, long now) {
        // Priority order matters: a cleared run shows 3 even if breaking is still set, and
        // breaking (2) outranks sealed (4).
        if (run.state == GateRun.State.CLEARED) {
            return 3;
        }
        if (run.breaking) {
            return 2;
        }
        if (run.sealed(now)) {
            return 4;
        }
        return run.warned ? 1 : 0;
    }

    /** Bounded cell wiping spread across ticks, a configured number of chunks per tick. */
    private static void tickWipes(MinecraftServer server, DungeonData data) {
        int budget = DungeonConfig.get(DungeonConfig.WIPE_CHUNKS_PER_TICK);
        // Each chunk wiped spends one unit of budget. Dropping a job for a missing level and
        // finishing a job spend none, so the loop moves straight on to the next job.
        while (budget > 0 && !data.wipes.isEmpty()) {
            DungeonData.WipeJob job = data.wipes.get(0);
            ServerLevel level = levelOf(server, job.dim);
            if (level == null) {
                data.wipes.remove(0); // the level is gone: nothing left to wipe
                data.setDirty();
                continue;
            }
            BlockPos origin = cellOrigin(level, job.cell);
            if (!job.entitiesCleared) {
                // once, before the first chunk: leftover entities must not
                // outlive the cell into its reused slot
                for (Entity e : level.getEntitiesOfClass(Entity.class, cellBox(origin),
                    other -> !(other instanceof Player))) {
                    e.discard();
                }
                job.entitiesCleared = true;
            }
            // The cell is freed only after every recorded chunk is wiped, so allocateCell cannot
            // hand out a half-wiped cell. A job with no chunks still clears entities once and then
            // frees its cell.
            if (job.next >= job.chunks.length) {
                data.wipes.remove(0);
                data.freeCell(job.cell);
                continue;
            }
            long c = job.chunks[job.next++];
            wipeChunk(level, ChunkPos.getX(c), ChunkPos.getZ(c), origin, job.minY, job.maxY);
            data.setDirty();
            budget--;
        }
    }

    /**
     * Restores one chunk's slice of a cell to air: non-air sections only, the
     * cell footprint only, block entities are removed with their blocks.
     */
    static void wipeChunk(ServerLevel level, int cx, int cz, BlockPos origin, int minY, int maxY) {
        LevelChunk chunk = level.getChunk(cx, cz);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        int lo = Math.max(minY, level.getMinBuildHeight());
        int hi = Math.min(maxY, level.getMaxBuildHeight() - 1);
        // Block y is shifted to section y. For example, an origin Y of 64 gives minY 56 and maxY
        // 192, which are sections 3 through 12.
        for (int sy = lo >> 4; sy <= hi >> 4; sy++) {
            int idx = chunk.getSectionIndex(sy << 4);
            // The index can fall outside the chunk's section array when the clamped range reaches
            // the level's build limits; those slices are skipped.
            if (idx < 0 || idx >= chunk.getSections().length) {
                continue;
            }
            LevelChunkSection section = chunk.getSection(idx);
            if (section.hasOnlyAir()) {
                continue;
            }
            for (int y = Math.max(lo, sy << 4); y <= Math.min(hi, (sy << 4) + 15); y++) {
                for (int x = cx << 4; x < (cx << 4) + 16; x++) {
                    for (int z = cz << 4; z < (cz << 4) + 16; z++) {
                        // A chunk can straddle the cell boundary. Columns outside this cell's
                        // footprint are left untouched.
                        if (!DungeonMath.inCell(x, z, origin.getX(), origin.getZ(), 0)) {
                            continue;
                        }
                        p.set(x, y, z);
                        BlockState s = chunk.getBlockState(p);
                        if (s.isAir()) {
                            continue;
                        }
                        // The block entity is removed first, so no container or other tile data
                        // survives on the air block.
                        if (s.hasBlockEntity()) {
                            level.removeBlockEntity(p);
                        }
                        level.setBlock(p, air, WIPE_FLAGS);
                    }
                }
            }
        }
    }

    /** Reset hook: clears boss bars, confirmations, latches, cooldowns and the test redirect. */
    static void clearTransient() {
        // Players are detached before the map is cleared, so no client keeps showing a bar.
        BARS.values().forEach(ServerBossEvent::removeAllPlayers);
        BARS.clear();
        CONFIRM.clear();
        MUST_LEAVE.clear();
        MSG_COOLDOWN.clear();
        // Resetting the redirect sends instance work back to the dungeon dimension.
        testLevel = null;
    }
}
