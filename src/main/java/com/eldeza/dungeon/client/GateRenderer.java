/*
 * GateRenderer draws a gate entity as five spinning, emissive, translucent squares stacked around
 * its middle. render derives a colour, a pulse scale and a shrink factor from the gate's status
 * and tick time, turns the pose to the gate's yaw, and draws each layer through quad, which writes
 * its vertices through v. While the gate is the crosshair target, info draws camera-facing text
 * lines built from the gate's kind, rank, theme and statusLine. mix blends the RGB channels
 * linearly. The vanilla name tag is turned off so only this nameplate appears.
 */
package com.eldeza.dungeon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.eldeza.EldeZaMod;
import com.eldeza.dungeon.DungeonRegistry;
import com.eldeza.dungeon.DungeonTheme;
import com.eldeza.dungeon.GateEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Gate visual: layered, spinning emissive quads that pulse with the gate's status,
 * plus a nameplate while the gate is under the crosshair.
 */
public class GateRenderer extends EntityRenderer<GateEntity> {

    private static final ResourceLocation SWIRL =
            EldeZaMod.id("textures/entity/dungeon/gate_swirl.png");
    private static final ResourceLocation CORE =
            EldeZaMod.id("textures/entity/dungeon/gate_core.png");
    private static final ResourceLocation GLOW =
            EldeZaMod.id("textures/entity/dungeon/gate_glow.png");

    public GateRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(GateEntity gate, float yaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        // The partial tick is added to tickCount so the spin and pulse move smoothly between game
        // ticks.
        float time = gate.tickCount + partialTick;
        int status = gate.status();
        int color = gate.color();
        if (status == 3) {
            // Each channel moves 60% of the way toward the grey; for example, 0xFF0000 becomes
            // 0xA94343.
            color = mix(color, 0x707070, 0.6f);        // cleared gates fade to grey
        }

        // The squares span -1 to 1 before scaling, so a factor of 0.62 makes the drawn width 1.24
        // times the bounding-box width.
        float halfW = gate.getBbWidth() * 0.62f;
        float halfH = gate.getBbHeight() * 0.5f;
        // Every status has a slow breathing of ±3%; status 1 adds a fast flicker, and status 2
        // adds a larger wobble that can reach about 1.16.
        float pulse = 1.0f + 0.03f * Mth.sin(time * 0.12f);
        if (status == 1) {
            pulse += 0.04f * Mth.sin(time * 1.7f);
        }
        if (status == 2) {
            pulse += 0.09f * Mth.sin(time * 0.9f) + 0.04f * Mth.sin(time * 3.1f);
        }
        // Cleared gates (status 3) are also drawn at three quarters of their size.
        float closing = status == 3 ? 0.75f : 1.0f;

        pose.pushPose();
        // The pose is moved to half the box height so the squares centred on the origin sit in the
        // middle of the entity.
        pose.translate(0.0f, halfH, 0.0f);
        pose.mulPose(Axis.YP.rotationDegrees(-gate.getYRot()));
        // Z is left at scale 1 so each layer's depth offset stays in block units.
        pose.scale(halfW * pulse * closing, halfH * pulse * closing, 1.0f);
        // The layers are, in order: a large slow glow, a still core tinted black by rgb 0, and
        // three swirls that spin at different speeds and directions, lightened or darkened from
        // the base colour.
        quad(pose, buffers, GLOW, color, 0.75f, 1.18f, time * 0.2f, 0.02f);
        quad(pose, buffers, CORE, 0, 1.0f, 0.9f, 0f, 0f);
        quad(pose, buffers, SWIRL, color, 0.95f, 1.0f, time * 4.0f, 0.01f);
        quad(pose, buffers, SWIRL, mix(color, 0xFFFFFF, 0.35f), 0.6f, 0.8f, -time * 6.5f, 0.02f);
        quad(pose, buffers, SWIRL, mix(color, 0, 0.3f), 0.55f, 0.6f, time * 9.0f, 0.03f);
        pose.popPose();

        // The nameplate appears only while this gate is the entity under the crosshair.
        if (gate == this.entityRenderDispatcher.crosshairPickEntity) {
            info(gate, pose, buffers);
        }
        super.render(gate, yaw, partialTick, pose, buffers, light);
    }

    /** One textured square, drawn on both sides of the plane at +/- depth. */
    private static void quad(PoseStack pose, MultiBufferSource buffers,
                             ResourceLocation tex, int rgb, float alpha, float size,
                             float spinDeg, float depth) {
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(tex));
        // The alpha is clamped to 0–1, scaled to 0–255 and placed in the top byte above the 24-bit
        // colour; for example, 0.75 with 0x123456 gives 0xBF123456.
        int c = (int) (Mth.clamp(alpha, 0f, 1f) * 255f) << 24 | (rgb & 0xFFFFFF);
        // Each layer is drawn at a small offset along its normal, and the per-layer depths differ
        // so the stacked layers do not fight for the same plane.
        for (float z : new float[]{depth, -depth}) {
            pose.pushPose();
            pose.translate(0f, 0f, z);
            // The spin is around the square's own normal, and it is applied before the size so the
            // square rotates around its centre.
            pose.mulPose(Axis.ZP.rotationDegrees(spinDeg));
            pose.scale(size, size, 1f);
            PoseStack.Pose last = pose.last();
            // The corners go counter-clockwise from the bottom-left, and v is flipped so the top
            // of the texture sits at y = 1.
            v(vc, last, -1f, -1f, 0f, 1f, c);
            v(vc, last, 1f, -1f, 1f, 1f, c);
            v(vc, last, 1f, 1f, 1f, 0f, c);
            v(vc, last, -1f, 1f, 0f, 0f, c);
            pose.popPose();
        }
    }

    private static void v(VertexConsumer vc, PoseStack.Pose last,
                          float x, float y, float u, float vv, int color) {
        // Every vertex is full-bright with no damage overlay and a +Z normal, so the world light
        // passed to render never affects the gate.
        vc.addVertex(last, x, y, 0)
                .setColor(color)
                .setUv(u, vv)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(last, 0, 0, 1);
    }

    /** Nameplate above the gate. */
    private void info(GateEntity gate, PoseStack pose, MultiBufferSource buffers) {
        List<Component> lines = new ArrayList<>();
        switch (gate.kind()) {
            // Return and exit portals show one fixed label, and gates show rank, theme and status;
            // any other kind leaves the list empty, so no text is drawn.
            case RETURN -> lines.add(
                    Component.translatable("dungeon.eldeza.portal.return").withColor(0xBFD7FF));
            case EXIT -> lines.add(
                    Component.translatable("dungeon.eldeza.portal.exit").withColor(0x9CFFB0));
            case GATE -> {
                Component rankName = Component.translatable(gate.rank().translationKey());
                lines.add(gate.isRed()
                        ? Component.translatable("dungeon.eldeza.red_gate", rankName).withColor(0xFF2020)
                        : rankName.copy().withColor(gate.rank().color()));
                DungeonTheme theme = DungeonRegistry.get(gate.themeId());
                // An unregistered theme id is shown as its raw text.
                lines.add(theme != null ? theme.displayName() : Component.literal(gate.themeId()));
                lines.add(statusLine(gate));
            }
            default -> {
            }
        }
        Font font = this.getFont();
        pose.pushPose();
        // The text starts 0.6 above the box, plus 0.25 per line, so longer nameplates begin higher
        // and their lines flow down toward the gate.
        pose.translate(0, gate.getBbHeight() + 0.6f + lines.size() * 0.25f, 0);
        // The camera's orientation makes the text always face the viewer.
        pose.mulPose(this.entityRenderDispatcher.cameraOrientation());
        // The negative Y scale flips the text upright, because font coordinates grow downward.
        pose.scale(0.025f, -0.025f, 0.025f);
        Matrix4f matrix = pose.last().pose();
        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            // Each line is centred by shifting it left by half its width.
            float x = -font.width(line) / 2f;
            // Lines are 10 font units apart and drawn in white without a drop shadow, over a
            // translucent black background.
            font.drawInBatch(line, x, i * 10f, 0xFFFFFFFF, false, matrix, buffers,
                    Font.DisplayMode.NORMAL, 0x66000000, LightTexture.FULL_BRIGHT);
        }
        pose.popPose();
    }

    /** Status line under the name: state or remaining time. */
    private static Component statusLine(GateEntity gate) {
        // Status 2, 3 and 4 show fixed labels; any other status shows the remaining time, labelled
        // unstable when the status is 1.
        return switch (gate.status()) {
            case 2 -> Component.translatable("dungeon.eldeza.status.break").withColor(0xFF4040);
            case 3 -> Component.translatable("dungeon.eldeza.status.cleared").withColor(0x9CFFB0);
            case 4 -> Component.translatable("dungeon.eldeza.status.sealed").withColor(0xFF4040);
            default -> {
                long exp = gate.expiresAt();
                // An expiry of Long.MAX_VALUE means the gate never times out, and it shows the
                // private label instead of a time.
                if (exp == Long.MAX_VALUE) yield Component.translatable("dungeon.eldeza.status.private").withColor(0xCCCCCC);
                // Remaining ticks are turned into whole seconds and clamped at zero; 4000 seconds
                // shows as 1:06:40, and 125 seconds as 2:05.
                long secs = Math.max(0L, (exp - gate.level().getGameTime()) / 20L);
                String t = secs >= 3600
                        ? String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)
                        : String.format("%d:%02d", secs / 60, secs % 60);
                boolean unstable = gate.status() == 1;
                yield Component.translatable(unstable ? "dungeon.eldeza.status.unstable"
                                : "dungeon.eldeza.status.time", t)
                        .withColor(unstable ? 0xFFB040 : 0xDDDDDD);
            }
        };
    }

    /**
     * A t of 0 returns a and a t of 1 returns b; the alpha byte of both inputs is dropped, so the
     * result is plain RGB.
     */
    private static int mix(int a, int b, float t) {
        int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    @Override
    protected boolean shouldShowName(GateEntity gate) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(GateEntity entity) {
        return SWIRL;
    }
}
