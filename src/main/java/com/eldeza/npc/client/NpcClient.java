/*
 * Client-side hooks for NPCs. At renderer registration, NPC entities are drawn with the player
 * model and a texture picked from their role id and variant. open() takes a Screen payload and
 * either refreshes the NpcScreen already showing that entity or replaces whatever screen is open
 * with a new one.
 */
package com.eldeza.npc.client;

import com.eldeza.EldeZaMod;
import com.eldeza.npc.NpcEntity;
import com.eldeza.npc.NpcModule;
import com.eldeza.npc.NpcPayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-only: registers the NPC renderer and opens the conversation screen. */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class NpcClient {
    private NpcClient() {}

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(NpcModule.NPC.get(),
                ctx -> new HumanoidMobRenderer<NpcEntity, PlayerModel<NpcEntity>>(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f) {
                    @Override
                    public ResourceLocation getTextureLocation(NpcEntity e) {
                        // Builds textures/entity/npc/<role id>_<variant>.png, so a hunter with
                        // variant 2 uses hunter_2.png.
                        return EldeZaMod.id("textures/entity/npc/" + e.role().id() + "_" + e.variant() + ".png");
                    }
                });
    }

    /** Open the conversation screen — or refresh it if it's already showing this same NPC. */
    public static void open(NpcPayloads.Screen p) {
        Minecraft mc = Minecraft.getInstance();
        // A match on entity id reuses the same screen instance, keeping its scroll state when the
        // server pushes the next dialogue step. A different NPC gets a fresh screen.
        if (mc.screen instanceof NpcScreen s && s.entityId() == p.entityId()) {
            s.update(p);
        } else {
            mc.setScreen(new NpcScreen(p));
        }
    }
}
