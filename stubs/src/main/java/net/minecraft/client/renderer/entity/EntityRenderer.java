// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Draws one kind of entity. The base {@link #render} draws the name tag when
 * {@link #shouldShowName} says so (recorded by the font as world text).
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;
    protected float shadowStrength = 1f;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Only the frustum box test runs. The game first applies the entity's own distance check
        // and always accepts entities with culling turned off.
        return frustum.isVisible(entity.getBoundingBoxForCulling());
    }

    public Vec3 getRenderOffset(T entity, float partialTick) {
        return Vec3.ZERO;
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight) {
        if (shouldShowName(entity)) {
            renderNameTag(entity, entity.getDisplayName(), poseStack, buffers, packedLight, partialTick);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.shouldShowName() || (entity.hasCustomName() && entity == entityRenderDispatcher.crosshairPickEntity);
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public Font getFont() {
        return font;
    }

    protected void renderNameTag(T entity, Component displayName, PoseStack poseStack, MultiBufferSource buffers,
                                 int packedLight, float partialTick) {
        poseStack.pushPose();
        poseStack.translate(0.0, entity.getBbHeight() + 0.5, 0.0);
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        poseStack.scale(0.025f, -0.025f, 0.025f);
        float x = -font.width(displayName) / 2f;
        font.drawInBatch(displayName, x, 0f, 0x20FFFFFF, false, poseStack.last().pose(), buffers,
                entity.isShiftKeyDown() ? Font.DisplayMode.NORMAL : Font.DisplayMode.SEE_THROUGH, 0x40000000, packedLight);
        poseStack.popPose();
    }

    public float shadowRadius() {
        return shadowRadius;
    }

    public float shadowStrength() {
        return shadowStrength;
    }

    protected int getBlockLightLevel(T entity, net.minecraft.core.BlockPos pos) {
        return entity.isOnFire() ? 15 : 0;
    }

    public final int getPackedLightCoords(T entity, float partialTick) {
        // Always full bright. The game reads block and sky light at the entity's position, with
        // getBlockLightLevel supplying the block part.
        return LightTexture.FULL_BRIGHT;
    }
}
