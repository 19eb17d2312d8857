/*
 * Works out which shadow abilities a summoned mob's shadow keeps. detectStatic checks the mod's
 * own bosses against a fixed table. Otherwise it runs inspect, which builds a set from class
 * checks, navigation and move-control types, a reflective flight-state lookup and a ranged
 * fallback, and appends notes on replaced or dropped behaviour to a list the caller supplies.
 * resolve takes that static set, the ownBoss flag and live values for weapon, knockback
 * resistance, armor, speed and boss status, applies an optional override and a blocked set, and
 * returns the final list. holdsRangedWeapon answers the question that resolve's rangedWeapon flag
 * asks, and hasFlightState is also used inside inspect.
 */
package com.eldeza.compatibility;

import static com.eldeza.shadow.ShadowAbility.*;

import com.eldeza.EldeZaMod;
import com.eldeza.boss.AbyssalMarshalBoss;
import com.eldeza.boss.AntKingBoss;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.shadow.ShadowAbility;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Maps a target entity type -> the abilities its shadow keeps.
 *
 * Detection order:
 *   1. Own-boss binding (the mod's own bosses keep a curated set).
 *   2. Static class inspection (instanceof checks + navigation/flight introspection).
 *
 * Every summonable mob gets MELEE at minimum.
 *
 * Every inspection step is guarded: a missing super-type or throwing getter
 * degrades that step only and is recorded as an adaptation.
 */
public final class AbilityDetector {
    /**
     * The private constructor blocks instances; the class holds only static tables and methods.
     */
    private AbilityDetector() {}

    /** Static (type+entity) detection result. */
    public record StaticAbilities(Set<ShadowAbility> abilities, List<String> adaptations, boolean ownBoss) {}

    /** Own bosses keep these curated sets, not auto-detected ones. */
    public static final Map<ResourceLocation, List<ShadowAbility>> OWN_BOSS_ABILITIES = Map.of(
            EldeZaMod.id("red_knight"),
            List.of(MELEE, CHARGE, TANK, BLADE_DANCE),
            EldeZaMod.id("ant_king"),
            List.of(MELEE, LEAP, POISON, SWIFT, FRENZY),
            EldeZaMod.id("abyssal_marshal"),
            List.of(MELEE, BLINK, TANK, BLADE_STORM),
            EldeZaMod.id("kim_chul"),
            List.of(MELEE, TANK, CHARGE, GUARDIAN),
            EldeZaMod.id("ice_bear_alpha"),
            List.of(MELEE, TANK, CHARGE, ROAR),
            EldeZaMod.id("kargalgan"),
            List.of(MELEE, FIREBALL, REGENERATION, SHAMAN_MAGIC),
            EldeZaMod.id("hwang_dongsuk"),
            List.of(MELEE, SWIFT, LEAP, PREDATOR),
            EldeZaMod.id("kaisel"),
            List.of(MELEE, FLIGHT, SWIFT, SKY_DIVE)
    );

    /** Own-boss-only abilities; stripped from overrides for any other target. */
    public static final Set<ShadowAbility> EXCLUSIVE = EnumSet.of(BLADE_DANCE, FRENZY, BLADE_STORM,
            GUARDIAN, ROAR, SHAMAN_MAGIC, PREDATOR, SKY_DIVE);

    /** Own-boss binding or static type inspection. */
    public static StaticAbilities detectStatic(ResourceLocation typeId, Entity e, boolean fireImmuneType,
                                               List<String> adaptations) {
        // Looks up the registry id; a null result means the type is not in the curated table.
        List<ShadowAbility> own = OWN_BOSS_ABILITIES.get(typeId);
        // The instanceof checks still mark these three boss classes as own bosses when their
        // typeId is not a key in the table, for example a subclass registered under another id.
        if (own != null || e instanceof RedKnightBoss || e instanceof AntKingBoss
                || e instanceof AbyssalMarshalBoss) {
            // An unmapped own boss falls back to MELEE alone, which keeps the "MELEE at minimum"
            // rule; no mapped list in the table is empty either.
            List<ShadowAbility> list = own != null ? own : List.of(MELEE);
            // EnumSet.copyOf on a plain collection throws IllegalArgumentException when that
            // collection is empty, so both branches pass a non-empty list; the copy also gives a
            // mutable set separate from the immutable table list. Own bosses add no adaptations,
            // so the caller's list comes back unchanged.
            return new StaticAbilities(EnumSet.copyOf(list), adaptations, true);
        }
        // The same adaptations list is passed into inspect and returned in the record, so the
        // caller must supply a mutable list and sees the notes appended to it in place.
        return new StaticAbilities(inspect(e, adaptations, fireImmuneType), adaptations, false);
    }

    /**
     * True when a ranged-attack mob actually holds a ranged weapon in either
     * hand. Any inspection fault answers false.
     */
    public static boolean holdsRangedWeapon(Entity e) {
        try {
            // The pattern binding gives the Mob view needed for the hand-item accessors.
            if (!(e instanceof Mob mob)) return false;
            // A ranged item in hand is not enough on its own: a mob that implements neither
            // ranged-attack interface answers false even while holding a bow.
            if (!(e instanceof RangedAttackMob) && !(e instanceof CrossbowAttackMob)) return false;
            // Either hand counts, so a crossbow in the off hand with an empty main hand returns
            // true.
            return isRangedWeapon(mob.getMainHandItem()) || isRangedWeapon(mob.getOffhandItem());
        } catch (Throwable t) {
            // Any exception or error from the type checks or item getters becomes false instead of
            // propagating.
            return false;
        }
    }

    /**
     * ProjectileWeaponItem is the vanilla base of bows and crossbows; tridents do not extend it,
     * so they are tested separately.
     */
    private static boolean isRangedWeapon(net.minecraft.world.item.ItemStack stack) {
        return stack != null && !stack.isEmpty()
                && (stack.getItem() instanceof net.minecraft.world.item.ProjectileWeaponItem
                || stack.getItem() instanceof net.minecraft.world.item.TridentItem);
    }

    /**
     * Composes the final move set. Non-own targets get generic archetypes
     * from weapon and stats added to the static set. An override replaces the
     * set, with exclusive moves stripped unless the target is an own boss.
     * Blocked moves are subtracted last.
     */
    public static List<ShadowAbility> resolve(Set<ShadowAbility> staticSet, boolean ownBoss,
                                              boolean rangedWeapon, double knockbackResistance,
                                              double armor, double movementSpeed, boolean boss,
                                              List<ShadowAbility> override, Set<ShadowAbility> blocked) {
        // Copies the static set so the caller's set is never modified; the isEmpty branch avoids
        // the exception EnumSet.copyOf throws on an empty non-EnumSet collection.
        Set<ShadowAbility> s = staticSet.isEmpty() ? EnumSet.noneOf(ShadowAbility.class) : EnumSet.copyOf(staticSet);
        if (override != null) {
            // An override discards the static set entirely and also skips the stat-based additions
            // below; an empty override gives an empty set.
            s = override.isEmpty() ? EnumSet.noneOf(ShadowAbility.class) : EnumSet.copyOf(override);
            // Exclusive moves stay with their own bosses.
            if (!ownBoss) s.removeAll(EXCLUSIVE);
        } else if (!ownBoss) {
            // Stat archetypes are added only when there is no override and the target is not an
            // own boss, so own bosses keep exactly their curated set, minus any blocked moves.
            if (rangedWeapon) s.add(ARCHER);
            // Either threshold is enough: knockbackResistance 0.5 with armor 12.0 still adds TANK,
            // while 0.5 with 9.0 does not.
            if (knockbackResistance >= 0.6 || armor >= 10.0) s.add(TANK);
            // The threshold is inclusive: 0.33 adds SWIFT and 0.32 does not. Adding a move that is
            // already present has no effect, because the set ignores duplicates.
            if (movementSpeed >= 0.33) s.add(SWIFT);
            if (boss) s.add(REGENERATION);
        }
        // Blocking runs after the override and the archetypes, so a blocked move is removed even
        // when an override lists it or it is an own boss's curated move; null means nothing is
        // blocked.
        if (blocked != null) s.removeAll(blocked);
        // An EnumSet iterates in the enum's declaration order, so the returned unmodifiable list
        // is ordered by ordinal, not by insertion or override order.
        return List.copyOf(s);
    }

    /** True when the type exposes its own, non-vanilla isFlying/setFlying pair. */
    public static boolean hasFlightState(Class<?> type) {
        // getMethod finds only public methods, inherited ones included, so a non-public isFlying
        // or setFlying(boolean) reads as absent.
        try {
            java.lang.reflect.Method is = type.getMethod("isFlying");
            java.lang.reflect.Method set = type.getMethod("setFlying", boolean.class);
            // Both methods must be declared outside net.minecraft packages, so a pair inherited
            // unchanged from a vanilla class does not count; isFlying must also return primitive
            // boolean, not Boolean.
            return is.getReturnType() == boolean.class
                    && !is.getDeclaringClass().getName().startsWith("net.minecraft.")
                    && !set.getDeclaringClass().getName().startsWith("net.minecraft.");
        } catch (NoSuchMethodException ignored) {
        }
        // Only a missing method reaches this false. Other reflection failures propagate to the
        // caller, which inside inspect is the guarded movement pass.
        return false;
    }

    /**
     * Builds the static set in three independent guarded passes over one mutable set. A throw in
     * one pass keeps whatever earlier steps already added, and the later passes still run.
     */
    private static Set<ShadowAbility> inspect(Entity e, List<String> adaptations, boolean fireImmuneType) {
        // MELEE is seeded before any check, so every inspected mob keeps it even if all passes
        // fail.
        Set<ShadowAbility> out = EnumSet.of(MELEE);
        // Set when a known type already maps its ranged attack; suppresses the
        // generic archer fallback below.
        boolean rangedMapped = false;
        try {
            // Wither skeletons get WITHER instead of ARCHER. Other skeleton subclasses get ARCHER
            // plus a variant effect; for example, a Stray ends with MELEE, ARCHER and FROST_SHOT.
            if (e instanceof net.minecraft.world.entity.monster.AbstractSkeleton) {
                rangedMapped = true;
                if (e instanceof net.minecraft.world.entity.monster.WitherSkeleton) {
                    out.add(WITHER);
                } else {
                    out.add(ARCHER);
                    if (e instanceof net.minecraft.world.entity.monster.Stray) out.add(FROST_SHOT);
                    if (e instanceof net.minecraft.world.entity.monster.Bogged) out.add(POISON);
                }
            }
            // The checks do not exclude each other: a mob that matches several branches collects
            // the union of their moves and notes.
            if (e instanceof net.minecraft.world.entity.monster.Pillager || e instanceof net.minecraft.world.entity.monster.Illusioner) {
                out.add(ARCHER);
                rangedMapped = true;
                if (e instanceof net.minecraft.world.entity.monster.Illusioner) {
                    adaptations.add("illusions/blindness spells dropped");
                }
            }
            if (e instanceof net.minecraft.world.entity.monster.Blaze) {
                out.add(FIREBALL);
                out.add(FLIGHT);
                adaptations.add("fire charges replaced by block-safe shadow fireballs");
            }
            if (e instanceof net.minecraft.world.entity.monster.Ghast) {
                out.add(FIREBALL);
                adaptations.add("explosive fireballs replaced by block-safe shadow fireballs");
            }
            if (e instanceof net.minecraft.world.entity.animal.SnowGolem) {
                out.add(FROST_SHOT);
                rangedMapped = true;
                adaptations.add("snow trail/snowballs replaced by frost shot");
            }
            // Drowned marks its ranged attack as mapped while adding only AQUATIC, so the fallback
            // below never gives it ARCHER; Witch and Breeze do the same with their own
            // substitutes.
            if (e instanceof net.minecraft.world.entity.monster.Drowned) {
                out.add(AQUATIC);
                rangedMapped = true;
            }
            if (e instanceof net.minecraft.world.entity.monster.Guardian) {
                out.add(ARCHER);
                rangedMapped = true;
                adaptations.add("guardian beam replaced by safe ranged shot; mining fatigue curse dropped");
            }

            // World-scale bosses: explicit archetypes.
            if (e instanceof net.minecraft.world.entity.boss.wither.WitherBoss) {
                out.add(WITHER);
                out.add(FLIGHT);
                out.add(FIREBALL);
                rangedMapped = true;
                adaptations.add("wither skulls replaced by block-safe projectiles; block breaking, spawn explosion and boss phases dropped");
            }
            if (e instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon) {
                out.add(FLIGHT);
                out.add(SHOCKWAVE);
                adaptations.add("dragon breath/wing attacks replaced by shockwave; multipart body, phases and block destruction dropped");
            }
            // Signature mobs with safe substitutes.
            if (e instanceof net.minecraft.world.entity.monster.breeze.Breeze) {
                out.add(LEAP);
                out.add(SHOCKWAVE);
                rangedMapped = true;
                adaptations.add("wind charges replaced by block-safe shockwave");
            }
            if (e instanceof net.minecraft.world.entity.monster.Witch) {
                out.add(POISON);
                out.add(REGENERATION);
                rangedMapped = true;
                adaptations.add("potion throwing replaced by venom touch + regeneration");
            }
            if (e instanceof net.minecraft.world.entity.monster.Evoker) {
                adaptations.add("evoker fangs and vex summoning dropped");
            }
            if (e instanceof net.minecraft.world.entity.monster.Creeper) {
                out.add(SHOCKWAVE);
                adaptations.add("explosion replaced by shockwave (no block damage, shadow survives)");
            }
            if (e instanceof net.minecraft.world.entity.monster.warden.Warden) {
                out.add(SHOCKWAVE);
                adaptations.add("sonic boom replaced by shockwave; darkness pulse and vibration AI dropped");
            }
            if (e instanceof net.minecraft.world.entity.monster.Ravager) {
                out.add(CHARGE);
                out.add(TANK);
                out.add(SHOCKWAVE);
                adaptations.add("roar replaced by shockwave; leaf breaking dropped");
            }
            // Bee appears in three branches and collects POISON, FLIGHT and its note. CaveSpider
            // extends Spider, so it also matches the leap branch below and gets LEAP as well as
            // POISON.
            if (e instanceof net.minecraft.world.entity.monster.CaveSpider || e instanceof net.minecraft.world.entity.animal.Bee) {
                out.add(POISON);
            }
            if (e instanceof net.minecraft.world.entity.animal.Bee) {
                adaptations.add("bee sting no longer kills the shadow");
            }
            if (e instanceof net.minecraft.world.entity.monster.Spider
                    || e instanceof net.minecraft.world.entity.monster.Slime
                    || e instanceof net.minecraft.world.entity.animal.Wolf
                    || e instanceof net.minecraft.world.entity.animal.Cat
                    || e instanceof net.minecraft.world.entity.animal.Ocelot
                    || e instanceof net.minecraft.world.entity.animal.Fox) {
                out.add(LEAP);
            }
            if (e instanceof net.minecraft.world.entity.monster.Slime) {
                adaptations.add("splitting on death dropped");
            }
            if (e instanceof net.minecraft.world.entity.monster.hoglin.Hoglin
                    || e instanceof net.minecraft.world.entity.monster.Zoglin
                    || e instanceof net.minecraft.world.entity.animal.goat.Goat) {
                out.add(CHARGE);
            }
            if (e instanceof net.minecraft.world.entity.monster.EnderMan || e instanceof net.minecraft.world.entity.monster.Shulker || e instanceof net.minecraft.world.entity.monster.Endermite) {
                out.add(BLINK);
                adaptations.add("random teleport replaced by safe, position-checked blink");
            }
            if (e instanceof net.minecraft.world.entity.monster.EnderMan) {
                adaptations.add("block pick-up dropped");
            }
            if (e instanceof net.minecraft.world.entity.monster.Shulker) {
                adaptations.add("levitation bullets dropped");
            }
            if (e instanceof net.minecraft.world.entity.animal.IronGolem) out.add(TANK);

            // Any one of these types adds FLIGHT; the movement pass below may add it again from
            // navigation, gravity or reflection, with no further effect.
            if (e instanceof net.minecraft.world.entity.FlyingMob
                    || e instanceof net.minecraft.world.entity.animal.FlyingAnimal
                    || e instanceof net.minecraft.world.entity.ambient.Bat
                    || e instanceof net.minecraft.world.entity.monster.Phantom
                    || e instanceof net.minecraft.world.entity.monster.Vex
                    || e instanceof net.minecraft.world.entity.animal.allay.Allay
                    || e instanceof net.minecraft.world.entity.animal.Bee
                    || e instanceof net.minecraft.world.entity.animal.Parrot) {
                out.add(FLIGHT);
            }
            if (e instanceof net.minecraft.world.entity.monster.Vex) {
                adaptations.add("wall phasing dropped");
            }
            if (e instanceof net.minecraft.world.entity.animal.WaterAnimal
                    || e instanceof net.minecraft.world.entity.monster.Drowned
                    || e instanceof net.minecraft.world.entity.monster.Guardian
                    || e instanceof net.minecraft.world.entity.animal.axolotl.Axolotl
                    || e instanceof net.minecraft.world.entity.animal.frog.Frog
                    || e instanceof net.minecraft.world.entity.animal.Turtle) {
                out.add(AQUATIC);
            }
        } catch (Throwable t) {
            // Only the exception's simple class name is recorded, and each failed pass adds a
            // single note.
            adaptations.add("class inspection failed (" + t.getClass().getSimpleName() + "); default abilities used");
        }
        try {
            // Movement type from navigation and move control, which class
            // checks alone miss.
            if (e instanceof net.minecraft.world.entity.Mob mob) {
                var nav = mob.getNavigation();
                // Either a flying path navigation or a flying move control is enough to add
                // FLIGHT.
                if (nav instanceof net.minecraft.world.entity.ai.navigation.FlyingPathNavigation
                        || mob.getMoveControl() instanceof net.minecraft.world.entity.ai.control.FlyingMoveControl) {
                    out.add(FLIGHT);
                }
                if (nav instanceof net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation
                        || nav instanceof net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation) {
                    out.add(AQUATIC);
                }
            }
            // An entity with gravity turned off also counts as a flyer, whatever its class.
            if (e.isNoGravity()) out.add(FLIGHT);
            // Modded flyers that expose their own flight state.
            if (hasFlightState(e.getClass())) out.add(FLIGHT);
        } catch (Throwable t) {
            adaptations.add("movement inspection failed (" + t.getClass().getSimpleName() + ")");
        }
        // A branch that adds FIREBALL without setting rangedMapped, such as the Ghast one, is kept
        // from also gaining ARCHER by the FIREBALL test. An unlisted modded RangedAttackMob, by
        // contrast, gets ARCHER plus this note.
        try {
            // Unmapped ranged mobs fall back to safe shadow arrows.
            if (e instanceof net.minecraft.world.entity.monster.RangedAttackMob
                    && !rangedMapped
                    && !out.contains(FIREBALL)) {
                out.add(ARCHER);
                adaptations.add("unknown ranged attack replaced by safe shadow arrows");
            }
        } catch (Throwable t) {
            adaptations.add("ranged inspection failed (" + t.getClass().getSimpleName() + ")");
        }
        // Fire-immune types keep their fire immunity.
        if (fireImmuneType) out.add(FIRE_IMMUNE);
        // FIRE_IMMUNE is added outside the guarded passes, so it is kept even when every pass
        // fails.
        return out;
    }

}
