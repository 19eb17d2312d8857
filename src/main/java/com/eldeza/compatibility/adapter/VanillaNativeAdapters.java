/*
 * Stops vanilla mobs used as bodies from their own item and conversion behaviours. configure
 * applies these settings once, drops an enderman's block and then runs tick. tick reapplies the
 * same guards, so they hold if the mob's own logic changes them again.
 */
package com.eldeza.compatibility.adapter;

import com.eldeza.shadow.ShadowRecord;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;

public final class VanillaNativeAdapters {
    private VanillaNativeAdapters() {}

    public static void configure(Mob body, ShadowRecord record) {
        body.setCanPickUpLoot(false);

        if (body instanceof AbstractPiglin piglin) {
            piglin.setImmuneToZombification(true);
        }
        if (body instanceof Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
        }
        if (body instanceof EnderMan enderman) {
            // Drop any block the enderman is carrying.
            enderman.setCarriedBlock(null);
        }
        // Running tick here means the piglin and hoglin brain guards apply from the start.
        tick(body);
    }

    public static void tick(Mob body) {
        // Keep loot pickup disabled.
        if (body.canPickUpLoot()) {
            body.setCanPickUpLoot(false);
        }

        // The admiring-disabled memory expires after 60 ticks. It stays in force only while tick
        // is called at least that often.
        if (body instanceof AbstractPiglin piglin) {
            piglin.setImmuneToZombification(true);
            // Keep piglins from admiring items.
            piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ADMIRING_DISABLED, true, 60);
        }

        if (body instanceof Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
            // Clearing both memories every tick leaves the hoglin's brain no avoid target or
            // repellent to react to.
            hoglin.getBrain().eraseMemory(MemoryModuleType.AVOID_TARGET);
            hoglin.getBrain().eraseMemory(MemoryModuleType.NEAREST_REPELLENT);
        }

        // Drop a carried block if one has reappeared.
        if (body instanceof EnderMan enderman && enderman.getCarriedBlock() != null) {
            enderman.setCarriedBlock(null);
        }
    }
}
