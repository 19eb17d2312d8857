package com.eldeza.client.fx.render;

import com.eldeza.EldeZaMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Model layers owned by the effects renderers: the corpse mound. */
public final class FxModelLayers {

    /** The low mound a corpse falls back to when no copy of its mob can be drawn. */
    public static final ModelLayerLocation CORPSE_MOUND =
            new ModelLayerLocation(EldeZaMod.id("corpse_mound"), "main");

    private FxModelLayers() {
    }

    /**
     * A two-step mound of earth on a 64x32 texture. CorpseRenderer draws it with Y flipped, so
     * the boxes rise from y 0 into negative Y.
     */
    public static LayerDefinition corpseMound() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Base 12 x 3 x 14 and a narrower 8 x 2 x 10 crown on top, both centred on the entity.
        root.addOrReplaceChild("mound",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6.0F, -3.0F, -7.0F, 12.0F, 3.0F, 14.0F)
                        .texOffs(0, 17).addBox(-4.0F, -5.0F, -5.0F, 8.0F, 2.0F, 10.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }
}
