// Stand-in for the host's net.minecraft.client.model.HierarchicalModel (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.model;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

/** A model whose parts hang under one root; keyframe animations address parts by name. */
public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    private static final Vector3f ANIMATION_VECTOR_CACHE = new Vector3f();

    protected HierarchicalModel() {
        this(RenderType::entityCutoutNoCull);
    }

    protected HierarchicalModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    public abstract ModelPart root();

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                               int color) {
        root().render(poseStack, buffer, packedLight, packedOverlay, color);
    }

    /** The first part (root included, depth first) registered under the name, if any. */
    public Optional<ModelPart> getAnyDescendantWithName(String name) {
        if (name.equals("root")) {
            return Optional.of(root());
        }
        return find(root(), name);
    }

    private static Optional<ModelPart> find(ModelPart part, String name) {
        for (Map.Entry<String, ModelPart> e : part.children().entrySet()) {
            if (e.getKey().equals(name)) {
                return Optional.of(e.getValue());
            }
        }
        for (ModelPart child : part.children().values()) {
            Optional<ModelPart> found = find(child, name);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    protected void animate(AnimationState state, AnimationDefinition definition, float ageInTicks) {
        animate(state, definition, ageInTicks, 1f);
    }

    protected void animate(AnimationState state, AnimationDefinition definition, float ageInTicks, float speed) {
        state.updateTime(ageInTicks, speed);
        state.ifStarted(s -> KeyframeAnimations.animate(this, definition, s.getAccumulatedTime(), 1f,
                ANIMATION_VECTOR_CACHE));
    }

    /** Plays a walk cycle: limb position drives the clip time, limb speed its strength. */
    protected void animateWalk(AnimationDefinition definition, float limbSwing, float limbSwingAmount,
                               float maxAnimationSpeed, float animationScaleFactor) {
        long time = (long) (limbSwing * 50f * maxAnimationSpeed);
        float scale = Math.min(limbSwingAmount * animationScaleFactor, 1f);
        KeyframeAnimations.animate(this, definition, time, scale, ANIMATION_VECTOR_CACHE);
    }

    protected void applyStatic(AnimationDefinition definition) {
        KeyframeAnimations.animate(this, definition, 0L, 1f, ANIMATION_VECTOR_CACHE);
    }
}
