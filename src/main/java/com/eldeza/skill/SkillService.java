package com.eldeza.skill;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ArmyService;
import com.eldeza.chest.ShadowChestModule;
import com.eldeza.config.SkillConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.necromancy.NecromancyService;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.possession.PossessionService;
import com.eldeza.quest.QuestService;
import com.eldeza.quest.QuestTrigger;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Central activation entry point — validates, charges the efficiency-scaled cost, dispatches, then sets a fresh efficiency-scaled cooldown. */
public final class SkillService {
    /** Last-use tick per player and delegated skill, so a held keybind can't fire Arise/Summon/Recall every tick. */
    private static final Map<java.util.UUID, Map<SkillId, Long>> DELEGATE_LAST_USE = new ConcurrentHashMap<>();

    private SkillService() {}

    /** Authoritative game-time tick the cooldown store keys off. */
    public static long now(MinecraftServer server) {
        // Every dimension reads the overworld's clock, so stored cooldown end ticks stay
        // comparable when a player changes dimension.
        return server.overworld().getGameTime();
    }

    /**
     * @param targetEntityId the entity id under the player's crosshair (from the client), or -1; honored only for skills that
     *                       target an entity, and always re-resolved server-side.
     */
    public static void activate(ServerPlayer player, SkillId skill, int targetEntityId) {
        if (player == null || skill == null) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        if (!player.isAlive() || player.isSpectator()) {
            SkillFeedback.deny(player, "dead");
            return;
        }
        HunterData data = Hunters.get(player);
        // Only SHADOW_CHEST passes this check without the Monarch class.
        if (!data.isMonarch() && !needsNoClass(skill)) {
            SkillFeedback.deny(player, "not_monarch");
            return;
        }
        if (!SkillSettings.enabled(skill)) {
            SkillFeedback.deny(player, "disabled", SkillFeedback.skillName(skill));
            return;
        }
        if (!data.hasSkill(skill.id())) {
            SkillFeedback.deny(player, "locked", SkillFeedback.skillName(skill), getUnlockLevel(skill));
            return;
        }
        long now = now(server);
        // Delegated skills bypass mana and cooldown; they are only throttled by the anti-spam window.
        if (skill == SkillId.ARISE || skill == SkillId.SUMMON || skill == SkillId.RECALL) {
            int antiSpam = SkillSettings.i(SkillConfig.DELEGATE_ANTI_SPAM_TICKS);
            Map<SkillId, Long> mtime = DELEGATE_LAST_USE.computeIfAbsent(player.getUUID(), k -> new EnumMap<>(SkillId.class));
            Long prev = mtime.get(skill);
            // A repeat within the window is dropped silently, with no deny message. Example: with
            // a window of 10 and a last use at tick 100, ticks 101–109 are ignored and tick 110
            // fires. A last use in the future (clock moved back) never blocks.
            if (prev != null && now - prev >= 0 && now - prev < antiSpam) return;
            // The tick is stored before dispatch, so a failed Arise, Summon or Recall still starts
            // the window.
            mtime.put(skill, now);
            switch (skill) {
                case ARISE -> NecromancyService.tryArise(player, targetEntityId);
                case SUMMON -> ArmyService.summon(player, null);
                case RECALL -> ArmyService.recall(player, null);
                default -> {}
            }
            // Using any skill breaks active stealth, delegated ones included.
            StealthSkill.onOtherSkillUsed(player);
            return;
        }

        // Toggles end an active state instead of re-casting — checked before the cooldown gate so a
        // cooldown never traps the player inside stealth/possession.
        if (skill == SkillId.POSSESSION && PossessionService.isPossessing(player)) {
            PossessionService.end(player, true);
            return;
        }
        if (skill == SkillId.STEALTH && StealthSkill.isActive(player.getUUID())) {
            StealthSkill.end(player, true);
            return;
        }

        long cdEnd = data.getCooldownEnd(skill.id());
        // A cooldown is over at its end tick itself. An end of 0, which is written when the
        // cooldown is 0, never blocks.
        if (cdEnd > now) {
            SkillFeedback.deny(player, "cooldown", SkillFeedback.skillName(skill), SkillMath.cooldownRemainingSeconds(cdEnd, now));
            return;
        }
        // Each skill validates and captures its work as a closure WITHOUT touching mana. The cost is
        // charged only once validation passed, and the cooldown only once the effect ran — so a
        // failed validation costs neither.
        SkillFeedback.Prepared prepared = switch (skill) {
            case SHADOW_CHEST -> SkillFeedback.Prepared.ok(() -> ShadowChestModule.open(player));
            case SHADOW_EXCHANGE -> ShadowExchangeSkill.prepare(player, data, targetEntityId);
            case TELEKINESIS -> TelekinesisSkill.prepare(player, data, targetEntityId);
            case MONARCH_DOMAIN -> MonarchDomainSkill.prepare(player, data);
            case STEALTH -> StealthSkill.prepare(player, data);
            case POSSESSION -> {
                // The client-sent id is looked up only in the caster's own level. start casts the
                // target to Mob, so check must reject anything that is not a Mob.
                Entity target = targetEntityId >= 0 ? player.serverLevel().getEntity(targetEntityId) : null;
                String why = PossessionService.check(player, target);
                yield why != null
                        ? SkillFeedback.Prepared.fail(why)
                        : SkillFeedback.Prepared.ok(() -> PossessionService.start(player, (Mob) target));
            }
            default -> SkillFeedback.Prepared.fail("invalid_skill");
        };
        if (prepared.failed()) {
            // A failed Prepared without an error message still gets the generic invalid_skill
            // text.
            SkillFeedback.deny(player, prepared.error() != null ? prepared.error() : SkillFeedback.msg("invalid_skill"));
            return;
        }
        double cost = SkillSettings.cost(skill, data);
        // Mana is charged only after prepare succeeded. The deny message rounds the cost up and
        // the balance down, so a cost of 12.3 with 12.9 mana reads 13 against 12.
        if (!ManaService.tryConsume(data, cost)) {
            SkillFeedback.deny(player, "no_mana", SkillFeedback.number(java.lang.Math.ceil(cost)),
                    SkillFeedback.number(java.lang.Math.floor(ManaService.getMana(data))));
            return;
        }
        // Stealth is excluded because casting it must not cancel itself. This runs only after mana
        // was paid, so a denied cast leaves stealth intact.
        if (skill != SkillId.STEALTH) {
            StealthSkill.onOtherSkillUsed(player); // any other activation breaks active stealth
        }
        // A throwing effect is refunded so a failure never costs mana.
        try {
            prepared.effect().run();
        } catch (RuntimeException e) {
            // The refund is synced to the client, and no cooldown or quest progress is recorded.
            ManaService.restore(data, cost);
            Hunters.sync(player);
            com.eldeza.EldeZaMod.LOGGER.error("Skill {} failed for {}", skill.id(), player.getGameProfile().getName(), e);
            SkillFeedback.deny(player, "failed");
            return;
        }
        // Cooldown only after the effect ran successfully.
        int cd = SkillSettings.cooldownTicks(skill, data);
        // A zero cooldown stores 0 rather than now, which clears any previous end.
        data.setCooldownEnd(skill.id(), cd > 0 ? now + cd : 0L);
        Hunters.sync(player);
        // Quest progress counts only casts whose effect completed.
        QuestService.reportProgress(player, QuestTrigger.SKILL_USE, EldeZaMod.id(skill.id()), 1);
    }

    /** Skills usable without the Monarch class. */
    public static boolean needsNoClass(SkillId skill) {
        return skill == SkillId.SHADOW_CHEST;
    }

    /** True when the player could use {@code skill} right now (class, unlocked, ready). */
    public static boolean canUse(ServerPlayer player, SkillId skill) {
        if (player == null || skill == null || !player.isAlive()) return false;
        HunterData data = Hunters.get(player);
        if ((!data.isMonarch() && !needsNoClass(skill)) || !SkillSettings.enabled(skill) || !data.hasSkill(skill.id())) return false;
        MinecraftServer server = player.getServer();
        if (server == null) return false; // never read cooldowns without an authoritative server clock
        // This uses <= so it agrees with activate's > check: the end tick itself counts as ready.
        return data.getCooldownEnd(skill.id()) <= now(server);
    }

    /** Unscaled base mana cost for {@code skill}. */
    public static double getManaCost(SkillId skill) {
        if (skill == null) return 0.0D;
        return SkillSettings.baseCost(skill);
    }

    /** Unscaled base cooldown in ticks for {@code skill}. */
    public static int getCooldownTicks(SkillId skill) {
        if (skill == null) return 0;
        // Efficiency 0 gives the unscaled ticks, with the same rounding as scaled cooldowns.
        return SkillMath.scaledCooldownTicks(SkillSettings.baseCooldownSeconds(skill), 0D);
    }

    /** For a specific player: Skill Efficiency-scaled mana cost (Intelligence's trade). */
    public static double getManaCost(SkillId skill, HunterData data) {
        if (skill == null) return 0.0D;
        // Without hunter data, the unscaled cost is reported.
        return data == null ? getManaCost(skill) : SkillSettings.cost(skill, data);
    }

    /** For a specific player: Skill Efficiency-scaled cooldown in ticks (Intelligence's trade). */
    public static int getCooldownTicks(SkillId skill, HunterData data) {
        if (skill == null) return 0;
        return data == null ? getCooldownTicks(skill) : SkillSettings.cooldownTicks(skill, data);
    }

    /** The Hunter Level at which {@code skill} unlocks. */
    public static int getUnlockLevel(SkillId skill) {
        if (skill == null) return 1;
        return SkillSettings.unlockLevel(skill);
    }

    /** True while {@code player} has Stealth active. */
    public static boolean isStealthed(Player player) {
        return player != null && StealthSkill.isActive(player.getUUID());
    }

    /** True while the player has an active Monarch Domain. */
    public static boolean isDomainActive(Player player) {
        return player != null && MonarchDomainSkill.isActive(player.getUUID());
    }

    /** Drops the player's delegated-skill anti-spam state. */
    static void forget(java.util.UUID player) {
        DELEGATE_LAST_USE.remove(player);
    }

    static void clearAll() {
        DELEGATE_LAST_USE.clear();
    }

}
