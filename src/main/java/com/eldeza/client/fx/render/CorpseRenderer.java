/*
 * Draws a corpse entity. It tries first to show a lying copy of the mob it came from, and if it
 * can't, it falls back to a textured mound. The look changes with the extraction phase (idle,
 * extracting, success, failed), timed from when the client first saw that phase. The lying copy is
 * a dummy entity kept in a MimicDummies slot. The same slot records the phase and its start tick,
 * so the timing survives between frames. The aura, the rising silhouette and the mound all draw
 * through the same pose stack, each inside its own push/pop.
 */
package com.eldeza.client.fx.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.eldeza.EldeZaMod;
import com.eldeza.client.fx.ClientFxState;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;
import com.eldeza.fx.SpectralMath;
import com.eldeza.necromancy.CorpseEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class CorpseRenderer extends EntityRenderer<CorpseEntity> {

    public static final ResourceLocation MOUND_TEXTURE =
            EldeZaMod.id("textures/entity/corpse_mound.png");

    /**
     * Passed to FxMath.corpseFade together with the remaining lifetime, to work out how far an
     * idle corpse has faded.
     */
    public static final int FADE_TICKS = 60;

    /**
     * Length in ticks of the success dissolve. After it ends, the mound is no longer drawn and the
     * silhouette has faded out.
     */
    private static final int SUCCESS_TICKS = 20;
    /**
     * Length in ticks of the failed-extraction burst, during which the aura grows and fades.
     */
    private static final int FAILED_TICKS = 24;

    private final ModelPart mound;

    public CorpseRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.4F;
        this.shadowStrength = 0.5F;
        this.mound = ctx.bakeLayer(FxModelLayers.CORPSE_MOUND);
    }

    @Override
    public void render(CorpseEntity corpse, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        // The phase is tracked per corpse on the client. When the phase seen differs from the one
        // stored, phaseStart is reset, so elapsed counts from the first frame of the new phase. A
        // corpse seen for the first time starts from a null phase, so its current phase counts as
        // new.
        MimicDummies.Slot slot = MimicDummies.slot(corpse);
        CorpseEntity.ExtractionPhase phase = corpse.getPhase();
        if (slot.phase != phase) {
            slot.phase = phase;
            slot.phaseStart = ClientFxState.ticks();
        }
        float elapsed = ClientFxState.ticks() - slot.phaseStart + partialTick;

        float fade = 0.0F;
        // Fading only applies while idle, and only when the corpse has a max lifetime above 1.
        // Corpses in other phases, or without such a lifetime, stay at full opacity.
        if (phase == CorpseEntity.ExtractionPhase.IDLE && corpse.getMaxLifetime() > 1) {
            fade = FxMath.corpseFade(corpse.getLifetime(), FADE_TICKS);
        }

        float t = corpse.tickCount + partialTick;
        // Maps the configured tint strength into 0.3..1. For example, 0.5 gives 0.65, and 1.0 or
        // higher is capped at 1.
        float tintStrength = Math.min(1.0F, (float) VisualConfig.tintStrength() * 0.7F + 0.3F);
        // The flicker phase offset comes from the entity id, (id % 97) * 0.37. Id 100 gives 3 *
        // 0.37 = 1.11, so nearby corpses don't flicker in step.
        float alpha = SpectralMath.corpseAlpha((float) VisualConfig.corpseAlpha(),
                t, (corpse.getId() % 97) * 0.37F, VisualConfig.corpseFlicker(), fade);
        float auraMul = (float) Math.max(0.0D, Math.min(2.0D, VisualConfig.auraIntensity()));
        boolean boss = corpse.isBoss();

        // With forceFallback set, no dummy is looked up, rendered stays false, and the mound is
        // drawn.
        Entity dummy = VisualConfig.forceFallback()
                ? null
                : MimicDummies.dummyFor(corpse, corpse.getOriginalType(), corpse.getAppearance());

        boolean rendered = false;
        if (dummy != null) {
            MimicDummies.syncCorpse(corpse, dummy);
            // Each size is held to at least 0.3, so tiny mobs still get a visible offset and aura
            // pivot.
            float height = Math.max(0.3F, dummy.getBbHeight());
            float width = Math.max(0.3F, dummy.getBbWidth());

            // An idle corpse sinks as it fades, down to 0.6 of its width. During success the sink
            // is driven by 10-tick progress up to 1.2 widths instead. For example, width 0.6 at
            // half progress sinks 0.36.
            float lyingSink = fade * 0.6F * width;
            if (phase == CorpseEntity.ExtractionPhase.SUCCESS) {
                lyingSink = FxMath.progress(elapsed, 10) * width * 1.2F;
            }
            // Ten ticks into success the lying body is dropped. rendered is then forced true, so
            // the mound stays hidden while only the rising silhouette remains.
            boolean showLying = !(phase == CorpseEntity.ExtractionPhase.SUCCESS && elapsed > 10);
            if (showLying) {
                poseStack.pushPose();
                // Raises the body by 0.3 widths, since it lies on its side. For example, width 1.0
                // with no sink lifts it 0.3.
                poseStack.translate(0.0F, width * 0.3F - lyingSink, 0.0F);
                applyLying(poseStack, corpse.getBodyYaw());
                rendered = MimicDummies.render(dummy, corpse.getBodyYaw(), partialTick, poseStack,
                        ShadowBuffers.translucent(buffers, SpectralMath.CORPSE_TINT, tintStrength, alpha), light);
                if (rendered && VisualConfig.aura()) {
                    // The base aura is stronger for bosses (0.55 against 0.30). It is scaled by a
                    // pulse, by how much of the corpse remains unfaded, and by the aura
                    // multiplier, which is clamped to 0..2.
                    float intensity = (boss ? 0.55F : 0.30F)
                            * (0.7F + 0.3F * FxMath.pulse(t, 30.0F))
                            * (1.0F - fade)
                            * auraMul;
                    int auraColor = 0x5E8FD6;
                    float grow = boss ? 1.12F : 1.05F;
                    // While extracting, the aura brightens with extraction progress, capped at 1,
                    // and turns violet. After a failure it swells and fades over FAILED_TICKS. For
                    // a non-boss at p = 0.5 this gives grow 1.35 and intensity 0.45.
                    if (phase == CorpseEntity.ExtractionPhase.EXTRACTING) {
                        intensity = Math.min(1.0F, intensity
                                + FxMath.progress(elapsed, ClientFxState.extractionDuration(corpse.getId())));
                        auraColor = 0x7A3CFF;
                    } else if (phase == CorpseEntity.ExtractionPhase.FAILED) {
                        float p = FxMath.progress(elapsed, FAILED_TICKS);
                        grow += p * 0.6F;
                        intensity = (1.0F - p) * 0.9F;
                    }
                    // A near-zero intensity skips the whole extra model pass.
                    if (intensity > 0.01F) {
                        aura(dummy, corpse.getBodyYaw(), partialTick, poseStack, buffers, t,
                                auraColor, intensity, grow, width * 0.5F);
                    }
                }
                poseStack.popPose();
            } else {
                rendered = true;
            }

            // The silhouette needs a dummy that drew successfully, or a success past the lying
            // stage, which also sets rendered.
            if (rendered && (phase == CorpseEntity.ExtractionPhase.EXTRACTING
                    || phase == CorpseEntity.ExtractionPhase.SUCCESS)) {
                float rise;
                float riseAlpha;
                float glow;
                if (phase == CorpseEntity.ExtractionPhase.EXTRACTING) {
                    // While extracting, the silhouette climbs from one body height below and grows
                    // more opaque. During success it sits fully risen and fades. Its glow holds at
                    // 1.6 for the first quarter, then falls as 1.6 * (1 - p). Because glow is
                    // later capped at 1, the visible glow only drops once p passes 0.375.
                    rise = FxMath.progress(elapsed, ClientFxState.extractionDuration(corpse.getId()));
                    riseAlpha = 0.25F + 0.60F * rise;
                    glow = 0.3F + 0.5F * rise;
                } else {
                    float p = FxMath.progress(elapsed, SUCCESS_TICKS);
                    rise = 1.0F;
                    riseAlpha = 0.85F * (1.0F - p);
                    glow = p < 0.25F ? 1.6F : 1.6F * (1.0F - p);
                }
                if (riseAlpha > 0.01F) {
                    poseStack.pushPose();
                    // Shifts the silhouette down by the part not yet risen. For example, height 2
                    // at rise 0.25 sits 1.5 below.
                    poseStack.translate(0.0F, -(1.0F - rise) * height, 0.0F);
                    int a = FxMath.clamp255(Math.round(riseAlpha * 255.0F));
                    RenderType silhouette = RenderType.entityTranslucent(ShadowEntityRenderer.SILHOUETTE_TEXTURE);
                    MimicDummies.render(dummy, corpse.getBodyYaw(), partialTick, poseStack,
                            ShadowBuffers.remapped(buffers, rt -> silhouette, (a << 24) | 0x00FFFFFF, -1), light);
                    // During success the closing glow is drawn even when the aura setting is off.
                    if (VisualConfig.aura() || phase == CorpseEntity.ExtractionPhase.SUCCESS) {
                        int color = phase == CorpseEntity.ExtractionPhase.SUCCESS
                                ? 0xC9A8FF : 0x7A3CFF;
                        aura(dummy, corpse.getBodyYaw(), partialTick, poseStack, buffers, t,
                                color, Math.min(1.0F, glow), 1.06F, height * 0.5F);
                    }
                    poseStack.popPose();
                }
            }
        }

        if (!rendered) {
            // Covers a null dummy, a dummy whose renderer failed, and the forced fallback.
            renderMound(poseStack, buffers, light, t, fade, boss, phase, elapsed, alpha);
        }

        // The base renderer runs last, after all the custom passes, so its own extras draw on top.
        super.render(corpse, entityYaw, partialTick, poseStack, buffers, light);
    }

    // Tips the body onto its side around the axis given by its yaw.
    private static void applyLying(PoseStack poseStack, float bodyYaw) {
        // The yaw is undone, the 90° roll is applied, then the yaw is restored. This keeps the
        // roll in the body's own frame, so the corpse always tips sideways relative to where it
        // faces.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F));
        poseStack.mulPose(Axis.YP.rotationDegrees(-(180.0F - bodyYaw)));
    }

    private static void aura(Entity dummy, float yaw, float partialTick, PoseStack poseStack,
                             MultiBufferSource buffers, float t, int rgb, float intensity,
                             float grow, float pivotY) {
        // Dims the aura colour to 0.6 of the given intensity before it is used as the tint.
        int color = ShadowEntityRenderer.scaleRgb(rgb, 0.6F * intensity);
        poseStack.pushPose();
        // Scales about pivotY instead of the feet, so the shell grows evenly around the body's
        // middle and does not rise off the ground.
        poseStack.translate(0.0F, pivotY, 0.0F);
        poseStack.scale(grow, grow, grow);
        poseStack.translate(0.0F, -pivotY, 0.0F);
        // The two scroll offsets change with t at different rates and wrap at 1, which makes the
        // swirl texture drift diagonally.
        RenderType swirl = RenderType.energySwirl(ShadowEntityRenderer.AURA_TEXTURE,
                (t * 0.010F) % 1.0F, (t * 0.006F) % 1.0F);
        // The aura is a second full render of the dummy, with every render type swapped for the
        // swirl and forced to full brightness.
        MimicDummies.render(dummy, yaw, partialTick, poseStack,
                ShadowBuffers.remapped(buffers, rt -> swirl, color, 0x00F000F0), 0x00F000F0);
        poseStack.popPose();
    }

    private void renderMound(PoseStack poseStack, MultiBufferSource buffers, int light, float t,
                             float fade, boolean boss, CorpseEntity.ExtractionPhase phase,
                             float elapsed, float alpha) {
        if (phase == CorpseEntity.ExtractionPhase.SUCCESS && elapsed > SUCCESS_TICKS) {
            return;
        }
        // Bosses get a larger mound. Fading shrinks it to as little as 20% (fade 1 gives 1 - 0.8).
        // During success it shrinks further, to nothing at SUCCESS_TICKS.
        float s = (boss ? 1.6F : 1.0F) * (1.0F - fade * 0.8F);
        if (phase == CorpseEntity.ExtractionPhase.SUCCESS) {
            s *= 1.0F - FxMath.progress(elapsed, SUCCESS_TICKS);
        }

        poseStack.pushPose();
        poseStack.scale(s, s, s);
        // Flips the model onto the usual entity-model axes, where model Y points down.
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        mound.render(poseStack,
                buffers.getBuffer(RenderType.entityTranslucent(MOUND_TEXTURE)),
                light, OverlayTexture.NO_OVERLAY,
                SpectralMath.withAlpha(0xC8DAFF, Math.max(alpha, 0.25F)));

        if (VisualConfig.aura()) {
            // The mound aura pulses around 0.5, is held at full while extracting, and fades out
            // over FAILED_TICKS after a failure.
            float intensity = 0.5F + 0.3F * FxMath.pulse(t, 30.0F);
            if (phase == CorpseEntity.ExtractionPhase.EXTRACTING) {
                intensity = 1.0F;
            }
            if (phase == CorpseEntity.ExtractionPhase.FAILED) {
                intensity *= 1.0F - FxMath.progress(elapsed, FAILED_TICKS);
            }
            // This scale stacks on the mound scale above and stays in effect until the pop. The
            // glow shell is therefore 10–15% larger than the mound it wraps.
            poseStack.scale(1.1F, 1.15F, 1.1F);
            mound.render(poseStack,
                    buffers.getBuffer(RenderType.energySwirl(ShadowEntityRenderer.AURA_TEXTURE,
                            (t * 0.010F) % 1.0F, (t * 0.006F) % 1.0F)),
                    0x00F000F0, OverlayTexture.NO_OVERLAY,
                    ShadowEntityRenderer.scaleRgb(phase == CorpseEntity.ExtractionPhase.EXTRACTING
                            ? 0x7A3CFF : 0x5E8FD6, 0.6F * intensity));
        }
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(CorpseEntity entity) {
        return MOUND_TEXTURE;
    }
}
