/*
 * Builds one Entry per Red Gate mob and, on the client mod bus, registers each rig's mesh under a
 * layer location derived from its rig name. It then registers a Renderer that bakes that same
 * location into an RgModel. The renderer resolves base and glow textures from the rig name and
 * applies the entry's scale to both the pose and the shadow.
 */
package com.eldeza.dungeon.theme.redgate.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.theme.redgate.RedGateRegistry;
import com.eldeza.dungeon.theme.redgate.entity.RgAnimated;

import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client wiring for the Red Gate mobs: registers each rig's layer definition and
 * entity renderer. Every entity uses the shared {@link RgModel} baked from its own
 * rig; entries carry their own render scale and shadow radius.
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class RedGateClient {

    private RedGateClient() {}

    /**
     * Binds an entity type to its rig with a render scale and a base shadow radius; the type bound
     * matches Renderer so register can pass the parts through unchanged.
     */
    private record Entry<T extends Mob & RgAnimated>(EntityType<T> type, RgRig rig,
                                                     float scale, float shadow) {
        /**
         * Builds an equal location on every call from the rig name, e.g. ICE_BEAR gives path
         * redgate_ice_bear with layer main, so registration and baking agree.
         */
        ModelLayerLocation layer() {
            return new ModelLayerLocation(
                    EldeZaMod.id("redgate_" + rig.name()), "main");
        }
    }

    /**
     * Rebuilt on each call and calls get() on the registry holders, so it must only run once the
     * entity types exist, as inside the two event handlers.
     */
    private static List<Entry<?>> entries() {
        return List.of(
                new Entry<>(RedGateRegistry.ICE_ELF_WARRIOR.get(), RgRig.ICE_ELF_WARRIOR, 1.0f, 0.5f),
                new Entry<>(RedGateRegistry.ICE_ELF_ARCHER.get(),  RgRig.ICE_ELF_ARCHER,  1.0f, 0.5f),
                new Entry<>(RedGateRegistry.ICE_BEAR.get(),        RgRig.ICE_BEAR,        1.0f, 0.90f),
                new Entry<>(RedGateRegistry.ICE_BEAR_ALPHA.get(),  RgRig.ICE_BEAR_ALPHA,  1.6f, 0.90f),
                new Entry<>(RedGateRegistry.KIM_CHUL.get(),        RgRig.KIM_CHUL,        1.0f, 0.7f),
                new Entry<>(RedGateRegistry.BARUKA.get(),          RgRig.BARUKA,          1.0f, 0.5f));
    }

    @SubscribeEvent
    public static void onLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        for (Entry<?> e : entries()) {
            event.registerLayerDefinition(e.layer(), e.rig().mesh());
        }
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        for (Entry<?> e : entries()) {
            register(event, e);
        }
    }

    /**
     * The RgAnimated bound lets RgModel read each RgAnim state from the entity.
     */
    private static <T extends Mob & RgAnimated> void register(
            EntityRenderersEvent.RegisterRenderers event, Entry<T> e) {
        // The wildcard entry is captured as T here so the EntityType<T> and the Renderer<T> built
        // by the factory have matching types.
        event.registerEntityRenderer(e.type(),
                ctx -> new Renderer<>(ctx, e.layer(), e.rig(), e.scale(), e.shadow()));
    }

    /**
     * Generic renderer for any {@link RgAnimated} mob: applies the entry's scale and
     * adds an {@link EyesLayer} over the rig's glow texture.
     */
    public static final class Renderer<T extends Mob & RgAnimated>
            extends MobRenderer<T, RgModel<T>> {
        private final ResourceLocation texture;
        private final float scale;

        Renderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer, RgRig rig,
                 float scale, float shadow) {
            // The shadow radius is scaled here because scale() only changes the pose; for
            // ICE_BEAR_ALPHA it becomes 0.90 × 1.6 = 1.44.
            super(ctx, new RgModel<>(ctx.bakeLayer(layer), rig), shadow * scale);
            this.texture = EldeZaMod.id("textures/entity/redgate/" + rig.name() + ".png");
            this.scale = scale;
            // Built once per renderer and returned by the eyes layer on every frame, e.g.
            // textures/entity/redgate/baruka_glow.png beside baruka.png.
            RenderType glow = RenderType.eyes(EldeZaMod.id(
                    "textures/entity/redgate/" + rig.name() + "_glow.png"));
            addLayer(new EyesLayer<>(this) {
                @Override
                public RenderType renderType() {
                    return glow;
                }
            });
        }

        @Override
        protected void scale(T entity, PoseStack poseStack, float partialTick) {
            // Exactly 1.0 leaves the pose stack untouched; any other value scales all three axes
            // uniformly.
            if (scale != 1.0f) {
                poseStack.scale(scale, scale, scale);
            }
        }

        @Override
        protected float getFlipDegrees(T entity) {
            // Zero turns off the sideways tip the living renderer applies while deathTime runs,
            // leaving the DEFEAT clip to pose the body.
            return 0.0f;
        }

        @Override
        public ResourceLocation getTextureLocation(T entity) {
            return texture;
        }
    }
}
