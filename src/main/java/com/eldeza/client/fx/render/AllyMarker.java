/*
 * Supplies the floating marker drawn over shadow bodies that belong to the local player. Callers
 * first ask isMine whether a body counts as the player's, then call render with the body's height
 * and an animation time. render draws a single spinning, camera-facing textured quad, and the
 * vertex helper writes its four corners.
 */
package com.eldeza.client.fx.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.eldeza.EldeZaMod;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.SpectralMath;
import com.eldeza.shadow.ShadowBodies;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public final class AllyMarker {

    public static final ResourceLocation TEXTURE = EldeZaMod.id("textures/particle/rune_2.png");

    private AllyMarker() {}

    /**
     * Uses the holder that ShadowBodies reports for the body, and only falls back to the caller's
     * UUID when that is null. If there is no local player, or both holder sources are null, the
     * result is false.
     */
    public static boolean isMine(Entity body, @Nullable UUID fallbackHolder) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        UUID holder = ShadowBodies.holder(body);
        if (holder == null) {
            holder = fallbackHolder;
        }
        return player.getUUID().equals(holder);
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffers, float height, float time) {
        // Turning the ally marker off in the visual config skips all drawing, so the pose stack is
        // left untouched.
        if (!VisualConfig.allyMarker()) {
            return;
        }

        poseStack.pushPose();
        // Sets the marker 0.35 above the given height, plus a bob offset taken from the time.
        poseStack.translate(0.0F, height + 0.35F + SpectralMath.markerBob(time), 0.0F);
        // Applying the camera orientation keeps the quad facing the viewer, so the Z spin below
        // turns it within the screen plane.
        poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        poseStack.mulPose(Axis.ZP.rotationDegrees(time * 1.5F));
        // The corners sit at ±1, so a scale of 0.22 makes the quad 0.44 blocks across.
        float s = 0.22F;
        poseStack.scale(s, s, s);

        PoseStack.Pose pose = poseStack.last();
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        int color = SpectralMath.withAlpha(0xB58CFF, 0.85F);
        // The corners go counter-clockwise from bottom-left. Each corner is paired with the
        // matching texture corner, with v flipped so the image stands upright.
        vertex(vc, pose, -1.0F, -1.0F, 0.0F, 1.0F, color);
        vertex(vc, pose, 1.0F, -1.0F, 1.0F, 1.0F, color);
        vertex(vc, pose, 1.0F, 1.0F, 1.0F, 0.0F, color);
        vertex(vc, pose, -1.0F, 1.0F, 0.0F, 0.0F, color);

        poseStack.popPose();
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float u, float v, int color) {
        vc.addVertex(pose, x, y, 0.0F)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0x00F000F0)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
