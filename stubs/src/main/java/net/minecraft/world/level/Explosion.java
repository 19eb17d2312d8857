// Stand-in for the host's net.minecraft.world.level.Explosion (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * An explosion: its source and centre. Exploding posts the detonate event with the entities in
 * reach and hurts those still listed; blocks are not broken (no world simulation).
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
            float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    public Entity getDirectSourceEntity() {
        return source;
    }

    /** The entity responsible: the owner of a projectile, the source itself otherwise. */
    public LivingEntity getIndirectSourceEntity() {
        if (source == null) {
            return null;
        }
        if (source instanceof LivingEntity living) {
            return living;
        }
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public boolean isFire() {
        return fire;
    }

    public Level.ExplosionInteraction getInteraction() {
        return interaction;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public void clearToBlow() {
        toBlow.clear();
    }

    public DamageSource getDamageSource() {
        return damageSource != null ? damageSource : level.damageSources().explosion(source, getIndirectSourceEntity());
    }

    /** Finds the entities in reach, posts the detonate event, then hurts each listed one by distance. */
    public void explode() {
        if (level.isClientSide) {
            return;
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> hit = new ArrayList<>(level.getEntities(source, box));
        toBlow.clear();
        if (interaction != Level.ExplosionInteraction.NONE && interaction != Level.ExplosionInteraction.TRIGGER) {
            int r = (int) Math.ceil(radius);
            BlockPos centre = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // The game picks blocks by casting rays that weaken through resistant
                        // blocks, but this stub takes every weak enough block in the sphere, with
                        // no shielding.
                        if (dx * dx + dy * dy + dz * dz > radius * radius) {
                            continue;
                        }
                        BlockPos p = centre.offset(dx, dy, dz);
                        BlockState s = level.getBlockState(p);
                        if (!s.isAir() && s.getFluidState().isEmpty() && s.getBlock().getExplosionResistance() < radius * 4.0F
                                && s.getBlock().defaultDestroyTime() >= 0.0F) {
                            toBlow.add(p);
                        }
                    }
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow, hit));
        for (BlockPos p : toBlow) {
            // The game removes blocks in a later finalize step, with drops and fire, but here they
            // turn to air straight after the event, with neither.
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        }
        Vec3 c = center();
        for (Entity e : hit) {
            double dist = Math.sqrt(e.distanceToSqr(c)) / reach;
            if (dist > 1.0) {
                continue;
            }
            double impact = 1.0 - dist;
            // Unlike the game, damage is not scaled by how much of the entity the blast sees, is
            // not rounded down, and gives no knockback.
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            e.hurt(getDamageSource(), damage);
        }
    }
}
