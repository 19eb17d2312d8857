// Stand-in helper for the host's ground and flying navigations (not a host class): plain, written for the stand-in's own needs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** The door settings {@link GroundPathNavigation} and {@link FlyingPathNavigation} record (nothing reads them). */
abstract class DoorAwarePathNavigation extends PathNavigation {

    private boolean canOpenDoors;
    private boolean canPassDoors = true;

    DoorAwarePathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }

    public void setCanPassDoors(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    public boolean canPassDoors() {
        return canPassDoors;
    }
}
