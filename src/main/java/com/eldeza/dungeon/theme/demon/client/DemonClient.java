/*
 * Registers, on the client only, one renderer per demon entity type and the matching model layer
 * definitions, pairing each type with its rig. Both handlers build the layer key through layer(),
 * so the key a renderer bakes is the same one the layer event registered with the rig's mesh.
 */
package com.eldeza.dungeon.theme.demon.client;

import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.theme.demon.DemonRegistries;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Renderer and model-layer registration (client only). */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class DemonClient {

    private DemonClient() {}

    /**
     * The layer id is "demon_" plus the rig's name under the mod namespace, with the layer name
     * "main".
     */
    private static ModelLayerLocation layer(DemonRig rig) {
        return new ModelLayerLocation(EldeZaMod.id("demon_" + rig.name()), "main");
    }

    /**
     * The last two constructor arguments are the render scale and the shadow radius. For example,
     * Cerberus is drawn at 1.6 times model size with a 1.6-block shadow.
     */
    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(DemonRegistries.LESSER_DEMON.get(),
                c -> new DemonRenderer<>(c, layer(DemonRig.LESSER_DEMON), DemonRig.LESSER_DEMON, 1.0F, 0.5F));
        event.registerEntityRenderer(DemonRegistries.DEMON_KNIGHT.get(),
                c -> new DemonRenderer<>(c, layer(DemonRig.DEMON_KNIGHT), DemonRig.DEMON_KNIGHT, 1.0F, 0.6F));
        event.registerEntityRenderer(DemonRegistries.CERBERUS.get(),
                c -> new DemonRenderer<>(c, layer(DemonRig.CERBERUS), DemonRig.CERBERUS, 1.6F, 1.6F));
        event.registerEntityRenderer(DemonRegistries.VULCAN.get(),
                c -> new DemonRenderer<>(c, layer(DemonRig.VULCAN), DemonRig.VULCAN, 1.9F, 1.6F));
        event.registerEntityRenderer(DemonRegistries.BARAN.get(),
                c -> new DemonRenderer<>(c, layer(DemonRig.BARAN), DemonRig.BARAN, 1.15F, 0.7F));
        event.registerEntityRenderer(DemonRegistries.KAISEL.get(),
                c -> new DemonRenderer<>(c, layer(DemonRig.KAISEL), DemonRig.KAISEL, 1.5F, 1.8F));
    }

    @SubscribeEvent
    public static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // This array must cover every rig a renderer above uses, or baking that renderer's layer
        // finds no definition.
        for (DemonRig rig : new DemonRig[] {DemonRig.LESSER_DEMON, DemonRig.DEMON_KNIGHT,
                DemonRig.CERBERUS, DemonRig.VULCAN, DemonRig.BARAN, DemonRig.KAISEL}) {
            event.registerLayerDefinition(layer(rig), rig.mesh());
        }
    }
}
