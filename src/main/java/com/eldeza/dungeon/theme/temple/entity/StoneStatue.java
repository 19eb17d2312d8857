package com.eldeza.dungeon.theme.temple.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The temple's living stone, shared mechanics for its statues.
 *
 * <p>Dormant, a statue is scenery that cannot be hurt or pushed; a player
 * striking it is reported to the god as breaking the rule. Awakened, it is a
 * creature like any other, immune to fall and drowning damage.
 */
public abstract class StoneStatue extends TempleMob {

    protected StoneStatue(EntityType<? extends StoneStatue> type, Level level) {
        super(type, level);
    }

    public boolean isDormant() {
        // Dormancy is the no-AI flag itself, so it persists wherever that flag is saved.
        return this.isNoAi();
    }

    /** Dormant state: inert, invulnerable scenery. */
    public void setDormant() {
        setNoAi(true);
        // Clears any target so a dormant statue holds nothing to chase once its AI is switched
        // back on.
        setTarget(null);
    }

    /** The god wakes its works. */
    public void awaken() {
        // Already awake, it returns without replaying the animation and sound.
        if (!this.isNoAi()) {
            return;
        }
        setNoAi(false);
        broadcastAnim((byte) 71);
        playSound(SoundEvents.DEEPSLATE_BREAK, 1.5F, 0.6F);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage that bypasses invulnerability, such as the god's crumble, can hurt a dormant
        // statue.
        if (isDormant() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // The check runs only on the server, and only when a player is behind the damage.
            if (!this.level().isClientSide && source.getEntity() instanceof Player p) {
                StatueOfGod.ruleBroken(this, p); // striking a dormant statue breaks the rule
            }
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypes.FALL) || source.is(DamageTypes.DROWN)) {
            return true; // stone takes no fall or drowning damage
        }
        return super.isInvulnerableTo(source);
    }

    @Override
    public boolean isPushable() {
        return !isDormant(); // scenery holds its place; awake it is a body
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.STONE_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.STONE_BREAK;
    }
}
