/*
 * Client-side registration for the temple creatures, run through two renderer events. onLayers
 * registers every rig's mesh under its layer location. onRenderers binds each temple entity type
 * to a Renderer for its rig. That Renderer bakes the model from the layer, draws the texture named
 * after the rig, scales the pose and adds a glow layer. The glow layer is skipped for dormant
 * StoneStatue entities.
 */
package com.eldeza.dungeon.theme.temple.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.dungeon.theme.temple.entity.StoneStatue;
import com.eldeza.dungeon.theme.temple.entity.TempleAnimated;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Registers the temple layer definitions and renderers. Client-only. */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class TempleClient {

    private TempleClient() {
    }

    @SubscribeEvent
    public static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // bakeLayer in the Renderer constructor looks up these layers, so any rig used in
        // onRenderers must also appear in TempleRig.ALL.
        for (TempleRig rig : TempleRig.ALL) {
            event.registerLayerDefinition(rig.layer(), rig.mesh());
        }
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each type is paired with its rig by hand. The bound on reg requires the type to be a Mob
        // that implements TempleAnimated.
        reg(event, TempleRegistries.GUARDIAN_STATUE.get(), TempleRig.GUARDIAN_STATUE);
        reg(event, TempleRegistries.ANGEL_STATUE.get(), TempleRig.ANGEL_STATUE);
        reg(event, TempleRegistries.STATUE_OF_GOD.get(), TempleRig.STATUE_OF_GOD);
        reg(event, TempleRegistries.NAGA.get(), TempleRig.NAGA);
        reg(event, TempleRegistries.KASAKA.get(), TempleRig.KASAKA);
    }

    private static <T extends Mob & TempleAnimated> void reg(
            EntityRenderersEvent.RegisterRenderers event, EntityType<T> type, TempleRig rig) {
        // The factory lambda captures the rig and builds a new Renderer for each context it is
        // given.
        event.registerEntityRenderer(type, ctx -> new Renderer<>(ctx, rig));
    }

    /** MobRenderer with a glow layer, scaled by the rig. */
    public static class Renderer<T extends Mob & TempleAnimated>
            extends MobRenderer<T, TempleModel<T>> {

        /**
         * The texture path is resolved once per renderer from the rig name.
         */
        private final ResourceLocation texture;
        private final float scale;

        public Renderer(EntityRendererProvider.Context ctx, TempleRig rig) {
            // The model is baked from the rig's layer, and rig.shadow() sets the shadow radius.
            super(ctx, new TempleModel<>(ctx.bakeLayer(rig.layer()), rig), rig.shadow());
            // For the naga rig this gives textures/entity/temple/naga.png, and the glow texture
            // below becomes naga_glow.png.
            this.texture = EldeZaMod.id("textures/entity/temple/" + rig.name() + ".png");
            this.scale = rig.scale();
            // The eyes render type draws the glow texture at full brightness over the base skin.
            addLayer(new Glow<>(this,
                    RenderType.eyes(EldeZaMod.id("textures/entity/temple/" + rig.name() + "_glow.png"))));
        }

        @Override
        protected void scale(T entity, PoseStack pose, float partialTick) {
            // The pose is scaled only when the value is not 1. For example, the statue of god
            // rig's 2.0 doubles every axis.
            if (scale != 1.0F) {
                pose.scale(scale, scale, scale);
            }
        }

        @Override
        protected float getFlipDegrees(T entity) {
            // Returning 0 keeps the body upright while deathTime runs, which leaves posing to the
            // model.
            return 0.0F; // No death flip.
        }

        @Override
        public ResourceLocation getTextureLocation(T entity) {
            return texture;
        }
    }

    /** Draws the glow texture over the base skin, except while a statue is dormant. */
    static final class Glow<T extends Mob & TempleAnimated>
            extends EyesLayer<T, TempleModel<T>> {

        /**
         * EyesLayer.render draws with whatever renderType() returns, so this field decides the
         * glow texture.
         */
        private final RenderType type;

        Glow(RenderLayerParent<T, TempleModel<T>> parent, RenderType type) {
            super(parent);
            this.type = type;
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffer, int packedLight,
                           T entity, float limbSwing, float limbSwingAmount, float partialTick,
                           float ageInTicks, float netHeadYaw, float headPitch) {
            // Dormant statues do not glow.
            if (entity instanceof StoneStatue statue && statue.isDormant()) {
                // Returning early draws nothing for this layer while the statue is dormant.
                return;
            }
            super.render(pose, buffer, packedLight, entity, limbSwing, limbSwingAmount,
                    partialTick, ageInTicks, netHeadYaw, headPitch);
        }

        @Override
        public RenderType renderType() {
            return type;
        }
    }
}
