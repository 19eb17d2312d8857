// Stand-in for the host's net.minecraft.world.item.ItemCooldowns (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Per-item use cooldowns of a player, counted in its own ticks (the player calls {@link #tick()}). */
public class ItemCooldowns {
    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    /** Fraction of the cooldown still left (1 just started, 0 none). */
    public float getCooldownPercent(Item item, float partialTick) {
        Cooldown c = cooldowns.get(item);
        if (c == null) {
            return 0.0F;
        }
        float total = c.endTime - c.startTime;
        float left = c.endTime - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
    }

    public void removeCooldown(Item item) {
        cooldowns.remove(item);
    }

    /** Advances one tick and drops finished cooldowns. */
    public void tick() {
        tickCount++;
        for (Iterator<Cooldown> it = cooldowns.values().iterator(); it.hasNext();) {
            if (it.next().endTime <= tickCount) {
                it.remove();
            }
        }
    }

    private record Cooldown(int startTime, int endTime) {
    }
}
