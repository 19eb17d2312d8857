// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import com.mojang.blaze3d.vertex.PoseStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Finds the renderer of an entity and runs it at a camera-relative position. Renderers are built
 * by {@link #onResourceManagerReload()} from the registered factories and model layers.
 */
public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private final EntityModelSet modelSet;
    private final Font font;
    @Nullable
    public Entity crosshairPickEntity;
    @Nullable
    public Camera camera;
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean renderShadow = true;

    public EntityRenderDispatcher(EntityModelSet modelSet, Font font) {
        this.modelSet = modelSet;
        this.font = font;
    }

    /** (Re)builds every registered renderer. */
    public void onResourceManagerReload() {
        // Takes no resource manager and builds no player renderers. The game's reload also fills a
        // separate map of player-skin renderers.
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, modelSet, font));
    }

    public EntityModelSet getModelSet() {
        return modelSet;
    }

    /** The renderers built so far, by entity type. */
    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return new HashMap<>(renderers);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Looks up by entity type only, unlike the game, which picks player renderers by skin
        // model.
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public void prepare(Camera camera, @Nullable Entity crosshairPickEntity) {
        this.camera = camera;
        this.crosshairPickEntity = crosshairPickEntity;
        this.cameraOrientation = camera.rotation();
    }

    @Nullable
    Entity cameraEntity() {
        return camera == null ? null : camera.getEntity();
    }

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    public void overrideCameraOrientation(Quaternionf orientation) {
        this.cameraOrientation = orientation;
    }

    public void setRenderShadow(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    public boolean shouldRenderShadow() {
        return renderShadow;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Only the renderer runs here. The game's dispatcher also draws the shadow, fire and debug
        // hit boxes, and reports a renderer failure as a crash.
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            return;
        }
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        try {
            renderer.render(entity, rotationYaw, partialTick, poseStack, buffers, packedLight);
        } finally {
            poseStack.popPose();
        }
    }
}
