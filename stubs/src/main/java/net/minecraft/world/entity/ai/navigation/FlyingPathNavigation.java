// Stand-in for the host's net.minecraft.world.entity.ai.navigation.FlyingPathNavigation (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Navigation through the air (settings recorded only). */
public class FlyingPathNavigation extends DoorAwarePathNavigation {

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
