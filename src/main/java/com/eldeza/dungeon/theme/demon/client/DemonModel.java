package com.eldeza.dungeon.theme.demon.client;

import com.eldeza.dungeon.theme.demon.entity.DemonAnim;
import com.eldeza.dungeon.theme.demon.entity.DemonAnimated;

import java.util.Map;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The single generic demon model, driven by a {@link DemonRig}: looping idle/walk/fly clips plus
 * one-shot clips played from the entity's animation states. All parts are reset each frame.
 */
public class DemonModel<T extends Mob & DemonAnimated> extends HierarchicalModel<T> {

    /**
     * One scratch vector is shared by every demon model and reused by each animate call.
     */
    private static final Vector3f CACHE = new Vector3f();
    /** Extra time the defeat clip is kept after it has played out. */
    private static final long DEFEAT_HOLD_MS = 2_000L;

    private final ModelPart root;
    private final @Nullable ModelPart head;
    private final DemonRig rig;

    public DemonModel(ModelPart root, DemonRig rig) {
        super(RenderType::entityCutout);
        this.root = root;
        this.rig = rig;
        // Some rigs have no part named "head". For those, the look offset below is skipped.
        this.head = getAnyDescendantWithName("head").orElse(null);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Parts not addressed by the current clip must not keep last frame's transform.
        root.getAllParts().forEach(ModelPart::resetPose);

        DemonAnimated.States states = entity.demonAnims();
        // Both checks are used so the defeat hold also covers the ticks where deathTime has not
        // started yet.
        boolean dying = entity.deathTime > 0 || entity.isDeadOrDying();

        // Stop one-shots that have played out; the defeat clip is kept running while the entity is dying.
        for (Map.Entry<DemonAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState s = states.get(e.getKey());
            // Advances each one-shot state at normal speed before its length check.
            s.updateTime(ageInTicks, 1.0F);
            // The limit is in milliseconds. A 1.5 s clip stops after 1500 ms, and a 1.5 s defeat
            // clip after 3500 ms.
            long limit = (long) (e.getValue().lengthInSeconds() * 1000F)
                    + (e.getKey() == DemonAnim.DEFEAT ? DEFEAT_HOLD_MS : 0L);
            // The defeat clip is never stopped while the entity is dying, so it holds its last
            // pose.
            if (s.isStarted() && s.getAccumulatedTime() > limit
                    && !(e.getKey() == DemonAnim.DEFEAT && dying)) {
                s.stop();
            }
        }

        // A summon or defeat clip takes over the whole body. Loops and head-look are suppressed
        // while either one runs.
        boolean takeover = states.get(DemonAnim.SUMMON).isStarted()
                || states.get(DemonAnim.DEFEAT).isStarted();
        if (!takeover) {
            loop(rig.idle(), ageInTicks);
            // Rigs flagged alwaysFly loop the fly clip even on the ground. Other rigs fly only
            // when they are off the ground, out of water and not riding anything.
            boolean airborne = rig.fly() != null && (rig.alwaysFly()
                    || (!entity.onGround() && !entity.isInWater() && !entity.isPassenger()));
            if (airborne) {
                loop(rig.fly(), ageInTicks);
            } else if (rig.walk() != null) {
                // walkSpeed caps the walk playback speed. 2.5 scales limb swing into animation
                // time.
                animateWalk(rig.walk(), limbSwing, limbSwingAmount, rig.walkSpeed(), 2.5F);
            }
        }
        // One-shot clips in flight are applied on top of the loops.
        for (Map.Entry<DemonAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState s = states.get(e.getKey());
            if (s.isStarted()) {
                // One-shots are applied after the loops, so their keyframes offset the poses the
                // loops already set.
                KeyframeAnimations.animate(this, e.getValue(), s.getAccumulatedTime(), 1.0F, CACHE);
            }
        }
        // Head-follow is an additive look offset on top of the loop (never under a one-shot takeover).
        if (!takeover && head != null) {
            // Converts degrees to radians. For example, a 90° yaw adds about 1.571 rad.
            head.yRot += netHeadYaw * (float) (Math.PI / 180.0);
            head.xRot += headPitch * (float) (Math.PI / 180.0);
        }
    }

    private void loop(AnimationDefinition def, float ageInTicks) {
        // One tick is 50 ms, so at ageInTicks 40 the loop is sampled at 2000 ms.
        KeyframeAnimations.animate(this, def, (long) (ageInTicks * 50F), 1.0F, CACHE);
    }
}
