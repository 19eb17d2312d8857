// Stand-in for the host's net.minecraft.world.entity.projectile.windcharge.WindCharge (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A player's or breeze's wind charge. */
public class WindCharge extends AbstractWindCharge {
    public WindCharge(EntityType<? extends AbstractWindCharge> type, Level level) {
        super(type, level);
    }

    public WindCharge(Level level, double x, double y, double z, Vec3 movement) {
        super(EntityType.WIND_CHARGE, level, x, y, z, movement);
    }

    @Override
    protected void explode(Vec3 at) {
    }
}
