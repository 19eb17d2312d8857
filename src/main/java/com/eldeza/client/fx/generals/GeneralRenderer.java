/*
 * Draws any SystemBoss general with a GeneralModel, which is baked from the given layer and
 * animated by the given rig, and adds a full-bright glow pass on top. The rig's name picks both
 * textures: generals/<name>.png for the body and generals/<name>_glow.png for the glow, so each
 * rig name needs both files. The render scale is applied to the pose each frame and also
 * multiplies the shadow radius.
 */
package com.eldeza.client.fx.generals;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.boss.SystemBoss;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for the keyed generals -- one class serves all of them, given the
 * {@link GeneralRig}, a render scale and a glow layer.
 */
public class GeneralRenderer<T extends SystemBoss> extends MobRenderer<T, GeneralModel<T>> {

    private final ResourceLocation texture;
    private final float scale;

    public GeneralRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
                           GeneralRig rig, float scale, float shadowRadius) {
        // The shadow grows with the model: radius 0.5 at scale 2 casts a 1.0 shadow.
        super(ctx, new GeneralModel<>(ctx.bakeLayer(layer), rig), shadowRadius * scale);
        this.texture = texture(rig.name());
        this.scale = scale;
        addLayer(new Glow<>(this, EldeZaMod.id("textures/entity/generals/" + rig.name() + "_glow.png")));
    }

    public static ResourceLocation texture(String name) {
        return EldeZaMod.id("textures/entity/generals/" + name + ".png");
    }

    @Override
    protected void scale(T entity, PoseStack poseStack, float partialTick) {
        // At scale 1 the multiply would change nothing, so it is skipped.
        if (scale != 1f) {
            poseStack.scale(scale, scale, scale);
        }
    }

    // No vanilla death roll.
    @Override
    protected float getFlipDegrees(T entity) {
        // Returning 0 keeps the dying body upright, so the model's DEFEAT clip is the only visible
        // death motion.
        return 0f;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }

    /**
     * Full-bright emissive glow layer drawn from the separate glow texture.
     */
    static final class Glow<T extends SystemBoss> extends EyesLayer<T, GeneralModel<T>> {

        private final RenderType renderType;

        Glow(RenderLayerParent<T, GeneralModel<T>> parent, ResourceLocation texture) {
            super(parent);
            // The eyes render type is built once here and reused for every entity this layer
            // draws.
            this.renderType = RenderType.eyes(texture);
        }

        @Override
        public RenderType renderType() {
            return renderType;
        }
    }
}
