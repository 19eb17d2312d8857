// Stand-in for the host's net.minecraft.world.entity.projectile.Snowball (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A snowball: no damage (3 to a blaze), gone on any hit. */
public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        super(EntityType.SNOWBALL, shooter, level);
    }

    public Snowball(Level level, double x, double y, double z) {
        super(EntityType.SNOWBALL, x, y, z, level);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SNOWBALL;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        float damage = target instanceof net.minecraft.world.entity.monster.Blaze ? 3.0F : 0.0F;
        Entity owner = getOwner();
        // The damage source here is mobProjectile, with the owner only when it is a living entity;
        // Minecraft's snowball uses the thrown damage source instead.
        target.hurt(damageSources().mobProjectile(this, owner instanceof LivingEntity l ? l : null), damage);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            // Discards without first broadcasting the entity event that Minecraft's snowball sends
            // for its hit particles.
            discard();
        }
    }
}
