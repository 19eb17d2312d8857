/*
 * Holds one model layer location per general and handles two client registration events. One binds
 * renderer factories to three boss entity types; the other registers each location with the mesh
 * that GeneralRig supplies. A renderer has to bake one of these same constants to get that
 * general's mesh.
 */
package com.eldeza.client.fx.generals;

import com.eldeza.EldeZaMod;
import com.eldeza.client.fx.render.BossRenderers;
import com.eldeza.registry.ModEntities;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Layer definitions and renderer registration for the generals.
 */
public final class GeneralModels {

    public static final ModelLayerLocation IGRIS = new ModelLayerLocation(EldeZaMod.id("general_igris"), "main");
    public static final ModelLayerLocation BERU = new ModelLayerLocation(EldeZaMod.id("general_beru"), "main");
    public static final ModelLayerLocation BELLION = new ModelLayerLocation(EldeZaMod.id("general_bellion"),
            "main");

    private GeneralModels() {}

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) ModEntities.RED_KNIGHT.get(), BossRenderers::redKnight);
        event.registerEntityRenderer((EntityType) ModEntities.ANT_KING.get(), BossRenderers::antKing);
        event.registerEntityRenderer((EntityType) ModEntities.ABYSSAL_MARSHAL.get(), BossRenderers::abyssalMarshal);
    }

    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // mesh() is passed as a Supplier without being called, so the mesh is built only when the
        // event calls it.
        event.registerLayerDefinition(IGRIS, GeneralRig.IGRIS.mesh());
        event.registerLayerDefinition(BERU, GeneralRig.BERU.mesh());
        event.registerLayerDefinition(BELLION, GeneralRig.BELLION.mesh());
    }
}
