// Stand-in for the host's net.minecraft.world.entity.projectile.windcharge.AbstractWindCharge (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile.windcharge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A wind charge: 1 damage to what it hits, then a burst; no acceleration; gone on any hit. */
public abstract class AbstractWindCharge extends AbstractHurtingProjectile {
    protected AbstractWindCharge(EntityType<? extends AbstractWindCharge> type, Level level) {
        super(type, level);
        this.accelerationPower = 0.0;
    }

    protected AbstractWindCharge(EntityType<? extends AbstractWindCharge> type, Level level, double x, double y,
                                 double z, Vec3 movement) {
        super(type, x, y, z, movement, level);
        this.accelerationPower = 0.0;
        setDeltaMovement(movement);
    }

    /** Makes the burst where it hit; the stand-in records nothing more than the hit itself. */
    protected abstract void explode(Vec3 at);

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (level().isClientSide) {
            return;
        }
        Entity owner = getOwner();
        result.getEntity().hurt(damageSources().windCharge(this, owner instanceof LivingEntity l ? l : null), 1.0F);
        explode(position());
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            discard();
        }
    }

    @Override
    protected float getInertia() {
        return 1.0F;
    }
}
