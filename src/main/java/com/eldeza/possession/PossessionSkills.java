package com.eldeza.possession;

import com.eldeza.army.ShadowAbilities;
import com.eldeza.compatibility.GoalSignals;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.ShadowAbilityAdapter;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The skill slots of a possessed body, and the only code that runs them. A body's skills come
 * from what it really has:
 *
 * <ul>
 *   <li>a PROXY shadow's manual {@link ShadowAbility abilities} ({@link ManualSlot});</li>
 *   <li>the type's safe ability adapters ({@link AbilitySlot}, which need an entity to aim at);</li>
 *   <li>a NATIVE creature's own attack goals, found by their names or their animation
 *       ({@link GoalSlot}, run as a <em>forced move</em>; beam and breath goals are channelled as
 *       a <em>stream</em>, {@link StreamSlot});</li>
 *   <li>the creature's playable animations that no goal covers ({@link AnimSlot}, a gesture
 *       followed by a lunge at the target).</li>
 * </ul>
 *
 * The list is passed through {@link PossessionProfiles} (order, renames, phases). This class
 * alone writes the forced, stream, lunge and brain fields of {@link PossessionService.State}.
 */
final class PossessionSkills {

    /** Length of a forced move whose goal has no animation length of its own. */
    static final int FORCED_TICKS = 40;
    /** Gap between two ranged forced moves. */
    static final int RANGED_GAP = 20;
    /** How long a stream is channelled. */
    static final int STREAM_TICKS = 60;
    /** Shortest and longest brain-suppress window of a gesture or strike. */
    static final int MIN_BRAIN_TICKS = 10;
    static final int MAX_BRAIN_TICKS = 40;
    /** Shortest native cooldown of any slot. */
    static final int MIN_COOLDOWN = 10;

    /** Tokens that mark a skill as a plain strike, a candidate for the basic attack. */
    private static final Set<String> STRIKE_WORDS = Set.of(
            "attack", "bite", "slash", "claw", "punch", "strike", "swipe", "melee", "smash", "swing", "hit");

    /** Public no-argument int/boolean "phase" getters per creature class. */
    private static final Map<Class<?>, List<Method>> PHASE_GETTERS = new ConcurrentHashMap<>();

    private PossessionSkills() {}

    // ---- slots ------------------------------------------------------------------

    /** One usable skill: its HUD label, its native cooldown and how it fires. */
    interface Slot {
        String label();

        /** Native cooldown started after a successful cast, in ticks. */
        int cooldown(Mob body);

        /** Fires the skill. Null when it fired, otherwise the denial key ("" for a silent one). */
        @Nullable
        String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look);
    }

    /** A profile rename of another slot. */
    record Named(Slot slot, String name) implements Slot {
        @Override public String label() { return name; }
        @Override public int cooldown(Mob body) { return slot.cooldown(body); }
        @Override
        @Nullable
        public String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look) {
            return slot.fire(s, target, look);
        }
    }

    /** A safe ability adapter of the creature's type; it needs an entity under the crosshair. */
    record AbilitySlot(ShadowAbilityAdapter adapter, String label) implements Slot {
        @Override
        public int cooldown(Mob body) {
            return Math.max(MIN_COOLDOWN, adapter.cooldownTicks());
        }

        @Override
        @Nullable
        public String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look) {
            LivingEntity t = real(target);
            if (t == null) return "possession.no_target";
            Mob body = s.body;
            if (!adapter.canUse(body, t)) return "possession.out_of_reach";
            face(body, t);
            byte anim = adapter.use(body, t);
            if (anim != 0) {
                if (body instanceof ShadowEntity se) se.playAnimEvent(anim);
                else body.level().broadcastEntityEvent(body, anim);
            }
            hold(s, MIN_BRAIN_TICKS);
            return null;
        }
    }

    /** A manual ability of a PROXY shadow, cast through the army's own ability code. */
    record ManualSlot(ShadowAbility ability, String label) implements Slot {
        @Override
        public int cooldown(Mob body) {
            long left = body instanceof ShadowEntity se ? se.abilityCooldownLeft(ability) : 0;
            return (int) Math.max(MIN_COOLDOWN, Math.min(Integer.MAX_VALUE, left));
        }

        @Override
        @Nullable
        public String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look) {
            if (!(s.body instanceof ShadowEntity se)) return "";
            return ShadowAbilities.castManual(se, ability, target, look) ? null : "possession.ability_failed";
        }
    }

    /** One of a NATIVE creature's own attack goals, run as a forced move. */
    record GoalSlot(Goal goal, String label, boolean ranged) implements Slot {
        @Override
        public int cooldown(Mob body) {
            return Math.max(MIN_COOLDOWN, forcedLength(goal) + (ranged ? RANGED_GAP : 0));
        }

        @Override
        @Nullable
        public String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look) {
            long now = s.body.level().getGameTime();
            // Ranged moves keep a gap between shots even across slots.
            if (ranged && now < s.rangedReadyAt) return "";
            stopForced(s);
            if (target != null) {
                s.body.setTarget(target);
                face(s.body, target);
            }
            Boolean hard = begin(s.body, goal);
            if (hard == null) return "possession.skill_unavailable";
            s.forced = goal;
            s.forcedHard = hard;
            s.forcedSeenOk = false;
            s.forcedUntil = now + forcedLength(goal);
            if (ranged) s.rangedReadyAt = now + RANGED_GAP;
            return null;
        }
    }

    /** A beam or breath goal, channelled for {@link #STREAM_TICKS} and restarted as it ends. */
    record StreamSlot(Goal goal, String label) implements Slot {
        @Override
        public int cooldown(Mob body) {
            return STREAM_TICKS + FORCED_TICKS;
        }

        @Override
        @Nullable
        public String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look) {
            endStream(s);
            if (target != null) {
                s.body.setTarget(target);
                face(s.body, target);
            }
            if (begin(s.body, goal) == null) return "possession.skill_unavailable";
            s.stream = this;
            s.streamUntil = s.body.level().getGameTime() + STREAM_TICKS;
            return null;
        }
    }

    /** A playable animation of the creature that no goal covers: a gesture, then a lunge. */
    record AnimSlot(Object animation, String label) implements Slot {
        @Override
        public int cooldown(Mob body) {
            return Math.max(MIN_COOLDOWN * 2, AnimationBridge.duration(animation) + MIN_COOLDOWN);
        }

        @Override
        @Nullable
        public String fire(PossessionService.State s, @Nullable LivingEntity target, Vec3 look) {
            Mob body = s.body;
            if (target != null) face(body, target);
            if (!AnimationBridge.play(body, animation)) return "possession.skill_unavailable";
            int length = AnimationBridge.duration(animation);
            hold(s, length);
            LivingEntity t = real(target);
            if (t != null) {
                body.setTarget(t);
                s.lunge = t;
                s.lungeUntil = s.brainUntil + Math.max(MIN_BRAIN_TICKS, Math.min(MAX_BRAIN_TICKS, length));
            }
            return null;
        }
    }

    // ---- the skill list ----------------------------------------------------------

    /** Every skill of the body, profile applied, in key order. */
    static List<Slot> all(Mob body) {
        List<Slot> out = new ArrayList<>();
        Set<String> used = new HashSet<>();
        EntityType<?> type = body.getType();
        if (body instanceof ShadowEntity se) {
            for (ShadowAbility a : ShadowAbility.manualOf(se.getAbilitySet())) {
                out.add(new ManualSlot(a, unique(humanize(a.id().replace('_', ' ')), used)));
            }
            EntityType<?> original = se.getOriginalType();
            if (original != null) type = original;
        } else {
            addGoals(body, out, used);
        }
        try {
            for (ShadowAbilityAdapter ad : CompatibilityRegistry.abilityAdapters(type)) {
                out.add(new AbilitySlot(ad, unique(adapterLabel(ad.id()), used)));
            }
        } catch (RuntimeException | LinkageError ignored) {
            // a failing registry adds no adapter skills
        }
        ResourceLocation id = EntityType.getKey(type);
        String typeId = id == null ? "" : id.toString().toLowerCase(Locale.ROOT);
        return PossessionProfiles.apply(typeId, out, PossessionSkills::plainName, phase(body));
    }

    /** The creature's attack goals, then its animations that none of them plays. */
    private static void addGoals(Mob body, List<Slot> out, Set<String> used) {
        Set<Object> goalAnims = new HashSet<>();
        try {
            for (WrappedGoal w : body.goalSelector.getAvailableGoals()) {
                Goal g = w.getGoal();
                // The mod's own goals (army control, the takeover goal) are never skills.
                if (g == null || g.getClass().getName().startsWith("com.eldeza.")) continue;
                Object anim = AnimationBridge.goalAnimation(g);
                String animName = anim == null ? null : AnimationBridge.animationName(body, g);
                // Plain melee goals give no signal; the body's plain strike covers them.
                Set<GoalSignals.Signal> signals = GoalSignals.classifyGoalName(g.getClass().getName(),
                        g instanceof MeleeAttackGoal);
                if (animName == null && signals.isEmpty()) continue;
                if (anim != null) goalAnims.add(anim);
                String label = unique(animName != null ? animName : goalLabel(g), used);
                if (signals.contains(GoalSignals.Signal.BEAM)) {
                    out.add(new StreamSlot(g, label));
                } else {
                    out.add(new GoalSlot(g, label, signals.contains(GoalSignals.Signal.RANGED)));
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
            // a creature whose goals cannot be read keeps what was found
        }
        try {
            for (Map.Entry<String, Object> e : AnimationBridge.creatureAnimations(body).entrySet()) {
                if (goalAnims.contains(e.getValue()) || used.contains(e.getKey())) continue;
                out.add(new AnimSlot(e.getValue(), unique(e.getKey(), used)));
            }
        } catch (RuntimeException | LinkageError ignored) {
            // no animations
        }
    }

    /**
     * The morph's basic attack: the first strike-like skill that plays the creature's own
     * animation. Plain melee goals do not count; the body's plain strike covers them.
     */
    @Nullable
    static Slot basicAttack(List<Slot> all) {
        for (Slot slot : all) {
            Slot base = unwrap(slot);
            boolean animated = base instanceof AnimSlot
                    || base instanceof GoalSlot g && AnimationBridge.goalAnimation(g.goal()) != null;
            if (!animated) continue;
            for (String w : base.label().toLowerCase(Locale.ROOT).split(" ")) {
                if (STRIKE_WORDS.contains(w)) return slot;
            }
        }
        return null;
    }

    /**
     * The values of the creature's phase getters ("phase" in the name, no "tick" or "time"),
     * as one string; it changes when the creature changes form.
     */
    static String phaseSignature(Mob body) {
        StringBuilder b = new StringBuilder();
        for (Method m : phaseGetters(body.getClass())) {
            try {
                b.append(m.getName()).append('=').append(m.invoke(body)).append(';');
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // an unreadable getter adds nothing
            }
        }
        return b.toString();
    }

    /** The creature's phase number for the profiles: the first int getter, or a boolean as 0/1. */
    static int phase(Mob body) {
        for (Method m : phaseGetters(body.getClass())) {
            try {
                Object v = m.invoke(body);
                if (v instanceof Integer i) return i;
                if (v instanceof Boolean flag) return flag ? 1 : 0;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // try the next getter
            }
        }
        return 0;
    }

    private static List<Method> phaseGetters(Class<?> cls) {
        return PHASE_GETTERS.computeIfAbsent(cls, c -> {
            List<Method> out = new ArrayList<>();
            try {
                for (Method m : c.getMethods()) {
                    String n = m.getName().toLowerCase(Locale.ROOT);
                    Class<?> rt = m.getReturnType();
                    if (m.getParameterCount() == 0 && n.contains("phase") && !n.contains("tick")
                            && !n.contains("time") && (rt == int.class || rt == boolean.class)) {
                        out.add(m);
                    }
                }
            } catch (RuntimeException | LinkageError ignored) {
                // no phases
            }
            // Sorted by name, so the signature does not depend on reflection order.
            out.sort((a, b) -> a.getName().compareTo(b.getName()));
            return List.copyOf(out);
        });
    }

    // ---- casting and cooldowns ----------------------------------------------------------

    /** Fires a slot; null when it fired, otherwise the denial key ("" for a silent one). */
    @Nullable
    static String cast(PossessionService.State s, Slot slot, @Nullable LivingEntity target, Vec3 look) {
        if (slot == null || !s.body.isAlive()) return "";
        try {
            return slot.fire(s, target, look);
        } catch (RuntimeException | LinkageError e) {
            // A creature's skill that throws is refused, never crashing the tick.
            stopForced(s);
            return "possession.skill_unavailable";
        }
    }

    /** Ticks until a slot may be cast again (0 = ready). */
    static int remaining(PossessionService.State s, int slot) {
        if (s.readyAt == null || slot < 0 || slot >= s.readyAt.length) return 0;
        long left = s.readyAt[slot] - s.body.level().getGameTime();
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, left));
    }

    /** Starts a slot's native cooldown after a successful cast. */
    static void startNativeCooldown(PossessionService.State s, int slot) {
        if (s.readyAt == null || slot < 0 || slot >= s.readyAt.length || slot >= s.slots.size()) return;
        s.readyAt[slot] = s.body.level().getGameTime() + s.slots.get(slot).cooldown(s.body);
    }

    // ---- forced moves and streams ---------------------------------------------------

    /** Ends the active forced move, if any. */
    static void stopForced(PossessionService.State s) {
        Goal g = s.forced;
        s.forced = null;
        s.forcedUntil = 0;
        s.forcedHard = false;
        s.forcedSeenOk = false;
        if (g != null) {
            try {
                g.stop();
            } catch (RuntimeException | LinkageError ignored) {
                // the goal is dropped either way
            }
        }
    }

    /**
     * Runs the forced move for one tick. True while it owns the body's motion; false once there
     * is none or it ended (expiry, death, or its goal gave up: at once for a goal started on its
     * own terms, after having run for one started by forcing its animation).
     */
    static boolean tickForced(PossessionService.State s) {
        Goal g = s.forced;
        if (g == null) return false;
        if (!s.body.isAlive() || s.body.level().getGameTime() >= s.forcedUntil) {
            stopForced(s);
            return false;
        }
        try {
            boolean go = g.canContinueToUse();
            if (go) s.forcedSeenOk = true;
            if (!go && (!s.forcedHard || s.forcedSeenOk)) {
                stopForced(s);
                return false;
            }
            g.tick();
        } catch (RuntimeException | LinkageError e) {
            stopForced(s);
            return false;
        }
        return true;
    }

    /**
     * Channels the active stream for one tick: its goal is ticked, and restarted when it ends
     * before the stream does. At expiry (or when the body is gone) the stream stops.
     */
    static void tickStream(PossessionService.State s) {
        StreamSlot st = s.stream;
        if (st == null) return;
        if (!s.body.isAlive() || s.body.level().getGameTime() >= s.streamUntil) {
            endStream(s);
            return;
        }
        try {
            if (!st.goal().canContinueToUse()) {
                st.goal().stop();
                if (begin(s.body, st.goal()) == null) {
                    endStream(s);
                    return;
                }
            }
            st.goal().tick();
        } catch (RuntimeException | LinkageError e) {
            endStream(s);
        }
    }

    private static void endStream(PossessionService.State s) {
        StreamSlot st = s.stream;
        s.stream = null;
        s.streamUntil = 0;
        if (st != null) {
            try {
                st.goal().stop();
            } catch (RuntimeException | LinkageError ignored) {
                // dropped either way
            }
        }
    }

    /** Brain-driven bodies (any brain memory) have their planning memories quieted each tick. */
    static boolean usesBrain(Mob body) {
        return GoalSignals.brainBased(body);
    }

    // ---- labels ------------------------------------------------------------------

    /** "phase 3" becomes "Phase 3": every word starts upper-case. */
    static String humanize(String words) {
        StringBuilder b = new StringBuilder();
        for (String w : words.trim().split("[\\s_]+")) {
            if (w.isEmpty()) continue;
            if (!b.isEmpty()) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    /** The name a slot shows without a profile, which profile rules match against. */
    static String plainName(String label) {
        return label.trim();
    }

    /** "minecraft:warden/sonic_boom" shows as "Sonic Boom". */
    static String adapterLabel(String adapterId) {
        String id = adapterId == null ? "?" : adapterId;
        int cut = Math.max(id.lastIndexOf('/'), id.lastIndexOf(':'));
        return humanize(id.substring(cut + 1).replace('_', ' '));
    }

    /** A goal's class name in words, without "goal": {@code RangedBowAttackGoal} → "Ranged Bow Attack". */
    static String goalLabel(Goal g) {
        List<String> words = new ArrayList<>(GoalSignals.tokens(g.getClass().getName()));
        words.remove("goal");
        return words.isEmpty() ? "Skill" : humanize(String.join(" ", words));
    }

    /** A second skill of the same name is numbered ("Slam 2"). */
    private static String unique(String label, Set<String> used) {
        String l = label;
        for (int n = 2; !used.add(l); n++) {
            l = label + " " + n;
        }
        return l;
    }

    // ---- helpers ----------------------------------------------------------------

    private static Slot unwrap(Slot slot) {
        Slot s = slot;
        while (s instanceof Named n) s = n.slot();
        return s;
    }

    /** The target unless it is missing, dead or the aim marker. */
    @Nullable
    private static LivingEntity real(@Nullable LivingEntity target) {
        return target == null || !target.isAlive() || PossessionService.isAimPoint(target) ? null : target;
    }

    /**
     * Starts a goal: on its own terms when it can run, else by forcing its animation. Null when it
     * cannot start; otherwise whether it was forced (hard).
     */
    @Nullable
    private static Boolean begin(Mob body, Goal goal) {
        boolean hard = false;
        if (!goal.canUse()) {
            if (!AnimationBridge.forceAnimation(body, goal)) return null;
            hard = true;
        }
        goal.start();
        return hard;
    }

    /** A forced move lasts its animation, or {@link #FORCED_TICKS}. */
    private static int forcedLength(Goal goal) {
        int d = AnimationBridge.duration(goal);
        return d > 0 ? d : FORCED_TICKS;
    }

    /** A gesture holds the control against the brain for its length, within the window bounds. */
    private static void hold(PossessionService.State s, int ticks) {
        s.brainUntil = s.body.level().getGameTime()
                + Math.max(MIN_BRAIN_TICKS, Math.min(MAX_BRAIN_TICKS, ticks));
    }

    /** Turns the body to face the target. */
    private static void face(Mob body, LivingEntity target) {
        Vec3 to = target.position().subtract(body.position());
        if (to.x * to.x + to.z * to.z < 1.0E-6) return;
        float yaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        body.setYRot(yaw);
        body.yBodyRot = yaw;
        body.yHeadRot = yaw;
        body.getLookControl().setLookAt(target, 360f, 360f);
    }
}
