package com.eldeza.skill;

import com.eldeza.config.SkillConfig;
import com.eldeza.fx.Fx;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Stealth state lives in two places: the ACTIVE map and the TAG_END long in the player's "skills"
 * tag. end() clears both, forget() and clearAll() clear only the map, and clearPersisted() clears
 * only the tag.
 */
public final class StealthSkill {

    public static final String TAG_END = "stealthEnd";
    /**
     * Active stealth windows: player → absolute end tick. Membership IS the active flag.
     */
    private static final Map<UUID, Long> ACTIVE = new ConcurrentHashMap<>();

    /** Search range for mobs whose targeting gets cleared. */
    private static final double SCAN_RADIUS = 48.0;

    private StealthSkill() {
    }

    /**
     * Membership IS the active flag.
     */
    public static boolean isActive(UUID player) {
        return ACTIVE.containsKey(player);
    }

    public static double detectionRadius(HunterData data) {
        return SkillMath.detectionRadius(
                SkillSettings.d(SkillConfig.STEALTH_DETECTION_RADIUS),
                SkillSettings.d(SkillConfig.STEALTH_DETECTION_REDUCTION_PER_PERCEPTION),
                data.getStat(HunterStat.PERCEPTION),
                SkillSettings.d(SkillConfig.STEALTH_MIN_DETECTION_RADIUS));
    }

    public static SkillFeedback.Prepared prepare(ServerPlayer player, HunterData data) {
        return SkillFeedback.Prepared.ok(() -> start(player, data));
    }

    private static void start(ServerPlayer player, HunterData data) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Seconds become ticks at 20 per second, so 10 s gives 200 ticks and end = now + 200. The
        // invisibility below lasts ticks + 5, so it outlasts the window until tick() ends stealth
        // and end() removes it.
        int ticks = SkillSettings.i(SkillConfig.STEALTH_DURATION_SECONDS) * 20;
        long end = SkillService.now(server) + ticks;

        // Casting again overwrites the stored end tick, so a second cast restarts the window from
        // now instead of adding time to it.
        ACTIVE.put(player.getUUID(), end);

        // Persist the absolute end tick in the player's skill data.
        data.moduleTag("skills").putLong(TAG_END, end);

        // Vanilla invisibility hides us from most mobs; the rest are handled by clearTargets.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, ticks + 5, 0, false, false, true));
        // The first sweep runs right away, because tick() only rescans every 10 ticks.
        clearTargets(player, detectionRadius(data));
        Fx.on(player, "stealth", 1.0F);
        // Integer division turns ticks back into whole seconds for the message.
        SkillFeedback.info(player, "stealth.start", ticks / 20);
    }

    public static void end(ServerPlayer player, boolean notify) {
        // The map removal also acts as the guard. Ending twice, or ending a player who is not in
        // stealth, leaves their data, effects and sync untouched.
        if (ACTIVE.remove(player.getUUID()) == null) {
            return;
        }
        HunterData data = Hunters.get(player);
        data.moduleTag("skills").remove(TAG_END);
        // Remove only the invisibility WE granted — never un-hide a potion-drinking/beacon player.
        // Our grant is visible=false, ambient=false; a drunk potion is visible and a beacon's is ambient.
        MobEffectInstance inv = player.getEffect(MobEffects.INVISIBILITY);
        if (inv != null && !inv.isVisible() && !inv.isAmbient()) {
            player.removeEffect(MobEffects.INVISIBILITY);
        }
        Fx.on(player, "stealth", 0.0F);
        if (notify) {
            SkillFeedback.info(player, "stealth.end");
        }
        Hunters.sync(player);
    }

    /**
     * Drop a player's stealth window from the in-memory map WITHOUT touching their data or running
     * the dispel VFX.
     */
    static void forget(UUID player) {
        ACTIVE.remove(player);
    }

    /** Discard the in-memory map only. */
    static void clearAll() {
        ACTIVE.clear();
    }

    /**
     * Remove the persisted stealth end tag from the player's data, syncing only if it was present.
     */
    static void clearPersisted(ServerPlayer player) {
        HunterData data = Hunters.get(player);
        if (data.moduleTag("skills").contains(TAG_END)) {
            data.moduleTag("skills").remove(TAG_END);
            Hunters.sync(player);
        }
    }

    static void onOtherSkillUsed(ServerPlayer player) {
        if (SkillSettings.b(SkillConfig.STEALTH_BREAK_ON_SKILL)) {
            end(player, true);
        }
    }

    static void onPlayerAttacked(ServerPlayer player) {
        if (SkillSettings.b(SkillConfig.STEALTH_BREAK_ON_ATTACK)) {
            end(player, true);
        }
    }

    /**
     * Per-tick: expire on time (or death), and — every 10 ticks — scan nearby mobs to clear any
     * targeting us from outside the perception-reduced radius.
     */
    static void tick(MinecraftServer server, long now) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        boolean scan = (server.getTickCount() % 10) == 0;
        // ConcurrentHashMap iterators are weakly consistent, so end() removing the current key
        // through ACTIVE.remove while this loop runs does not throw.
        Iterator<Map.Entry<UUID, Long>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(e.getKey());
            if (player == null) {
                // Only the map entry goes here; the persisted end tag stays in the player's data.
                it.remove();                       // player is no longer on the server
                continue;
            }
            // Expiry is checked on every tick, with an inclusive end. A window started at tick
            // 1000 with 200 ticks ends on tick 1200.
            if (now >= e.getValue() || !player.isAlive()) {
                end(player, true);                 // natural expiry vs death — same cleanup
            } else if (scan) {
                clearTargets(player, detectionRadius(Hunters.get(player)));
            }
        }
    }

    /**
     * Clear the targeting on the player of every mob outside the (perception-reduced) radius.
     * Runs only for ACTIVE stealth players.
     */
    private static void clearTargets(ServerPlayer player, double radius) {
        // Squared distances avoid a square root. A radius of 8 compares against 64.
        double r2 = radius * radius;
        // Skip our own shadows and shadow bodies.
        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class,
            player.getBoundingBox().inflate(SCAN_RADIUS),
            m -> !(m instanceof ShadowEntity) && !ShadowBodies.isBody(m))) {
            // The candidate box is a cube inflated by SCAN_RADIUS on every axis. A detection
            // radius larger than that leaves no mob to clear.
            if (mob.distanceToSqr(player) <= r2) {
                continue;                          // inside the reduced radius — they can see us
            }
            // Both the goal-based target and the brain's ATTACK_TARGET memory are cleared, since a
            // mob may track the player through either one.
            if (mob.getTarget() == player) {
                mob.setTarget(null);
            }
            // Only drop the attack target if it's us — leave other targets untouched.
            if (mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)
                    && mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET)
                            .filter(t -> t == player).isPresent()) {
                mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
        }
    }

    /**
     * Block a mob from targeting an ACTIVE stealth player from outside the detection radius.
     */
    static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity newTarget = event.getNewAboutToBeSetTarget();
        // A null new target fails the instanceof check, so target clearing always passes through.
        if (!(newTarget instanceof ServerPlayer player) || !isActive(player.getUUID())) {
            return;
        }
        LivingEntity seeker = event.getEntity();
        if (seeker instanceof ShadowEntity || ShadowBodies.isBody(seeker)) {
            return;   // our own shadows / shadow bodies are never interfered with
        }
        double r = detectionRadius(Hunters.get(player));
        if (seeker.distanceToSqr(player) <= r * r) {
            return;   // close enough to legitimately see/engage us
        }
        // Behavior-driven changes are cancelled outright, so the previous target is kept.
        if (event.getTargetType() == LivingChangeTargetEvent.LivingTargetType.BEHAVIOR_TARGET) {
            event.setCanceled(true);
        } else {
            // Direct assignment: just block this assignment.
            event.setNewAboutToBeSetTarget(null);
        }
    }
}
