// Stand-in for the host's net.minecraft.world.item.Items (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/** The vanilla items the mod names; each registers itself under minecraft:name when the class loads. */
public final class Items {
    private static final Map<ResourceLocation, Set<Item>> TAGS = new HashMap<>();

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    /**
     * In the game snowballs stack to 16, but here no stack limit is set.
     */
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    /**
     * The game makes the crossbow a CrossbowItem, but here it is a BowItem, so type checks on
     * crossbows differ.
     */
    public static final Item CROSSBOW = register("crossbow", new BowItem(new Item.Properties().durability(465)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item STONE_SWORD = register("stone_sword", new SwordItem(new Item.Properties().durability(131)));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(new Item.Properties().durability(250)));
    public static final Item DIAMOND_SWORD = register("diamond_sword",
            new SwordItem(new Item.Properties().durability(1561)));
    public static final Item NETHERITE_SWORD = register("netherite_sword",
            new SwordItem(new Item.Properties().durability(2031).fireResistant()));
    public static final Item LEATHER_HELMET = register("leather_helmet",
            new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().durability(55)));
    public static final Item IRON_HELMET = register("iron_helmet",
            new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().durability(165)));
    public static final Item NETHERITE_HELMET = register("netherite_helmet",
            new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().durability(407).fireResistant()));
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate",
            new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().durability(240)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate",
            new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().durability(240)));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate",
            new ArmorItem(EquipmentSlot.CHEST, new Item.Properties().durability(592).fireResistant()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));

    static {
        // The game fills these tags from data with more members, such as wooden and golden swords,
        // but here each tag holds only the items listed.
        tag("swords", STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD);
        tag("arrows", ARROW);
        tag("head_armor", LEATHER_HELMET, IRON_HELMET, NETHERITE_HELMET);
        tag("chest_armor", CHAINMAIL_CHESTPLATE, IRON_CHESTPLATE, NETHERITE_CHESTPLATE);
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }

    private static void tag(String name, Item... items) {
        Set<Item> set = TAGS.computeIfAbsent(ResourceLocation.withDefaultNamespace(name), k -> new HashSet<>());
        for (Item i : items) {
            set.add(i);
        }
    }

    /** Adds an item to a tag (for the host's data loading). */
    public static void addToTag(ResourceLocation tag, Item item) {
        TAGS.computeIfAbsent(tag, k -> new HashSet<>()).add(item);
    }

    /** Whether the item is in the tag with this id. */
    public static boolean isInTag(Item item, ResourceLocation tag) {
        Set<Item> set = TAGS.get(tag);
        return set != null && set.contains(item);
    }
}
