package com.eldeza.npc;

import com.eldeza.config.NpcConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A humanoid NPC of the Hunter world: an officer of the Gate Management, the store clerk or a gate
 * hunter. Role and skin variant are synched for the renderer and saved; the NPC never despawns by
 * distance, stays where it was placed, ignores damage while {@link NpcConfig#INVULNERABLE} is on,
 * and opens its dialog on a right-click. Gate NPCs leave at their expiry time.
 */
public class NpcEntity extends PathfinderMob {

    private static final EntityDataAccessor<Integer> ROLE =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.INT);

    /** Absolute game time at which the NPC leaves; -1 keeps it forever. */
    private long expireAt = -1L;

    public NpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ROLE, NpcRole.OFFICER.ordinal());
        builder.define(VARIANT, 0);
    }

    public NpcRole role() {
        return NpcRole.byOrdinal(this.entityData.get(ROLE));
    }

    public int variant() {
        return this.entityData.get(VARIANT);
    }

    /** The variant is stored as given; it only picks the skin texture. */
    public void setRole(NpcRole role, int variant) {
        this.entityData.set(ROLE, role.ordinal());
        this.entityData.set(VARIANT, variant);
    }

    /** An NPC is named by its role, not its entity type. */
    @Override
    protected Component getTypeName() {
        return Component.translatable(role().nameKey());
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && expireAt >= 0L && level().getGameTime() >= expireAt) {
            discard();
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage that bypasses invulnerability (the void, /kill) still applies.
        if (NpcConfig.INVULNERABLE.get() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND || !isAlive()) {
            return super.mobInteract(player, hand);
        }
        if (player instanceof ServerPlayer sp) {
            NpcDialogs.open(sp, this, NpcDialogs.ROOT);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("role", role().id());
        tag.putInt("variant", variant());
        tag.putLong("expireAt", expireAt);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        NpcRole role = NpcRole.byId(tag.getString("role"));
        setRole(role == null ? role() : role, tag.getInt("variant"));
        // A missing key reads 0, so only a stored key restores the timer.
        if (tag.contains("expireAt")) {
            expireAt = tag.getLong("expireAt");
        }
    }
}
