// Stand-in for the host's net.minecraft.world.entity.npc.AbstractVillager (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A villager or trader. */
public abstract class AbstractVillager extends PathfinderMob implements Npc {
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }
}
