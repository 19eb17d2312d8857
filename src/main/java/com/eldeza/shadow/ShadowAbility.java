/*
 * Enumerates the abilities a shadow can carry, each with a fixed string id that is saved and
 * reused in its translation key. byId turns saved ids back into constants, and manualOf narrows a
 * shadow's abilities to those flagged by manual.
 */
package com.eldeza.shadow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Identifiers for the abilities a shadow can carry. Stored by string id in the shadow data.
 * Ids are also used in translation keys: {@code ability.eldeza.<id>}.
 */
public enum ShadowAbility {
    MELEE("melee"),
    ARCHER("archer"),
    FIREBALL("fireball"),
    FROST_SHOT("frost_shot"),
    FLIGHT("flight"),
    AQUATIC("aquatic"),
    FIRE_IMMUNE("fire_immune"),
    SHOCKWAVE("shockwave"),
    POISON("poison"),
    WITHER("wither"),
    LEAP("leap"),
    CHARGE("charge"),
    BLINK("blink"),
    REGENERATION("regeneration"),
    TANK("tank"),
    SWIFT("swift"),
    BLADE_DANCE("blade_dance"),
    FRENZY("frenzy"),
    BLADE_STORM("blade_storm"),
    GUARDIAN("guardian"),
    ROAR("roar"),
    SHAMAN_MAGIC("shaman_magic"),
    PREDATOR("predator"),
    SKY_DIVE("sky_dive");

    private final String id;

    ShadowAbility(String id) { this.id = id; }

    public String id() { return id; }

    public String translationKey() { return "ability.eldeza." + id; }

    /** True when the ability is triggered manually. */
    public boolean manual() {
        return switch (this) {
            // Fifteen constants are listed here; everything else, such as MELEE or REGENERATION,
            // falls to the default branch and counts as passive, so a new constant is passive
            // until it is added to this case.
            case ARCHER, FIREBALL, FROST_SHOT, SHOCKWAVE, LEAP, CHARGE, BLINK,
                 BLADE_DANCE, FRENZY, BLADE_STORM, GUARDIAN, ROAR, SHAMAN_MAGIC,
                 PREDATOR, SKY_DIVE -> true;
            default -> false;
        };
    }

    public static List<ShadowAbility> manualOf(Collection<ShadowAbility> abilities) {
        List<ShadowAbility> out = new ArrayList<>();
        // Walks values() rather than the input, so the result follows declaration order and holds
        // each ability once: input [LEAP, MELEE, ARCHER] gives [ARCHER, LEAP].
        for (ShadowAbility a : values()) if (a.manual() && abilities.contains(a)) out.add(a);
        return out;
    }

    public static ShadowAbility byId(String id) {
        for (ShadowAbility a : values()) if (a.id.equals(id)) return a;
        // Unlike the rank, state and general lookups, an unknown or null id yields null, so
        // callers must filter the result.
        return null;
    }
}
