/*
 * Gives specific vanilla mob types their attack abilities as subclasses of Base. Base.canUse
 * admits a target only if it is alive, on the same server level, inside the distance band, in
 * sight when required, and passes harmful. Instant abilities act inside use. Breath, charge and
 * beam pass a per-tick lambda to AbilityTasks.schedule and return 0 when scheduling is refused.
 * Area damage goes through enemiesNear, which filters with harmful. defaults builds an
 * unmodifiable map from entity type to ability list, and forClass resolves a mob class to one of
 * those lists.
 */
package com.eldeza.compatibility.adapter;

import com.eldeza.army.ShadowAllies;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Vanilla attack abilities for boss and special mobs. Each is a self-contained
 * {@link ShadowAbilityAdapter}, only damages what {@link ShadowAllies#canHarm} allows,
 * builds its projectiles via {@link SafeProjectiles}, and is registered per entity type
 * ({@link #defaults()}).
 *
 * <p>Multi-tick abilities are scheduled through {@link AbilityTasks}.
 */
public final class VanillaAbilityAdapters {
    private VanillaAbilityAdapters() {}

    /** Shared canUse guard: alive target, standoff band, optional line of sight, harmable. */
    abstract static class Base implements ShadowAbilityAdapter {
        private final String id;
        private final int cooldown;
        /**
         * Inclusive bounds in blocks on the distanceTo value checked in canUse; a minRange of 0.0
         * sets no lower limit.
         */
        protected final double minRange;
        protected final double maxRange;
        private final boolean needsSight;

        Base(String id, int cooldown, double minRange, double maxRange, boolean needsSight) {
            this.id = id;
            this.cooldown = cooldown;
            this.minRange = minRange;
            this.maxRange = maxRange;
            this.needsSight = needsSight;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public int cooldownTicks() {
            return cooldown;
        }

        /**
         * Checks run from cheapest to dearest. Because a non-ServerLevel is rejected here, the use
         * methods can cast the level to ServerLevel. Example: GhastFireball's band is 4..40, so a
         * target 3.5 blocks away is refused before any sight or harm check runs.
         */
        @Override
        public boolean canUse(Mob body, LivingEntity target) {
            if (body == null || target == null || !target.isAlive() || body.level() != target.level()) {
                return false;
            }
            if (!(body.level() instanceof ServerLevel)) {
                return false;
            }
            double d = body.distanceTo(target);
            if (d < minRange || d > maxRange) {
                return false;
            }
            if (needsSight && !body.hasLineOfSight(target)) {
                return false;
            }
            return harmful(body, target);
        }

        /**
         * Passing null as the player plays the sound to every nearby listener, at the body's feet,
         * in the hostile category and at a fixed pitch of 1.0.
         */
        static void sound(Mob body, SoundEvent event, float volume) {
            body.level().playSound(
                    null, body.getX(), body.getY(), body.getZ(), event, SoundSource.HOSTILE, volume, 1.0F);
        }

        /**
         * Turns the head toward the target by at most 30 degrees of yaw and pitch per tick.
         */
        static void face(Mob body, LivingEntity target) {
            body.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
    }

    /** Whether the body may damage the victim: never itself or a dead/null victim; false on any error. */
    static boolean harmful(Mob body, LivingEntity victim) {
        if (victim == null || victim == body || !victim.isAlive()) {
            return false;
        }
        // Any exception or error from canHarm counts as "not harmable", so a failing ally check
        // never leads to damage.
        try {
            return ShadowAllies.canHarm(body, victim);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Harmful living entities within {@code radius} of a point, at most 32. */
    static List<LivingEntity> enemiesNear(Mob body, Vec3 center, double radius) {
        // The box is a cube with sides of 2*radius. The predicate trims its corners with a
        // squared-distance test, so the result is a sphere. Example: at radius 4, an entity offset
        // by (3,3,0) is inside the box, but 18 > 16 excludes it.
        AABB box = new AABB(center, center).inflate(radius);
        List<LivingEntity> list = body.level()
                .getEntitiesOfClass(LivingEntity.class, box, e ->
                        e != body
                                && e.isAlive()
                                && e.distanceToSqr(center) <= radius * radius
                                && harmful(body, e));
        // Keeps the first 32 in the order the level returned them; subList is a view of that list,
        // not a copy.
        return list.size() > 32 ? list.subList(0, 32) : list;
    }

    // ------------------------------------------------------------------------------ warden

    /** Sonic boom: a particle line to the target, then direct damage with knockback. */
    static final class SonicBoom extends Base {
        SonicBoom() {
            super("minecraft:warden/sonic_boom", 60, 0.0, 15.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            ServerLevel level = (ServerLevel) body.level();
            face(body, target);
            // The line starts 1.6 blocks above the body's feet and runs to the target's eyes.
            Vec3 from = body.position().add(0, 1.6, 0);
            Vec3 to = target.getEyePosition().subtract(from);
            Vec3 step = to.normalize();
            // Particles sit one block apart from i=1 to n-1, so the line runs about six blocks
            // past the target. Example: a distance of 10.4 gives n=17 and particles at 1 through
            // 16 blocks.
            int n = Mth.floor(to.length()) + 7;
            for (int i = 1; i < n; i++) {
                Vec3 p = from.add(step.scale(i));
                level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
            sound(body, SoundEvents.WARDEN_SONIC_BOOM, 3.0F);
            // Knockback applies only when hurt reports that damage landed.
            if (target.hurt(level.damageSources().sonicBoom(body), 10.0F)) {
                // Scales the push by what knockback resistance leaves. Resistance 0.4 gives 0.6,
                // so the horizontal push is 1.5 per unit of step; resistance 1.0 cancels it.
                double kbRes = 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
                target.push(step.x * 2.5 * kbRes, step.y * 0.5 * kbRes, step.z * 2.5 * kbRes);
                // Flags the velocity change so it is sent to clients.
                target.hurtMarked = true;
            }
            return 0x41;
        }
    }

    // ------------------------------------------------------------------- ender dragon

    /** Breath: a frontal cone of particles that damages enemies inside it every 10 ticks. */
    static final class DragonBreath extends Base {
        DragonBreath() {
            super("minecraft:ender_dragon/breath", 120, 0.0, 10.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            // The cone direction is fixed at cast time. Each pulse still recomputes the origin
            // from the body's current position, so the cone moves with the body but does not turn.
            Vec3 dir0 = target.position().subtract(body.position()).normalize();
            sound(body, SoundEvents.ENDER_DRAGON_SHOOT, 3.0F);
            boolean ok = AbilityTasks.schedule(body, 40, (b, tick) -> {
                // Only ticks that are multiples of 10 draw or damage; the task itself keeps
                // running for all scheduled ticks.
                if (tick % 10 != 0) {
                    return true;
                }
                ServerLevel level = (ServerLevel) b.level();
                Vec3 origin = b.position().add(0, b.getBbHeight() * 0.5, 0);
                for (int i = 1; i <= 10; i++) {
                    Vec3 p = origin.add(dir0.scale(i));
                    level.sendParticles(
                            ParticleTypes.DRAGON_BREATH, p.x, p.y, p.z, 4, 0.12 * i, 0.08 * i, 0.12 * i, 0.01);
                }
                // Candidates are enemies within 10 blocks of the body's mid-height; the cone test
                // below narrows them.
                for (LivingEntity e : enemiesNear(b, origin, 10.0)) {
                    Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(origin);
                    double len = to.length();
                    // A dot product of at least 0.9 means within about 26 degrees of dir0. The
                    // length guard makes sure an enemy centred on the origin, which has no
                    // direction, is still hit. Enemies are not tracked, so one can be hit on every
                    // pulse.
                    if (len < 0.001 || to.normalize().dot(dir0) >= 0.9) {
                        e.hurt(level.damageSources().indirectMagic(b, b), 6.0F);
                    }
                }
                return true;
            });
            return ok ? (byte) 0x41 : 0;
        }
    }

    /** Charge: lock the lunge direction and hit each enemy once as the body rushes through. */
    static final class DragonCharge extends Base {
        DragonCharge() {
            super("minecraft:ender_dragon/charge", 160, 4.0, 24.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            // Direction and hit set are captured once, and the lambda shares them across all 12
            // ticks. Each enemy is damaged at most once per charge.
            Vec3 dir = target.position().subtract(body.position()).normalize();
            Set<UUID> hit = new HashSet<>();
            sound(body, SoundEvents.ENDER_DRAGON_GROWL, 4.0F);
            boolean ok = AbilityTasks.schedule(body, 12, (b, tick) -> {
                // Velocity is overwritten every tick at 1.4 blocks per tick, about 16.8 blocks
                // over 12 ticks.
                b.setDeltaMovement(dir.scale(1.4));
                b.hurtMarked = true;
                ServerLevel level = (ServerLevel) b.level();
                // The hit radius is the body's width, but never less than 2 blocks.
                double reach = Math.max(2.0, b.getBbWidth());
                for (LivingEntity e : enemiesNear(b, b.position().add(0, b.getBbHeight() * 0.5, 0), reach)) {
                    // The UUID is recorded before hurt runs, so an enemy whose hurt fails is not
                    // tried again in this charge.
                    if (hit.add(e.getUUID()) && e.hurt(level.damageSources().mobAttack(b), 10.0F)) {
                        e.push(dir.x * 1.5, 0.5, dir.z * 1.5);
                        e.hurtMarked = true;
                    }
                }
                return true;
            });
            return ok ? (byte) 0x45 : 0;
        }
    }

    // ----------------------------------------------------------------------------- wither

    /** Skull volley: a burst of three wither skulls. */
    static final class SkullVolley extends Base {
        SkullVolley() {
            super("minecraft:wither/skull_volley", 50, 2.0, 24.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            sound(body, SoundEvents.WITHER_SHOOT, 1.5F);
            for (int i = 0; i < 3; i++) {
                // The first skull passes 0.0 as the last argument and the other two pass 0.15.
                SafeProjectiles.witherSkull(body, target, 8.0F, i == 0 ? 0.0 : 0.15);
            }
            return 0x40;
        }
    }

    // ------------------------------------------------------------------------------ ravager

    /** Roar: damage and shove everything adjacent. */
    static final class RavagerRoar extends Base {
        RavagerRoar() {
            // No sight check. The band of 0..4 matches the radius used below, though that radius
            // is measured from the body's feet.
            super("minecraft:ravager/roar", 100, 0.0, 4.0, false);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            ServerLevel level = (ServerLevel) body.level();
            sound(body, SoundEvents.RAVAGER_ROAR, 1.5F);
            Vec3 c = body.position();
            // Hits every enemy in range, not just the target.
            for (LivingEntity e : enemiesNear(body, c, 4.0)) {
                if (e.hurt(level.damageSources().mobAttack(body), 6.0F)) {
                    // An enemy standing exactly on the body's position gets a zero direction, so
                    // it is pushed only 0.3 upward.
                    Vec3 push = e.position().subtract(c).normalize();
                    e.push(push.x * 1.2, 0.3, push.z * 1.2);
                    e.hurtMarked = true;
                }
            }
            level.sendParticles(ParticleTypes.POOF, c.x, c.y + 1.0, c.z, 30, 1.5, 0.5, 1.5, 0.05);
            return 0x41;
        }
    }

    // ------------------------------------------------------------------------------- evoker

    /** Fang line toward the target, at most 8 fangs. */
    static final class EvokerFangsAbility extends Base {
        EvokerFangsAbility() {
            super("minecraft:evoker/fangs", 100, 0.0, 12.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            // Fangs spawn at the lower of the two Y values.
            double minY = Math.min(target.getY(), body.getY());
            // Gives the yaw in radians from body to target. The same value places each fang
            // through cos/sin and is passed as the fangs' rotation.
            float yaw = (float) Mth.atan2(target.getZ() - body.getZ(), target.getX() - body.getX());
            // Example: a distance of 4.2 gives ceil 5 + 1 = 6 fangs. A distance of 10 would give
            // 11 and is capped to 8.
            int count = Math.min(8, (int) Math.ceil(body.distanceTo(target)) + 1);
            for (int i = 0; i < count; i++) {
                // Fangs are spaced 1.25 blocks apart, starting 1.25 blocks out; 8 fangs reach 10
                // blocks.
                double d = 1.25 * (i + 1);
                EvokerFangs fangs = new EvokerFangs(
                        body.level(),
                        body.getX() + Mth.cos(yaw) * d,
                        minY,
                        body.getZ() + Mth.sin(yaw) * d,
                        yaw,
                        i,
                        body);
                body.level().addFreshEntity(fangs);
            }
            sound(body, SoundEvents.EVOKER_CAST_SPELL, 1.0F);
            return 0x41;
        }
    }

    // ------------------------------------------------------------------------------- blaze

    static final class BlazeTriple extends Base {
        BlazeTriple() {
            super("minecraft:blaze/triple_fireball", 60, 2.0, 20.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            sound(body, SoundEvents.BLAZE_SHOOT, 1.0F);
            for (int i = 0; i < 3; i++) {
                // The last argument is 0.0, 0.12 and 0.24 for the three fireballs.
                SafeProjectiles.smallFireball(body, target, 5.0F, 0.12 * i);
            }
            return 0x40;
        }
    }

    // -------------------------------------------------------------------------------- ghast

    static final class GhastFireball extends Base {
        GhastFireball() {
            super("minecraft:ghast/fireball", 60, 4.0, 40.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            sound(body, SoundEvents.GHAST_SHOOT, 3.0F);
            SafeProjectiles.largeFireball(body, target, 6.0F);
            return 0x40;
        }
    }

    // ----------------------------------------------------------------------- guardian/elder

    /** Beam: charges while the target stays in range and sight, then deals damage on tick 30. */
    static final class GuardianBeam extends Base {
        /**
         * Damage of the final hit, set per instance: 6 for guardians and 8 for elder guardians in
         * defaults.
         */
        private final float damage;

        GuardianBeam(String id, float damage) {
            super(id, 80, 0.0, 15.0, true);
            this.damage = damage;
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            sound(body, SoundEvents.GUARDIAN_ATTACK, 1.0F);
            // The scheduled task keeps only a weak reference to the target.
            WeakReference<LivingEntity> ref = new WeakReference<>(target);
            // Scheduled for 31 ticks so that tick 30, when the damage lands, is reached.
            boolean ok = AbilityTasks.schedule(body, 31, (b, tick) -> {
                LivingEntity t = ref.get();
                // Returning false drops the beam. The 16-block limit is one block looser than
                // canUse's 15, so a target that starts at the edge can drift slightly without
                // breaking it.
                if (t == null || !t.isAlive() || b.distanceTo(t) > 16.0F || !b.hasLineOfSight(t)) {
                    return false;
                }
                ServerLevel level = (ServerLevel) b.level();
                if (tick % 5 == 0) {
                    Vec3 from = b.getEyePosition();
                    Vec3 to = t.getEyePosition().subtract(from);
                    // n is at least 1 to avoid dividing by zero when the eyes are under a block
                    // apart. Example: 7.3 blocks gives n=7 and particles at 0, 2/7, 4/7 and 6/7 of
                    // the way.
                    int n = java.lang.Math.max(1, Mth.floor(to.length()));
                    for (int i = 0; i <= n; i += 2) {
                        Vec3 p = from.add(to.scale((double) i / n));
                        level.sendParticles(ParticleTypes.BUBBLE, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                    }
                }
                // Harm is checked again at the moment of damage, because allegiance may change
                // during the 30-tick charge.
                if (tick == 30 && harmful(b, t)) {
                    // Two hits land in order: a fixed 1.0 of indirect magic, then the per-instance
                    // damage as a mob attack.
                    t.hurt(level.damageSources().indirectMagic(b, b), 1.0F);
                    t.hurt(level.damageSources().mobAttack(b), damage);
                }
                return true;
            });
            return ok ? (byte) 0x41 : 0;
        }
    }

    // ------------------------------------------------------------------------------ shulker

    static final class ShulkerShot extends Base {
        ShulkerShot() {
            super("minecraft:shulker/bullet", 40, 2.0, 16.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            sound(body, SoundEvents.SHULKER_SHOOT, 2.0F);
            SafeProjectiles.shulkerBullet(body, target, 4.0F);
            return 0x40;
        }
    }

    // ------------------------------------------------------------------------------- breeze

    static final class BreezeWind extends Base {
        BreezeWind() {
            super("minecraft:breeze/wind_charge", 40, 2.0, 20.0, true);
        }

        @Override
        public byte use(Mob body, LivingEntity target) {
            face(body, target);
            sound(body, SoundEvents.BREEZE_SHOOT, 1.5F);
            SafeProjectiles.windCharge(body, target, 3.0F);
            return 0x40;
        }
    }

    /** The default per-type registrations. */
    static Map<EntityType<?>, List<ShadowAbilityAdapter>> defaults() {
        // Each call builds fresh ability instances. Map.copyOf and List.of make the result
        // unmodifiable.
        Map<EntityType<?>, List<ShadowAbilityAdapter>> m = new HashMap<>();
        m.put(EntityType.WARDEN, List.of(new SonicBoom()));
        m.put(EntityType.ENDER_DRAGON, List.of(new DragonBreath(), new DragonCharge()));
        m.put(EntityType.WITHER, List.of(new SkullVolley()));
        m.put(EntityType.RAVAGER, List.of(new RavagerRoar()));
        m.put(EntityType.EVOKER, List.of(new EvokerFangsAbility()));
        m.put(EntityType.BLAZE, List.of(new BlazeTriple()));
        m.put(EntityType.GHAST, List.of(new GhastFireball()));
        // Guardian and elder guardian share one class and differ only in id and damage.
        m.put(EntityType.GUARDIAN, List.of(new GuardianBeam("minecraft:guardian/beam", 6.0F)));
        m.put(EntityType.ELDER_GUARDIAN, List.of(new GuardianBeam("minecraft:elder_guardian/beam", 8.0F)));
        m.put(EntityType.SHULKER, List.of(new ShulkerShot()));
        m.put(EntityType.BREEZE, List.of(new BreezeWind()));
        return java.util.Map.copyOf(m);
    }

    /**
     * The abilities for a mob class: the first vanilla base class it is assignable to decides
     * which built-in list applies (ElderGuardian is checked before Guardian). Null-safe.
     */
    static List<ShadowAbilityAdapter> forClass(Class<?> cls, Map<EntityType<?>, List<ShadowAbilityAdapter>> builtins) {
        if (cls == null) {
            return List.of();
        }
        // Order matters because the first assignable base wins. ElderGuardian must come before
        // Guardian, or elder guardians would get the guardian list.
        record Pair(Class<?> base, EntityType<?> type) {}
        for (Pair p : List.<Pair>of(
                new Pair(Warden.class, EntityType.WARDEN),
                new Pair(EnderDragon.class, EntityType.ENDER_DRAGON),
                new Pair(WitherBoss.class, EntityType.WITHER),
                new Pair(Ravager.class, EntityType.RAVAGER),
                new Pair(Evoker.class, EntityType.EVOKER),
                new Pair(Blaze.class, EntityType.BLAZE),
                new Pair(Ghast.class, EntityType.GHAST),
                new Pair(ElderGuardian.class, EntityType.ELDER_GUARDIAN),
                new Pair(Guardian.class, EntityType.GUARDIAN),
                new Pair(Shulker.class, EntityType.SHULKER),
                new Pair(Breeze.class, EntityType.BREEZE))) {
            if (p.base().isAssignableFrom(cls)) {
                // Returns an empty list when the map has no entry for the matched type.
                return builtins.getOrDefault(p.type(), List.of());
            }
        }
        return List.of();
    }
}
