/*
 * Draws a shadow entity scaled by its rank and shifted by its emerge offset. It first tries to
 * render a dummy of the original mob through the tinted shadow body buffers, then a second outline
 * hull pass for the aura. When there is no dummy, the fallback is forced by config, or the dummy
 * render reports failure, it draws a tinted zombie-layer biped with the same hull pass instead.
 * The scaled body sits inside a pushed pose, so the ally marker and the superclass render run in
 * the unscaled entity frame. outlineColor and outlineThickness are also called by the native body
 * renderer in this package, so both render paths share one hull look.
 */
package com.eldeza.client.fx.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.eldeza.EldeZaMod;
import com.eldeza.client.fx.anim.AnimationAdapters;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;
import com.eldeza.fx.SpectralMath;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowRank;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Renders the shadow body by rendering a dummy of the original mob through the
 * shadow buffers, with an outline hull as aura. When no dummy can be rendered,
 * a zombie-shaped fallback model is drawn instead.
 */
public class ShadowEntityRenderer extends EntityRenderer<ShadowEntity> {

    /** Texture of the fallback biped used when no dummy could be rendered. */
    public static final ResourceLocation FALLBACK_TEXTURE =
            EldeZaMod.id("textures/entity/shadow_fallback.png");
    /** Aura texture. */
    public static final ResourceLocation AURA_TEXTURE =
            EldeZaMod.id("textures/entity/shadow_aura.png");
    /** Default texture of the outline hull. */
    public static final ResourceLocation SILHOUETTE_TEXTURE =
            EldeZaMod.id("textures/entity/shadow_silhouette.png");

    /**
     * Baked once per renderer and shared by every fallback draw; attackTime, young, riding and the
     * animation state are reset before each draw, so no state carries over from the previous
     * entity.
     */
    private final HumanoidModel<ShadowEntity> fallbackModel;

    public ShadowEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.5F;
        this.shadowStrength = 0.8F;
        this.fallbackModel = new HumanoidModel<>(ctx.bakeLayer(ModelLayers.ZOMBIE));
    }

    @Override
    public void render(ShadowEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        GeneralType general = entity.getGeneral();
        ShadowRank rank = entity.getRank();
        float[] tint = FxMath.tintFor(general);
        float tintStrength = (float) VisualConfig.tintStrength();

        // One rank scale sizes both the dummy and the fallback model, and it also sets the ally
        // marker height.
        float scale = FxMath.rankScale(rank);
        // slot.emergeMax keeps the largest emerge count seen while emerging,
        // and resets once emerging ends.
        MimicDummies.Slot slot = MimicDummies.slot(entity);
        int emerge = entity.getEmergeTicks();
        slot.emergeMax = emerge > 0 ? Math.max(slot.emergeMax, emerge) : 0;
        // The offset is measured against the scaled height, since the translate below applies
        // before the scale and so works in unscaled blocks.
        float yOffset = FxMath.emergeOffset(emerge, slot.emergeMax, partialTick,
                entity.getBbHeight() * scale);
        poseStack.pushPose();
        poseStack.translate(0, yOffset, 0);
        poseStack.scale(scale, scale, scale);

        boolean rendered = false;
        float alpha = SpectralMath.shadowAlpha(VisualConfig.shadowAlpha());
        // A null dummy here always leads to the fallback branch below.
        Entity dummy = VisualConfig.forceFallback()
                ? null : MimicDummies.dummyFor(entity, entity.getOriginalType(), entity.getAppearance());
        if (dummy != null) {
            // The dummy first copies the shadow's living state, then the animation adapters set
            // its frame, and only then is it rendered.
            MimicDummies.syncLiving(entity, dummy);
            AnimationAdapters.frame(dummy, entity, partialTick);
            // The dummy renders through the shadow body buffers.
            rendered = MimicDummies.render(dummy, entityYaw, partialTick, poseStack,
                    ShadowBuffers.body(buffers, tint, tintStrength, alpha), light);
            if (rendered && VisualConfig.aura()) {
                renderAura(dummy, entity, entityYaw, partialTick, poseStack, buffers, general, rank);
            }
        }
        // Covers both a missing dummy and a dummy render that returned false.
        if (!rendered) {
            renderFallback(entity, partialTick, poseStack, buffers, light, tint, tintStrength, general, rank);
        }
        poseStack.popPose();

        // Runs after popPose, so the height is worked out by hand. Only a sunken offset counts:
        // with bbHeight 2, scale 1.5 and yOffset -1, h = 2; with yOffset +0.5, h = 3.
        if (AllyMarker.isMine(entity, entity.getOwnerUUID()) && !entity.isInvisible()) {
            // A sunken (emerging) body lowers the marker with it.
            float h = entity.getBbHeight() * scale + Math.min(0F, yOffset);
            AllyMarker.render(poseStack, buffers, h, entity.tickCount + partialTick);
        }
        // The vanilla base render draws the name tag, which renderNameTag below extends.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, light);
    }

    /**
     * Second pass: the dummy's model through the outline hull buffers in the
     * general's aura color, skipped when the aura intensity is negligible.
     */
    private static void renderAura(Entity dummy, ShadowEntity entity, float yaw, float partialTick,
                                   PoseStack poseStack, MultiBufferSource buffers, GeneralType general, ShadowRank rank) {
        float intensity = SpectralMath.auraScale(FxMath.auraIntensity(rank, general),
                VisualConfig.auraIntensity());
        // Intensity at or below 0.01 draws no hull at all.
        if (intensity <= .01F) {
            return;
        }
        float t = entity.tickCount + partialTick;
        MimicDummies.render(dummy, yaw, partialTick, poseStack,
                ShadowBuffers.hull(buffers, outlineColor(general, intensity, t),
                        outlineThickness(intensity)), LightTexture.FULL_BRIGHT);
    }

    private void renderFallback(ShadowEntity entity, float partialTick, PoseStack poseStack,
                                MultiBufferSource buffers, int light, float[] tint, float tintStrength,
                                GeneralType general, ShadowRank rank) {
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float walkSpeed = Math.min(1F, entity.walkAnimation.speed(partialTick));
        float walkPos = entity.walkAnimation.position(partialTick);
        float age = entity.tickCount + partialTick;
        // Sizes the biped to the entity's height, with 1.95 as the reference. A height of 0.975
        // gives s = 0.5, and any height below 0.39 is clamped to 0.2 so the model never shrinks
        // out of sight.
        float s = Math.max(.2F, entity.getBbHeight() / 1.95F);

        poseStack.pushPose();
        poseStack.scale(s, s, s);
        // This follows the vanilla living entity transform: turn to face the body yaw, flip into
        // model space where y points down, and shift by 1.501 so the feet land on the entity's
        // origin.
        poseStack.mulPose(Axis.YP.rotationDegrees(180 - bodyYaw));
        poseStack.scale(-1, -1, 1);
        poseStack.translate(0, -1.501F, 0);

        fallbackModel.attackTime = entity.getAttackAnim(partialTick);
        fallbackModel.young = false;
        fallbackModel.riding = false;
        fallbackModel.prepareMobModel(entity, walkPos, walkSpeed, partialTick);
        fallbackModel.setupAnim(entity, walkPos, walkSpeed, age, Mth.wrapDegrees(headYaw - bodyYaw), pitch);
        // A white-flash value of 0 leaves only the hurt-red part of the overlay, taken from the
        // entity's hurt state.
        int overlay = LivingEntityRenderer.getOverlayCoords(entity, 0F);
        // The fallback uses half the configured tint strength, while the alpha matches the dummy
        // path.
        MultiBufferSource tinted = ShadowBuffers.body(buffers, tint, tintStrength * .5F,
                SpectralMath.shadowAlpha(VisualConfig.shadowAlpha()));
        fallbackModel.renderToBuffer(poseStack,
                tinted.getBuffer(RenderType.entityCutoutNoCull(FALLBACK_TEXTURE)),
                light, overlay, -1);
        if (VisualConfig.aura()) {
            // Same hull outline as the mimic path, on the fallback biped.
            float intensity = SpectralMath.auraScale(FxMath.auraIntensity(rank, general),
                    VisualConfig.auraIntensity());
            float t = entity.tickCount + partialTick;
            if (intensity > .01F) {
                fallbackModel.renderToBuffer(poseStack,
                        ShadowBuffers.hull(buffers, outlineColor(general, intensity, t),
                                outlineThickness(intensity))
                                .getBuffer(RenderType.entityCutoutNoCull(FALLBACK_TEXTURE)),
                        LightTexture.FULL_BRIGHT, overlay, -1);
            }
        }
        poseStack.popPose();
    }

    /**
     * The outline aura color: the general's aura color, brightened by the aura
     * intensity and gently pulsing over time.
     */
    static int outlineColor(GeneralType general, float intensity, float t) {
        // The brightness factor is 0.75 + 0.25·intensity, capped at 1, so intensity 0.4 gives
        // 0.85. It is then multiplied by a pulse term built on FxMath.pulse over a period of 40
        // ticks.
        float pulse = 0.85F + 0.15F * FxMath.pulse(t, 40F);
        return scaleRgb(FxMath.auraColor(general),
                Math.min(1F, 0.75F + 0.25F * intensity) * pulse);
    }

    /** Hull width, growing slightly with the aura intensity. */
    static float outlineThickness(float intensity) {
        // Intensity 0.5 gives 0.025 + 0.01 = 0.035. Intensity is capped at 1, so the width never
        // exceeds 0.045.
        return 0.025F + 0.02F * Math.min(1F, intensity);
    }

    /**
     * Each channel is scaled, rounded and clamped on its own, and alpha is forced opaque. For
     * example, 0x804020 with f = 0.5 becomes 0xFF402010.
     */
    static int scaleRgb(int rgb, float f) {
        int r = FxMath.clamp255(Math.round(((rgb >> 16) & 0xFF) * f));
        int g = FxMath.clamp255(Math.round(((rgb >> 8) & 0xFF) * f));
        int b = FxMath.clamp255(Math.round((rgb & 0xFF) * f));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void renderNameTag(ShadowEntity entity, Component displayName, PoseStack poseStack,
                                 MultiBufferSource buffers, int light, float partialTick) {
        // Appends to a copy, so the caller's component stays unchanged. The result reads as the
        // name, a gray separator, then the rank in dark purple.
        Component name = displayName.copy()
                .append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable(entity.getRank().translationKey()).withStyle(ChatFormatting.DARK_PURPLE));
        super.renderNameTag(entity, name, poseStack, buffers, light, partialTick);
    }

    @Override
    public ResourceLocation getTextureLocation(ShadowEntity entity) {
        // Always returns the fallback texture. The dummy path draws with the dummy's own renderer
        // and textures.
        return FALLBACK_TEXTURE;
    }
}
