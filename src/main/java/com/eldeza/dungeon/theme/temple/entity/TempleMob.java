package com.eldeza.dungeon.theme.temple.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.shadow.ShadowAnimEvents;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Shared base of the temple's creatures: a persistent hostile carrying one
 * {@link GeneralAnim} state bank, started on the client from synced entity
 * events. Each landed melee hit broadcasts the next alternating attack event.
 */
public abstract class TempleMob extends Monster implements TempleAnimated {

    private final EnumMap<GeneralAnim, AnimationState> anims = new EnumMap<>(GeneralAnim.class);
    /** Completed melee hits, driving the attack alternation. */
    private int meleeHits;

    protected TempleMob(EntityType<? extends TempleMob> type, Level level) {
        super(type, level);
        // Every GeneralAnim gets a state up front, so animState and handleEntityEvent never see a
        // missing entry.
        for (GeneralAnim anim : GeneralAnim.values()) {
            this.anims.put(anim, new AnimationState());
        }
        this.setPersistenceRequired(); // never despawns
    }

    @Override
    public AnimationState animState(GeneralAnim anim) {
        return this.anims.get(anim);
    }

    /** Plays {@code event} for every client that sees this creature. */
    protected void broadcastAnim(byte event) {
        if (!this.level().isClientSide) {
            this.level().broadcastEntityEvent(this, event);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        GeneralAnim anim = TempleAnimated.forEvent(id);
        // Animations are started only on the client. The server still falls through to the vanilla
        // handling below.
        if (anim != null && this.level().isClientSide) {
            // Starting a state stops the rest; defeat overlays the last one.
            if (anim != GeneralAnim.DEFEAT) {
                for (Map.Entry<GeneralAnim, AnimationState> e : this.anims.entrySet()) {
                    if (e.getKey() != anim) {
                        e.getValue().stop();
                    }
                }
            }
            this.anims.get(anim).start(this.tickCount);
        }
        // Custom events and event 4 are kept from vanilla handling, so only the temple animation
        // reacts to them.
        if (!ShadowAnimEvents.isCustom(id) && id != 4) {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean ok = super.doHurtTarget(target);
        if (ok) {
            // Post-increment, so the first landed hit asks meleeByte for 0.
            broadcastAnim(GeneralAnim.meleeByte(this.meleeHits++));
            onMeleeHit(target);
        }
        return ok;
    }

    /** Hook for extra effects of a landed melee blow. */
    protected void onMeleeHit(Entity target) {
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Sent after super.die, and 72 maps to DEFEAT.
        broadcastAnim((byte) 72);
    }

    /** Immune to suffocation in walls and to cramming. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.CRAMMING)) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false; // a temple creature does not despawn
    }
}
