// Stand-in for the host's net.minecraft.world.damagesource.DamageType (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.damagesource;

/** A kind of damage: message id, difficulty scaling and hunger cost. */
public record DamageType(String msgId, DamageScaling scaling, float exhaustion) {

    public DamageType(String msgId, float exhaustion) {
        this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion);
    }
}
