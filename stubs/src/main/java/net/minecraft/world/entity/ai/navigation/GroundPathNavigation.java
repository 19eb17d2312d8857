// Stand-in for the host's net.minecraft.world.entity.ai.navigation.GroundPathNavigation (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Navigation over ground (settings recorded only). */
public class GroundPathNavigation extends DoorAwarePathNavigation {

    private boolean avoidSun;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setAvoidSun(boolean avoidSun) {
        this.avoidSun = avoidSun;
    }
}
