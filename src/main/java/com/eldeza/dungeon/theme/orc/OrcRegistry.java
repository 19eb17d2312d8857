/*
 * Registers the orc-gate entity types and their spawn eggs in two deferred registers under the
 * "eldeza" namespace, and answers two game events through the EventBusSubscriber annotation. The
 * static holders stay unresolved until the registers are processed, so their get() calls appear
 * only inside the event handlers. Those handlers attach attributes to each of the seven entity
 * types and add the seven eggs to one creative tab. Field order matters, because static
 * initializers run top to bottom and both registers must exist before any holder registers into
 * them.
 */
package com.eldeza.dungeon.theme.orc;

import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.theme.orc.entity.HighOrcEntity;
import com.eldeza.dungeon.theme.orc.entity.HwangDongsukBoss;
import com.eldeza.dungeon.theme.orc.entity.KargalganBoss;
import com.eldeza.dungeon.theme.orc.entity.RogueHunterEntity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types, attributes and spawn eggs for the orc-themed gates.
 */
@EventBusSubscriber(modid = "eldeza")
public final class OrcRegistry {

    /**
     * Must stay above every holder below: the orc and rogue helpers and the two boss holders call
     * register on it during static initialization, and a later declaration would leave it null at
     * that point.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");

    /**
     * Holds the spawn eggs; like ENTITY_TYPES it has to be declared before the egg holders that
     * register into it.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("eldeza");

    // --- High orcs ---
    public static final DeferredHolder<EntityType<?>, EntityType<HighOrcEntity>> HIGH_ORC_WARRIOR =
            orc("high_orc_warrior", HighOrcEntity.Kind.WARRIOR);
    public static final DeferredHolder<EntityType<?>, EntityType<HighOrcEntity>> HIGH_ORC_ARCHER =
            orc("high_orc_archer", HighOrcEntity.Kind.ARCHER);
    public static final DeferredHolder<EntityType<?>, EntityType<HighOrcEntity>> HIGH_ORC_SHAMAN =
            orc("high_orc_shaman", HighOrcEntity.Kind.SHAMAN);

    // --- Orc boss ---
    public static final DeferredHolder<EntityType<?>, EntityType<KargalganBoss>> KARGALGAN =
            ENTITY_TYPES.register("kargalgan", () -> EntityType.Builder
                    .of(KargalganBoss::new, MobCategory.MONSTER)
                    .sized(1.2F, 2.9F)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build("kargalgan"));

    // --- Rogue hunters ---
    public static final DeferredHolder<EntityType<?>, EntityType<RogueHunterEntity>> ROGUE_HUNTER_SWORDSMAN =
            rogue("rogue_hunter_swordsman", RogueHunterEntity.Kind.SWORDSMAN);
    public static final DeferredHolder<EntityType<?>, EntityType<RogueHunterEntity>> ROGUE_HUNTER_MAGE =
            rogue("rogue_hunter_mage", RogueHunterEntity.Kind.MAGE);

    // --- Rogue hunters' boss ---
    public static final DeferredHolder<EntityType<?>, EntityType<HwangDongsukBoss>> HWANG_DONGSUK =
            ENTITY_TYPES.register("hwang_dongsuk", () -> EntityType.Builder
                    .of(HwangDongsukBoss::new, MobCategory.MONSTER)
                    .sized(0.75F, 2.25F)
                    .clientTrackingRange(10)
                    .build("hwang_dongsuk"));

    // --- Spawn eggs ---
    public static final DeferredItem<DeferredSpawnEggItem> HIGH_ORC_WARRIOR_SPAWN_EGG =
            ITEMS.register("high_orc_warrior_spawn_egg", () -> new DeferredSpawnEggItem(
                    HIGH_ORC_WARRIOR, 0x5F7A3D, 0x4A3020, new Item.Properties()));
    /**
     * Each egg takes the entity holder itself rather than a resolved type, plus two colours for
     * the egg's base and spots, so the egg can be built before the entity type is resolved.
     */
    public static final DeferredItem<DeferredSpawnEggItem> HIGH_ORC_ARCHER_SPAWN_EGG =
            ITEMS.register("high_orc_archer_spawn_egg", () -> new DeferredSpawnEggItem(
                    HIGH_ORC_ARCHER, 0x66704A, 0x6B4A2B, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> HIGH_ORC_SHAMAN_SPAWN_EGG =
            ITEMS.register("high_orc_shaman_spawn_egg", () -> new DeferredSpawnEggItem(
                    HIGH_ORC_SHAMAN, 0x58684F, 0x2F7BD6, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> KARGALGAN_SPAWN_EGG =
            ITEMS.register("kargalgan_spawn_egg", () -> new DeferredSpawnEggItem(
                    KARGALGAN, 0x576B45, 0xFF5A14, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ROGUE_HUNTER_SWORDSMAN_SPAWN_EGG =
            ITEMS.register("rogue_hunter_swordsman_spawn_egg", () -> new DeferredSpawnEggItem(
                    ROGUE_HUNTER_SWORDSMAN, 0x3B3F47, 0x9AA3AD, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> ROGUE_HUNTER_MAGE_SPAWN_EGG =
            ITEMS.register("rogue_hunter_mage_spawn_egg", () -> new DeferredSpawnEggItem(
                    ROGUE_HUNTER_MAGE, 0x2E3560, 0x8FD8FF, new Item.Properties()));
    public static final DeferredItem<DeferredSpawnEggItem> HWANG_DONGSUK_SPAWN_EGG =
            ITEMS.register("hwang_dongsuk_spawn_egg", () -> new DeferredSpawnEggItem(
                    HWANG_DONGSUK, 0x1F2023, 0xD2A07A, new Item.Properties()));

    private OrcRegistry() {
    }

    /**
     * Shared builder for the three high-orc kinds: the factory lambda captures kind, so every
     * entity made from the returned type gets that fixed kind, while the 1.1 by 2.5 hitbox and a
     * tracking range of 10 chunks are common to all three.
     */
    private static DeferredHolder<EntityType<?>, EntityType<HighOrcEntity>> orc(String id, HighOrcEntity.Kind kind) {
        return ENTITY_TYPES.register(id, () -> EntityType.Builder
                .of((type, level) -> new HighOrcEntity(type, level, kind), MobCategory.MONSTER)
                .sized(1.1F, 2.5F)
                .clientTrackingRange(10)
                .build(id));
    }

    /**
     * Same pattern as orc for the rogue hunters, with a player-sized 0.6 by 1.95 hitbox; the id
     * serves both as the registry name and as the builder's id string.
     */
    private static DeferredHolder<EntityType<?>, EntityType<RogueHunterEntity>> rogue(String id, RogueHunterEntity.Kind kind) {
        return ENTITY_TYPES.register(id, () -> EntityType.Builder
                .of((type, level) -> new RogueHunterEntity(type, level, kind), MobCategory.MONSTER)
                .sized(0.6F, 1.95F)
                .clientTrackingRange(10)
                .build(id));
    }

    /**
     * Returns the three high-orc holders as suppliers, so callers must call get only after
     * registration has run; the list itself is immutable.
     */
    public static List<Supplier<? extends EntityType<? extends Mob>>> highOrcs() {
        return List.of(HIGH_ORC_WARRIOR, HIGH_ORC_ARCHER, HIGH_ORC_SHAMAN);
    }

    /**
     * Each of the seven types registered above gets its attribute set here, built per kind for the
     * orcs and rogue hunters; a newly registered living type needs its own put, or it is left
     * without default attributes.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(HIGH_ORC_WARRIOR.get(), HighOrcEntity.createAttributes(HighOrcEntity.Kind.WARRIOR).build());
        event.put(HIGH_ORC_ARCHER.get(), HighOrcEntity.createAttributes(HighOrcEntity.Kind.ARCHER).build());
        event.put(HIGH_ORC_SHAMAN.get(), HighOrcEntity.createAttributes(HighOrcEntity.Kind.SHAMAN).build());
        event.put(KARGALGAN.get(), KargalganBoss.createAttributes().build());
        event.put(ROGUE_HUNTER_SWORDSMAN.get(), RogueHunterEntity.createAttributes(RogueHunterEntity.Kind.SWORDSMAN).build());
        event.put(ROGUE_HUNTER_MAGE.get(), RogueHunterEntity.createAttributes(RogueHunterEntity.Kind.MAGE).build());
        event.put(HWANG_DONGSUK.get(), HwangDongsukBoss.createAttributes().build());
    }

    /**
     * Key compared against each tab being built in onCreativeTab.
     */
    private static final ResourceKey<CreativeModeTab> TAB = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB, EldeZaMod.id("eldeza"));

    /** Adds the spawn eggs to the mod's own creative tab. */
    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so every tab other than TAB is skipped.
        if (!event.getTabKey().equals(TAB)) {
            return;
        }
        // Eggs appear in the tab in this list order; a new egg holder has to be added here too.
        for (var egg : List.of(HIGH_ORC_WARRIOR_SPAWN_EGG, HIGH_ORC_ARCHER_SPAWN_EGG, HIGH_ORC_SHAMAN_SPAWN_EGG,
                KARGALGAN_SPAWN_EGG, ROGUE_HUNTER_SWORDSMAN_SPAWN_EGG, ROGUE_HUNTER_MAGE_SPAWN_EGG,
                HWANG_DONGSUK_SPAWN_EGG)) {
            event.accept(egg.get());
        }
    }
}
