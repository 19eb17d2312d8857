// Stand-in for the host's net.minecraft.world.entity.ai.attributes.DefaultAttributes (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * The attribute sets of entity types: the vanilla kinds the stand-in knows, plus those the host
 * puts from EntityAttributeCreationEvent ({@link #put}).
 */
public final class DefaultAttributes {

    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final Map<String, AttributeSupplier> VANILLA = new HashMap<>();

    private DefaultAttributes() {
    }

    /** The attributes of {@code type}; vanilla living types the stand-in doesn't list get the plain mob set. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) {
            s = vanilla(type);
        }
        if (s == null) {
            throw new IllegalStateException("No attribute supplier for " + EntityType.getKey(type));
        }
        return s;
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type) || vanilla(type) != null;
    }

    /** Host hook: gives {@code type} its attribute set (from EntityAttributeCreationEvent). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    private static AttributeSupplier vanilla(EntityType<?> type) {
        // The game keys its defaults by EntityType and has a set for every vanilla living type;
        // this lookup only knows the path names filled in below, so a vanilla type not listed,
        // such as rabbit or mooshroom, gets null and makes getSupplier throw. Types from other
        // namespaces get a set only through put.
        ResourceLocation key = EntityType.getKey(type);
        if (key == null || !key.getNamespace().equals("minecraft")) {
            return null;
        }
        synchronized (VANILLA) {
            if (VANILLA.isEmpty()) {
                fillVanilla();
            }
            return VANILLA.get(key.getPath());
        }
    }

    private static AttributeSupplier.Builder living() {
        return LivingEntity.createLivingAttributes();
    }

    /** A mob without melee damage: health, speed and follow range. */
    private static AttributeSupplier.Builder mob(double health, double speed, double follow) {
        return living().add(Attributes.FOLLOW_RANGE, follow).add(Attributes.ATTACK_KNOCKBACK)
                .add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed);
    }

    /** A mob with melee damage. */
    private static AttributeSupplier.Builder mob(double health, double speed, double damage, double follow) {
        return mob(health, speed, follow).add(Attributes.ATTACK_DAMAGE, damage);
    }

    private static void v(String name, AttributeSupplier.Builder b) {
        VANILLA.put(name, b.build());
    }

    private static void fillVanilla() {
        v("player", living().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.BLOCK_BREAK_SPEED)
                .add(Attributes.SUBMERGED_MINING_SPEED).add(Attributes.SNEAKING_SPEED)
                .add(Attributes.MINING_EFFICIENCY).add(Attributes.SWEEPING_DAMAGE_RATIO));
        v("armor_stand", living());
        v("zombie", mob(20, 0.23, 3, 35).add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE));
        v("husk", mob(20, 0.23, 3, 35).add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE));
        v("drowned", mob(20, 0.23, 3, 35).add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE));
        v("skeleton", mob(20, 0.25, 2, 16));
        v("stray", mob(20, 0.25, 2, 16));
        v("bogged", mob(16, 0.25, 2, 16));
        v("wither_skeleton", mob(20, 0.25, 2, 16));
        v("spider", mob(16, 0.3, 2, 16));
        v("cave_spider", mob(12, 0.3, 2, 16));
        v("creeper", mob(20, 0.25, 2, 16));
        v("blaze", mob(20, 0.23, 6, 48));
        v("breeze", mob(30, 0.63, 2, 24));
        v("ghast", mob(10, 0.7, 100));
        v("guardian", mob(30, 0.5, 6, 16));
        v("elder_guardian", mob(80, 0.3, 8, 16));
        v("endermite", mob(8, 0.25, 2, 16));
        v("silverfish", mob(8, 0.25, 1, 16));
        v("evoker", mob(24, 0.5, 12));
        v("vindicator", mob(24, 0.35, 5, 12));
        v("pillager", mob(24, 0.35, 5, 32));
        v("illusioner", mob(32, 0.5, 18));
        v("witch", mob(26, 0.25, 16));
        v("ravager", mob(100, 0.3, 12, 32).add(Attributes.KNOCKBACK_RESISTANCE, 0.75).add(Attributes.ATTACK_KNOCKBACK, 1.5));
        v("vex", mob(14, 0.7, 4, 16));
        v("phantom", mob(20, 0.7, 6, 16));
        v("shulker", mob(30, 0.7, 16));
        v("slime", mob(16, 0.3, 2, 16));
        v("magma_cube", mob(16, 0.2, 2, 16));
        v("warden", mob(500, 0.3, 30, 24).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.5));
        v("wither", mob(300, 0.6, 40).add(Attributes.FLYING_SPEED, 0.6).add(Attributes.ARMOR, 4.0));
        v("ender_dragon", mob(200, 0.7, 16));
        v("enderman", mob(40, 0.3, 7, 64));
        v("zoglin", mob(40, 0.3, 6, 16).add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_KNOCKBACK, 1.0));
        v("hoglin", mob(40, 0.3, 6, 16).add(Attributes.KNOCKBACK_RESISTANCE, 0.6).add(Attributes.ATTACK_KNOCKBACK, 1.0));
        v("piglin", mob(16, 0.35, 5, 16));
        v("piglin_brute", mob(50, 0.35, 7, 16));
        v("zombified_piglin", mob(20, 0.23, 5, 35).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE));
        v("iron_golem", mob(100, 0.25, 15, 16).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.STEP_HEIGHT, 1.0));
        v("snow_golem", mob(4, 0.2, 16));
        v("pig", mob(10, 0.25, 16));
        v("cow", mob(10, 0.2, 16));
        v("sheep", mob(8, 0.23, 16));
        v("chicken", mob(4, 0.25, 16));
        v("bee", mob(10, 0.3, 2, 48).add(Attributes.FLYING_SPEED, 0.6));
        v("bat", mob(6, 0.7, 16));
        v("horse", mob(22, 0.225, 16).add(Attributes.JUMP_STRENGTH, 0.7));
        v("llama", mob(22, 0.175, 40).add(Attributes.JUMP_STRENGTH, 0.5));
        v("camel", mob(32, 0.09, 16).add(Attributes.JUMP_STRENGTH, 0.42));
        v("wolf", mob(8, 0.3, 4, 16));
        v("cat", mob(10, 0.3, 3, 16));
        v("ocelot", mob(10, 0.3, 3, 16));
        v("fox", mob(10, 0.3, 2, 32));
        v("parrot", mob(6, 0.2, 16).add(Attributes.FLYING_SPEED, 0.4));
        v("turtle", mob(30, 0.25, 16));
        v("goat", mob(10, 0.2, 2, 16));
        v("frog", mob(10, 1.0, 10, 16));
        v("axolotl", mob(14, 1.0, 2, 16));
        v("allay", mob(20, 0.1, 48).add(Attributes.FLYING_SPEED, 0.1));
        v("armadillo", mob(12, 0.14, 16));
        v("sniffer", mob(14, 0.1, 16));
        v("cod", mob(3, 0.7, 16));
        v("dolphin", mob(10, 1.2, 3, 16));
        v("villager", mob(20, 0.5, 48));
    }
}
