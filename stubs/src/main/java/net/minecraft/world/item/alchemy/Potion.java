// Stand-in for the host's net.minecraft.world.item.alchemy.Potion (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item.alchemy;

/** A potion type, known by its name. */
public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
