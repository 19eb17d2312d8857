/*
 * Runs the combat abilities of a ShadowEntity on the server. tick makes the autonomous choices
 * each AI tick. castManual runs commanded casts with the same damage multipliers and cooldowns.
 * comboHit deals one swing of a Blade-Dance combo. Wind-up abilities are queued with
 * scheduleSpecial and later resolved by executeSpecial, which dispatches on the ability. Sky Dive
 * keeps a two-step phase per shadow in a weak map between its scheduled hops. Mob-specific
 * adapters from CompatibilityRegistry run on their own string-keyed cooldowns on every fifth tick
 * per shadow.
 */
package com.eldeza.army;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ability.NamedAbilities;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.ShadowAbilityAdapter;
import com.eldeza.fx.Fx;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ShadowAbilities {

    /**
     * Delay passed to scheduleSpecial for shockwave, blade storm, roar and the sky-dive plunge.
     * Shaman magic and the sky-dive launch use 12 ticks instead.
     */
    static final int WINDUP_TICKS = 6;

    /**
     * Only static members, so the class is never instantiated.
     */
    private ShadowAbilities() {}

    /* ---------------- shared math + safe strike helpers ---------------- */

    /** Attack damage from the shadow's attribute instance, floored at 1 and guarded finite. */
    static float damage(ShadowEntity s) {
        // The attribute value is the base for every multiplier in this class.
        double d = s.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // For example, an attribute of 7.5 gives 7.5f, 0.4 gives 1.0f, and NaN or infinity gives
        // 1.0f, so no strike is ever below one point.
        return (float) Math.max(1D, Double.isFinite(d) ? d : 1D);
    }

    /* =========================== AI tick =========================== */

    /** Autonomous combat tick — every ability/adapter, cooldown-gated. */
    public static void tick(ShadowEntity s, LivingEntity target) {
        // Client-side calls do nothing, because particles and entity queries below need a
        // ServerLevel.
        if (!(s.level() instanceof ServerLevel level)) return;
        // The true block distance, taken from the square root, because every threshold below is
        // written in blocks.
        double dist = Math.sqrt(s.distanceToSqr(target));
        boolean sees = s.getSensing().hasLineOfSight(target);
        boolean rangedPreferred = s.prefersRanged();
        // Computed once per tick. With dmg 10, an arrow deals 8, a fireball 12 and a frost shot 7.
        float dmg = damage(s);

        // Runs before tickNamed so that the kind-brain's hasAbility checks already see the
        // general's exclusive ability.
        grantExclusive(s); // exclusive ability granted lazily

        // Runs first. A special it schedules (ROAR, SHAMAN_MAGIC, SKY_DIVE) blocks the close-range
        // wind-ups further down through hasPendingSpecial in the same tick.
        tickNamed(s, target, level, dist, sees, dmg);

        // Ranged abilities — preferred shooters fire at any distance under 24 blocks,
        // others only beyond 4 blocks; the first ready ability in order wins.
        if (sees && (rangedPreferred || dist > 4.0) && dist < 24.0) {
            // At most one projectile per tick: a ready ARCHER shadows FIREBALL, and FIREBALL
            // shadows FROST_SHOT. The cooldowns 30/50/40 match castManual.
            if (s.hasAbility(ShadowAbility.ARCHER) && s.isAbilityReady(ShadowAbility.ARCHER)) {
                s.playAnimEvent((byte) 64);
                ShadowProjectiles.shootArrow(s, target, dmg * 0.8f);
                s.setAbilityCooldown(ShadowAbility.ARCHER, 30);
            } else if (s.hasAbility(ShadowAbility.FIREBALL) && s.isAbilityReady(ShadowAbility.FIREBALL)) {
                s.playAnimEvent((byte) 64);
                ShadowProjectiles.shootFireball(s, target, dmg * 1.2f);
                s.setAbilityCooldown(ShadowAbility.FIREBALL, 50);
            } else if (s.hasAbility(ShadowAbility.FROST_SHOT) && s.isAbilityReady(ShadowAbility.FROST_SHOT)) {
                s.playAnimEvent((byte) 64);
                ShadowProjectiles.shootFrost(s, target, dmg * 0.7f);
                s.setAbilityCooldown(ShadowAbility.FROST_SHOT, 40);
            }
        }

        // Movement abilities.
        if (s.hasAbility(ShadowAbility.LEAP) && s.isAbilityReady(ShadowAbility.LEAP)
                && s.onGround() && dist > 3.0 && dist < 8.0) {
            // The movement checks do not depend on the ranged branch, so one tick can both shoot
            // and leap.
            Vec3 d = target.position().subtract(s.position());
            // The vertical offset is dropped before normalizing. For d=(3,2,4),
            // h=(0.6,0,0.8)*0.6=(0.36,0,0.48), and the hop gets a fixed 0.45 lift.
            Vec3 h = new Vec3(d.x, 0, d.z).normalize().scale(0.6);
            s.setDeltaMovement(h.x, 0.45, h.z);
            s.playAnimEvent((byte) 70);
            s.setAbilityCooldown(ShadowAbility.LEAP, 60);
        }
        if (s.hasAbility(ShadowAbility.CHARGE) && s.isAbilityReady(ShadowAbility.CHARGE)
                && s.onGround() && dist > 5.0 && dist < 12.0 && sees) {
            Vec3 d = target.position().subtract(s.position());
            // Full unit horizontal speed with only a small lift. startCharge(30) hands the rest of
            // the rush to the entity's charge state.
            Vec3 h = new Vec3(d.x, 0, d.z).normalize().scale(1.0);
            s.setDeltaMovement(h.x, 0.1, h.z);
            s.startCharge(30);
            s.playAnimEvent((byte) 69);
            s.setAbilityCooldown(ShadowAbility.CHARGE, 100);
        }
        if (s.hasAbility(ShadowAbility.BLINK) && s.isAbilityReady(ShadowAbility.BLINK)
                && dist > 8.0 && dist < 24.0) {
            // Searches around the target's block for room fitting the shadow's bounding box. A
            // null result leaves the shadow where it is.
            Vec3 spot = SafeSpot.find(level, target.blockPosition(),
                    s.getBbWidth(), s.getBbHeight(), 1, 2, 8, s.getRandom());
            if (spot != null) {
                level.sendParticles(ParticleTypes.PORTAL, s.getX(), s.getY(0.5), s.getZ(),
                        16, 0.3, 0.6, 0.3, 0.1);
                // A teleport that keeps the current rotation. Stopping navigation drops the path
                // computed from the old position.
                s.moveTo(spot.x, spot.y, spot.z, s.getYRot(), s.getXRot());
                s.getNavigation().stop();
                level.sendParticles(ParticleTypes.PORTAL, spot.x, spot.y + 0.5, spot.z,
                        16, 0.3, 0.6, 0.3, 0.1);
                s.playAnimEvent((byte) 66);
            }
            // The cooldown is spent even when no spot was found, so a failed search waits 120
            // ticks. castManual instead returns false without a cooldown.
            s.setAbilityCooldown(ShadowAbility.BLINK, 120);
        }

        // Close-range windups — only one pending wind-up at a time.
        if (!s.hasPendingSpecial()) {
            if (s.hasAbility(ShadowAbility.SHOCKWAVE) && s.isAbilityReady(ShadowAbility.SHOCKWAVE) && dist < 4.0) {
                // The cooldown starts when the wind-up is scheduled, not when it lands, so it also
                // covers the WINDUP_TICKS delay.
                s.setAbilityCooldown(ShadowAbility.SHOCKWAVE, 100);
                s.scheduleSpecial(ShadowAbility.SHOCKWAVE, WINDUP_TICKS);
            } else if (s.hasAbility(ShadowAbility.BLADE_STORM) && s.isAbilityReady(ShadowAbility.BLADE_STORM) && dist < 6.0) {
                s.setAbilityCooldown(ShadowAbility.BLADE_STORM, 200);
                s.scheduleSpecial(ShadowAbility.BLADE_STORM, WINDUP_TICKS);
            }
        }

        if (s.hasAbility(ShadowAbility.BLADE_DANCE) && s.isAbilityReady(ShadowAbility.BLADE_DANCE)
                && s.isWithinMeleeAttackRange(target)) {
            // Starts a three-swing sequence. The damage comes from comboHit on each swing, not
            // here.
            s.startCombo(3);
            s.setAbilityCooldown(ShadowAbility.BLADE_DANCE, 120);
        }
        // The same effects as the manual FRENZY cast: a 100-tick frenzy, Speed II for 100 ticks,
        // and healing of bodies nearby.
        if (s.hasAbility(ShadowAbility.FRENZY) && s.isAbilityReady(ShadowAbility.FRENZY) && dist < 10.0) {
            s.startFrenzy(100);
            s.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1), s);
            // When the caster has no holder, the filter rejects every entity, so no ally is healed
            // but the frenzy still applies.
            UUID holder = BodyControl.holderOf(s);
            List<LivingEntity> allies = level.getEntitiesOfClass(LivingEntity.class, s.getBoundingBox().inflate(8),
                    o -> o != s && o.isAlive() && ShadowTargeting.isBody(o)
                            && holder != null && holder.equals(BodyControl.holderOf(o)));
            for (LivingEntity a : allies) {
                // Heals 20% of each ally's maximum health, for example 4 points for a 20-health
                // body.
                a.heal(a.getMaxHealth() * 0.2f);
                level.sendParticles(ParticleTypes.HEART, a.getX(), a.getY(1.0), a.getZ(), 2, 0.3, 0.2, 0.3, 0.0);
            }
            s.playAnimEvent((byte) 66);
            s.setAbilityCooldown(ShadowAbility.FRENZY, 300);
        }

        // Mob-specific adapters — staggered to every fifth tick per shadow.
        if ((s.tickCount + s.getId()) % 5 == 0) tickAdapters(s, target);
    }

    /* =========================== manual casts =========================== */

    /**
     * Commanded ability cast at {@code target} (nullable = aimed direction).
     * Same cooldown economy as the autonomous casts; true when it fired.
     */
    public static boolean castManual(ShadowEntity s, ShadowAbility a, @Nullable LivingEntity target, Vec3 look) {
        // Any failed guard returns false before a cooldown is touched, so the caller can retry at
        // once.
        if (!(s.level() instanceof ServerLevel level) || !s.isAlive()
                || !s.hasAbility(a) || !s.isAbilityReady(a)) return false;
        // FRENZY, GUARDIAN and ROAR may be cast while a wind-up is pending. All other abilities
        // are refused.
        if (a != ShadowAbility.FRENZY && a != ShadowAbility.GUARDIAN && a != ShadowAbility.ROAR
                && s.hasPendingSpecial()) return false; // one pending wind-up at a time
        float dmg = damage(s);
        // With no target, the passed look vector gives the direction.
        Vec3 dir = target != null ? target.position().subtract(s.position()) : look;
        Vec3 h = new Vec3(dir.x, 0, dir.z);
        // A horizontal length below 1e-3 becomes ZERO. Looking straight down, for example, makes
        // LEAP a pure vertical hop of 0.45 and CHARGE a near-standing lunge.
        h = h.lengthSqr() < 1.0E-6 ? Vec3.ZERO : h.normalize();
        // Setting the target makes follow-ups such as comboHit and skyDivePhase, which read
        // getTarget, aim at the commanded target.
        if (target != null) s.setTarget(target); // manual cast sets aggro

        switch (a) {
            case ARCHER, FIREBALL, FROST_SHOT -> {
                // Projectiles need an entity to aim at, so an aimed direction alone fails.
                if (target == null) return false;
                s.playAnimEvent((byte) 64);
                if (a == ShadowAbility.ARCHER) ShadowProjectiles.shootArrow(s, target, dmg * 0.8f);
                else if (a == ShadowAbility.FIREBALL) ShadowProjectiles.shootFireball(s, target, dmg * 1.2f);
                else ShadowProjectiles.shootFrost(s, target, dmg * 0.7f);
                // Ternary cooldowns of 30/50/40 ticks, matching the autonomous lane.
                s.setAbilityCooldown(a, a == ShadowAbility.ARCHER ? 30 : a == ShadowAbility.FIREBALL ? 50 : 40);
            }
            case LEAP, PREDATOR -> {
                if (!s.onGround()) return false;
                // PREDATOR reuses the leap path with factor 0.8 and lift 0.4, the same values as
                // its autonomous pounce in tickNamed.
                double f = a == ShadowAbility.LEAP ? 0.6 : 0.8;
                s.setDeltaMovement(h.x * f, a == ShadowAbility.LEAP ? 0.45 : 0.4, h.z * f);
                s.playAnimEvent((byte) 70);
                s.setAbilityCooldown(a, a == ShadowAbility.LEAP ? 60 : 100);
            }
            case CHARGE -> {
                // Unlike the autonomous charge, there are no ground, distance or sight checks
                // here.
                s.setDeltaMovement(h.x, 0.1, h.z);
                s.startCharge(30);
                s.playAnimEvent((byte) 69);
                s.setAbilityCooldown(a, 100);
            }
            case BLINK -> {
                // Without a target, the blink aims 12 blocks along the normalized look vector.
                Vec3 to = target != null ? target.position() : s.position().add(look.normalize().scale(12));
                // The search argument that follows differs between the targeted and the untargeted
                // blink.
                Vec3 spot = SafeSpot.find(level, BlockPos.containing(to),
                        s.getBbWidth(), s.getBbHeight(), target != null ? 1 : 0, 2, 8, s.getRandom());
                // A failed search returns before the cooldown, unlike tick.
                if (spot == null) return false;
                level.sendParticles(ParticleTypes.PORTAL, s.getX(), s.getY(0.5), s.getZ(),
                        16, 0.3, 0.6, 0.3, 0.1);
                s.moveTo(spot.x, spot.y, spot.z, s.getYRot(), s.getXRot());
                level.sendParticles(ParticleTypes.PORTAL, spot.x, spot.y + 0.5, spot.z,
                        16, 0.3, 0.6, 0.3, 0.1);
                s.playAnimEvent((byte) 66);
                s.setAbilityCooldown(a, 120);
            }
            case SHOCKWAVE, BLADE_STORM, ROAR -> {
                // Cooldowns are 100, 200 and 240 ticks. They are charged up front, and the effect
                // comes later through executeSpecial.
                s.setAbilityCooldown(a, a == ShadowAbility.SHOCKWAVE ? 100
                        : a == ShadowAbility.BLADE_STORM ? 200 : 240);
                s.scheduleSpecial(a, WINDUP_TICKS);
            }
            case SHAMAN_MAGIC -> {
                s.setAbilityCooldown(a, 260);
                // Uses a 12-tick wind-up instead of WINDUP_TICKS, the same value as tickNamed.
                s.scheduleSpecial(a, 12); // the ritual telegraphs longer
            }
            case BLADE_DANCE -> {
                // Needs a target because comboHit swings at getTarget.
                if (target == null) return false;
                s.startCombo(3);
                s.setAbilityCooldown(a, 120);
            }
            case FRENZY -> {
                s.startFrenzy(100);
                s.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1), s);
                UUID holder = BodyControl.holderOf(s);
                for (LivingEntity ally : level.getEntitiesOfClass(LivingEntity.class,
                        s.getBoundingBox().inflate(8),
                        o -> o != s && o.isAlive() && ShadowTargeting.isBody(o)
                                && holder != null && holder.equals(BodyControl.holderOf(o)))) {
                    ally.heal(ally.getMaxHealth() * 0.2f);
                    level.sendParticles(ParticleTypes.HEART, ally.getX(), ally.getY(1.0), ally.getZ(),
                            2, 0.3, 0.2, 0.3, 0.0);
                }
                s.playAnimEvent((byte) 66);
                s.setAbilityCooldown(a, 300);
            }
            case GUARDIAN -> {
                // A manual GUARDIAN cast does only the taunt, which also refreshes the aura.
                // Shield bash stays autonomous.
                taunt(s, level); // manual cast = taunt
                s.setAbilityCooldown(a, 200);
            }
            case SKY_DIVE -> {
                if (target == null) return false;
                s.setAbilityCooldown(a, 200);
                // Phase 1 must be stored before scheduling, so the special's callback plunges
                // instead of treating this as a lost dive.
                SKY_DIVE_PHASE.put(s, 1);
                // Horizontal drift is damped to 30% and the shadow is launched upward at 1.1.
                s.setDeltaMovement(s.getDeltaMovement().x * 0.3, 1.1, s.getDeltaMovement().z * 0.3);
                s.playAnimEvent((byte) 70);
                level.sendParticles(ParticleTypes.CLOUD, s.getX(), s.getY(), s.getZ(), 12, 0.6, 0.1, 0.6, 0.05);
                s.scheduleSpecial(a, 12);
            }
            // Abilities without a manual path, for example those only handled elsewhere, report
            // failure.
            default -> { return false; }
        }
        return true;
    }

    /* =========================== specials =========================== */

    /** Resolve a wound-up special at its impact frame. */
    public static void executeSpecial(ShadowEntity s, ShadowAbility a) {
        // A caster that died during the wind-up drops the special. The cooldown stays spent.
        if (!(s.level() instanceof ServerLevel level) || !s.isAlive()) return;
        // Damage is read again at impact, so attribute changes during the wind-up count.
        float dmg = damage(s);
        switch (a) {
            case SHOCKWAVE -> {
                s.playAnimEvent((byte) 65);
                // Radius 4 with a 1.5x multiplier, so dmg 10 gives 15 to each target, with
                // knockback 1.0.
                int hit = area(s, level, 4.0, dmg * 1.5f, 1.0);
                level.sendParticles(ParticleTypes.EXPLOSION, s.getX(), s.getY(0.3), s.getZ(), 3, 1.0, 0.2, 1.0, 0.0);
                // The shake is requested only when at least one target took damage.
                if (hit > 0) Fx.on(s, "camera_shake", 0.30f);
            }
            case BLADE_STORM -> {
                s.playAnimEvent((byte) 65);
                // A wider radius of 6 with twice the damage but lighter knockback of 0.6.
                int hit = area(s, level, 6.0, dmg * 2.0f, 0.6);
                for (int i = 0; i < 12; i++) {
                    // Twelve particles at 30-degree steps (PI/6) on a ring of radius 3.
                    double ang = i * Math.PI / 6;
                    level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                            s.getX() + Math.cos(ang) * 3.0, s.getY(0.5), s.getZ() + Math.sin(ang) * 3.0,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
                if (hit > 0) Fx.on(s, "camera_shake", 0.50f);
            }
            case ROAR -> roar(s, level, dmg);
            case SHAMAN_MAGIC -> gravitySlam(s, level, dmg);
            case SKY_DIVE -> skyDivePhase(s, level, dmg);
            default -> { }
        }
    }

    /* =========================== named-kind brains =========================== */
    /** Adds the general's exclusive ability to the set if it is missing. */
    static void grantExclusive(ShadowEntity s) {
        // The lookup may return null. The ability is added to the set returned by getAbilitySet
        // only when it is absent.
        ShadowAbility ex = NamedAbilities.exclusiveFor(s.getGeneral());
        if (ex != null && !s.hasAbility(ex)) s.getAbilitySet().add(ex);
    }

    /** Sky Dive phase per shadow: 1 = launched, 2 = plunging (one scheduled hop per phase). */
    private static final Map<ShadowEntity, Integer> SKY_DIVE_PHASE = new WeakHashMap<>();

    /** kind-brain + exclusive-affix ability selection. */
    private static void tickNamed(ShadowEntity s, LivingEntity target, ServerLevel level,
                                  double dist, boolean sees, float dmg) {
        // Computed once and used only for the shield-bash branch.
        boolean melee = s.isWithinMeleeAttackRange(target);

        if (s.hasAbility(ShadowAbility.GUARDIAN)) {
            // Pulses every 20 ticks, offset by entity id so that shadows pulse on different ticks.
            // The 40-tick Resistance outlasts the gap, so it stays up without a break.
            if ((s.tickCount + s.getId()) % 20 == 0) guardianAura(s, level);
            // Taunting takes priority, and a bash happens only on ticks without a taunt.
            if (s.isAbilityReady(ShadowAbility.GUARDIAN) && dist < 10.0) {
                taunt(s, level);
                s.setAbilityCooldown(ShadowAbility.GUARDIAN, 200);
            } else if (melee && s.isAdapterReady("shield_bash")) {
                // Runs on the string-keyed adapter cooldown, not on a ShadowAbility cooldown.
                shieldBash(s, target, level, dmg); // melee stagger on the adapter lane
                // 80 ticks on the "shield_bash" key.
                s.setAdapterCooldown("shield_bash", 80);
            }
        }
        // Only starts when no other wind-up is pending, unlike the manual cast.
        if (s.hasAbility(ShadowAbility.ROAR) && !s.hasPendingSpecial()
                && s.isAbilityReady(ShadowAbility.ROAR) && dist < 6.0) {
            s.setAbilityCooldown(ShadowAbility.ROAR, 240);
            s.scheduleSpecial(ShadowAbility.ROAR, WINDUP_TICKS);
        }
        if (s.hasAbility(ShadowAbility.SHAMAN_MAGIC)) {
            // The fire bolt is an unscaled fireball on its own "fire_bolt" cooldown of 40 ticks,
            // separate from the SHAMAN_MAGIC ability cooldown.
            if (sees && dist > 3.5 && dist < 24.0 && s.isAdapterReady("fire_bolt")) {
                s.playAnimEvent((byte) 64);
                ShadowProjectiles.shootFireball(s, target, dmg);
                s.setAdapterCooldown("fire_bolt", 40);
            }
            // barrier runs first, and the 400-tick cooldown applies only when it actually cast.
            // While nobody is below half health, it checks again every tick.
            if (s.isAdapterReady("barrier") && barrier(s, level)) {
                s.setAdapterCooldown("barrier", 400);
            }
            // The gravity slam is wound up for 12 ticks and resolved by gravitySlam.
            if (!s.hasPendingSpecial() && s.isAbilityReady(ShadowAbility.SHAMAN_MAGIC) && dist < 8.0) {
                s.setAbilityCooldown(ShadowAbility.SHAMAN_MAGIC, 260);
                s.scheduleSpecial(ShadowAbility.SHAMAN_MAGIC, 12);
            }
        }
        // Pounces only when NamedAbilities.predatorMultiplier, given the target's current and
        // maximum health, is above 1.
        if (s.hasAbility(ShadowAbility.PREDATOR) && s.isAbilityReady(ShadowAbility.PREDATOR)
                && s.onGround() && dist > 3.0 && dist < 9.0
                && NamedAbilities.predatorMultiplier(target.getHealth(), target.getMaxHealth()) > 1.0f) {
            Vec3 d = target.position().subtract(s.position());
            // The same horizontal-only aiming as LEAP, at 0.8 speed with 0.4 lift.
            Vec3 h = new Vec3(d.x, 0, d.z).normalize().scale(0.8);
            s.setDeltaMovement(h.x, 0.4, h.z);
            s.playAnimEvent((byte) 70);
            s.setAbilityCooldown(ShadowAbility.PREDATOR, 100);
        }
        // Needs line of sight and a range of 3 to 16 blocks. The launch and phase setup mirror the
        // manual cast.
        if (s.hasAbility(ShadowAbility.SKY_DIVE) && !s.hasPendingSpecial()
                && s.isAbilityReady(ShadowAbility.SKY_DIVE) && sees && dist > 3.0 && dist < 16.0) {
            s.setAbilityCooldown(ShadowAbility.SKY_DIVE, 200);
            SKY_DIVE_PHASE.put(s, 1);
            s.setDeltaMovement(s.getDeltaMovement().x * 0.3, 1.1, s.getDeltaMovement().z * 0.3);
            s.playAnimEvent((byte) 70);
            level.sendParticles(ParticleTypes.CLOUD, s.getX(), s.getY(), s.getZ(), 12, 0.6, 0.1, 0.6, 0.05);
            s.scheduleSpecial(ShadowAbility.SKY_DIVE, 12);
        }
    }

    /** Hostiles around the caster the kinds' crowd effects operate on (never allies/owner). */
    static List<LivingEntity> enemiesAround(ShadowEntity s, ServerLevel level, double radius) {
        // The box query is a coarse prefilter, and the squared-distance test then trims it to a
        // true sphere. Each hit must pass both canHarm and canTarget.
        return level.getEntitiesOfClass(LivingEntity.class, s.getBoundingBox().inflate(radius),
                e -> e != s && e.distanceToSqr(s) <= radius * radius
                        && ShadowAllies.canHarm(s, e) && ShadowTargeting.canTarget(s, e));
    }

    /** Living friends around the caster for the buff/support kinds. */
    static List<LivingEntity> friendsAround(ShadowEntity s, ServerLevel level, double radius) {
        // Excludes the caster, so buffs that should include it apply it separately.
        return level.getEntitiesOfClass(LivingEntity.class, s.getBoundingBox().inflate(radius),
                e -> e != s && e.isAlive() && e.distanceToSqr(s) <= radius * radius
                        && ShadowTargeting.isFriend(s, e));
    }

    /**
     * Returns false without damage when canHarm rejects the entity.
     */
    private static boolean strike(ShadowEntity s, LivingEntity e, float dmg) {
        if (!ShadowAllies.canHarm(s, e)) return false;
        // Clearing the hurt cooldown lets this hit land even right after another hit on the same
        // entity.
        e.invulnerableTime = 0;
        // The result tells callers whether damage actually applied; they use it to count hits and
        // gate follow-up effects.
        return e.hurt(s.damageSources().mobAttack(s), dmg);
    }

    /** Guardian aura: damage resistance on nearby friends and the caster. */
    static void guardianAura(ShadowEntity s, ServerLevel level) {
        for (LivingEntity a : friendsAround(s, level, 8.0)) {
            a.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false), s);
        }
        // Added separately because friendsAround excludes the caster.
        s.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false), s);
    }

    /** Guardian taunt: every hostile mob near the caster redirects onto it. */
    static int taunt(ShadowEntity s, ServerLevel level) {
        int n = 0;
        for (LivingEntity e : enemiesAround(s, level, 10.0)) {
            // Counts only mobs whose target actually changed. A mob already aimed at the caster is
            // not counted again.
            if (e instanceof Mob m && m.getTarget() != s) {
                m.setTarget(s);
                n++;
            }
        }
        s.playAnimEvent((byte) 66);
        level.sendParticles(ParticleTypes.ANGRY_VILLAGER, s.getX(), s.getY(1.1), s.getZ(), 4, 0.4, 0.2, 0.4, 0);
        // Every taunt also refreshes the Resistance aura.
        guardianAura(s, level);
        return n;
    }

    /** Guardian melee: shield-bash the reach target — damage, knockback, slowness. */
    static void shieldBash(ShadowEntity s, LivingEntity target, ServerLevel level, float dmg) {
        // If the strike is rejected, the bash stops with no animation, knockback or slowness.
        if (!strike(s, target, dmg * 1.2f)) return;
        s.playAnimEvent((byte) 68);
        s.playAnimEvent((byte) 4);
        Vec3 d = target.position().subtract(s.position());
        // knockback pushes opposite to the vector it is given, so passing -d drives the target
        // away from the caster. The guard skips coinciding positions, where there is no direction.
        if (d.lengthSqr() > 1.0E-4) target.knockback(1.5, -d.x, -d.z);
        // Slowness II for 40 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1), s);
        level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY(0.6), target.getZ(), 10, 0.3, 0.3, 0.3, 0.2);
    }

    /** Warlord roar: knock back foes around, slow them, Strength on nearby friends. */
    static int roar(ShadowEntity s, ServerLevel level, float dmg) {
        s.playAnimEvent((byte) 65);
        int hit = 0;
        for (LivingEntity e : enemiesAround(s, level, 6.0)) {
            // Entities the strike rejects get no knockback or slowness and are not counted.
            if (!strike(s, e, dmg * 0.8f)) continue;
            hit++;
            Vec3 d = e.position().subtract(s.position());
            if (d.lengthSqr() > 1.0E-4) e.knockback(1.2, -d.x, -d.z);
            // Slowness II for 60 ticks.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1), s);
        }
        for (LivingEntity a : friendsAround(s, level, 10.0)) {
            a.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100, 0), s);
        }
        for (int i = 0; i < 16; i++) {
            // Sixteen points at 22.5-degree steps (PI/8) on a ring of radius 2.5.
            double ang = i * Math.PI / 8;
            level.sendParticles(ParticleTypes.SNOWFLAKE, s.getX() + Math.cos(ang) * 2.5, s.getY(0.4),
                    s.getZ() + Math.sin(ang) * 2.5, 2, 0.1, 0.1, 0.1, 0.15);
        }
        // Always shakes, more strongly when something was hit.
        Fx.on(s, "camera_shake", hit > 0 ? 0.45f : 0.20f);
        return hit;
    }

    /** Shaman: pull nearby foes toward the caster, then damage and slow them. */
    static int gravitySlam(ShadowEntity s, ServerLevel level, float dmg) {
        s.playAnimEvent((byte) 65);
        int hit = 0;
        for (LivingEntity e : enemiesAround(s, level, 8.0)) {
            // The pull is applied before the strike and regardless of whether the strike lands.
            Vec3 pull = s.position().subtract(e.position()); // yank toward the caster
            if (pull.lengthSqr() > 1.0E-4) {
                // The speed is a quarter of the distance, capped at 1.2. A foe 4 blocks away is
                // pulled at 1.0, and one 8 blocks away at the 1.2 cap.
                Vec3 v = pull.normalize().scale(Math.min(1.2, pull.length() * 0.25));
                e.setDeltaMovement(v.x, -0.3, v.z);
                // Flagging the entity makes the server send the new velocity to clients, which a
                // plain setDeltaMovement on another entity would not reliably do.
                e.hurtMarked = true;
            }
            if (strike(s, e, dmg * 1.2f)) {
                hit++;
                // Slowness III for 50 ticks, only on entities that took damage.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 2), s);
            }
        }
        level.sendParticles(ParticleTypes.WITCH, s.getX(), s.getY(0.2), s.getZ(), 30, 3.0, 0.3, 3.0, 0.02);
        level.sendParticles(ParticleTypes.FLAME, s.getX(), s.getY(0.2), s.getZ(), 12, 2.0, 0.1, 2.0, 0.01);
        if (hit > 0) Fx.on(s, "camera_shake", 0.40f);
        return hit;
    }

    /** Shaman buff: absorption on friends + caster when anyone is below half health. */
    static boolean barrier(ShadowEntity s, ServerLevel level) {
        // Copied into a mutable list because the caster is appended below.
        List<LivingEntity> friends = new ArrayList<>(friendsAround(s, level, 6.0));
        boolean needed = s.getHealth() < s.getMaxHealth() * 0.5f;
        // For example, a caster at 9 of 20 health, or any single friend under half, enables the
        // barrier for the whole group.
        for (LivingEntity a : friends) needed |= a.getHealth() < a.getMaxHealth() * 0.5f;
        if (!needed) return false;
        friends.add(s);
        for (LivingEntity a : friends) {
            // Absorption II for 100 ticks on each friend and the caster.
            a.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1), s);
            level.sendParticles(ParticleTypes.ENCHANT, a.getX(), a.getY(0.5), a.getZ(), 12, 0.4, 0.6, 0.4, 0.5);
        }
        s.playAnimEvent((byte) 66);
        return true;
    }

    /** Sky Dive follow-up: in phase 1 plunge at the target and schedule the next hop;
     *  in phase 2 resolve the AoE impact. */
    static void skyDivePhase(ShadowEntity s, ServerLevel level, float dmg) {
        // 0 means no dive is recorded, for example when the special was resolved without a launch.
        int phase = SKY_DIVE_PHASE.getOrDefault(s, 0);
        LivingEntity t = s.getTarget();
        // The plunge needs phase 1 and a target that is still valid. Otherwise the code falls
        // through to clean up the phase.
        if (phase == 1 && t != null && ShadowTargeting.canTarget(s, t)) {
            Vec3 d = t.position().subtract(s.position());
            if (d.lengthSqr() > 1.0E-4) {
                // The speed is 0.6 plus 0.18 per block, capped at 2. At 5 blocks that gives 1.5,
                // and at 10 blocks it is capped at 2. The vector keeps its vertical part, so the
                // shadow dives down toward the target.
                Vec3 v = d.normalize().scale(Math.min(2.0, 0.6 + d.length() * 0.18));
                s.setDeltaMovement(v); // the dive line, speed capped at 2
            }
            s.playAnimEvent((byte) 69);
            SKY_DIVE_PHASE.put(s, 2);
            // Schedules the second hop, which re-enters through executeSpecial with phase 2.
            s.scheduleSpecial(ShadowAbility.SKY_DIVE, WINDUP_TICKS);
            return;
        }
        // The entry is cleared on every path that does not plunge, so no stale phase carries into
        // the next dive.
        SKY_DIVE_PHASE.remove(s);
        if (phase != 2) return; // target vanished mid-flight: the drop is the whole move
        skyDiveImpact(s, level, dmg);
    }

    /** Sky Dive impact: big AoE + targets knocked back and up. */
    static int skyDiveImpact(ShadowEntity s, ServerLevel level, float dmg) {
        // Zeroing the accumulated fall distance prevents fall damage from the plunge.
        s.fallDistance = 0; // cancel own fall damage
        s.playAnimEvent((byte) 65);
        int hit = 0;
        for (LivingEntity e : enemiesAround(s, level, 4.5)) {
            // Radius 4.5 with a 1.8x multiplier, so dmg 10 gives 18.
            if (!strike(s, e, dmg * 1.8f)) continue;
            hit++;
            Vec3 d = e.position().subtract(s.position());
            if (d.lengthSqr() > 1.0E-4) e.knockback(1.0, -d.x, -d.z);
            // Added after knockback so that struck targets also get a 0.35 upward boost.
            e.setDeltaMovement(e.getDeltaMovement().add(0, 0.35, 0)); // airborne stagger
        }
        level.sendParticles(ParticleTypes.GUST, s.getX(), s.getY(0.2), s.getZ(), 3, 1.5, 0.2, 1.5, 0);
        level.sendParticles(ParticleTypes.CLOUD, s.getX(), s.getY(0.1), s.getZ(), 24, 2.0, 0.1, 2.0, 0.08);
        Fx.on(s, "camera_shake", hit > 0 ? 0.60f : 0.30f);
        return hit;
    }

    /* =========================== mob-specific adapters =========================== */

    /**
     * Mob-specific ability lane on its own keyed cooldowns: at most one adapter
     * per pulse; if a kit errors it's cooled and logged, never crashing the tick.
     */
    static void tickAdapters(ShadowEntity s, LivingEntity target) {
        // Shadows without a recorded original type have no adapters.
        EntityType<?> type = s.getOriginalType();
        if (type == null) return;
        List<ShadowAbilityAdapter> adapters;
        try {
            // Registry errors are swallowed without logging, so a faulty registry just disables
            // this lane.
            adapters = CompatibilityRegistry.abilityAdapters(type);
        } catch (RuntimeException | LinkageError e) {
            return; // registry failure must never crash an autonomous tick
        }
        if (adapters == null || adapters.isEmpty()) return;
        // The first adapter that is ready, has an id, targets validly and accepts canUse wins. The
        // others wait for a later pulse.
        for (var ad : adapters) {
            if (ad == null) continue;
            try {
                String id = ad.id();
                if (id == null || !s.isAdapterReady(id)) continue;
                if (!ShadowTargeting.canTarget(s, target)) continue; // never execute vs owner/dead
                if (!ad.canUse(s, target)) continue;
                byte anim = ad.use(s, target);
                // The cooldown is floored at 10 ticks, so an adapter reporting 0 or less still
                // waits at least 10.
                s.setAdapterCooldown(id, Math.max(10, ad.cooldownTicks()));
                // A returned 0 means no animation event is played.
                if (anim != 0) s.playAnimEvent(anim);
                return; // at most one adapter per pulse
            } catch (RuntimeException | LinkageError e) {
                EldeZaMod.LOGGER.error(
                        "[EldeZa/Army] ability adapter failed for {}", type, e);
                // The failing adapter is benched for 200 ticks and the loop moves on to the next
                // one. This inner guard covers an id() that throws itself.
                try { s.setAdapterCooldown(ad.id(), 200); } catch (RuntimeException | LinkageError ignored) { }
            }
        }
    }

    /* =========================== combos =========================== */

    /** One melee swing of the advancing Blade-Dance sequence — damage lands on the
     *  swing frame, not at combo start. Ignored if the shade lost its target or reach. */
    public static void comboHit(ShadowEntity s) {
        LivingEntity t = s.getTarget();
        // Swings are skipped silently when the target is gone or the call runs client-side.
        if (t == null || !t.isAlive() || !(s.level() instanceof ServerLevel level)) return;
        if (!ShadowTargeting.canTarget(s, t)) return; // never swing on owner/allies/dead
        // 16 is the squared reach, so the target must be within 4 blocks.
        if (s.distanceToSqr(t) > 16.0) return; // target out of reach
        // The invulnerability reset lets consecutive combo swings land within the hurt cooldown.
        t.invulnerableTime = 0;
        // Each swing deals 0.7x damage, for example 7 with dmg 10. The arm swing, animation event
        // and sweep particle play only when the hit registered.
        if (t.hurt(s.damageSources().mobAttack(s), damage(s) * 0.7f)) {
            s.swing(InteractionHand.MAIN_HAND);
            s.playAnimEvent((byte) 67);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, t.getX(), t.getY(0.5), t.getZ(), 1, 0, 0, 0, 0);
        }
    }

    /* =========================== shared =========================== */

    /** Damage + knockback every targetable entity in radius; returns hits. */
    static int area(ShadowEntity s, ServerLevel level, double radius, float dmg, double knock) {
        // The filter uses canTarget but not canHarm, and unlike strike the hurt cooldown is not
        // reset.
        List<LivingEntity> list = level.getEntitiesOfClass(LivingEntity.class,
                s.getBoundingBox().inflate(radius),
                e -> e != s && e.distanceToSqr(s) <= radius * radius && ShadowTargeting.canTarget(s, e));
        int n = 0;
        for (LivingEntity e : list) {
            // When hurt returns false, for example inside a target's invulnerability window, that
            // entity is neither counted nor knocked back.
            if (e.hurt(s.damageSources().mobAttack(s), dmg)) {
                n++;
                Vec3 d = e.position().subtract(s.position());
                // The knockback direction is the same as in shieldBash: the negated offset pushes
                // the entity away from the caster.
                if (d.lengthSqr() > 1.0E-4) e.knockback(knock, -d.x, -d.z);
            }
        }
        return n;
    }
}
