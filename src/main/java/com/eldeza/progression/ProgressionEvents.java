/*
 * Listens to NeoForge events and turns server-side gameplay into progression effects. Kills become
 * XP and quest progress, critical hits get the hunter's crit bonuses, and login, respawn,
 * dimension change and cloning reapply attribute effects. The spawn type is stamped on an entity
 * when it finishes spawning and read back at death to scale XP and to filter boss quests. The two
 * death handlers work together by priority: the HIGH one cancels arena and challenge deaths, and
 * the LOW one skips cancelled events, so those deaths never reach quests, penalty zones or XP. A
 * server tick drives the job-change system every tenth tick.
 */
package com.eldeza.progression;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ShadowAllies;
import com.eldeza.boss.AbyssalMarshalBoss;
import com.eldeza.boss.AntKingBoss;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.boss.SystemBoss;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.PowerProfile;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.jobchange.JobChangeService;
import com.eldeza.quest.PenaltyZone;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestTrigger;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "eldeza")
public final class ProgressionEvents {


    /**
     * Persistent-data key that holds the MobSpawnType name for spawns outside natural,
     * chunk-generation and structure spawning. spawnTypeOf reads it back when the entity is not a
     * Mob or reports no spawn type.
     */
    private static final String SPAWN_TAG = "eldeza_spawn";

    private ProgressionEvents() {
    }

    /** Remembers how unusual spawns entered the world (used for XP/quest rules). */
    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        MobSpawnType t = event.getSpawnType();
        // Natural-world spawns are left untagged, so spawnTypeOf returns null for them (unless the
        // Mob itself reports a type), and spawnMultiplier treats null as 1.0. The enum name is
        // stored so that MobSpawnType.valueOf can restore it.
        if (t != MobSpawnType.NATURAL && t != MobSpawnType.CHUNK_GENERATION
                && t != MobSpawnType.STRUCTURE) {
            event.getEntity().getPersistentData().putString(SPAWN_TAG, t.name());
        }
    }

    // =====================================================================
    //  Mob kill -> XP
    // =====================================================================

    /** Deaths in the arena or during a challenge are cancelled and handed to the job-change system. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerDeathInArena(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        // Cancelling here stops the death, and the job-change service then decides what a lethal
        // hit in the arena or a challenge means for the player.
        if (JobChangeService.isArena(p.level()) || JobChangeService.inChallenge(p)) {
            event.setCanceled(true);
            JobChangeService.onLethalDamage(p);
        }
    }

    /**
     * LOW priority makes this run after onPlayerDeathInArena and after other handlers have had a
     * chance to cancel, so the cancellation check below sees their decision.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled()) {
            return;
        }
        LivingEntity victim = event.getEntity();
        // Client-side deaths are ignored, because XP, quests and boss ownership are server state.
        if (victim.level().isClientSide) {
            return;
        }

        // A player's death is reported to quests and ends an active penalty zone.

        if (victim instanceof ServerPlayer p) {
            QuestService.onDeath(p);
            if (PenaltyZone.isActive(p)) {
                PenaltyZone.end(p, false);
            }
        }

        // Without a server there is no player list for the owner, summoner or shadow-holder
        // lookups below, so nothing further is done.
        MinecraftServer server = victim.getServer();
        if(server == null){
            return;
        }

        // The Red Knight's death is reported for the player who owns it.
        if(victim instanceof RedKnightBoss knight){
            // The Red Knight is tied to one owner through the job-change service, and the defeat
            // is not reported if that owner is offline or unknown. This runs before the
            // managed-mob check, so it applies whether or not the knight is managed.
            UUID owner = JobChangeService.ownerOf(knight);
            ServerPlayer ownerPlayer = owner == null? null: server.getPlayerList().getPlayer(owner);
            if(ownerPlayer != null){
                JobChangeService.onBossDefeated(ownerPlayer, knight);
            }
        }

        // Managed mobs grant nothing, unless they are system bosses.
        if (ManagedMobs.isManaged(victim) && !(victim instanceof SystemBoss)) {
            // Returning here also skips XP and kill quests, so non-boss managed mobs count for
            // nothing.
            return;
        }

        Entity killerEntity = event.getSource().getEntity();
        // Only a ServerPlayer as the source's causing entity counts. Any other killer, such as a
        // shadow, leaves killer null and is either handled by the boss fallbacks below or ends the
        // handler.
        ServerPlayer killer = killerEntity instanceof ServerPlayer sp ? sp : null;
        
        boolean isBoss = victim instanceof SystemBoss;

        PowerProfile profile = null;
        try {
            // A RuntimeException from the evaluator leaves profile null, which makes computeKillXp
            // use maxHealth / 2.5 as power, and isBoss then rests on the SystemBoss check alone.
            // The profile can also flag non-SystemBoss mobs as bosses.
            profile = EntityPowerEvaluator.evaluate(victim);
            isBoss |= profile.boss();
        } catch (RuntimeException ex) {
            // evaluation failures fall back to the health-based estimate

        }

        MobSpawnType spawnType = spawnTypeOf(victim);
        ResourceLocation typeId = EntityType.getKey(victim.getType());


        /* a boss kill without a player killer goes to the kill credit, the nearby
           summoner, or (quests only) the holder of the killing shadow */
        if (killer == null && isBoss) {
            // First fallback: the entity the victim credits for its death, if that entity is a
            // player.
            if (victim.getKillCredit() instanceof ServerPlayer sp) {
               killer = sp;
            } else if (victim instanceof SystemBoss sb && sb.getSummoner() != null) {
                ServerPlayer s = server.getPlayerList().getPlayer(sb.getSummoner());
                // Second fallback: the boss's summoner, but only while online, in the same level
                // and closer than 64 blocks (a squared distance of 4096). A summoner 70 blocks
                // away gets nothing.
                if (s != null && s.level() == victim.level() && s.distanceToSqr(victim) < 64.0 * 64.0) {
                    killer = s;
                }
            }
            // Last fallback, reached only when both above failed: the killing entity is resolved
            // to a shadow body and its link is looked up. A shadow kill credits its holder's
            // boss-kill quest but never gives XP, and the handler returns here even if the holder
            // is offline.
            ShadowLink killerLink = killer == null ? ShadowBodies.link(ShadowAllies.resolveBody(killerEntity)) : null;
            if (killerLink != null) {
                ServerPlayer owner = server.getPlayerList()
                        .getPlayer(killerLink.holder());
                if (owner != null && !isArtificialBossSpawn(spawnType)) {
                    QuestService.reportProgress(owner, QuestTrigger.BOSS_KILL, typeId, 1);
                }
                return;
            }
        }

        // This ends non-boss kills by anything other than a player, and boss kills that no
        // fallback could attribute.
        if (killer == null) {
            return;
        }

        // PvP handling.
        if (victim instanceof Player
                && !(boolean) ProgressionConfig.get(ProgressionConfig.PVP_XP)) {
            // With PvP XP disabled, player kills give neither XP nor quest progress, since this
            // return comes before both.
            return;
        }
        // Self-kills grant nothing.
        if (victim == killer) {
            return;
        }

        // ---- XP
        long xp = computeKillXp(killer, victim, profile, isBoss, spawnType, typeId);
        // computeKillXp can return 0, for example after heavy anti-farm decay or a zero config
        // value, and nothing is granted then. Bosses and ordinary mobs are granted under different
        // XP sources.
        if (xp > 0L) {
            ProgressionService.grantXp(killer, xp, isBoss ? XpSource.BOSS_KILL : XpSource.MOB_KILL);
        }

        // ---- quests (separate from XP: no power scaling, no anti-farm)
        if (!(victim instanceof Player)) {
            // Each non-player kill counts once towards KILL quests by entity type id, even when
            // the XP was 0.
            QuestService.reportProgress(killer, QuestTrigger.KILL, typeId, 1);
        }
        // Bosses from spawn eggs, commands or dispensers still give XP (scaled by spawnMultiplier)
        // but never give boss-kill quest progress.
        if(isBoss && !isArtificialBossSpawn(spawnType)){
            QuestService.reportProgress(killer, QuestTrigger.BOSS_KILL, typeId, 1);
        }
    }

    /**
     * Steps are applied in a fixed order: base power times XP-per-power, the level-difference
     * multiplier, the boss multiplier and floor, the spawn multiplier, the passive cap, then
     * anti-farm decay. The result is clamped by ProgressionMath.toXp into 0..MAX_XP. Anti-farm
     * comes last, so it also scales capped passive XP. When anti-farm is on, the kill is also
     * recorded in the hunter's progression module tag.
     */
    private static long computeKillXp(ServerPlayer killer, LivingEntity victim,
                                      @Nullable PowerProfile profile, boolean isBoss,
                                      @Nullable MobSpawnType spawnType, ResourceLocation typeId) {
        HunterData data = Hunters.get(killer);

        // Without a profile, power is max(1, maxHealth / 2.5): a 20-health mob gives 8.0, and a
        // 1-health mob gives 1.0.
        double power = profile == null ? Math.max(1.0, victim.getMaxHealth() / 2.5)
                : profile.power();
        double xp = power * (double) ProgressionConfig.get(ProgressionConfig.MOB_XP_PER_POWER);

        // Anti-cheese scaling by the hunter's power progression.
        xp *= ProgressionMath.levelDifferenceMultiplier(power,
                ProgressionService.getHunterPower(data),
                (double) ProgressionConfig.get(ProgressionConfig.LEVEL_DIFF_FULL_RATIO),
                (double) ProgressionConfig.get(ProgressionConfig.LEVEL_DIFF_MIN_MULTIPLIER),
                (double) ProgressionConfig.get(ProgressionConfig.LEVEL_DIFF_MAX_BONUS));


        // Boss kills: multiplier plus a fixed per-boss floor; the spawn
        // multiplier below still applies afterwards.
        if (isBoss) {
            xp *= (double) ProgressionConfig.get(ProgressionConfig.BOSS_XP_MULTIPLIER);
            int fixed = victim instanceof RedKnightBoss
                    ? (int) ProgressionConfig.get(ProgressionConfig.RED_KNIGHT_XP)
                    : victim instanceof AntKingBoss
                    ? (int) ProgressionConfig.get(ProgressionConfig.ANT_KING_XP)
                    : victim instanceof AbyssalMarshalBoss
                    ? (int) ProgressionConfig.get(ProgressionConfig.ABYSSAL_MARSHAL_XP)
                    : 0;
            
            // The fixed amount is a floor applied before the spawn multiplier, so a boss from a
            // spawner can still end up below it. Bosses other than the three named get a floor of
            // 0, so only the multiplier applies to them.
            xp = Math.max(xp, fixed);
        }

        // Grinder spawns: spawner/egg-farm mobs grant scaled XP.
        xp *= spawnMultiplier(spawnType);

        // Passive mobs and babies are capped at the passive XP limit
        if ( !(victim instanceof Enemy) || victim.isBaby()) {
            // Anything that is not an Enemy, and any baby, is capped regardless of its power. The
            // cap comes after the spawn multiplier, so a bred baby is capped after its breeding
            // scaling.
            xp = Math.min(xp, (int) ProgressionConfig.get(ProgressionConfig.PASSIVE_XP_CAP));
        }

        // Bosses are exempt from anti-farm, so their kills never touch the tracker.
        boolean antiFarm = !isBoss
                && (boolean) ProgressionConfig.get(ProgressionConfig.ANTI_FARM_ENABLED);
        if (antiFarm) {
            CompoundTag mod = data.moduleTag("progression");
            AntiFarmTracker tracker = AntiFarmTracker.load(mod);
            // Minutes are converted to game ticks at 20 per second, so a 5-minute window is 6000
            // ticks. Overworld game time is the clock, so the window runs the same in every
            // dimension.
            long window = (int) ProgressionConfig.get(ProgressionConfig.ANTI_FARM_WINDOW_MINUTES)
                    * 20L * 60L;
            int count = tracker.recordKill(typeId.toString(), killer.server.overworld().getGameTime(),
                    window);
            // The tracker is saved back into the same module tag it was loaded from, so the count
            // carries over from kill to kill.
            tracker.save(mod);
            xp *= ProgressionMath.antiFarmMultiplier(count,
                    (int) ProgressionConfig.get(ProgressionConfig.ANTI_FARM_FREE_KILLS),
                    (double) ProgressionConfig.get(ProgressionConfig.ANTI_FARM_DECAY),
                    (double) ProgressionConfig.get(ProgressionConfig.ANTI_FARM_MIN_MULTIPLIER));
        }

        return ProgressionMath.toXp(xp);
    }

    /** Spawn types whose boss kills never count towards boss-kill quests. */
    private static boolean isArtificialBossSpawn(@Nullable MobSpawnType t) {
        // Only these three types are excluded. Spawner, breeding and summoned bosses, and untagged
        // natural spawns (null), still count.
        return t == MobSpawnType.SPAWN_EGG
                || t == MobSpawnType.COMMAND
                || t == MobSpawnType.DISPENSER;
    }

    /** XP multiplier by spawn type. */
    static double spawnMultiplier(@Nullable MobSpawnType t) {
        // Null means no recorded spawn type, which is a natural-world spawn, so the XP is not
        // scaled.
        if (t == null) {
            return 1.0;
        }
        // Spawn eggs, dispensers and buckets share one multiplier, and so do mob-summoned,
        // reinforcement and jockey spawns. Every other type, including the natural ones, gets 1.0.
        return switch (t) {
            case SPAWNER -> (double) ProgressionConfig.get(ProgressionConfig.SPAWNER_MULTIPLIER);
            case TRIAL_SPAWNER -> (double) ProgressionConfig.get(ProgressionConfig.TRIAL_SPAWNER_MULTIPLIER);
            case SPAWN_EGG, DISPENSER, BUCKET ->
                    (double) ProgressionConfig.get(ProgressionConfig.SPAWN_EGG_MULTIPLIER);
            case COMMAND -> (double) ProgressionConfig.get(ProgressionConfig.COMMAND_MULTIPLIER);
            case BREEDING -> (double) ProgressionConfig.get(ProgressionConfig.BREEDING_MULTIPLIER);
            case MOB_SUMMONED, REINFORCEMENT, JOCKEY ->
                    (double) ProgressionConfig.get(ProgressionConfig.MOB_SUMMONED_MULTIPLIER);
            default -> 1.0;
        };
    }

    @Nullable
    static MobSpawnType spawnTypeOf(LivingEntity e) {
        // A Mob's own recorded spawn type wins over the tag, and the tag covers the remaining
        // cases.
        if (e instanceof Mob mob && mob.getSpawnType() != null) {
            return mob.getSpawnType();
        }
        String s = e.getPersistentData().getString(SPAWN_TAG);
        // getString returns an empty string for a missing key, which here means the entity is
        // untagged.
        if (s.isEmpty()) {
            return null;
        }
        try {
            // A stored name that is not a MobSpawnType constant is treated as no spawn type
            // instead of failing the death handler.
            return MobSpawnType.valueOf(s);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    // =====================================================================
    //  Critical hits
    // =====================================================================

    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        HunterData data = Hunters.get(player);
        // Only a hit that is not already a crit can be rolled into one; a hit that already crits
        // skips the roll.
        if (!event.isCriticalHit()) {
            double chance = AttributeEffects.critChance(data);
            // The roll needs a nearly full attack charge (above 0.9), so rapid clicking never
            // triggers the hunter crit. A triggered crit uses 1.5 as its base multiplier.
            if (chance > 0.0 && player.getAttackStrengthScale(0.5F) > 0.9F
                    && player.getRandom().nextDouble() < chance) {
                event.setCriticalHit(true);
                event.setDamageMultiplier(1.5F);
            }
        }
        // The crit-damage bonus is added to whatever multiplier the crit already has, whether
        // vanilla or rolled: with a critDamage of 0.25, a rolled crit deals 1.75x.
        if (event.isCriticalHit()) {
            event.setDamageMultiplier(event.getDamageMultiplier()
                    + (float) AttributeEffects.critDamage(data));
        }
    }

    // =====================================================================
    //  Lifecycle hooks
    // =====================================================================

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        HunterData data = Hunters.get(player);
        CompoundTag progression = data.moduleTag("progression");

        // The flag is stored in the persistent progression tag, so starting points are granted
        // once per hunter rather than on every login. The addition saturates at Integer.MAX_VALUE.
        if (!progression.getBoolean("startingPointsGiven")) {
            progression.putBoolean("startingPointsGiven", true);
            data.setUnspentPoints(ProgressionMath.saturatedAddInt(data.getUnspentPoints(),
                    (int) ProgressionConfig.get(ProgressionConfig.STARTING_POINTS)));
            Hunters.sync(player);
        }

        ProgressionService.unlockReachedSkills(player, data, false);
        ProgressionService.applyAttributeEffects(player);
        JobChangeService.onLogin(player);
        QuestService.refresh(player);
        // Every login reports DAILY_LOGIN once; any once-per-day limit is left to the quest
        // service.
        QuestService.reportProgress(player, QuestTrigger.DAILY_LOGIN, null, 1);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ProgressionService.applyAttributeEffects(player);
        // Health is refilled after attribute effects are applied, so it matches the resulting
        // maximum. Returning from the End keeps the current health.
        if (!event.isEndConquered()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressionService.applyAttributeEffects(player);

        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ProgressionService.applyAttributeEffects(player);
    }

    /**
     * Players who would respawn in the arena are sent to the overworld
     * spawn point instead.
     */
    @SubscribeEvent
    public static void onRespawnPosition(PlayerRespawnPositionEvent event) {
        DimensionTransition t = event.getDimensionTransition();
        // This applies whenever the destination is an arena level, whatever the reason for
        // respawning there.
        if (t.newLevel() != null && JobChangeService.isArena(t.newLevel())
                && event.getEntity() instanceof ServerPlayer sp) {
            ServerLevel overworld = sp.server.overworld();
            BlockPos spawn = overworld.getSharedSpawnPos();
            // Y is the top of the motion-blocking, leaves-ignoring heightmap at the world-spawn
            // column, and X and Z are centred with +0.5. The player therefore lands on the surface
            // with zero velocity and no rotation.
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    spawn.getX(), spawn.getZ());
            event.setDimensionTransition(new DimensionTransition(overworld,
                    new Vec3(spawn.getX() + 0.5, y, spawn.getZ() + 0.5),
                    Vec3.ZERO, 0.0F, 0.0F, DimensionTransition.DO_NOTHING));
        }
    }

    /**
     * Drives the job-change system for every online player, every 10 ticks.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs on every 10th server tick, which is twice a second at the normal 20 ticks per
        // second.
        if (server.getTickCount() % 10 != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // A failure for one player is logged, and the loop continues with the remaining
            // players.
            try {
                JobChangeService.tick(player);
            } catch (RuntimeException ex) {
                EldeZaMod.LOGGER.error("Job change tick failed for {}",
                        player.getGameProfile().getName(), ex);
            }
        }
    }

}
