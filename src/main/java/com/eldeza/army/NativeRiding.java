package com.eldeza.army;

import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.network.PossessionInputPayload;
import com.eldeza.possession.PossessionService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

/**
 * Riding for held non-horse mounts. The horse family is excluded by {@link #canRide}.
 *
 * <p>While the holder rides the mob, {@link #adopt} makes it tamed and owned by the
 * rider, and a {@link Hold} goal added at priority {@value #HOLD} keeps its own AI
 * from moving, looking or targeting. The goal is removed once riding ends.
 */
public final class NativeRiding {
    /**
     * Goal selectors run lower priority numbers first, so -1 puts Hold ahead of the mob's own
     * goals and lets it take their flags.
     */
    private static final int HOLD = -1;
    /** mob → its injected hold goal, so we can remove it the moment riding ends. */
    private static final Map<Mob, Goal> HOLD_GOALS = new WeakHashMap<>();
    /**
     * Looked up once. It is null if the field can't be reached, and then jumping() always reports
     * false.
     */
    private static final Field JUMPING = jumpingField();

    private NativeRiding() {}

    /** A mount is rideable when the profile allows it and it isn't the horse family. */
    public static boolean canRide(Mob mob) {
        return !(mob instanceof AbstractHorse) && MountRules.profile(mob).mountable();
    }

    /**
     * Per-tick riding management for a held mob: apply/remove the hold goal in
     * lockstep with whether the holder is riding it, and drive it while they are.
     */
    static void tick(Mob mob) {
        // Only the holder counts as a rider. Any other passenger, or none, takes the cleanup path
        // below.
        Player rider = mob.getFirstPassenger() instanceof Player p && p.getUUID().equals(BodyControl.holderOf(mob))
                ? p : null;

        Goal hold = HOLD_GOALS.get(mob);
        if (rider != null && canRide(mob)) {
            // Added once per ride. The map entry is what stops a new Hold being stacked every
            // tick.
            if (hold == null) {
                hold = new Hold();
                mob.goalSelector.addGoal(HOLD, hold);
                HOLD_GOALS.put(mob, hold);
            }
            // Hold only blocks goals, so a target set any other way is cleared here on every
            // ridden tick.
            mob.setTarget(null);
            adopt(mob, rider);
            // When the rider already controls the mob, it is not driven here as well, so only one
            // input path moves it.
            if (mob.getControllingPassenger() != rider) {
                boolean jump = jumping(rider);
                // Flying mounts take off on jump and regain gravity when landing.
                if (MountRules.profile(mob).kind() == MountProfile.Kind.FLYING) {
                    steerFlight(mob, jump);
                }
                PossessionService.drive(mob, new PossessionInputPayload(
                        rider.zza, rider.xxa, jump, false,
                        rider.isSprinting(), rider.getYRot(), rider.getXRot(), 0));
            }
            // Returning here keeps the cleanup below from running while the ride lasts.
            return;
        }

        // A stored goal means a ride was active, so cleanup and endFlight run once, on the tick
        // riding stops.
        if (hold != null) {
            mob.goalSelector.removeGoal(hold);
            HOLD_GOALS.remove(mob);
            // Riding ended: clear flight so it can't hover after dismount.
            endFlight(mob);
        }
    }

    /** Tames the mob to the rider if it isn't already owned by them. */
    public static void adopt(Mob mob, Player rider) {
        // The ownership check keeps an already adopted mob from being re-tamed every tick.
        if (mob instanceof TamableAnimal t && !t.isOwnedBy(rider)) {
            t.setTame(true, false);
            t.setOwnerUUID(rider.getUUID());
        }
    }

    /** Occupies every goal flag so the mob's own goals can't run; kept only while ridden. */
    private static final class Hold extends Goal {
        Hold() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK, Flag.TARGET));
        }

        @Override
        public boolean canUse() {
            // It is always usable, so it holds its flags until removeGoal takes it out.
            return true;
        }
    }

    /**
     * Toggles gravity and flight for a flying mount: jumping lifts off, and an
     * airborne mount stays airborne until it is on the ground or about to land.
     */
    public static void steerFlight(Mob mob, boolean jump) {
        // Landing: falling with something solid within 1.5 blocks below.
        boolean landing = mob.getDeltaMovement().y < -0.05
                && !mob.level().noCollision(mob, mob.getBoundingBox().move(0, -1.5, 0));
        // A jump always lifts off. Without a jump, the mob keeps flying only if it was already
        // gravity-free, off the ground and not landing.
        boolean airborne = jump || (mob.isNoGravity() && !mob.onGround() && !landing);
        mob.setNoGravity(airborne);
        setFlying(mob, airborne);
    }

    /** Restore gravity and clear flight. */
    public static void endFlight(Mob mob) {
        mob.setNoGravity(false);
        setFlying(mob, false);
    }

    /** Calls a public {@code setFlying(boolean)} on the mob's class if it has one; failures are ignored. */
    private static void setFlying(Mob mob, boolean flying) {
        try {
            // getMethod finds only public methods, inherited ones included. It is looked up again
            // on every call.
            Method m = mob.getClass().getMethod("setFlying", boolean.class);
            m.invoke(mob, flying);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            // no such method or the call failed — nothing to do
        }
    }

    /** Reads the rider's jumping flag via reflection. */
    private static boolean jumping(Player rider) {
        try {
            return JUMPING != null && JUMPING.getBoolean(rider);
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    private static Field jumpingField() {
        try {
            Field f = LivingEntity.class.getDeclaredField("jumping");
            // A failed setAccessible throws a RuntimeException, which is caught below, leaving the
            // field null.
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
