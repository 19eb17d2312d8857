package com.eldeza.possession;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Stand-in body for a possessing player. Mirrors the player's name, equipment
 * and position, has no AI, can't be pushed and is never saved. Damage dealt to
 * it is forwarded to the owning player.
 */
public class PossessedBodyEntity extends Mob {

    /** UUID of the player whose body this is. */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(PossessedBodyEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    public PossessedBodyEntity(EntityType<? extends PossessedBodyEntity> type, Level level) {
        // No AI keeps the body standing where it was placed; persistence-required stops it from
        // despawning.
        super(type, level);
        setNoAi(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                // immobile stand-in: no knockback
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The owner is synched data, so clients can read owner() too.
        builder.define(OWNER, Optional.empty());
    }

    /** Identify the possessor and mirror them (name, equipment, position, rotation). */
    void copyFrom(ServerPlayer player) {
        this.entityData.set(OWNER, Optional.of(player.getUUID()));
        setCustomName(player.getName());
        setCustomNameVisible(true);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Copies are stored, so the body never holds the player's own item stacks.
            setItemSlot(slot, player.getItemBySlot(slot).copy());
        }
        moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        // Head and body yaw are set separately from moveTo, so the body faces the player's
        // direction.
        this.yHeadRot = this.yBodyRot = player.getYRot();
    }

    /** UUID of the possessing player; empty until set. */
    public Optional<UUID> owner() {
        return this.entityData.get(OWNER);
    }

    /**
     * Damage dealt to the body is forwarded to the owning player; the body
     * itself never takes damage.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Forwarding happens only on the server and while the body is still present; if the owner
        // is offline, the damage is dropped.
        if (level() instanceof ServerLevel sl && !isRemoved()) {
            ServerPlayer p = owner()
                    .map(id -> sl.getServer().getPlayerList().getPlayer(id))
                    .orElse(null);
            if (p != null) PossessionService.forwardBodyDamage(p, source, amount);
        }
        // Always false: the body never takes damage itself.
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        return false; // never written to world saves
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Also kept when no player is near.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
