// Stand-in for the host's net.neoforged.neoforge.event.entity.EntityMobGriefingEvent (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Asks whether an entity may change the world (mob griefing). */
public class EntityMobGriefingEvent extends EntityEvent {
    private final Level level;
    private boolean canGrief;

    public EntityMobGriefingEvent(Level level, Entity entity, boolean canGrief) {
        super(entity);
        this.level = level;
        this.canGrief = canGrief;
    }

    public Level getLevel() {
        return level;
    }

    public boolean canGrief() {
        return canGrief;
    }

    public void setCanGrief(boolean canGrief) {
        this.canGrief = canGrief;
    }
}
