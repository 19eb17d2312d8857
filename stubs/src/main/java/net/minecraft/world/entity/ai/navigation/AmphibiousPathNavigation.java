// Stand-in for the host's net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Navigation over land and through water. */
public class AmphibiousPathNavigation extends PathNavigation {

    public AmphibiousPathNavigation(PathfinderMob mob, Level level) {
        super(mob, level);
    }
}
