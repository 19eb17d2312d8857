/*
 * Registers client-only visuals when the game fires the matching registration events. Renderers
 * are bound for the shadow, corpse and possessed-body entity types, and `GeneralModels` adds its
 * own renderers and layer definitions. The corpse mound model layer is defined, and sprite-set
 * providers are bound for five particle types. Each handler only connects registry entries to
 * factories, and the game calls the factories later.
 */
package com.eldeza.client.fx;

import com.eldeza.client.PossessedBodyRenderer;
import com.eldeza.client.fx.generals.GeneralModels;
import com.eldeza.client.fx.particle.FxParticles;
import com.eldeza.client.fx.render.CorpseRenderer;
import com.eldeza.client.fx.render.FxModelLayers;
import com.eldeza.client.fx.render.ShadowEntityRenderer;
import com.eldeza.fx.ModParticles;
import com.eldeza.registry.ModEntities;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Client registration: renderers, model layers, particle providers. */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class FxClientEvents {

    private FxClientEvents() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Raw casts let the registry-held types match the generic signature of the renderer
        // factories.
        event.registerEntityRenderer((EntityType) ModEntities.SHADOW.get(), ShadowEntityRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.CORPSE.get(), CorpseRenderer::new);
        event.registerEntityRenderer((EntityType) ModEntities.POSSESSED_BODY.get(), PossessedBodyRenderer::new);
        GeneralModels.registerRenderers(event);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The layers are registered in their own event, separate from the renderer registration
        // above.
        GeneralModels.registerLayers(event);
        event.registerLayerDefinition(FxModelLayers.CORPSE_MOUND, FxModelLayers::corpseMound);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each particle type gets a provider built from its sprite set; the raw cast bridges the
        // particle option's generic type.
        event.registerSpriteSet((ParticleType) ModParticles.SHADOW_AURA.get(), FxParticles.AuraProvider::new);
        event.registerSpriteSet((ParticleType) ModParticles.SHADOW_SPARK.get(), FxParticles.SparkProvider::new);
        event.registerSpriteSet((ParticleType) ModParticles.EXTRACTION_SWIRL.get(), FxParticles.SwirlProvider::new);
        event.registerSpriteSet((ParticleType) ModParticles.RUNE.get(), FxParticles.RuneProvider::new);
        event.registerSpriteSet((ParticleType) ModParticles.DOMAIN_MIST.get(), FxParticles.MistProvider::new);
    }
}
