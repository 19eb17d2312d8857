// Stand-in for the host's net.minecraft.world.entity.monster.SpellcasterIllager (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An illager that casts spells; keeps the ticks left of its current spell. */
public abstract class SpellcasterIllager extends AbstractIllager {
    protected int spellCastingTickCount;

    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);
    }

    public boolean isCastingSpell() {
        return spellCastingTickCount > 0;
    }
}
