// Stand-in for the host's net.minecraft.client.renderer.GameRenderer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Runs a frame without drawing: sets the camera up (posting the camera distance, camera angle and
 * fog colour events), runs each nearby entity's renderer into a recording buffer source, posts
 * RenderLevelStageEvent (AFTER_ENTITIES) and RenderHandEvent, then draws the HUD layers and the
 * screen into a {@link GuiGraphics} that records every draw.
 */
public class GameRenderer {
    private static final double ENTITY_VIEW_DISTANCE = 64.0;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final List<String> renderErrors = new ArrayList<>();
    private float[] fogColor = {0.5f, 0.7f, 1f};
    private boolean handHidden;
    private int entitiesRendered;
    private MultiBufferSource.BufferSource lastLevelBuffers = MultiBufferSource.recording();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Finds what the camera entity looks at (block or entity) within reach, into the client's hit fields. */
    public void pick(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        if (viewer == null || minecraft.level == null) {
            return;
        }
        // A fixed 4.5 reach for both blocks and entities, unlike the game, which takes them from
        // the player's block and entity interaction range attributes.
        double reach = 4.5;
        Vec3 eye = viewer.getEyePosition(partialTick);
        Vec3 look = viewer.getViewVector(partialTick);
        Vec3 end = eye.add(look.x * reach, look.y * reach, look.z * reach);
        HitResult hit = minecraft.level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, viewer));
        double best = hit.getType() == HitResult.Type.MISS ? reach * reach : hit.getLocation().distanceToSqr(eye);
        Entity picked = null;
        Vec3 pickedAt = null;
        AABB sweep = viewer.getBoundingBox().expandTowards(look.scale(reach)).inflate(1.0);
        for (Entity e : minecraft.level.getEntities(viewer, sweep, e -> !e.isSpectator() && e.isPickable())) {
            AABB box = e.getBoundingBox();
            // Boxes are not inflated by each entity's pick radius as the game does.
            Optional<Vec3> at = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (at.isPresent()) {
                double d = eye.distanceToSqr(at.get());
                if (d < best || (d == 0 && best == 0)) {
                    best = d;
                    picked = e;
                    pickedAt = at.get();
                }
            }
        }
        if (picked != null) {
            minecraft.hitResult = new EntityHitResult(picked, pickedAt);
            minecraft.crosshairPickEntity = picked;
        } else {
            minecraft.hitResult = hit;
            minecraft.crosshairPickEntity = null;
        }
    }

    /** Runs one frame and returns the recorded 2D drawing. */
    public GuiGraphics render(DeltaTracker delta) {
        float pt = delta.getGameTimeDeltaPartialTick(true);
        MultiBufferSource.BufferSource buffers = MultiBufferSource.recording();
        if (minecraft.level != null && minecraft.getCameraEntity() != null) {
            renderLevel(delta, buffers);
        }
        var window = minecraft.getWindow();
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight(), buffers);
        if (!minecraft.options.hideGui && minecraft.level != null) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, delta)).isCanceled()) {
                minecraft.guiLayers().render(graphics, delta);
                NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, delta));
            }
        }
        var screen = minecraft.screen;
        if (screen != null) {
            int mx = (int) minecraft.mouseX();
            int my = (int) minecraft.mouseY();
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mx, my, pt)).isCanceled()) {
                screen.renderWithTooltip(graphics, mx, my, pt);
                NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mx, my, pt));
            }
        }
        graphics.flush();
        return graphics;
    }

    private void renderLevel(DeltaTracker delta, MultiBufferSource.BufferSource buffers) {
        float pt = delta.getGameTimeDeltaPartialTick(true);
        Entity viewer = minecraft.getCameraEntity();
        boolean detached = !minecraft.options.getCameraType().isFirstPerson();
        boolean mirrored = minecraft.options.getCameraType().isMirrored();
        mainCamera.setup(viewer, detached, mirrored, pt);
        if (detached) {
            // Scale stays 1, unlike the game, which scales the 4-block distance by the camera
            // entity's scale.
            float scale = 1f;
            var distance = NeoForge.EVENT_BUS.post(new CalculateDetachedCameraDistanceEvent(mainCamera, mirrored, scale,
                    4f * scale));
            mainCamera.moveBack(distance.getDistance());
        }
        var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this, mainCamera, pt,
                mainCamera.getYRot(), mainCamera.getXRot(), mainCamera.getRoll()));
        mainCamera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
        // The event starts from a fixed sky colour, unlike the game, which computes the fog colour
        // from the level.
        var fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(this, mainCamera, pt, 0.5f, 0.7f, 1f));
        fogColor = new float[] {fog.getRed(), fog.getGreen(), fog.getBlue()};

        var dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.prepare(mainCamera, minecraft.crosshairPickEntity);
        // Culling uses a fixed 64-block distance, not the game's render distance and entity
        // distance options.
        Frustum frustum = new Frustum(mainCamera.getPosition(), ENTITY_VIEW_DISTANCE);
        PoseStack poseStack = new PoseStack();
        Vec3 cam = mainCamera.getPosition();
        entitiesRendered = 0;
        for (Entity e : minecraft.level.entitiesForRendering()) {
            if (e == viewer && !detached) {
                continue;
            }
            if (!frustum.isVisible(e.getBoundingBoxForCulling())) {
                continue;
            }
            double x = net.minecraft.util.Mth.lerp(pt, e.xOld, e.getX()) - cam.x;
            double y = net.minecraft.util.Mth.lerp(pt, e.yOld, e.getY()) - cam.y;
            double z = net.minecraft.util.Mth.lerp(pt, e.zOld, e.getZ()) - cam.z;
            float yaw = net.minecraft.util.Mth.lerp(pt, e.yRotO, e.getYRot());
            try {
                // Every entity gets full-bright light, unlike the game, which packs the light at
                // the entity's position.
                dispatcher.render(e, x, y, z, yaw, pt, poseStack, buffers, LightTexture.FULL_BRIGHT);
                entitiesRendered++;
            } catch (RuntimeException | LinkageError ex) {
                recordError("entity " + e.getType() + ": " + ex);
            }
        }
        buffers.endBatch();
        try {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack,
                    delta, mainCamera, frustum));
        } catch (RuntimeException ex) {
            recordError("AFTER_ENTITIES: " + ex);
        }
        for (Particle p : minecraft.particleEngine.particles()) {
            try {
                // All particles go into the gui render type's buffer, unlike the game, which draws
                // each render type separately.
                p.render(buffers.getBuffer(RenderType.gui()), mainCamera, pt);
            } catch (RuntimeException ex) {
                recordError("particle " + p + ": " + ex);
            }
        }
        handHidden = false;
        if (!detached && minecraft.player != null) {
            // Only the main hand is posted, unlike the game, which posts RenderHandEvent for each
            // hand it draws.
            handHidden = NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers,
                    LightTexture.FULL_BRIGHT, pt, minecraft.player.getMainHandItem())).isCanceled();
        }
        buffers.endBatch();
        lastLevelBuffers = buffers;
    }

    private void recordError(String error) {
        synchronized (renderErrors) {
            if (renderErrors.size() < 256) {
                renderErrors.add(error);
            }
        }
    }

    /** Errors thrown by renderers during frames (for tests; at most 256). */
    public List<String> renderErrors() {
        synchronized (renderErrors) {
            return Collections.unmodifiableList(new ArrayList<>(renderErrors));
        }
    }

    /** Entities whose renderer ran in the last frame. */
    public int entitiesRendered() {
        return entitiesRendered;
    }

    /** Whether RenderHandEvent was cancelled in the last frame. */
    public boolean handHidden() {
        return handHidden;
    }

    /** The fog colour after ComputeFogColor in the last frame. */
    public float[] fogColor() {
        return fogColor.clone();
    }

    /** The level buffers of the last frame (vertex counts per render type). */
    public MultiBufferSource.BufferSource lastLevelBuffers() {
        return lastLevelBuffers;
    }
}
