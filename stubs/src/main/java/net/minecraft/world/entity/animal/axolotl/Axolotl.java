// Stand-in for the host's net.minecraft.world.entity.animal.axolotl.Axolotl (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An axolotl. */
public class Axolotl extends Animal {
    public Axolotl(EntityType<? extends Axolotl> type, Level level) {
        super(type, level);
    }
}
