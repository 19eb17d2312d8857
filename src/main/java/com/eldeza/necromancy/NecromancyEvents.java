package com.eldeza.necromancy;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Game-bus hooks of the necromancy system: a creature's death leaves an extraction corpse (through
 * {@link NecromancyService#onCreatureDeath}), a killed creature removed without its death being
 * seen is re-routed through {@link NecromancyService#onKilledRemoval}, and the corpse tracker is
 * emptied when the server stops.
 */
@EventBusSubscriber(modid = "eldeza")
public final class NecromancyEvents {

    private NecromancyEvents() {}

    /**
     * Runs last, so a death that another listener cancels (the creature survives) leaves no
     * corpse; cancelled events are not delivered here.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        NecromancyService.onCreatureDeath(event.getEntity(), event.getSource());
    }

    /** Only removals of killed creatures count; despawns, unloads and discards are ignored. */
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (event.getEntity() instanceof LivingEntity living
                && living.getRemovalReason() == Entity.RemovalReason.KILLED) {
            NecromancyService.onKilledRemoval(living);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CorpseTracker.clear();
    }
}
