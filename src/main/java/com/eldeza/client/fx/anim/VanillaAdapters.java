/*
 * Drives the client-side animation fields of vanilla mob instances from named actions and from a
 * host entity's motion, with one nested adapter per mob type. Each onAction returns true only for
 * the action names it handles, and each tick advances countdowns or animation states once per game
 * tick. Adapters that need memory between calls keep it in WeakHashMaps keyed by the animated
 * entity, so an entry lasts only while that entity is still referenced elsewhere. Private vanilla
 * fields are reached by name through Reflect, and timed reversals are scheduled through
 * AnimTimers.after. Every adapter casts its entity argument to its own mob class, so it must only
 * be given entities of that class.
 */
package com.eldeza.client.fx.anim;

import com.eldeza.client.fx.Emit;
import com.eldeza.fx.DragonAnimMath;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.armadillo.Armadillo;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.Vec3;

/**
 * One {@link ShadowAnimationAdapter} per vanilla mob whose client-side
 * animation state is driven here from actions and the host's own motion.
 */
final class VanillaAdapters {
    private VanillaAdapters() {
    }

    /** Ticks for a clip of the given length in seconds, never less than one. */
    static int secondsToTicks(float seconds) {
        // Converts seconds to ticks at 20 per second, for example 4.2 s gives 84 and 1.125 s gives
        // round(22.5) = 23. A very short, zero or negative length such as 0.01 s rounds to 0 and
        // is clamped to 1.
        return Math.max(1, Math.round(seconds * 20f));
    }

    static final class WardenAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            // The cast comes before the switch, so a non-Warden entity throws even when the action
            // name is unknown.
            Warden w = (Warden) d;
            switch (name) {
                case "roar" -> AnimTimers.play(w, w.roarAnimationState, secondsToTicks(4.2f));
                case "emerge" -> AnimTimers.play(w, w.emergeAnimationState, secondsToTicks(6.68f));
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            // Previous value = current, then the current value counts down.
            Reflect.setInt(d, Warden.class, "tendrilAnimationO", Reflect.getInt(d, Warden.class, "tendrilAnimation"));
            Reflect.countDown(d, Warden.class, "tendrilAnimation");
            Reflect.setInt(d, Warden.class, "heartAnimationO", Reflect.getInt(d, Warden.class, "heartAnimation"));
            Reflect.countDown(d, Warden.class, "heartAnimation");
            // Every 40 ticks, including tick 0, heartAnimation is reset to 10, which restarts the
            // heartbeat countdown.
            if (d.tickCount % 40 == 0) {
                Reflect.setInt(d, Warden.class, "heartAnimation", 10);
            }
        }
    }

    static final class IronGolemAdapter implements ShadowAnimationAdapter {
        @Override
        public void tick(Entity d, LivingEntity host) {
            // Both counters are only counted down here; nothing in this adapter starts them.
            Reflect.countDown(d, IronGolem.class, "attackAnimationTick");
            Reflect.countDown(d, IronGolem.class, "offerFlowerTick");
        }
    }

    static final class RavagerAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            switch (name) {
                // The tick method counts these values back down; attackTick is counted down there
                // but never set here.
                case "roar" -> Reflect.setInt(d, Ravager.class, "roarTick", 20);
                case "stun" -> Reflect.setInt(d, Ravager.class, "stunnedTick", 40);
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            Reflect.countDown(d, Ravager.class, "attackTick");
            Reflect.countDown(d, Ravager.class, "stunnedTick");
            Reflect.countDown(d, Ravager.class, "roarTick");
        }
    }

    static final class PillagerAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            if (!"charge_crossbow".equals(name)) {
                return false;
            }
            Pillager p = (Pillager) d;
            // Charging is turned off again 20 ticks later through a scheduled callback.
            p.setChargingCrossbow(true);
            AnimTimers.after(p, 20, () -> p.setChargingCrossbow(false));
            return true;
        }
    }

    static final class CreeperAdapter implements ShadowAnimationAdapter {
        /**
         * Holds one mutable int per creeper, the remaining fuse ticks, so tick can update it in
         * place.
         */
        private final Map<Entity, int[]> fuse = new WeakHashMap<>(); // remaining ticks

        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            if (!"swell".equals(name)) {
                return false;
            }
            // A repeated swell action resets the fuse to 7 rather than adding to it.
            fuse.computeIfAbsent(d, k -> new int[1])[0] = 7;
            return true;
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            // A creeper that never received swell gets a fuse of 0 here.
            int[] f = fuse.computeIfAbsent(d, k -> new int[1]);
            int swell = Reflect.getInt(d, Creeper.class, "swell");
            int max = Reflect.getInt(d, Creeper.class, "maxSwell");
            // oldSwell takes the pre-step value so the swell change can be interpolated.
            Reflect.setInt(d, Creeper.class, "oldSwell", swell);
            // Next swell value from the remaining fuse ticks.
            Reflect.setInt(d, Creeper.class, "swell",
                    ProxyAnimMath.swellStep(swell, f[0], Math.max(1, max / 6), max));
            // The fuse is used before it is decremented and stops at 0.
            if (f[0] > 0) {
                f[0]--;
            }
        }
    }

    static final class SlimeAdapter implements ShadowAnimationAdapter {
        private final Map<Entity, boolean[]> wasOnGround = new WeakHashMap<>();

        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            if (!"squish".equals(name)) {
                return false;
            }
            ((Slime) d).targetSquish = 1.0f;
            return true;
        }

        @Override
        public void afterRawEvent(Entity d, LivingEntity host, byte id) {
            if (id == 4) { // stretch
                ((Slime) d).targetSquish = -0.5f;
            }
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            Slime s = (Slime) d;
            // Seeding with the current ground state means the first tick reports neither a landing
            // nor a takeoff.
            boolean[] was = wasOnGround.computeIfAbsent(d, k -> new boolean[]{host.onGround()});
            boolean on = host.onGround();
            // The two flags are landing (on ground now, not before) and takeoff (off ground now,
            // on before); r[0] is the new squish and r[1] the new target.
            float[] r = ProxyAnimMath.slimeStep(s.squish, s.targetSquish, on && !was[0], !on && was[0]);
            s.squish = r[0];
            s.oSquish = s.squish;
            s.targetSquish = r[1];
            was[0] = on;
        }
    }

    static final class EndermanAdapter implements ShadowAnimationAdapter {
        @Override
        public void tick(Entity d, LivingEntity host) {
            // A host that is not a Mob never counts as angry.
            boolean angry = host instanceof Mob m && m.isAggressive();
            EnderMan e = (EnderMan) d;
            // The synced data is written only when the creepy flag differs from the host's
            // aggression.
            if (e.isCreepy() == angry) {
                return;
            }
            try {
                // DATA_CREEPY is a static field, which is why get is called with null.
                EntityDataAccessor<Boolean> creepy = (EntityDataAccessor<Boolean>) Reflect.field(EnderMan.class, "DATA_CREEPY").get(null);
                e.getEntityData().set(creepy, angry);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    static final class HoglinAdapter implements ShadowAnimationAdapter {
        @Override
        public void tick(Entity d, LivingEntity host) {
            Reflect.countDown(d, Hoglin.class, "attackAnimationRemainingTicks");
        }
    }

    static final class ZoglinAdapter implements ShadowAnimationAdapter {
        @Override
        public void tick(Entity d, LivingEntity host) {
            Reflect.countDown(d, Zoglin.class, "attackAnimationRemainingTicks");
        }
    }

    static final class SpellcasterAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            // Action names map to the spell enum constant names passed to setSpell; any other name
            // is not handled.
            String spell = switch (name) {
                case "spell_fangs" -> "FANGS";
                case "spell_summon" -> "SUMMON_VEX";
                case "spell_blindness" -> "BLINDNESS";
                case "spell_disappear" -> "DISAPPEAR";
                default -> null;
            };
            if (spell == null) {
                return false;
            }
            setSpell(d, spell);
            // The spell reverts to NONE after 30 ticks.
            AnimTimers.after(d, 30, () -> setSpell(d, "NONE"));
            return true;
        }

        private static void setSpell(Entity d, String name) {
            // setIsCastingSpell is looked up reflectively; its spell enum
            // constant is matched by name.
            try {
                Method m = null;
                // getMethods lists only public methods, inherited ones included; if several
                // one-argument overloads exist, the last one found is used.
                for (Method cand : SpellcasterIllager.class.getMethods()) {
                    if (cand.getName().equals("setIsCastingSpell") && cand.getParameterCount() == 1) {
                        m = cand;
                    }
                }
                if (m == null) {
                    throw new IllegalStateException("setIsCastingSpell not found");
                }
                // The method's single parameter type supplies the enum constants, matched against
                // the requested name with name().
                Object[] constants = m.getParameterTypes()[0].getEnumConstants();
                for (Object c : constants) {
                    if (((Enum<?>) c).name().equals(name)) {
                        m.invoke(d, c);
                        return;
                    }
                }
                throw new IllegalStateException("Spell " + name + " not found");
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown unchecked, so a lookup problem surfaces at the
                // action call.
                throw new IllegalStateException(e);
            }
        }
    }

    static final class GhastAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            if (!"charge_shot".equals(name)) {
                return false;
            }
            Ghast g = (Ghast) d;
            g.setCharging(true);
            // Charging is cleared after 12 ticks.
            AnimTimers.after(d, 12, () -> g.setCharging(false));
            return true;
        }
    }

    static final class BreezeAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            Breeze b = (Breeze) d;
            switch (name) {
                // Both shoot and long_jump run for 23 ticks.
                case "shoot" -> AnimTimers.play(b, b.shoot, secondsToTicks(1.125f));
                case "long_jump" -> AnimTimers.play(b, b.longJump, secondsToTicks(1.125f));
                case "slide" -> {
                    // Slide, then play slide-back once the slide ends.
                    b.slide.start(b.tickCount);
                    // The slide stops after 4 + 4 = 8 ticks, then slideBack plays for 2 + 2 = 4
                    // ticks.
                    AnimTimers.after(b, secondsToTicks(0.2f) + 4, () -> {
                        b.slide.stop();
                        AnimTimers.play(b, b.slideBack, secondsToTicks(0.1f) + 2);
                    });
                }
                default -> {
                    return false;
                }
            }
            return true;
        }
    }

    static final class FrogAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            Frog f = (Frog) d;
            switch (name) {
                // These clips last 10, 60 and 10 ticks respectively.
                case "tongue" -> AnimTimers.play(f, f.tongueAnimationState, secondsToTicks(0.5f));
                case "croak" -> AnimTimers.play(f, f.croakAnimationState, secondsToTicks(3.0f));
                case "jump" -> AnimTimers.play(f, f.jumpAnimationState, secondsToTicks(0.5f));
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            Frog f = (Frog) d;
            // swimIdle only animates in water while standing still.
            f.swimIdleAnimationState.animateWhen(host.isInWaterOrBubble() && !host.walkAnimation.isMoving(), f.tickCount);
        }
    }

    static final class CamelAdapter implements ShadowAnimationAdapter {
        private final Map<Entity, int[]> idleTimeout = new WeakHashMap<>();

        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            if (!"dash".equals(name)) {
                return false;
            }
            Camel c = (Camel) d;
            // The dash clip plays for 10 + 6 = 16 ticks.
            AnimTimers.play(c, c.dashAnimationState, secondsToTicks(0.5f) + 6);
            return true;
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            Camel c = (Camel) d;
            // Restart the idle clip every 80..119 ticks with a local timer.
            int[] t = idleTimeout.computeIfAbsent(d, k -> new int[]{0});
            if (t[0] <= 0) {
                // nextInt(40) yields 0..39, so the next restart comes 80 to 119 ticks later.
                t[0] = 80 + c.getRandom().nextInt(40);
                c.idleAnimationState.start(c.tickCount);
            } else {
                t[0]--;
            }
            // Both sit clips are stopped on every tick in which the pose is not SITTING.
            if (c.getPose() != Pose.SITTING) {
                c.sitAnimationState.stop();
                c.sitPoseAnimationState.stop();
            }
        }
    }

    static final class SnifferAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            Sniffer s = (Sniffer) d;
            switch (name) {
                // These clips last 20, 160 and 40 ticks respectively.
                case "sniff" -> AnimTimers.play(s, s.sniffingAnimationState, secondsToTicks(1.0f));
                case "dig" -> AnimTimers.play(s, s.diggingAnimationState, secondsToTicks(8.0f));
                case "happy" -> AnimTimers.play(s, s.feelingHappyAnimationState, secondsToTicks(2.0f));
                default -> {
                    return false;
                }
            }
            return true;
        }
    }

    static final class ArmadilloAdapter implements ShadowAnimationAdapter {
        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            if (!"roll_up".equals(name)) {
                return false;
            }
            Armadillo a = (Armadillo) d;
            // Stay rolled up for 40 ticks, then roll out.
            a.rollOutAnimationState.stop();
            a.rollUpAnimationState.start(a.tickCount);
            AnimTimers.after(a, 40, () -> {
                a.rollUpAnimationState.stop();
                // After the 40-tick hold, roll-out plays for 30 ticks.
                AnimTimers.play(a, a.rollOutAnimationState, secondsToTicks(1.5f));
            });
            return true;
        }
    }

    static final class BatAdapter implements ShadowAnimationAdapter {
        @Override
        public void tick(Entity d, LivingEntity host) {
            Bat b = (Bat) d;
            // The bat is forced awake on every tick, with the rest clip stopped and the fly clip
            // kept running.
            if (b.isResting()) {
                b.setResting(false);
            }
            b.restAnimationState.stop();
            // startIfStopped leaves a running fly clip at its original start tick.
            b.flyAnimationState.startIfStopped(b.tickCount);
        }
    }

    /**
     * Drives the dragon's locally-computed animation fields from the host's
     * motion: the wing flap, the yaw-delta turn and the body position ring.
     */
    static final class DragonAdapter implements ShadowAnimationAdapter {
        /**
         * Per-dragon memory: lastYaw is NaN until the first tick, boostTicks counts the remaining
         * boosted ticks, and boost is the flap multiplier used while they last.
         */
        private static final class State {
            float lastYaw = Float.NaN;
            int boostTicks;
            float boost = 1f;
        }

        private final Map<Entity, State> states = new WeakHashMap<>();

        @Override
        public boolean onAction(Entity d, LivingEntity host, String name) {
            State s = states.computeIfAbsent(d, k -> new State());
            switch (name) {
                case "breath" -> {
                    s.boost = 2.2f;
                    s.boostTicks = 30;
                    // Breath also emits an immediate burst with a base count of 40.
                    breath(host, 40);
                }
                case "roar" -> {
                    s.boost = 2.8f;
                    s.boostTicks = 40;
                }
                case "bite" -> {
                    s.boost = 3.0f;
                    s.boostTicks = 8;
                }
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void tick(Entity d, LivingEntity host) {
            EnderDragon drag = (EnderDragon) d;
            State s = states.computeIfAbsent(d, k -> new State());
            // Motion read from the host's position delta.
            double vx = host.getX() - host.xo;
            double vy = host.getY() - host.yo;
            double vz = host.getZ() - host.zo;
            float boost = 1f;
            // The count is decremented before use, so boostTicks 30 gives exactly 30 boosted
            // ticks; after that the multiplier falls back to 1.
            if (s.boostTicks > 0) {
                s.boostTicks--;
                boost = s.boost;
            }
            drag.oFlapTime = drag.flapTime;
            // The flap increment uses horizontal speed, vertical speed, the ground state and the
            // boost.
            drag.flapTime += DragonAnimMath.flapIncrement(Math.sqrt(vx * vx + vz * vz), vy, host.onGround(), boost);

            // Push the current yaw and height into the body ring.
            float yaw = DragonAnimMath.dragonYaw(host.getYRot());
            // push writes the yaw and height into the ring and returns the next pointer, which
            // must be stored back.
            drag.posPointer = DragonAnimMath.push(drag.positions, drag.posPointer, yaw, host.getY());
            // yRotA is the wrapped per-tick yaw delta.
            float prev = Float.isNaN(s.lastYaw) ? yaw : s.lastYaw;
            drag.yRotA = DragonAnimMath.wrapDegrees(yaw - prev);
            s.lastYaw = yaw;

            // Keep breathing while the breath boost is active.
            if (s.boostTicks > 0 && s.boost > 2f && s.boost < 2.5f) {
                breath(host, 6);
            }
        }

        /** The breath column: dragon_breath particles pouring forward from the
         *  head and drifting down. */
        private static void breath(LivingEntity host, int base) {
            int n = Emit.count(base);
            // A non-positive count from Emit.count emits nothing.
            if (n <= 0) {
                return;
            }
            // The constant is pi/180, converting yaw degrees to radians.
            float yawRad = host.getYRot() * 0.017453292f;
            // MC forward from yaw: (-sin, +cos).
            Vec3 fwd = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
            // The mouth sits at least 2 blocks ahead, or 45% of the box width when that is larger,
            // and at 55% of the box height.
            double reach = Math.max(2.0, host.getBbWidth() * 0.45);
            Vec3 head = host.position().add(fwd.scale(reach)).add(0, host.getBbHeight() * 0.55, 0);
            for (int i = 0; i < n; i++) {
                // Each particle moves forward at 0.25 to 0.6, with up to ±0.05 sideways jitter on
                // X and Z and a downward speed of 0.05 to 0.10.
                double sp = 0.25 + host.getRandom().nextDouble() * 0.35;
                host.level().addParticle(ParticleTypes.DRAGON_BREATH,
                        head.x, head.y, head.z,
                        fwd.x * sp + (host.getRandom().nextDouble() - 0.5) * 0.1,
                        -0.05 - host.getRandom().nextDouble() * 0.05,
                        fwd.z * sp + (host.getRandom().nextDouble() - 0.5) * 0.1);
            }
        }
    }
}
