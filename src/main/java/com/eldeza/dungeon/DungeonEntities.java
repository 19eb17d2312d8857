/*
 * Declares the gate entity type in the "eldeza" deferred register; the builder runs only when the
 * register fires.
 */
package com.eldeza.dungeon;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");

    /**
     * The gate has a 2 by 3.4 block hitbox, is tracked by clients within 10 chunks, sends updates
     * every 20 ticks, is immune to fire and cannot be created with /summon.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GateEntity>> GATE =
        ENTITY_TYPES.register("gate", () -> EntityType.Builder
            .<GateEntity>of(GateEntity::new, MobCategory.MISC)
            .sized(2.0F, 3.4F)
            .clientTrackingRange(10)
            .updateInterval(20)
            .fireImmune()
            .noSummon()
            .build("gate"));

    private DungeonEntities() {
    }
}
