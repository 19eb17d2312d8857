/*
 * Runs client visual effects once per unpaused tick while a level is loaded. It first advances
 * `ClientFxState`, `CameraFx` and the scheduled `Emit` emitters, then cleans up mimic dummies
 * every 100 ticks. It then forwards shadow animation events to their dummies. When ambient
 * particles are enabled, it emits auras around shadows, corpses and native bodies within the
 * effect render distance until the particle budget runs out. On logout it resets every piece of
 * client effect state it drives.
 */
package com.eldeza.client.fx;

import com.eldeza.client.fx.anim.AnimationAdapters;
import com.eldeza.client.fx.render.MimicDummies;
import com.eldeza.client.fx.render.NativeBodyRenderer;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;
import com.eldeza.fx.ModParticles;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class FxClientTicker {

    private FxClientTicker() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no level or while paused, nothing advances, so emitter ages and the effect tick
        // counter freeze.
        if (level == null || mc.isPaused()) {
            return;
        }
        // Shared effect state is advanced before the emitters and ambient auras run this tick.
        ClientFxState.tick();
        CameraFx.tick();
        Emit.tickEmitters();

        // Runs when the shared counter is a multiple of 100, such as 0, 100 or 200.
        if (ClientFxState.ticks() % 100 == 0) {
            MimicDummies.cleanup();
        }

        // Animation runs in its own pass, ignoring distance and the ambient setting, so dummies
        // keep in step even with auras off.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof ShadowEntity shadow) {
                animateProxy(shadow);
            }
        }

        if (!VisualConfig.ambientParticles()) {
            return;
        }
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        double max = VisualConfig.effectRenderDistance();
        double maxSq = max * max;
        for (Entity entity : level.entitiesForRendering()) {
            // Once the budget is used up, the remaining entities get no aura this tick, so the
            // render-list order decides which ones do.
            if (ClientFxState.budget().remaining() <= 0) {
                break;
            }
            // Squared distance is compared against the squared limit, matching `Emit.inRange`.
            if (entity.distanceToSqr(cam) > maxSq) {

                continue;
            }
            if (entity instanceof ShadowEntity shadow) {
                ambientShadow(shadow);
            } else if (entity instanceof CorpseEntity corpse) {
                ambientCorpse(corpse);
            } else if (ShadowBodies.isNative(entity)) {
                ambientNative(entity);
            }
        }
    }

    private static void animateProxy(ShadowEntity shadow) {
        List<Byte> events = shadow.drainAnimEvents();
        Entity dummy = MimicDummies.existingDummy(shadow);
        if (dummy == null) {

            return;
        }
        // Copying the shadow's tick count keeps the dummy's time-based animation in phase with the
        // shadow.
        dummy.tickCount = shadow.tickCount;
        for (byte code : events) {
            AnimationAdapters.forward(dummy, shadow, code);
        }
        AnimationAdapters.tick(dummy, shadow);
    }

    private static void ambientNative(Entity entity) {
        if (entity.isInvisible()) {

            return;
        }
        ShadowLink link = ShadowBodies.link(entity);
        if (link == null) {

            return;
        }
        // Tinting counts only when the config allows it and the renderer recently tinted this
        // body.
        boolean tinted = VisualConfig.nativeBodyTint() && NativeBodyRenderer.recentlyTinted(entity);
        float intensity = FxMath.auraIntensity(link.rankEnum(), link.generalEnum());
        // A tinted body asks for fewer particles; at intensity 1 an untinted body requests base 2
        // at rate 0.8, and a tinted one base 1 at rate 0.42.
        int n = Emit.ambientCount(tinted ? 1 : 2, (tinted ? 0.12F : 0.5F) + 0.3F * intensity);
        if (n > 0) {
            // Generals use their own aura colour about half the time and the fixed default
            // otherwise.
            int color = link.generalEnum().isGeneral() && Emit.RANDOM.nextBoolean()
                    ? FxMath.auraColor(link.generalEnum()) : 0x2A0A45;
            // The cloud call takes the count already granted above, so the budget is not charged
            // twice.
            Emit.cloudBudgeted((ParticleType) ModParticles.SHADOW_AURA.get(), color, entity.position(),
                    entity.getBbWidth() * 0.5, entity.getBbHeight() * 0.9, n, 0, 0.01, 0);
        }
    }

    private static void ambientShadow(ShadowEntity shadow) {
        if (shadow.isInvisible()) {
            return;
        }
        double w = shadow.getBbWidth() * 0.5;
        Vec3 p = shadow.position();
        // While emerging, a low, wider cloud near the feet replaces the normal aura, and the
        // return skips that aura.
        if (shadow.getEmergeTicks() > 0) {
            Emit.cloudBudgeted((ParticleType) ModParticles.SHADOW_AURA.get(), 0x2A0A45, p, w + 0.2, 0.15,
                    Emit.ambientCount(3, 1.0f), 0, 0.05, 0);
            return;
        }
        float intensity = FxMath.auraIntensity(shadow.getRank(), shadow.getGeneral());
        // At intensity 0 the rate is 0.12, so with a settings multiplier of 1 a particle appears
        // on roughly one tick in eight.
        int n = Emit.ambientCount(1, 0.12F + 0.3F * intensity);
        if (n > 0) {
            int color = shadow.getGeneral().isGeneral() && Emit.RANDOM.nextBoolean()
                    ? FxMath.auraColor(shadow.getGeneral()) : 0x2A0A45;
            Emit.cloudBudgeted((ParticleType) ModParticles.SHADOW_AURA.get(), color, p, w, shadow.getBbHeight() * 0.9,
                    n, 0, 0.01, 0);
        }
    }

    private static void ambientCorpse(CorpseEntity corpse) {
        Vec3 p = corpse.position();
        switch (corpse.getPhase()) {
            case IDLE -> {
                // Idle boss corpses emit at 0.4 against 0.15 for others.
                int n = Emit.ambientCount(1, corpse.isBoss() ? 0.4f : 0.15f);
                Emit.cloudBudgeted((ParticleType) ModParticles.SHADOW_AURA.get(), 0x5E8FD6, p, 0.6, 0.4, n, 0, 0.01, 0);
            }
            case EXTRACTING -> {
                int n = Emit.ambientCount(2, corpse.isBoss() ? 1.5f : 1.0f);
                for (int i = 0; i < n; i++) {
                    // Particles alternate between two colours by index, all starting just above
                    // the corpse.
                    Emit.one((ParticleType) ModParticles.EXTRACTION_SWIRL.get(),
                            i % 2 == 0 ? 0x7A3CFF : 0x2A0A45,
                            p.x, p.y + 0.1, p.z,
                            0.8 + Emit.RANDOM.nextDouble() * 0.6, 0.05, 0.25);
                }
            }
            // Other phases emit nothing.
            default -> {}
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears dummies, animation adapters, emitters, camera effects and shared state, so none
        // of it carries into the next session.
        MimicDummies.clear();
        AnimationAdapters.clear();
        Emit.clear();
        CameraFx.reset();
        ClientFxState.reset();
    }
}
