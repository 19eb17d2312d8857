// Stand-in for the host's net.minecraft.world.entity.projectile.EvokerFangs (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Evoker fangs: after their warm-up delay they bite once, dealing 6 magic damage (credited to the owner)
 * to each living entity in their box other than the owner, and are gone 20 ticks later.
 */
public class EvokerFangs extends Entity implements TraceableEntity {
    private int warmupDelayTicks;
    private boolean sentSpikeEvent;
    private int lifeTicks = 22;
    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        setOwner(owner);
        setYRot(yRot * (180.0F / (float) Math.PI));
        setPos(x, y, z);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Override
    @Nullable
    public LivingEntity getOwner() {
        // After loading, only the UUID is known, so this gives null here, unlike Minecraft, which
        // looks the owner up on the server.
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        if (--warmupDelayTicks < 0) {
            // This stub bites on the first tick past the warm-up and sends no entity event, unlike
            // Minecraft, which bites 8 ticks later and broadcasts the fang animation.
            if (!sentSpikeEvent) {
                sentSpikeEvent = true;
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class,
                        getBoundingBox().inflate(0.2, 0.0, 0.2))) {
                    dealDamageTo(target);
                }
            }
            if (--lifeTicks < 0) {
                discard();
            }
        }
    }

    private void dealDamageTo(LivingEntity target) {
        if (!target.isAlive() || target.isInvulnerable() || target == owner) {
            return;
        }
        if (owner == null) {
            target.hurt(damageSources().magic(), 6.0F);
        } else if (!owner.isAlliedTo(target)) {
            target.hurt(damageSources().indirectMagic(this, owner), 6.0F);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }
}
