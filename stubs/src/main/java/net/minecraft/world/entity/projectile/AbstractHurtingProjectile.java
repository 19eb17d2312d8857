// Stand-in for the host's net.minecraft.world.entity.projectile.AbstractHurtingProjectile (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A powered projectile (fireballs, skulls, charges): flies straight, speeding up by its acceleration. */
public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y,
                                        double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y,
                                     double z, Vec3 movement, Level level) {
        this(type, x, y, z, level);
        assignDirectionalMovement(movement, accelerationPower);
    }

    /** Starts at the owner, flying along {@code movement}. */
    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner,
                                     Vec3 movement, Level level) {
        this(type, owner.getX(), owner.getY(), owner.getZ(), movement, level);
        setOwner(owner);
        setRot(owner.getYRot(), owner.getXRot());
    }

    private void assignDirectionalMovement(Vec3 movement, double power) {
        setDeltaMovement(movement.normalize().scale(power));
        hasImpulse = true;
    }

    protected float getInertia() {
        return 0.95F;
    }

    @Override
    public void tick() {
        super.tick();
        moveAndHit();
        Vec3 motion = getDeltaMovement();
        // Inertia stays 0.95 here even in water, unlike Minecraft, where a powered projectile in
        // water uses 0.8.
        setDeltaMovement(motion.add(motion.normalize().scale(accelerationPower)).scale(getInertia()));
    }
}
