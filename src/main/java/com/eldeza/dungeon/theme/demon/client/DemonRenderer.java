/*
 * Draws each demon with the shared rig-driven model, a per-rig texture and a glow overlay, scaled
 * on all axes by the factor that the client registration passes in. Texture paths come from the
 * rig's name: textures/entity/demon/<name>.png for the body and <name>_glow.png for the glow.
 */
package com.eldeza.dungeon.theme.demon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.theme.demon.entity.DemonAnimated;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class DemonRenderer<T extends Mob & DemonAnimated> extends MobRenderer<T, DemonModel<T>> {

    private final ResourceLocation texture;
    private final float scale;

    public DemonRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
                         DemonRig rig, float scale, float shadow) {
        // The model is baked from the layer registered for this rig, and shadow becomes the shadow
        // radius.
        super(ctx, new DemonModel<>(ctx.bakeLayer(layer), rig), shadow);
        this.texture = EldeZaMod.id("textures/entity/demon/" + rig.name() + ".png");
        this.scale = scale;
        // The glow render type is built once per renderer and handed to the layer, so a single
        // layer class serves every rig.
        RenderType glow = RenderType.eyes(EldeZaMod.id("textures/entity/demon/" + rig.name() + "_glow.png"));
        addLayer(new Glow<>(this, glow));
    }

    @Override
    protected void scale(T entity, PoseStack poseStack, float partialTickTime) {
        // Skipping the call at 1.0 leaves the pose stack untouched for unscaled demons, and the
        // factor applies equally on all three axes.
        if (scale != 1.0F) poseStack.scale(scale, scale, scale);
    }

    @Override
    protected float getFlipDegrees(T entity) {
        return 0.0F; // dead demons aren't rolled sideways
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }

    /** Eyes-style full-bright glow pass using the rig's glow texture. */
    static final class Glow<T extends Mob & DemonAnimated> extends EyesLayer<T, DemonModel<T>> {

        private final RenderType renderType;

        Glow(RenderLayerParent<T, DemonModel<T>> parent, RenderType renderType) {
            super(parent);
            this.renderType = renderType;
        }

        @Override
        public RenderType renderType() {
            return renderType;
        }
    }
}
