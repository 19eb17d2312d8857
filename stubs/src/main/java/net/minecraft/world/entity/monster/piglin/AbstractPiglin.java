// Stand-in for the host's net.minecraft.world.entity.monster.piglin.AbstractPiglin (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A piglin; may be kept from turning into a zombified piglin outside the nether. */
public abstract class AbstractPiglin extends Monster {
    private boolean immuneToZombification;

    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    public void setImmuneToZombification(boolean immune) {
        this.immuneToZombification = immune;
    }

    public boolean isImmuneToZombification() {
        return immuneToZombification;
    }
}
