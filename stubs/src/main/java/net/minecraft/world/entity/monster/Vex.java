// Stand-in for the host's net.minecraft.world.entity.monster.Vex (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

/** A vex; remembers its owner. */
public class Vex extends Monster implements TraceableEntity {
    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    private Mob owner;

    public void setOwner(Mob owner) {
        this.owner = owner;
    }

    @Override
    public Mob getOwner() {
        return owner;
    }
}
