// Stand-in for the host's net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

/**
 * Draws a living entity through its model: posts RenderLivingEvent.Pre (cancellable), turns the
 * pose to the body yaw (and the death roll), scales, poses the model with the walk cycle and
 * head angles, sends it and each layer to the buffers, then posts RenderLivingEvent.Post.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    /** The layers added so far (read-only, for tests). */
    public List<RenderLayer<T, M>> layers() {
        return java.util.Collections.unmodifiableList(layers);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffers,
                packedLight)).isCanceled()) {
            return;
        }
        poseStack.pushPose();
        model.attackTime = entity.getAttackAnim(partialTick);
        model.riding = entity.isPassenger();
        model.young = entity.isBaby();
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = Mth.wrapDegrees(headYaw - bodyYaw);
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float ageInTicks = entity.tickCount + partialTick;
        // The scale is fixed at 1 and getScale() is never applied, unlike the game, which scales
        // the pose by the entity's own scale first.
        setupRotations(entity, poseStack, ageInTicks, bodyYaw, partialTick, 1f);
        poseStack.scale(-1f, -1f, 1f);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0f, -1.501f, 0f);
        float walkSpeed = 0f;
        float walkPos = 0f;
        if (!entity.isPassenger() && entity.isAlive()) {
            walkSpeed = Math.min(1f, entity.walkAnimation.speed(partialTick));
            // The game triples the walk position for babies; this stub does not.
            walkPos = entity.walkAnimation.position(partialTick);
        }
        model.prepareMobModel(entity, walkPos, walkSpeed, partialTick);
        model.setupAnim(entity, walkPos, walkSpeed, ageInTicks, netHeadYaw, headPitch);
        RenderType type = getRenderType(entity);
        if (type != null && !entity.isInvisible()) {
            model.renderToBuffer(poseStack, buffers.getBuffer(type), packedLight,
                    getOverlayCoords(entity, getWhiteOverlayProgress(entity, partialTick)), -1);
        }
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffers, packedLight, entity, walkPos, walkSpeed, partialTick, ageInTicks,
                        netHeadYaw, headPitch);
            }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffers,
                packedLight));
    }

    protected RenderType getRenderType(T entity) {
        return model.renderType(getTextureLocation(entity));
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress),
                OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }

    protected float getWhiteOverlayProgress(T entity, float partialTick) {
        return 0f;
    }

    /**
     * Only yaw and the death roll are applied here; the game also shakes frozen entities, lays
     * sleepers flat, spins riptide users and turns certain named entities upside down.
     */
    protected void setupRotations(T entity, PoseStack poseStack, float bob, float yBodyRot, float partialTick,
                                  float scale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - yBodyRot));
        if (entity.deathTime > 0) {
            float f = (entity.deathTime + partialTick - 1f) / 20f * 1.6f;
            f = Math.min(1f, Mth.sqrt(f));
            poseStack.mulPose(Axis.ZP.rotationDegrees(f * getFlipDegrees(entity)));
        }
    }

    protected float getFlipDegrees(T entity) {
        return 90f;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    protected boolean shouldShowName(T entity) {
        // The game also checks distance, the hide-GUI option, team name-tag rules and whether the
        // viewer can see the entity here.
        return super.shouldShowName(entity) && entity != entityRenderDispatcher.cameraEntity();
    }
}
