package com.eldeza.client.fx.generals;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;

import java.util.Map;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;

import org.joml.Vector3f;

/**
 * Entity model for the keyed generals, driven by each boss's own {@link GeneralRig}.
 */
public class GeneralModel<T extends SystemBoss> extends HierarchicalModel<T> {

    private static final Vector3f CACHE = new Vector3f();
    /** How long DEFEAT may run past its clip length before it is stopped. */
    private static final long DEFEAT_HOLD_MS = 2000L;

    private final ModelPart root;
    private final ModelPart head;
    private final GeneralRig rig;

    public GeneralModel(ModelPart root, GeneralRig rig) {
        super(RenderType::entityCutout);
        this.root = root;
        this.rig = rig;
        // Fails when the model is built if the mesh has no "head" bone, instead of on the first
        // animated frame.
        this.head = getAnyDescendantWithName("head")
                .orElseThrow(() -> new IllegalStateException(rig.name() + ": no head bone"));
    }

    public ModelPart root() {
        return root;
    }

    public GeneralRig rig() {
        return rig;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every layer below adds onto the current pose, so all parts are reset first; without
        // this, rotations from earlier frames would pile up.
        root.getAllParts().forEach(ModelPart::resetPose);

        AnimationState summon = entity.animState(GeneralAnim.SUMMON);
        AnimationState defeat = entity.animState(GeneralAnim.DEFEAT);

        // Advance every one-shot and stop it once it has run past its clip length.
        // DEFEAT gets extra hold time and is never stopped while the entity is dying.
        boolean dying = entity.deathTime > 0 || entity.isDeadOrDying();
        for (Map.Entry<GeneralAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState state = entity.animState(e.getKey());
            // Speed 1 here means clip time advances one for one with game time.
            state.updateTime(ageInTicks, 1f);
            // Example: a 1.5 s clip stops after 1500 ms; a 1.5 s DEFEAT clip stops after 3500 ms.
            long limit = (long) (e.getValue().lengthInSeconds() * 1000f)
                    + (e.getKey() == GeneralAnim.DEFEAT ? DEFEAT_HOLD_MS : 0L);
            if (state.isStarted() && state.getAccumulatedTime() > limit
                    && !(e.getKey() == GeneralAnim.DEFEAT && dying)) {
                state.stop();
            }
        }

        // SUMMON or DEFEAT own the whole skeleton: no locomotion base and no head look under them.
        boolean takeover = summon.isStarted() || defeat.isStarted();

        if (!takeover) {
            // Base layer -- the rig's idle loop, plus its fly loop while airborne,
            // otherwise its run when aggressive or its walk.
            loop(rig.idle(), ageInTicks, 1f);
            // Only rigs with a fly clip can go airborne; being in water or riding counts as
            // grounded.
            boolean airborne = rig.fly() != null && !entity.onGround()
                    && !entity.isInWater() && !entity.isPassenger();
            if (airborne) {
                loop(rig.fly(), ageInTicks, 1f);
            } else if (entity.isAggressive()) {
                // The rig speed maps limb position to clip time; 2.5 scales the swing amount into
                // the clip's strength.
                animateWalk(rig.run(), limbSwing, limbSwingAmount, rig.runSpeed(), 2.5f);
            } else {
                animateWalk(rig.walk(), limbSwing, limbSwingAmount, rig.walkSpeed(), 2.5f);
            }
        }

        // Started one-shots are applied on top of the base.
        for (Map.Entry<GeneralAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState state = entity.animState(e.getKey());
            if (state.isStarted()) {
                // Applied after the base, so a one-shot layers over the idle and gait poses.
                KeyframeAnimations.animate(this, e.getValue(), state.getAccumulatedTime(), 1f, CACHE);
            }
        }

        if (!takeover) {
            // Head look goes on top.
            head.yRot += netHeadYaw * Mth.DEG_TO_RAD;
            head.xRot += headPitch * Mth.DEG_TO_RAD;
        }
    }

    private void loop(AnimationDefinition def, float ageInTicks, float scale) {
        // Ticks to milliseconds at 50 ms per tick, e.g. 40 ticks gives 2000 ms; the clip repeats
        // only if it is defined as looping.
        KeyframeAnimations.animate(this, def, (long) (ageInTicks * 50f), scale, CACHE);
    }
}
