// Stand-in for the host's net.minecraft.world.damagesource.DamageSources (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Makes the damage sources of a level from the vanilla damage types. */
public class DamageSources {

    private final Map<ResourceKey<DamageType>, Holder<DamageType>> holders = new HashMap<>();
    private final DamageSource inFire;
    private final DamageSource onFire;
    private final DamageSource lava;
    private final DamageSource inWall;
    private final DamageSource cramming;
    private final DamageSource drown;
    private final DamageSource starve;
    private final DamageSource fall;
    private final DamageSource flyIntoWall;
    private final DamageSource fellOutOfWorld;
    private final DamageSource generic;
    private final DamageSource magic;
    private final DamageSource wither;
    private final DamageSource dragonBreath;
    private final DamageSource freeze;
    private final DamageSource genericKill;
    private final DamageSource outsideBorder;

    /**
     * The registries argument is ignored, unlike the game, where every holder comes from the
     * level's damage-type registry; here each source wraps a stand-alone holder that holder()
     * caches per key in this instance.
     */
    public DamageSources(@Nullable RegistryAccess registries) {
        this.inFire = source(DamageTypes.IN_FIRE);
        this.onFire = source(DamageTypes.ON_FIRE);
        this.lava = source(DamageTypes.LAVA);
        this.inWall = source(DamageTypes.IN_WALL);
        this.cramming = source(DamageTypes.CRAMMING);
        this.drown = source(DamageTypes.DROWN);
        this.starve = source(DamageTypes.STARVE);
        this.fall = source(DamageTypes.FALL);
        this.flyIntoWall = source(DamageTypes.FLY_INTO_WALL);
        this.fellOutOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        this.generic = source(DamageTypes.GENERIC);
        this.magic = source(DamageTypes.MAGIC);
        this.wither = source(DamageTypes.WITHER);
        this.dragonBreath = source(DamageTypes.DRAGON_BREATH);
        this.freeze = source(DamageTypes.FREEZE);
        this.genericKill = source(DamageTypes.GENERIC_KILL);
        this.outsideBorder = source(DamageTypes.OUTSIDE_BORDER);
    }

    public DamageSources() {
        this(null);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return holders.computeIfAbsent(key, k -> {
            DamageType value = DamageTypes.VALUES.get(k);
            if (value == null) {
                // An unknown key gets a placeholder type named after the key's path with
                // exhaustion 0, where the game's registry lookup throws for a key it does not
                // hold.
                value = new DamageType(k.location().getPath(), 0.0F);
            }
            return Holder.Reference.createStandAlone(k, value);
        });
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource lava() {
        return lava;
    }

    public DamageSource inWall() {
        return inWall;
    }

    public DamageSource cramming() {
        return cramming;
    }

    public DamageSource drown() {
        return drown;
    }

    public DamageSource starve() {
        return starve;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource flyIntoWall() {
        return flyIntoWall;
    }

    public DamageSource fellOutOfWorld() {
        return fellOutOfWorld;
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource magic() {
        return magic;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource dragonBreath() {
        return dragonBreath;
    }

    public DamageSource freeze() {
        return freeze;
    }

    public DamageSource genericKill() {
        return genericKill;
    }

    public DamageSource outOfBorder() {
        return outsideBorder;
    }

    public DamageSource sting(LivingEntity attacker) {
        return source(DamageTypes.STING, attacker);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return source(DamageTypes.MOB_ATTACK, attacker);
    }

    public DamageSource noAggroMobAttack(LivingEntity attacker) {
        return source(DamageTypes.MOB_ATTACK_NO_AGGRO, attacker);
    }

    public DamageSource playerAttack(Player attacker) {
        return source(DamageTypes.PLAYER_ATTACK, attacker);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource trident(Entity trident, @Nullable Entity owner) {
        return source(DamageTypes.TRIDENT, trident, owner);
    }

    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity owner) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    public DamageSource spit(Entity spit, @Nullable LivingEntity owner) {
        return source(DamageTypes.SPIT, spit, owner);
    }

    public DamageSource windCharge(Entity charge, @Nullable LivingEntity owner) {
        return source(DamageTypes.WIND_CHARGE, charge, owner);
    }

    public DamageSource fireworks(Entity firework, @Nullable Entity owner) {
        return source(DamageTypes.FIREWORKS, firework, owner);
    }

    public DamageSource fireball(Entity fireball, @Nullable Entity owner) {
        return owner == null ? source(DamageTypes.UNATTRIBUTED_FIREBALL, fireball)
                : source(DamageTypes.FIREBALL, fireball, owner);
    }

    public DamageSource witherSkull(Entity skull, Entity owner) {
        return source(DamageTypes.WITHER_SKULL, skull, owner);
    }

    public DamageSource thrown(Entity thrown, @Nullable Entity owner) {
        return source(DamageTypes.THROWN, thrown, owner);
    }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource thorns(Entity entity) {
        return source(DamageTypes.THORNS, entity);
    }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing != null && direct != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                direct, causing);
    }

    public DamageSource sonicBoom(Entity entity) {
        return source(DamageTypes.SONIC_BOOM, entity);
    }

    public DamageSource badRespawnPointExplosion(Vec3 position) {
        return new DamageSource(holder(DamageTypes.BAD_RESPAWN_POINT), position);
    }
}
