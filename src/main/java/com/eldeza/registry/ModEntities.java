/*
 * Registers six entity types under the eldeza namespace and gives five of them their attribute
 * sets. Each holder's builder lambda runs when the registry fills. onAttributes reads those
 * holders back with get(), so it relies on the entity types already being registered when the
 * attribute event arrives.
 */
package com.eldeza.registry;

import com.eldeza.boss.AbyssalMarshalBoss;
import com.eldeza.boss.AntKingBoss;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.possession.PossessedBodyEntity;
import com.eldeza.shadow.ShadowEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "eldeza")
public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");

    /**
     * Sizes are width by height in blocks, and clientTrackingRange counts chunks, so clients track
     * the shadow within 16 chunks, twice the corpse's range of 8.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShadowEntity>> SHADOW =
            ENTITY_TYPES.register("shadow", () -> EntityType.Builder
                    .of(ShadowEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(16)
                    .build("shadow"));

    /**
     * The corpse is low and wide at 0.9 by 0.5, sends position updates every 2 ticks, and takes no
     * fire damage.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CorpseEntity>> CORPSE =
            ENTITY_TYPES.register("corpse", () -> EntityType.Builder
                    .of(CorpseEntity::new, MobCategory.MISC)
                    .sized(0.9F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(2)
                    .fireImmune()
                    .build("corpse"));

    /**
     * The bosses use MobCategory.MONSTER, unlike the MISC shadow, corpse and possessed body, and
     * in each builder the string given to build repeats the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RedKnightBoss>> RED_KNIGHT =
            ENTITY_TYPES.register("red_knight", () -> EntityType.Builder
                    .of(RedKnightBoss::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.4F)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build("red_knight"));

    /**
     * Unlike the other two bosses, the ant king is not fire immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AntKingBoss>> ANT_KING =
            ENTITY_TYPES.register("ant_king", () -> EntityType.Builder
                    .of(AntKingBoss::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.6F)
                    .clientTrackingRange(10)
                    .build("ant_king"));

    public static final DeferredHolder<EntityType<?>, EntityType<AbyssalMarshalBoss>> ABYSSAL_MARSHAL =
            ENTITY_TYPES.register("abyssal_marshal", () -> EntityType.Builder
                    .of(AbyssalMarshalBoss::new, MobCategory.MONSTER)
                    .sized(1.0F, 2.8F)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build("abyssal_marshal"));

    public static final DeferredHolder<EntityType<?>, EntityType<PossessedBodyEntity>> POSSESSED_BODY =
            ENTITY_TYPES.register("possessed_body", () -> EntityType.Builder
                    .of(PossessedBodyEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F)
                    .clientTrackingRange(10)
                    .build("possessed_body"));

    private ModEntities() { }

    /**
     * Pairs each living entity type with the attribute set its class builds, and CORPSE is the
     * only registered type not given one here, so a type missing from this event gets no default
     * attributes from this class.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(SHADOW.get(), ShadowEntity.createAttributes().build());
        event.put(RED_KNIGHT.get(), RedKnightBoss.createAttributes().build());
        event.put(ANT_KING.get(), AntKingBoss.createAttributes().build());
        event.put(ABYSSAL_MARSHAL.get(), AbyssalMarshalBoss.createAttributes().build());
        event.put(POSSESSED_BODY.get(), PossessedBodyEntity.createAttributes().build());
    }
}
