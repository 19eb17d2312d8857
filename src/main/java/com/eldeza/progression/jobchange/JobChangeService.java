package com.eldeza.progression.jobchange;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ManagedMobs;
import com.eldeza.progression.ProgressionService;
import com.eldeza.quest.QuestService;
import com.eldeza.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Server-authoritative solo Job Change run.
 *
 * On accepted start the player's spot is banked (dimension / coordinates / angles), an arena
 * slot is claimed, the arena shell is built, every entity already inside is cleared, and the
 * player is teleported in. From then on {@link #tick} drives the configured waves and the Red
 * Knight, with every spawned mob owned by (player, session).
 *
 * A lethal hit fails an active attempt and leaves the player at half health; a relog during an
 * active run fails it without a penalty.
 */
public final class JobChangeService {
    public static final ResourceKey<Level> ARENA_DIMENSION =
            ResourceKey.create(Registries.DIMENSION, EldeZaMod.id("job_change"));

    /** Arena slots are spaced along the X axis. */
    public static final int ARENA_SPACING = 1024;
    public static final int ARENA_Y = 64;

    private static final ResourceLocation BUFF_HEALTH = EldeZaMod.id("job_change/health");
    private static final ResourceLocation BUFF_DAMAGE = EldeZaMod.id("job_change/damage");

    /**
     * Used both as the key under the progression tag and as the ManagedMobs kind for this
     * service's mobs.
     */
    private static final String KEY = "job_change";

    public enum State { NONE, ACTIVE, VICTORY, RETURNING }

    private JobChangeService() {
    }

    // #############################################################################
    // State
    // #############################################################################

    static CompoundTag tag(ServerPlayer player) {
        // The empty compound is stored first so the tag returned below is the stored one and
        // writes to it persist.
        CompoundTag mod = Hunters.get(player).moduleTag("progression");
        if (!mod.contains(KEY)) {
            mod.put(KEY, new CompoundTag());
        }
        return mod.getCompound(KEY);
    }

    public static State state(ServerPlayer player) {
        try {
            // A missing or unknown state name reads as NONE.
            return State.valueOf(tag(player).getString("state"));
        } catch (IllegalArgumentException e) {
            return State.NONE;
        }
    }

    private static void setState(CompoundTag t, State s) {
        t.putString("state", s.name());
    }

    /** True while a run or its return trip is still pending. */
    public static boolean inChallenge(ServerPlayer player) {
        return state(player) != State.NONE;
    }

    public static boolean isArena(Level level) {
        return level.dimension().equals(ARENA_DIMENSION);
    }

    private static long now(MinecraftServer server) {
        // Every stored tick value (start, cooldown, victory, next wave) is read against this one
        // clock, so they must never be compared with another level's time.
        return server.overworld().getGameTime();
    }

    public static BlockPos centre(int slot) {
        // Slot 3 is centred at (3072, 64, 0).
        return new BlockPos(slot * ARENA_SPACING, ARENA_Y, 0);
    }

    // #############################################################################
    // Start
    // #############################################################################

    /**
     * Try to begin the trial. Refusals are reported to the player as a warning notice.
     */
    public static boolean start(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return false;
        }
        HunterData data = Hunters.get(player);

        String deny = null;
        if (data.isMonarch()) {
            deny = "already_monarch";
        } else if (data.getLevel() < ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_LEVEL)) {
            deny = "level";
        } else if (inChallenge(player)) {
            deny = "in_progress";
        } else if (now(server) < tag(player).getLong("cooldownUntil")) {
            deny = "cooldown";
        } else if (isArena(player.level())) {
            deny = "in_progress";
        } else if (player.level().getDifficulty() == Difficulty.PEACEFUL) {
            deny = "peaceful"; // every required wave needs mobs that cannot exist on peaceful
        } else if (!player.isAlive() || player.isSpectator()) {
            deny = "state";
        }
        ServerLevel arena = server.getLevel(ARENA_DIMENSION);
        if (deny == null && arena == null) {
            deny = "no_dimension"; // missing custom dimension must be a clear refusal, never "success"
        }
        if (deny != null) {
            // Ticks to seconds at 20 per second, clamped at zero for refusals that are not a
            // cooldown; 1,000 ticks left shows 50 s.
            long secs = Math.max(0L, (tag(player).getLong("cooldownUntil") - now(server)) / 20L);
            Notices.send(player, "progression.eldeza.job_change.title",
                    "progression.eldeza.job_change.deny." + deny, NoticeKind.WARNING, secs);
            return false;
        }

        // The slot is chosen per player UUID.
        int slot = ArenaSlots.get(server).slotFor(player.getUUID());
        BlockPos c = centre(slot);

        // Build and purge the pocket before the player is anywhere near it.
        ArenaBuilder.build(arena, c);
        ArenaBuilder.clearEntities(arena, c);

        // Bank the spot. Angles are kept so the player faces the same way on return.
        CompoundTag t = tag(player);
        t.putString("rdim", player.level().dimension().location().toString());
        t.putDouble("rx", player.getX());
        t.putDouble("ry", player.getY());
        t.putDouble("rz", player.getZ());
        t.putFloat("ryaw", player.getYRot());
        t.putFloat("rpitch", player.getXRot());

        // A fresh random id per run means mobs or a knight left over from an earlier run never
        // count as part of this one.
        long session = player.getRandom().nextLong();
        t.putLong("session", session);
        t.putInt("slot", slot);
        t.putLong("start", now(server));
        // The first wave comes 100 ticks (5 s) after entry.
        t.putLong("nextWaveAt", now(server) + 100L);
        t.putInt("wave", 0);
        t.putBoolean("bossSpawned", false);
        t.putBoolean("warned", false);
        t.remove("boss");
        setState(t, State.ACTIVE);

        // The mob session must exist before the first tick runs, because tick fails any ACTIVE run
        // whose session is missing.
        ManagedMobs.startSession(KEY, player.getUUID(), session);
        // The player lands 12 blocks on the -Z side facing +Z; the knight appears on the +Z side
        // facing back.
        player.teleportTo(arena, c.getX() + 0.5, c.getY(), c.getZ() - 12 + 0.5, 0.0F, 0.0F);

        Hunters.sync(player);
        QuestService.onJobChangeStarted(player);
        Notices.send(player, "progression.eldeza.job_change.title",
                "progression.eldeza.job_change.start", NoticeKind.ALERT,
                ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_TIMEOUT_MINUTES));
        return true;
    }

    // #############################################################################
    // Tick
    // #############################################################################

    public static void tick(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        State s = state(player);
        if (s == State.NONE) {
            // Defence in depth for a player pulled into the arena by some other teleport.
            if (isArena(player.level())) {
                returnHome(player);
            }
            return;
        }

        CompoundTag t = tag(player);
        long now = now(server);

        // Returning, or the mob session is gone: send the player home.
        if (s == State.RETURNING || !ManagedMobs.hasSession(KEY, player.getUUID())) {
            // An ACTIVE run whose mob session was closed elsewhere is failed without a penalty
            // before the player is sent home.
            if (s == State.ACTIVE) {
                // Ended without fail() ever running — still no free win.
                fail(player, "interrupted", false);
            }
            returnHome(player);
            return;
        }

        // The player is already outside the arena, so only the run state is cleared and no
        // teleport is made.
        if (!isArena(player.level())) {
            // Left the arena by some other route.
            if (s == State.ACTIVE) {
                fail(player, "left", true);
            }
            finish(player);
            return;
        }
        ServerLevel arena = player.serverLevel();
        BlockPos c = centre(t.getInt("slot"));
        long session = t.getLong("session");

        // Fell out of the world or got launched off the platform — snap back.
        if (player.getY() < c.getY() - 6) {
            player.teleportTo(arena, c.getX() + 0.5, c.getY(), c.getZ() - 12 + 0.5, 0.0F, 0.0F);
        }

        if (s == State.VICTORY) {
            long victoryAt = t.getLong("victoryAt");
            // The victory window is a number of seconds times 20 ticks.
            if (now >= victoryAt + ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_VICTORY_SECONDS) * 20L) {
                returnHome(player);
            }
            return;
        }

        // ---- State.ACTIVE ----
        long timeout = (long) ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_TIMEOUT_MINUTES) * 1200L;
        long elapsed = now - t.getLong("start");
        if (elapsed >= timeout) {
            fail(player, "timeout", true);
            return;
        }
        // The warning goes out once, when a minute (1,200 ticks) or less is left; the flag keeps
        // it from repeating.
        if (!t.getBoolean("warned") && timeout - elapsed <= 20L * 60L) {
            t.putBoolean("warned", true);
            Notices.send(player, "progression.eldeza.job_change.title",
                    "progression.eldeza.job_change.warning", NoticeKind.WARNING);
        }

        // Containment: anything of ours that strayed is dragged back and re-pointed.
        List<Mob> alive = arena.getEntitiesOfClass(Mob.class, ArenaBuilder.bounds(c).inflate(32.0),
                mob -> mob.isAlive() && ManagedMobs.belongsTo(mob, KEY, player.getUUID(), session));
        for (Mob mob : alive) {
            // The leash is 22 blocks from the centre, compared as squared distance, or 3 blocks
            // below the floor.
            if (mob.distanceToSqr(Vec3.atBottomCenterOf(c)) > 22 * 22.0 || mob.getY() < c.getY() - 3) {
                mob.teleportTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5);
            }
            if (mob.getTarget() == null) {
                mob.setTarget(player);
            }
        }

        // A new wave needs both an empty arena and nextWaveAt passed; nextWaveAt is set 60 ticks
        // after each spawn, so a wave cleared in 1 s still waits 2 s more.
        if (!alive.isEmpty()) {
            return; // a wave is still being fought
        }
        if (now < t.getLong("nextWaveAt")) {
            return; // between waves
        }

        int waves = ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_WAVES);
        int wave = t.getInt("wave");
        // The wave counter runs 1 to waves; with waves at 0 the knight is summoned at once.
        if (wave < waves) {
            wave++;
            t.putInt("wave", wave);
            spawnWave(arena, c, player, session, wave);
            t.putLong("nextWaveAt", now + 60L);
            Notices.send(player, Component.translatable("progression.eldeza.job_change.title"),
                    Component.translatable("progression.eldeza.job_change.wave", wave, waves),
                    NoticeKind.ALERT);
            return;
        }

        // All waves cleared — summon the Red Knight.
        RedKnightBoss boss = ModEntities.RED_KNIGHT.get().create(arena);
        if (boss == null) {
            return; // retry next tick rather than declaring an uncontested win
        }
        boss.moveTo(c.getX() + 0.5, c.getY(), c.getZ() + 10.5, 180.0F, 0.0F);
        boss.setAnchor(c);
        ManagedMobs.tag(boss, KEY, player.getUUID(), session);
        boss.setTarget(player);
        arena.addFreshEntity(boss);
        if (!t.getBoolean("bossSpawned")) {
            t.putBoolean("bossSpawned", true);
            Notices.send(player, "progression.eldeza.job_change.title",
                    "progression.eldeza.job_change.boss", NoticeKind.ALERT);
        }
        // Only the first summon sends the boss notice; the 100-tick (5 s) delay spaces out repeat
        // summons.
        t.putLong("nextWaveAt", now + 100L); // the knight is summoned again if it vanishes without a victory
    }

    // #############################################################################
    // Waves
    // #############################################################################

    private static void spawnWave(ServerLevel arena, BlockPos c, ServerPlayer player, long session, int wave) {
        // The mob count rises by one per wave: a base of 4 gives 4, 5 and 6 for waves 1 to 3; a
        // count of 0 spawns nothing.
        int count = ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_MOBS_PER_WAVE) + (wave - 1);
        for (int i = 0; i < count; i++) {
            double angle = 2.0 * Math.PI * i / count;
            double x = c.getX() + 0.5 + Math.cos(angle) * 12.0;
            // With angle 0 a mob stands at x = centre + 12.5 and z = centre + 4.5.
            double z = c.getZ() + 0.5 + Math.sin(angle) * 12.0 + 4.0; // ring of radius 12, shifted 4 blocks along Z
            // Later waves mix archers and heavies into the same ring.
            EntityType<? extends Mob> type;
            String name;
            ItemStack weapon;
            // Wave 1 is all squires, wave 2 alternates squire and archer, and wave 3 onward
            // alternates captain and archer.
            if (wave >= 3 && i % 2 == 0) {
                type = EntityType.WITHER_SKELETON;
                name = "knight_captain";
                weapon = new ItemStack(Items.IRON_SWORD);
            } else if (wave >= 2 && i % 2 == 1) {
                type = EntityType.SKELETON;
                name = "knight_archer";
                weapon = new ItemStack(Items.BOW);
            } else {
                type = EntityType.ZOMBIE;
                name = "knight_squire";
                weapon = new ItemStack(Items.IRON_SWORD);
            }

            Mob mob = type.create(arena);
            if (mob == null) {
                continue;
            }
            mob.moveTo(x, c.getY(), z, arena.random.nextFloat() * 360.0F, 0.0F);
            mob.setItemSlot(EquipmentSlot.MAINHAND, weapon);
            mob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            mob.setItemSlot(EquipmentSlot.CHEST, new ItemStack(
                    wave >= 3 ? Items.IRON_CHESTPLATE : Items.CHAINMAIL_CHESTPLATE));
            // Equipment handed out here is never dropped.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mob.setDropChance(slot, 0.0F);
            }
            mob.setCanPickUpLoot(false);
            mob.setCustomName(Component.translatable("progression.eldeza.mob." + name));
            // ADD_MULTIPLIED_BASE scales the base value: wave 2 gives +100% base health and +50%
            // base damage, wave 3 gives +150% and +75%.
            buff(mob, 0.5 * wave, 0.25 * wave); // later waves are scaled, not just swapped in
            // Runs after the buff so the mob starts at its raised maximum, not its old one.
            mob.setHealth(mob.getMaxHealth());
            if (mob instanceof AbstractSkeleton sk) {
                // The bow is set after creation, so the skeleton must choose its ranged or melee
                // goal again.
                sk.reassessWeaponGoal();
            }
            ManagedMobs.tag(mob, KEY, player.getUUID(), session);
            mob.setTarget(player);
            arena.addFreshEntity(mob);
        }
    }

    private static void buff(Mob mob, double health, double damage) {
        AttributeInstance hp = mob.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            // The fixed id makes a second call replace the modifier rather than stack it.
            hp.addOrReplacePermanentModifier(new AttributeModifier(BUFF_HEALTH, health,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        AttributeInstance dmg = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmg != null) {
            dmg.addOrReplacePermanentModifier(new AttributeModifier(BUFF_DAMAGE, damage,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    // #############################################################################
    // End states
    // #############################################################################

    /**
     * Called when the Red Knight dies. Only the knight tagged to this player's active session
     * counts as a victory.
     */
    public static void onBossDefeated(ServerPlayer player, RedKnightBoss boss) {
        if (state(player) != State.ACTIVE) {
            return;
        }
        CompoundTag t = tag(player);
        // Only the knight carrying this run's session id counts; one from an earlier session is
        // ignored.
        if (!ManagedMobs.belongsTo(boss, KEY, player.getUUID(), t.getLong("session"))) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        setState(t, State.VICTORY);
        t.putLong("victoryAt", now(server));

        // Discard whatever else this session spawned.
        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class,
                ArenaBuilder.bounds(centre(t.getInt("slot"))).inflate(32.0),
                mob -> mob != boss && ManagedMobs.belongsTo(mob, KEY, player.getUUID(), t.getLong("session")))) {
            mob.discard();
        }

        ProgressionService.unlockMonarch(player);
        QuestService.completeJobChange(player);
        Notices.send(player, "progression.eldeza.job_change.complete.title",
                "progression.eldeza.job_change.complete.body", NoticeKind.SUCCESS,
                ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_VICTORY_SECONDS));
        Hunters.sync(player);
    }

    /**
     * A lethal hit landed on a player in the challenge. The player is kept alive at half health;
     * an active attempt is failed, otherwise the player is sent home.
     */
    public static void onLethalDamage(ServerPlayer player) {
        // Half the maximum health, but never below 1.
        player.setHealth(Math.max(1.0F, player.getMaxHealth() * 0.5F));
        player.clearFire();
        player.fallDistance = 0.0F;
        if (state(player) == State.ACTIVE) {
            fail(player, "death", true);
        } else {
            // Outside an active run the player is only flagged for the tick to send home.
            setState(tag(player), State.RETURNING);
        }
    }

    /** Forfeit. Mid-run this counts as a failure; during the victory window it just sends the player home early. */
    public static void leave(ServerPlayer player) {
        State s = state(player);
        if (s == State.ACTIVE) {
            fail(player, "forfeit", true);
        } else if (s == State.VICTORY) {
            setState(tag(player), State.RETURNING); // sent home by tick
        }
    }

    /**
     * The trial is over in failure: starts the cooldown, clears the arena's managed mobs,
     * applies the penalty if asked and notifies the player.
     */
    private static void fail(ServerPlayer player, String reason, boolean penalty) {
        MinecraftServer server = player.getServer();
        CompoundTag t = tag(player);
        // RETURNING is set first; the next tick sees it and sends the player home.
        setState(t, State.RETURNING);
        ManagedMobs.endSession(KEY, player.getUUID());

        if (server != null) {
            t.putLong("cooldownUntil", now(server)
                    + (long) ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_COOLDOWN_MINUTES) * 1200L);
            ServerLevel arena = server.getLevel(ARENA_DIMENSION);
            // With no arena level the cooldown is still set but no mobs are cleared.
            if (arena != null) {
                int slot = t.getInt("slot");
                for (Mob mob : arena.getEntitiesOfClass(Mob.class,
                        ArenaBuilder.bounds(centre(slot)).inflate(32.0), ManagedMobs::isManaged)) {
                    mob.discard();
                }
            }
        }

        if (penalty) {
            applyPenalty(player);
        }
        QuestService.failJobChange(player);
        Notices.send(player, Component.translatable("progression.eldeza.job_change.failed.title"),
                Component.translatable("progression.eldeza.job_change.failed." + reason,
                        ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_COOLDOWN_MINUTES)),
                NoticeKind.FAILURE);
    }

    private static void applyPenalty(ServerPlayer player) {
        switch (ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_PENALTY)) {
            case DEBUFF -> {
                // Minutes become ticks at 1,200 per minute; a value of 0 applies no effect, and
                // amplifier 0 is level I.
                int ticks = ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_DEBUFF_MINUTES) * 1200;
                if (ticks > 0) {
                    player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 0));
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 0));
                }
            }
            case XP_LOSS -> {
                HunterData d = Hunters.get(player);
                double f = ProgressionConfig.get(ProgressionConfig.JOB_CHANGE_XP_LOSS_FRACTION);
                // The fraction is clamped to 0..1 and the result truncated: 0.25 of 1,000 XP
                // leaves 750.
                d.setXp((long) (d.getXp() * (1.0 - Math.max(0.0, Math.min(1.0, f)))));
            }
            default -> {
            }
        }
    }

    // #############################################################################
    // Teardown
    // #############################################################################

    /**
     * Put the player back where they were (or at the world spawn if that spot can no longer be
     * reached) and dispose of the session. Safe to call from any state.
     */
    public static void returnHome(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CompoundTag t = tag(player);

        ServerLevel target = null;
        ResourceLocation dim = ResourceLocation.tryParse(t.getString("rdim"));
        if (dim != null) {
            target = server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
        }
        // A banked dimension that is the arena itself is treated as no home at all.
        if (target != null && target.dimension().equals(ARENA_DIMENSION)) {
            target = null; // a stale pointer into another arena is never a home
        }
        double x = t.getDouble("rx");
        double y = t.getDouble("ry");
        double z = t.getDouble("rz");
        float yaw = t.getFloat("ryaw");
        float pitch = t.getFloat("rpitch");
        // A missing banked spot or a height outside the level's build range falls back to the
        // overworld spawn, on top of the highest motion-blocking block there, leaves excluded.
        if (target == null || !t.contains("rx") || y < target.getMinBuildHeight() || y > target.getMaxBuildHeight()) {
            target = server.overworld();
            BlockPos spawn = target.getSharedSpawnPos();
            x = spawn.getX() + 0.5;
            z = spawn.getZ() + 0.5;
            y = target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.getX(), spawn.getZ());
            yaw = 0.0F;
            pitch = 0.0F;
        }

        // The run is marked over before the teleport, so it already reads as finished when the
        // player lands outside the arena.
        finish(player);
        // The teleport is skipped only when the player is outside the arena, in the home level and
        // within 2 blocks of the spot (4.0 is the squared distance).
        if (isArena(player.level()) || player.level() != target || player.distanceToSqr(x, y, z) > 4.0) {
            player.fallDistance = 0.0F;
            player.teleportTo(target, x, y, z, yaw, pitch);
        }
    }

    /** Mark the run over and close the mob session. */
    private static void finish(ServerPlayer player) {
        CompoundTag t = tag(player);
        setState(t, State.NONE);
        ManagedMobs.endSession(KEY, player.getUUID());
        Hunters.sync(player);
    }

    // #############################################################################
    // Login / ownership
    // #############################################################################

    /**
     * Repair a run interrupted by logging out: an active run fails without a penalty, a won run
     * is sent home.
     */
    public static void onLogin(ServerPlayer player) {
        State s = state(player);
        // An ACTIVE run found at login fails without a penalty; a won run is only sent home.
        if (s == State.ACTIVE) {
            fail(player, "interrupted", false);
        } else if (s == State.VICTORY) {
            setState(tag(player), State.RETURNING);
        }
    }

    /** Owner of a knight spawned by this service, or null. */
    public static UUID ownerOf(RedKnightBoss boss) {
        return KEY.equals(ManagedMobs.kindOf(boss)) ? ManagedMobs.ownerOf(boss) : null;
    }
}
