/*
 * On the client side only, the renderer-registration event binds the gate entity type to
 * GateRenderer.
 */
package com.eldeza.dungeon.client;

import com.eldeza.dungeon.DungeonEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class DungeonClientEvents {

    private DungeonClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(DungeonEntities.GATE.get(), GateRenderer::new);
    }
}
