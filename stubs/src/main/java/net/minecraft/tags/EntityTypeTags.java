// Stand-in for the host's net.minecraft.tags.EntityTypeTags (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** The vanilla ENTITY_TYPE tags the mod checks, with their vanilla members. */
public final class EntityTypeTags {
    /**
     * Membership is bound at class load rather than read from data packs as in the game, so an
     * entity type joins one of these tags only through a call to bind.
     */
    public static final TagKey<EntityType<?>> FALL_DAMAGE_IMMUNE = create("fall_damage_immune").bind("minecraft:iron_golem", "minecraft:snow_golem", "minecraft:shulker", "minecraft:allay", "minecraft:bat", "minecraft:bee", "minecraft:blaze", "minecraft:cat", "minecraft:chicken", "minecraft:ghast", "minecraft:phantom", "minecraft:magma_cube", "minecraft:ocelot", "minecraft:parrot", "minecraft:wither", "minecraft:breeze");
    public static final TagKey<EntityType<?>> FREEZE_IMMUNE_ENTITY_TYPES = create("freeze_immune_entity_types").bind("minecraft:stray", "minecraft:polar_bear", "minecraft:snow_golem", "minecraft:wither");
    public static final TagKey<EntityType<?>> UNDEAD = create("undead").bind("minecraft:skeleton_horse", "minecraft:zombie_horse", "minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton", "minecraft:bogged", "minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager", "minecraft:zombified_piglin", "minecraft:zoglin", "minecraft:phantom", "minecraft:wither");
    public static final TagKey<EntityType<?>> SKELETONS = create("skeletons").bind("minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton", "minecraft:skeleton_horse", "minecraft:bogged");
    public static final TagKey<EntityType<?>> RAIDERS = create("raiders").bind("minecraft:evoker", "minecraft:pillager", "minecraft:ravager", "minecraft:vindicator", "minecraft:illusioner", "minecraft:witch");

    private EntityTypeTags() {
    }

    private static TagKey<EntityType<?>> create(String name) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
