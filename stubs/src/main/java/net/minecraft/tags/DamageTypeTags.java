// Stand-in for the host's net.minecraft.tags.DamageTypeTags (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The vanilla DAMAGE_TYPE tags the mod checks, with their vanilla members. */
public final class DamageTypeTags {
    /**
     * Tag members are fixed by bind when this class loads and are not read from data packs or
     * changed by a reload. In the game, a damage type tag's contents come from loaded data, and a
     * TagKey alone holds no members.
     */
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability").bind("minecraft:out_of_world", "minecraft:generic_kill");
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor").bind("minecraft:on_fire", "minecraft:in_wall", "minecraft:cramming", "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither", "minecraft:dragon_breath", "minecraft:starve", "minecraft:fall", "minecraft:freeze", "minecraft:stalagmite", "minecraft:magic", "minecraft:indirect_magic", "minecraft:out_of_world", "minecraft:generic_kill", "minecraft:sonic_boom", "minecraft:outside_border");
    public static final TagKey<DamageType> IS_FIRE = create("is_fire").bind("minecraft:in_fire", "minecraft:campfire", "minecraft:on_fire", "minecraft:lava", "minecraft:hot_floor", "minecraft:unattributed_fireball", "minecraft:fireball");
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile").bind("minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile", "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:wither_skull", "minecraft:thrown", "minecraft:wind_charge");
    public static final TagKey<DamageType> IS_EXPLOSION = create("is_explosion").bind("minecraft:fireworks", "minecraft:explosion", "minecraft:player_explosion", "minecraft:bad_respawn_point");
    public static final TagKey<DamageType> IS_FALL = create("is_fall").bind("minecraft:fall", "minecraft:stalagmite");
    public static final TagKey<DamageType> BYPASSES_SHIELD = create("bypasses_shield").bind("minecraft:on_fire", "minecraft:in_wall", "minecraft:cramming", "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither", "minecraft:dragon_breath", "minecraft:starve", "minecraft:fall", "minecraft:freeze", "minecraft:stalagmite", "minecraft:magic", "minecraft:indirect_magic", "minecraft:out_of_world", "minecraft:generic_kill", "minecraft:sonic_boom", "minecraft:outside_border", "minecraft:falling_anvil", "minecraft:falling_stalactite");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
