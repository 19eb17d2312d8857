/*
 * Applies the daily penalty to a server player, either as a timed debuff or as a timed zone
 * session held in a map keyed by player UUID. The zone only advances while tick is called for that
 * player: it ends the session on death or once the end tick passes, and otherwise spawns tagged
 * hostile mobs in waves, the first 60 ticks after begin and then every 300 ticks. Both end and
 * forget drop the map entry and close the ManagedMobs session; end also discards nearby penalty
 * mobs and notifies the player. All times use overworld game time, whatever level the player is
 * in.
 */
package com.eldeza.quest;

import com.eldeza.config.ProgressionConfig;
import com.eldeza.progression.ManagedMobs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * The daily penalty. Depending on config, a failing player either gets a timed debuff or enters a
 * timed zone where tagged hostile mobs spawn around them in waves until
 * {@link ProgressionConfig#PENALTY_ZONE_SECONDS} have passed or the player dies.
 *
 * <p>
 * Every penalty mob carries a {@link ManagedMobs} tag with the owner and session id, so the live
 * count and the end-of-session sweep only touch that player's mobs.
 */
public final class PenaltyZone {
    /** Per-player session: random id, end time, next spawn-wave time (all game ticks). */
    private record Session(long id, long end, long nextSpawn) {
    }

    /**
     * At most one session per player; isActive reports key presence, and a later put replaces an
     * earlier session.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private PenaltyZone() {
    }

    /**
     * The debuff branch of begin never adds an entry, so a debuffed player reports false here.
     */
    public static boolean isActive(final net.minecraft.server.level.ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    /** Enters the configured penalty state: a timed mob zone or a timed failure debuff. */
    public static void begin(final net.minecraft.server.level.ServerPlayer player) {
        var mode = ProgressionConfig.get(ProgressionConfig.DAILY_PENALTY);
        if (mode == ProgressionConfig.DailyPenalty.NONE) return;
        // The zone is used only in PENALTY_ZONE mode for a player who is not in creative or
        // spectator, not on peaceful difficulty and not in the job-change arena level; every other
        // non-NONE case falls through to the debuff.
        boolean zoneOk = mode == ProgressionConfig.DailyPenalty.PENALTY_ZONE
                && !player.isCreative() && !player.isSpectator()
                && player.level().getDifficulty() != net.minecraft.world.Difficulty.PEACEFUL
                && !com.eldeza.progression.jobchange.JobChangeService.isArena(player.level());
        if (!zoneOk) {
            int ticks = ProgressionConfig.get(ProgressionConfig.PENALTY_DEBUFF_MINUTES) * 1200;
            player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, ticks, 0));
            player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.WEAKNESS, ticks, 0));
            player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.DIG_SLOWDOWN, ticks, 0));
            com.eldeza.network.Notices.send(player, "quest.eldeza.penalty.title",
                    "quest.eldeza.penalty.debuff", com.eldeza.network.NoticeKind.FAILURE,
                    ProgressionConfig.get(ProgressionConfig.PENALTY_DEBUFF_MINUTES));
            return;
        }
        long now = player.server.overworld().getGameTime();
        int seconds = ProgressionConfig.get(ProgressionConfig.PENALTY_ZONE_SECONDS);
        // The long multiply gives the end tick without int overflow; with 90 seconds, end is now +
        // 1800 and the first wave comes 60 ticks (3 s) in.
        Session s = new Session(player.getRandom().nextLong(), now + seconds * 20L, now + 60L);
        SESSIONS.put(player.getUUID(), s);
        // The same kind, owner and session id are used later to tag spawned mobs and to count
        // them.
        ManagedMobs.startSession("penalty", player.getUUID(), s.id());
        com.eldeza.network.Notices.send(player, "quest.eldeza.penalty.title",
                "quest.eldeza.penalty.zone", com.eldeza.network.NoticeKind.ALERT, seconds);
    }

    public static void tick(final net.minecraft.server.level.ServerPlayer player) {
        Session s = SESSIONS.get(player.getUUID());
        if (s == null) return;

        long now = player.server.overworld().getGameTime();
        // Death is checked before the time limit, so a player who dies on the final tick gets the
        // ended notice, not survived.
        if (!player.isAlive()) {
            end(player, false);
            return;
        }
        if (now >= s.end()) {
            end(player, true);
            return;
        }
        if (now < s.nextSpawn()) return;

        // The next wave is booked before spawning, so a wave that finds no spawn spot still waits
        // the full 300 ticks.
        SESSIONS.put(player.getUUID(), new Session(s.id(), s.end(), now + 300L));
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        // Cap by live mobs of this session within 48 blocks of the player.
        int max = ProgressionConfig.get(ProgressionConfig.PENALTY_ZONE_MAX_MOBS);
        // Only living mobs tagged with this session's id within 48 blocks count toward the cap;
        // ones that wander farther let more spawn.
        int alive = level.getEntitiesOfClass(net.minecraft.world.entity.Mob.class,
                        player.getBoundingBox().inflate(48.0),
                        m -> m.isAlive() && ManagedMobs.belongsTo(m, "penalty",
                                player.getUUID(), s.id()))
                .size();
        // At most three per wave; with max 8 and 6 alive, 2 spawn, and when alive reaches max the
        // result is zero or negative and the loop is skipped.
        int toSpawn = Math.min(3, max - alive);
        int lvl = com.eldeza.player.Hunters.get(player).getLevel();
        for (int i = 0; i < toSpawn; i++) {
            BlockPos pos = findSpawn(level, player);
            // A failed search skips that slot without retrying, so a wave can spawn fewer than
            // planned.
            if (pos == null) continue;
            // Uniform pick; wither skeletons only join from level 30.
            int roll = player.getRandom().nextInt(lvl >= 30 ? 4 : 3);
            net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob> type = switch (roll) {
                case 0 -> net.minecraft.world.entity.EntityType.ZOMBIE;
                case 1 -> net.minecraft.world.entity.EntityType.SKELETON;
                case 2 -> net.minecraft.world.entity.EntityType.SPIDER;
                default -> net.minecraft.world.entity.EntityType.WITHER_SKELETON;
            };
            net.minecraft.world.entity.Mob mob = type.create(level);
            if (mob == null) continue;
            mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    player.getRandom().nextFloat() * 360.0F, 0.0F);
            // Equip weapons by type, give everyone a helmet, and suppress all drops and loot pickup.
            if (type == net.minecraft.world.entity.EntityType.SKELETON) {
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BOW));
            } else if (type == net.minecraft.world.entity.EntityType.WITHER_SKELETON) {
                mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STONE_SWORD));
            }
            // Every mob gets a helmet; drop chance zero on all slots and no loot pickup mean
            // nothing is dropped or collected.
            mob.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD,
                    new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.LEATHER_HELMET));
            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                mob.setDropChance(slot, 0.0F);
            }
            mob.setCanPickUpLoot(false);
            mob.setCustomName(Component.translatable("quest.eldeza.penalty.mob"));
            // Duration -1 is an infinite effect; the two false flags make it non-ambient with
            // hidden particles.
            mob.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.GLOWING, -1, 0, false, false));
            // This tag is what the live count in tick and the sweep in end match on.
            ManagedMobs.tag(mob, "penalty", player.getUUID(), s.id());
            mob.setTarget(player);
            level.addFreshEntity(mob);
            if (mob instanceof net.minecraft.world.entity.monster.AbstractSkeleton sk) {
                // Skeletons pick melee or bow goals from the held item, so this runs after
                // equipping to make bow skeletons shoot.
                sk.reassessWeaponGoal();
            }
        }
    }

    /**
     * Tries up to 12 random points on a ring 8 to 14 blocks from the player; each column is
     * scanned from 4 above to 6 below the feet for two air blocks over a block with a sturdy top
     * face. Returns null when every attempt fails.
     */
    private static BlockPos findSpawn(final net.minecraft.server.level.ServerLevel level,
                                      final net.minecraft.server.level.ServerPlayer player) {
        for (int attempt = 0; attempt < 12; attempt++) {
            double a = player.getRandom().nextDouble() * Math.PI * 2.0;
            double r = 8.0 + player.getRandom().nextDouble() * 6.0;
            // Floor rounds negative coordinates downward, so -3.2 becomes -4 rather than -3.
            int x = (int) Math.floor(player.getX() + Math.cos(a) * r);
            int z = (int) Math.floor(player.getZ() + Math.sin(a) * r);
            for (int dy = 4; dy >= -6; dy--) {
                BlockPos p = BlockPos.containing(x, player.getY() + dy, z);
                // An unloaded cell ends that column's scan without reading its block state.
                if (!level.isLoaded(p)) {
                    break;
                }
                if (level.getBlockState(p).isAir()
                        && level.getBlockState(p.above()).isAir()
                        && level.getBlockState(p.below())
                        .isFaceSturdy(level, p.below(), net.minecraft.core.Direction.UP)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Closes the session, despawns this player's penalty-tagged mobs within 64 blocks and notifies the
     * player of the outcome.
     */
    public static void end(final net.minecraft.server.level.ServerPlayer player, final boolean survived) {
        // Returns early when no session exists, so a repeated call does nothing and sends no
        // notice.
        if (SESSIONS.remove(player.getUUID()) == null) {
            return;
        }
        ManagedMobs.endSession("penalty", player.getUUID());
        // Matches kind and owner only, not session id, and only in the player's current level
        // within 64 blocks.
        for (net.minecraft.world.entity.Mob m : player.serverLevel().getEntitiesOfClass(
                net.minecraft.world.entity.Mob.class,
                player.getBoundingBox().inflate(64.0),
                m -> "penalty".equals(ManagedMobs.kindOf(m))
                        && player.getUUID().equals(ManagedMobs.ownerOf(m)))) {
            // Discard removes the mob outright instead of killing it.
            m.discard();
        }
        com.eldeza.network.Notices.send(player, "quest.eldeza.penalty.title",
                survived ? "quest.eldeza.penalty.survived" : "quest.eldeza.penalty.ended",
                survived ? com.eldeza.network.NoticeKind.SUCCESS : com.eldeza.network.NoticeKind.INFO);
    }

    /** Drops any in-memory session state for a player. */
    public static void forget(final UUID id) {
        // Unlike end, this leaves spawned mobs in place and sends no notice.
        SESSIONS.remove(id);
        ManagedMobs.endSession("penalty", id);
    }
}
