// Stand-in for the host's net.minecraft.world.item.alchemy.Potions (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/** The vanilla potions the mod names. */
public final class Potions {
    public static final Holder<Potion> WATER = Holder.direct(new Potion("water"));
    public static final Holder<Potion> HEALING = Holder.direct(new Potion("healing"));
    public static final Holder<Potion> STRONG_HEALING = Holder.direct(new Potion("strong_healing"));
    public static final Holder<Potion> REGENERATION = Holder.direct(new Potion("regeneration"));
    public static final Holder<Potion> SWIFTNESS = Holder.direct(new Potion("swiftness"));

    private Potions() {
    }

    /** The potion with this name among the constants, or null. */
    public static Holder<Potion> byName(String name) {
        for (Holder<Potion> h : new Holder[] {WATER, HEALING, STRONG_HEALING, REGENERATION, SWIFTNESS}) {
            if (h.value().getName().equals(name)) {
                return h;
            }
        }
        return null;
    }
}
