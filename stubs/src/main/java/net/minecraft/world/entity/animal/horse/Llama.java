// Stand-in for the host's net.minecraft.world.entity.animal.horse.Llama (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A llama. */
public class Llama extends AbstractHorse {
    public Llama(EntityType<? extends Llama> type, Level level) {
        super(type, level);
    }
}
