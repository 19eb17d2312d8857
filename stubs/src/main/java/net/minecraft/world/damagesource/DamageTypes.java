// Stand-in for the host's net.minecraft.world.damagesource.DamageTypes (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla damage type keys, their values, and the vanilla damage type tags the stand-in knows. */
public final class DamageTypes {

    /** The value of every vanilla damage type, by key. */
    static final Map<ResourceKey<DamageType>, DamageType> VALUES = new LinkedHashMap<>();

    /**
     * In this stub each key gets its DamageType value the moment the class loads: the value is put
     * into a static map in this class. Vanilla's DamageTypes only declares the keys. Its values
     * are built in a bootstrap step, and tag contents are read from data into the damage type
     * registry.
     */
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire", 0.1F);
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire", "inFire", 0.1F);
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt", 0.1F);
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", 0.0F);
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava", 0.1F);
    public static final ResourceKey<DamageType> HOT_FLOOR = register("hot_floor", "hotFloor", 0.1F);
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", 0.0F);
    public static final ResourceKey<DamageType> CRAMMING = register("cramming", "cramming", 0.0F);
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown", 0.0F);
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve", 0.0F);
    public static final ResourceKey<DamageType> CACTUS = register("cactus", "cactus", 0.1F);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> FLY_INTO_WALL = register("fly_into_wall", "flyIntoWall", 0.0F);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld", 0.0F);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither", 0.0F);
    public static final ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath", "dragonBreath", 0.0F);
    public static final ResourceKey<DamageType> DRY_OUT = register("dry_out", "dryout", 0.1F);
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = register("sweet_berry_bush", "sweetBerryBush", 0.1F);
    public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze", 0.0F);
    public static final ResourceKey<DamageType> STALAGMITE = register("stalagmite", "stalagmite", 0.0F);
    public static final ResourceKey<DamageType> FALLING_BLOCK = register("falling_block", "fallingBlock", 0.1F);
    public static final ResourceKey<DamageType> FALLING_ANVIL = register("falling_anvil", "anvil", 0.1F);
    public static final ResourceKey<DamageType> FALLING_STALACTITE = register("falling_stalactite", "fallingStalactite", 0.1F);
    public static final ResourceKey<DamageType> STING = register("sting", "sting", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro", "mob", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow", 0.1F);
    public static final ResourceKey<DamageType> TRIDENT = register("trident", "trident", 0.1F);
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", "mob", 0.1F);
    public static final ResourceKey<DamageType> SPIT = register("spit", "mob", 0.1F);
    public static final ResourceKey<DamageType> WIND_CHARGE = register("wind_charge", "mob", 0.1F);
    public static final ResourceKey<DamageType> FIREWORKS = register("fireworks", "fireworks", 0.1F);
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball", 0.1F);
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = register("unattributed_fireball", "onFire", 0.1F);
    public static final ResourceKey<DamageType> WITHER_SKULL = register("wither_skull", "witherSkull", 0.1F);
    public static final ResourceKey<DamageType> THROWN = register("thrown", "thrown", 0.1F);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic", 0.0F);
    public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns", 0.1F);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1F, DamageScaling.ALWAYS);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player", 0.1F, DamageScaling.ALWAYS);
    public static final ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom", "sonic_boom", 0.0F, DamageScaling.ALWAYS);
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point", "badRespawnPoint", 0.1F, DamageScaling.ALWAYS);
    public static final ResourceKey<DamageType> OUTSIDE_BORDER = register("outside_border", "outsideBorder", 0.0F);
    /**
     * The keys end here, so this stub has no mace_smash key, which the vanilla 1.21 class
     * declares.
     */
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", 0.0F);

    /** Vanilla damage type tag contents (by tag id, then damage type path). */
    static final Map<String, Set<String>> TAGS = Map.ofEntries(
            Map.entry("minecraft:bypasses_invulnerability", Set.of("out_of_world", "generic_kill")),
            Map.entry("minecraft:bypasses_armor", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall",
                    "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic",
                    "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border")),
            Map.entry("minecraft:bypasses_resistance", Set.of("out_of_world", "generic_kill")),
            Map.entry("minecraft:bypasses_effects", Set.of("starve")),
            Map.entry("minecraft:bypasses_enchantments", Set.of("sonic_boom")),
            Map.entry("minecraft:bypasses_shield", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall",
                    "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic",
                    "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border",
                    "falling_anvil", "falling_stalactite")),
            Map.entry("minecraft:is_projectile", Set.of("arrow", "trident", "mob_projectile", "unattributed_fireball",
                    "fireball", "wither_skull", "thrown", "wind_charge", "spit")),
            Map.entry("minecraft:is_fire", Set.of("in_fire", "campfire", "on_fire", "lava", "hot_floor",
                    "unattributed_fireball", "fireball")),
            Map.entry("minecraft:is_explosion", Set.of("fireworks", "explosion", "player_explosion", "bad_respawn_point")),
            Map.entry("minecraft:is_fall", Set.of("fall", "stalagmite")),
            Map.entry("minecraft:is_drowning", Set.of("drown")),
            Map.entry("minecraft:is_freezing", Set.of("freeze")),
            Map.entry("minecraft:is_lightning", Set.of("lightning_bolt")),
            Map.entry("minecraft:no_knockback", Set.of("explosion", "player_explosion", "bad_respawn_point",
                    "in_fire", "campfire", "lightning_bolt", "on_fire", "lava", "hot_floor", "in_wall", "cramming",
                    "drown", "starve", "cactus", "fall", "fly_into_wall", "out_of_world", "generic", "magic",
                    "wither", "dragon_breath", "dry_out", "sweet_berry_bush", "freeze", "stalagmite",
                    "outside_border", "generic_kill")),
            Map.entry("minecraft:witch_resistant_to", Set.of("magic", "indirect_magic", "sonic_boom", "thorns")),
            Map.entry("minecraft:is_player_attack", Set.of("player_attack")),
            Map.entry("minecraft:no_anger", Set.of("mob_attack_no_aggro")),
            Map.entry("minecraft:always_kills_armor_stands", Set.of("arrow", "trident", "mob_projectile",
                    "fireball", "wither_skull", "wind_charge")));

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion) {
        return register(name, msgId, exhaustion, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER);
    }

    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion, DamageScaling scaling) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        VALUES.put(key, new DamageType(msgId, scaling, exhaustion));
        return key;
    }
}
