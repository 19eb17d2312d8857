package com.eldeza.compatibility;

import com.eldeza.shadow.ShadowAbility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveToBlockGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.SpellcasterIllager;

/**
 * AI "silhouette" signals read from an entity's class, goals and brain memories.
 *
 * Goal class names and memory registry paths are split into camel-case-aware tokens and matched
 * as whole tokens against per-signal sets. This is a name-based heuristic, not a semantic detector.
 * {@link #covered} is the abstain rule: a signal the resolved kit already expresses is satisfied.
 * {@link #normalize} drops the generic {@link Signal#SPECIAL} when a concrete signal is present.
 */
public final class GoalSignals {

    /**
     * An attack silhouette, each with a {@link #weight} for its magnitude.
     */
    public enum Signal {
        RANGED(0.12),
        BEAM(0.15),
        AOE(0.12),
        TELEPORT(0.12),
        CHARGE(0.08),
        LEAP(0.05),
        SPELL(0.12),
        SUMMON(0.15),
        EFFECT(0.06),
        REGEN(0.06),
        /**
         * Generic "uses special abilities" — only when no concrete signal was recognised
         * (normalised away as soon as a concrete signal is present).
         */
        SPECIAL(0.05);

        /** Score weight of the signal. */
        public final double weight;

        Signal(double weight) {
            this.weight = weight;
        }
    }

    /** Per-signal token sets, matched against whole lower-cased tokens. */
    private static final Map<Signal, Set<String>> TOKENS = Map.ofEntries(
            Map.entry(Signal.RANGED, Set.of(
                    "ranged", "shoot", "shooting", "bow", "crossbow", "fireball", "projectile",
                    "throw", "spit", "arrow", "snowball", "volley", "missile", "barrage")),
            Map.entry(Signal.BEAM, Set.of("breath", "beam", "laser", "sonic", "ray")),
            Map.entry(Signal.AOE, Set.of(
                    "slam", "smash", "swell", "explode", "explosion", "shockwave", "stomp",
                    "roar", "quake", "earthquake", "nova", "boom")),
            Map.entry(Signal.TELEPORT, Set.of("teleport", "blink", "warp")),
            Map.entry(Signal.CHARGE, Set.of("charge", "dash", "rush", "ram", "sweep", "dive", "trample")),
            Map.entry(Signal.LEAP, Set.of("leap", "jump", "pounce", "lunge")),
            Map.entry(Signal.SPELL, Set.of("spell", "spellcaster", "cast", "casting", "magic", "hex")),
            Map.entry(Signal.SUMMON, Set.of("summon", "conjure", "minion", "minions")),
            Map.entry(Signal.EFFECT, Set.of("potion", "poison", "curse", "venom", "debuff", "effect")),
            Map.entry(Signal.REGEN, Set.of("heal", "regen", "regenerate", "regeneration")));

    /**
     * A whole token that disqualifies a goal name outright: passive or idle behaviour, eggs,
     * doors, breeding and following.
     */
    private static final Set<String> EXCLUDED = Set.of(
            "avoid", "panic", "flee", "egg", "door", "eat", "breed", "tempt",
            "look", "stroll", "wander", "float", "sit", "beg", "follow");

    /**
     * Memory-label tokens that describe context (recency, proximity, perception) rather than
     * intent; a memory path containing any of them yields no signal.
     */
    private static final Set<String> MEMORY_EXCLUDED = Set.of(
            "recent", "nearest", "nearby", "visible", "hurt", "last", "detected",
            "seen", "heard", "disturbance", "avoid");

    private GoalSignals() {
    }

    /**
     * Splits the part of a name after its last '.' or '$' into lower-cased words, camel-case-aware:
     * {@code HurtByTargetGoal} → {@code [hurt, by, target, goal]}, and acronym runs such as
     * {@code SpecialAttackHUSK} → {@code [special, attack, husk]}. Non-alphanumerics separate words.
     */
    public static List<String> tokens(String name) {
        List<String> out = new ArrayList<>();
        if (name == null || name.isEmpty()) {
            return out;
        }
        String s = name;
        // Picks whichever separator comes later, so "a.b.Outer$InnerGoal" is cut to "InnerGoal";
        // -1 from both means no cut.
        int cut = Math.max(s.lastIndexOf('.'), s.lastIndexOf('$'));
        if (cut >= 0) {
            s = s.substring(cut + 1);
        }
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Underscores split words, so a memory path such as "ranged_attack" gives [ranged,
            // attack].
            boolean boundary = !Character.isLetterOrDigit(c);
            if (boundary) {
                flush(cur, out);
                continue;
            }
            // Camel boundary: a capital after a lowercase letter or digit, or the last capital
            // of an acronym run that is followed by a lowercase letter.
            if (Character.isUpperCase(c) && cur.length() > 0) {
                // cur is non-empty here, so i >= 1 and charAt(i - 1) is in range; a leading
                // capital starts a word without flushing.
                char prev = s.charAt(i - 1);
                boolean nextLower = i + 1 < s.length() && Character.isLowerCase(s.charAt(i + 1));
                // "HTTPServer" splits into [http, server]: at 'S' the previous char is a capital
                // but the next is lowercase. A digit never starts a word, so "Attack2Goal" gives
                // [attack2, goal], and attack2 matches no token.
                if (Character.isLowerCase(prev) || Character.isDigit(prev) || nextLower) {
                    flush(cur, out);
                }
            }
            cur.append(Character.toLowerCase(c));
        }
        flush(cur, out);
        return out;
    }

    private static void flush(StringBuilder cur, List<String> out) {
        if (cur.length() > 0) {
            out.add(cur.toString().toLowerCase(Locale.ROOT));
            cur.setLength(0);
        }
    }

    /**
     * Classifies one goal name into zero or more signals.
     * Returns an empty set if any exclusion token is present.
     */
    public static Set<Signal> classifyGoalName(String name, boolean plainMelee) {
        Set<Signal> out = EnumSet.noneOf(Signal.class);
        List<String> t = tokens(name);
        if (t.isEmpty()) {
            return out;
        }
        // Exclusion wins over any match: "FollowAndShootGoal" yields nothing despite "shoot".
        for (String tok : t) {
            if (EXCLUDED.contains(tok)) {
                return out;
            }
        }
        // Matching whole tokens means "ArrayList" gives [array, list] and never hits "ray". One
        // name may yield several signals, e.g. "LeapSlamGoal" gives LEAP and AOE.
        for (Map.Entry<Signal, Set<String>> e : TOKENS.entrySet()) {
            for (String tok : t) {
                if (e.getValue().contains(tok)) {
                    out.add(e.getKey());
                    break;
                }
            }
        }
        // plainMelee keeps plain melee or block-seeking goals, whose names contain "attack", from
        // counting as SPECIAL.
        if (out.isEmpty() && !plainMelee
                && (t.contains("attack") || t.contains("special") || t.contains("ability") || t.contains("skill"))) {
            // Only when no concrete signal token matched.
            out.add(Signal.SPECIAL);
        }
        return out;
    }

    /**
     * Classifies one {@code MemoryModuleType}'s registry path into zero or more signals, using the
     * same token sets as {@link #classifyGoalName}, but only when no {@link #MEMORY_EXCLUDED} token
     * appears, and never producing {@link Signal#SPECIAL}.
     */
    public static Set<Signal> classifyMemoryName(String path) {
        // Context words veto first: "nearest_visible_player" yields nothing. The goal exclusions
        // such as "follow" then apply too.
        for (String tok : tokens(path)) {
            if (MEMORY_EXCLUDED.contains(tok)) {
                return EnumSet.noneOf(Signal.class);
            }
        }
        // Passing true already keeps the SPECIAL fallback out, so "attack_target" yields no
        // signal.
        Set<Signal> out = classifyGoalName(path, true);
        out.remove(Signal.SPECIAL);
        return out;
    }

    /**
     * Drops {@link Signal#SPECIAL} whenever any other signal co-occurs.
     */
    public static Set<Signal> normalize(Collection<Signal> raw) {
        // EnumSet.copyOf throws on an empty non-EnumSet collection; the result is a new set and
        // raw is left unchanged.
        Set<Signal> s = raw.isEmpty() ? EnumSet.noneOf(Signal.class) : EnumSet.copyOf(raw);
        // A lone SPECIAL stays; with two or more entries at least one is concrete, so SPECIAL
        // goes.
        if (s.size() > 1) {
            s.remove(Signal.SPECIAL);
        }
        return s;
    }

    /**
     * Abstain rule: a signal is <em>covered</em> when the ability kit already expresses it.
     *  - RANGED covered by ARCHER, FIREBALL or FROST_SHOT; BEAM by SHOCKWAVE, ARCHER or FIREBALL;
     *  - AOE covered by SHOCKWAVE; TELEPORT by BLINK; CHARGE by CHARGE; LEAP by LEAP;
     *  - EFFECT covered by POISON/WITHER/FROST_SHOT; REGEN by REGENERATION;
     *  - SPECIAL covered by any ability other than MELEE, FLIGHT, AQUATIC, SWIFT, FIRE_IMMUNE, TANK;
     *  - SPELL / SUMMON are never covered.
     */
    public static boolean covered(Signal signal, Collection<ShadowAbility> abilities) {
        // A null kit covers nothing, so every signal counts as uncovered.
        if (abilities == null) return false;
        return switch (signal) {
            case RANGED -> abilities.contains(ShadowAbility.ARCHER)
                    || abilities.contains(ShadowAbility.FIREBALL)
                    || abilities.contains(ShadowAbility.FROST_SHOT);
            case BEAM -> abilities.contains(ShadowAbility.SHOCKWAVE)
                    || abilities.contains(ShadowAbility.ARCHER)
                    || abilities.contains(ShadowAbility.FIREBALL);
            case AOE -> abilities.contains(ShadowAbility.SHOCKWAVE);
            case TELEPORT -> abilities.contains(ShadowAbility.BLINK);
            case CHARGE -> abilities.contains(ShadowAbility.CHARGE);
            case LEAP -> abilities.contains(ShadowAbility.LEAP);
            // These always stay uncovered, yet impliedAbilities maps them to no ability.
            case SPELL, SUMMON -> false;
            case EFFECT -> abilities.contains(ShadowAbility.POISON)
                    || abilities.contains(ShadowAbility.WITHER)
                    || abilities.contains(ShadowAbility.FROST_SHOT);
            case REGEN -> abilities.contains(ShadowAbility.REGENERATION);
            // [MELEE, TANK] does not cover SPECIAL; [MELEE, BLINK] does, because BLINK is outside
            // the passive set.
            case SPECIAL -> {
                for (ShadowAbility a : abilities) {
                    if (a != ShadowAbility.MELEE && a != ShadowAbility.FLIGHT
                            && a != ShadowAbility.AQUATIC && a != ShadowAbility.SWIFT
                            && a != ShadowAbility.FIRE_IMMUNE && a != ShadowAbility.TANK) {
                        yield true;
                    }
                }
                yield false;
            }
        };
    }

    /**
     * The {@link Signal}s not {@link #covered} by {@code abilities}.
     */
    public static Set<Signal> uncovered(Collection<Signal> signals, Collection<ShadowAbility> abilities) {
        Set<Signal> out = EnumSet.noneOf(Signal.class);
        for (Signal s : signals) {
            if (!covered(s, abilities)) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * Maps uncovered {@link Signal}s to the abilities that express them: RANGED/BEAM → ARCHER,
     * AOE → SHOCKWAVE, TELEPORT → BLINK, CHARGE → CHARGE, LEAP → LEAP, REGEN → REGENERATION.
     * Other signals add nothing.
     */
    public static Set<ShadowAbility> impliedAbilities(Collection<Signal> uncovered) {
        Set<ShadowAbility> out = EnumSet.noneOf(ShadowAbility.class);
        for (Signal s : uncovered) {
            switch (s) {
                // RANGED and BEAM together still add ARCHER only once; SPELL, SUMMON, EFFECT and
                // SPECIAL add nothing.
                case RANGED, BEAM -> out.add(ShadowAbility.ARCHER);
                case AOE -> out.add(ShadowAbility.SHOCKWAVE);
                case TELEPORT -> out.add(ShadowAbility.BLINK);
                case CHARGE -> out.add(ShadowAbility.CHARGE);
                case LEAP -> out.add(ShadowAbility.LEAP);
                case REGEN -> out.add(ShadowAbility.REGENERATION);
                default -> {
                }
            }
        }
        return out;
    }

    /**
     * The signals a live entity advertises: a few vanilla class priors, every goal's class name
     * (from its {@link WrappedGoal}) and its brain's {@link MemoryModuleType} registry paths
     * (see {@link #classifyMemoryName}). Read best-effort — a failing step is skipped so a modded
     * mob cannot throw here. Does not consult compat gates.
     */
    public static Set<Signal> detect(Entity e) {
        Set<Signal> s = EnumSet.noneOf(Signal.class);
        if (e == null) {
            return s;
        }
        try {
            // instanceof also matches subclasses, so modded mobs extending these classes inherit
            // the same priors.
            if (e instanceof RangedAttackMob) {
                s.add(Signal.RANGED);
            }
            if (e instanceof Creeper) {
                s.add(Signal.AOE);
            }
            if ((Object) e instanceof SpellcasterIllager) {
                s.add(Signal.SPELL);
            }
            if ((Object) e instanceof EnderMan
                    || (Object) e instanceof Shulker) {
                s.add(Signal.TELEPORT);
            }
            if (e instanceof Husk
                    || (Object) e instanceof ElderGuardian
                    || (Object) e instanceof Shulker) {
                // Husk/ElderGuardian/Shulker apply status effects on hit.
                s.add(Signal.EFFECT);
            }
        } catch (Throwable ignored) {
        }
        if (e instanceof Mob mob) {
            // Goals and memories are read in separate try blocks so a failure in one still lets
            // the other contribute.
            try {
                for (WrappedGoal w : mob.goalSelector.getAvailableGoals()) {
                    Goal g = w.getGoal();
                    if (g == null) {
                        continue;
                    }
                    // instanceof also treats subclasses of these goals as plain.
                    boolean plain = g instanceof MeleeAttackGoal
                            || g instanceof MoveToBlockGoal;
                    // The full class name is passed; tokens() strips the package and any outer
                    // class.
                    s.addAll(classifyGoalName(g.getClass().getName(), plain));
                }
            } catch (Throwable ignored) {
            }
            try {
                for (MemoryModuleType<?> m : mob.getBrain().getMemories().keySet()) {
                    ResourceLocation id = BuiltInRegistries.MEMORY_MODULE_TYPE.getKey(m);
                    // A memory type with no registry key is skipped.
                    if (id != null) {
                        s.addAll(classifyMemoryName(id.getPath()));
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // Normalising last drops a SPECIAL from one goal when a prior, another goal or a memory
        // gave a concrete signal.
        return normalize(s);
    }

    /** Does the mob declare any goal at all? */
    public static boolean goalBased(Mob mob) {
        try {
            // A failing read counts as no goals.
            return !mob.goalSelector.getAvailableGoals().isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Does the mob's <em>brain</em> declare any memories?
     */
    public static boolean brainBased(Mob mob) {
        try {
            // A failing read counts as no memories.
            return !mob.getBrain().getMemories().isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }
}
