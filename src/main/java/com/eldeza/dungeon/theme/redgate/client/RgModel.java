package com.eldeza.dungeon.theme.redgate.client;

import com.eldeza.dungeon.theme.redgate.entity.RgAnim;
import com.eldeza.dungeon.theme.redgate.entity.RgAnimated;

import java.util.Map;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;

import org.joml.Vector3f;

/**
 * Generic rig model: plays the rig's idle loop plus a walk or run loop (run while the
 * mob is aggressive), then overlays every active one-shot clip. A running SUMMON or
 * DEFEAT clip takes over the body, suppressing the loops and head look.
 */
public class RgModel<T extends Mob & RgAnimated> extends HierarchicalModel<T> {
    /**
     * Scratch vector shared by every model instance. It carries nothing between animate calls.
     */
    private static final Vector3f CACHE = new Vector3f();
    /** Extra time a finished DEFEAT clip keeps its final pose before it is stopped. */
    private static final long DEFEAT_HOLD_MS = 2_000L;

    private final ModelPart root;
    private final ModelPart head;
    private final RgRig rig;

    public RgModel(ModelPart root, RgRig rig) {
        super(RenderType::entityCutout);
        this.root = root;
        this.rig = rig;
        // Every rig needs a head bone for the look rotation.
        this.head = getAnyDescendantWithName("head")
                .orElseThrow(() -> new IllegalStateException(rig.name() + ": no head bone"));
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Keyframe and walk animation add to the current pose, so every part is reset first.
        // Without the reset, offsets would pile up across frames.
        root.getAllParts().forEach(ModelPart::resetPose);
        boolean dying = entity.deathTime > 0 || entity.isDeadOrDying();
        // Stop one-shots that have run past their length; DEFEAT is held longer and never
        // stopped while the mob is dying.
        for (Map.Entry<RgAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState state = entity.rgAnim(e.getKey());
            state.updateTime(ageInTicks, 1.0f);
            // Clip length plus hold, in milliseconds: a 1.5 s clip stops after 1500 ms, and a 1.5
            // s DEFEAT after 3500 ms.
            long limit = (long) (e.getValue().lengthInSeconds() * 1000f)
                    + (e.getKey() == RgAnim.DEFEAT ? DEFEAT_HOLD_MS : 0L);
            if (state.isStarted() && state.getAccumulatedTime() > limit
                    && !(e.getKey() == RgAnim.DEFEAT && dying)) {
                state.stop();
            }
        }
        boolean takeover = entity.rgAnim(RgAnim.SUMMON).isStarted()
                || entity.rgAnim(RgAnim.DEFEAT).isStarted();
        if (!takeover) {
            // Idle runs on entity age. Ticks × 50 gives milliseconds, so tick 40 is 2000 ms into
            // the loop.
            KeyframeAnimations.animate(this, rig.idle(),
                    (long) (ageInTicks * 50f), 1f, CACHE);
            if (entity.isAggressive()) {
                animateWalk(rig.run(), limbSwing, limbSwingAmount, RgRig.speedFor(rig.run()), 2.5f);
            } else {
                animateWalk(rig.walk(), limbSwing, limbSwingAmount, RgRig.speedFor(rig.walk()), 2.5f);
            }
        }
        // Overlay each active one-shot on its own bone channels (no-op when inactive).
        for (Map.Entry<RgAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState state = entity.rgAnim(e.getKey());
            if (state.isStarted()) {
                // Runs after the loops so clips add on top of them, in RgAnim declaration order.
                KeyframeAnimations.animate(this, e.getValue(), state.getAccumulatedTime(), 1f, CACHE);
            }
        }
        if (!takeover) {
            // Degrees to radians (π/180): 90° of yaw becomes about 1.571. Added last so it sits on
            // top of the animated head pose.
            head.yRot += netHeadYaw * 0.017453292f;
            head.xRot += headPitch * 0.017453292f;
        }
    }
}
