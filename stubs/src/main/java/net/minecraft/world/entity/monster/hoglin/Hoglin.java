// Stand-in for the host's net.minecraft.world.entity.monster.hoglin.Hoglin (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A hoglin; may be kept from turning into a zoglin outside the nether. */
public class Hoglin extends Animal implements Enemy {
    private boolean immuneToZombification;

    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
    }

    public void setImmuneToZombification(boolean immune) {
        this.immuneToZombification = immune;
    }

    public boolean isImmuneToZombification() {
        return immuneToZombification;
    }
}
