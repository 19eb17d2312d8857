/*
 * Serves as a gate, a return marker or an exit marker in one entity class, keeping its kind, rank,
 * red flag, theme, expiry and status in synced entity data so clients can draw it. The server
 * binds it to a run with setRun and refreshes its status and expiry with setLook. Once a second
 * the server tick hands it to DungeonManager for checks, while the client tick draws particle
 * rings coloured by kind, red flag or rank. Touching or main-hand use calls
 * DungeonManager.onGateUse, with click false or true. Saves mirror the synced fields plus the run
 * id.
 */
package com.eldeza.dungeon;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A gate and its return and exit markers — one entity class, three kinds, told apart by the synced kind value. Stationary and
 * immune to damage, pushing, explosions and dimension changes.
 */
public class GateEntity extends Entity {

    /**
     * Kind is synced and saved by ordinal, so reordering the constants changes what existing
     * entities load as.
     */
    public enum Kind {
        GATE, RETURN, EXIT
    }

    /**
     * Status is synced as a plain int. clientParticles reacts only to BREAK and UNSTABLE, and any
     * other value draws one particle per tick.
     */
    public static final int STATUS_STABLE = 0;
    public static final int STATUS_UNSTABLE = 1;
    public static final int STATUS_BREAK = 2;      // dungeon in Break phase
    public static final int STATUS_CLEARED = 3;
    public static final int STATUS_SEALED = 4;

    /**
     * Every accessor here needs a default in defineSynchedData before any get or set on it.
     */
    private static final EntityDataAccessor<Integer> RANK = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> RED = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<String> THEME = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Long> EXPIRES = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Integer> STATUS = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(GateEntity.class, EntityDataSerializers.INT);

    /**
     * Held only on the server and never synced. It is null until setRun runs or a save with a
     * "run" tag loads.
     */
    @Nullable
    private UUID runId;

    public GateEntity(EntityType<? extends GateEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RANK, 0);
        builder.define(RED, false);
        builder.define(THEME, "");
        builder.define(EXPIRES, 0L);
        builder.define(STATUS, STATUS_STABLE);
        builder.define(KIND, Kind.GATE.ordinal());
    }

    @Nullable
    public UUID runId() {
        return runId;
    }

    /**
     * Rank, red flag and theme are copied from the run here. Nothing else in this class writes
     * them except loading a save.
     */
    void setRun(GateRun run, Kind kind) {
        this.runId = run.id;
        entityData.set(KIND, kind.ordinal());
        entityData.set(RANK, run.rank.ordinal());
        entityData.set(RED, run.red);
        entityData.set(THEME, run.themeId);
    }

    void setLook(int status, long expiresAt) {
        if (entityData.get(STATUS) != status) {
            entityData.set(STATUS, status);
        }
        if (entityData.get(EXPIRES) != expiresAt) {
            entityData.set(EXPIRES, expiresAt);
        }
    }

    public Kind kind() {
        int k = entityData.get(KIND);
        // An out-of-range ordinal falls back to GATE instead of throwing; for example, a stored 5
        // reads as GATE.
        return k >= 0 && k < Kind.values().length ? Kind.values()[k] : Kind.GATE;
    }

    public GateRank rank() {
        int r = entityData.get(RANK);
        // An out-of-range rank ordinal reads as E, so a stored 7 gives E.
        return r >= 0 && r < GateRank.values().length ? GateRank.values()[r] : GateRank.E;
    }

    public boolean isRed() {
        return entityData.get(RED);
    }

    public String themeId() {
        return entityData.get(THEME);
    }

    public long expiresAt() {
        return entityData.get(EXPIRES);
    }

    public int status() {
        return entityData.get(STATUS);
    }

    /** Display colour: fixed for return and exit markers, red for red gates, otherwise the rank colour. */
    public int color() {
        // Markers ignore rank and red flag. Among gates, red wins over rank, so a red S gate shows
        // 0xFF1E1E, not the S colour.
        if (kind() != Kind.GATE) {
            return kind() == Kind.EXIT ? 0x9CFFB0 : 0xBFD7FF;
        }
        return isRed() ? 0xFF1E1E : rank().color();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            clientParticles();
        } else if (tickCount % 20 == 1) {
            DungeonManager.validateGate(this);
        }
    }

    private void clientParticles() {
        int c = color();
        // Unpacks 0xRRGGBB into 0..1 channels; for example, 0xFF1E1E becomes (1.0, 0.118, 0.118).
        var rgb = new Vector3f(((c >> 16) & 0xFF) / 255.0F, ((c >> 8) & 0xFF) / 255.0F, (c & 0xFF) / 255.0F);
        int status = status();
        int count = status == STATUS_BREAK ? 4 : status == STATUS_UNSTABLE ? 3 : 1;
        float faceYaw = getYRot() * Mth.DEG_TO_RAD;
        // (nx, nz) is the horizontal axis along which the ring's width is laid out, turned by the
        // entity's yaw.
        double nx = Mth.cos(faceYaw), nz = Mth.sin(faceYaw);
        double w = getBbWidth() * 0.5, h = getBbHeight() * 0.5;
        for (int i = 0; i < count; i++) {
            // The angle advances 0.15 rad per tick, one full turn about every 42 ticks. Each extra
            // particle is offset by 2.1 rad, so three particles in BREAK or UNSTABLE sit roughly a
            // third of a turn apart. The small random term keeps them from tracing an exact line.
            double t = tickCount * 0.15 + i * 2.1 + random.nextDouble() * 0.3;
            double a = t % (Math.PI * 2);
            // Ellipse in the portal plane (width along the yaw axis, height along up)
            double along = Math.cos(a) * w * 0.95, up = Math.sin(a) * h * 0.95;
            double x = getX() + nx * along;
            double y = getY() + h + up;
            double z = getZ() + nz * along;
            // Velocity is 5% of the offset back to the centre, so each dust particle drifts inward
            // from the rim.
            Vec3 toward = new Vec3(getX() - x, getY() + h - y, getZ() - z).scale(0.05);
            level().addParticle(new DustParticleOptions(rgb, 1.2F), x, y, z, toward.x, toward.y, toward.z);
        }
        // Smoke appears on about one tick in three during BREAK, and sparks on about one in six
        // while UNSTABLE.
        if (status == STATUS_BREAK && random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.LARGE_SMOKE, getX() + (random.nextDouble() - 0.5) * 2.0,
                    getY() + random.nextDouble() * h * 2.0, getZ() + (random.nextDouble() - 0.5) * 2.0, 0, 0.05, 0);
        }
        if (status == STATUS_UNSTABLE && random.nextInt(6) == 0) {
            level().addParticle(ParticleTypes.ELECTRIC_SPARK, getX() + nx * (random.nextDouble() - 0.5) * 2.0 * w,
                    getY() + random.nextDouble() * h * 2.0, getZ() + nz * (random.nextDouble() - 0.5) * 2.0 * w, 0, 0, 0);
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (player instanceof ServerPlayer sp) {
            DungeonManager.onGateUse(sp, this, false);
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The off-hand call is passed, so a single right-click reaches onGateUse only once.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer sp) {
            DungeonManager.onGateUse(sp, this, true);
        }
        // On the client this yields a success so the hand swings. On the server the result is
        // consumed after onGateUse has run.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    // Stationary and indestructible.
    @Override
    public boolean isPickable() {
        // Pickable yet not collidable, so the crosshair can target it for interact while entities
        // walk through it.
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        return true;
    }

    @Override
    public PushReaction getPistonPushReaction() {
        return PushReaction.IGNORE;
    }

    @Override
    public boolean canChangeDimensions(Level oldLevel, Level newLevel) {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Rendered out to 160 blocks.
        return distance < 160.0 * 160.0;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Loading clamps kind and rank into range, so a stored kind 9 becomes EXIT here, whereas
        // kind() would read the same raw value as GATE. Status is not clamped.
        runId = tag.hasUUID("run") ? tag.getUUID("run") : null;
        entityData.set(KIND, Mth.clamp(tag.getInt("kind"), 0, Kind.values().length - 1));
        entityData.set(RANK, Mth.clamp(tag.getInt("rank"), 0, GateRank.values().length - 1));
        entityData.set(RED, tag.getBoolean("red"));
        entityData.set(THEME, tag.getString("theme"));
        entityData.set(EXPIRES, tag.getLong("expires"));
        entityData.set(STATUS, tag.getInt("status"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // With no run the "run" key is left out, and loading then restores runId as null.
        if (runId != null) {
            tag.putUUID("run", runId);
        }
        tag.putInt("kind", entityData.get(KIND));
        tag.putInt("rank", entityData.get(RANK));
        tag.putBoolean("red", entityData.get(RED));
        tag.putString("theme", entityData.get(THEME));
        tag.putLong("expires", entityData.get(EXPIRES));
        tag.putInt("status", entityData.get(STATUS));
    }
}
