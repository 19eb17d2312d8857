/*
 * Poses an orc mesh each frame from the entity's per-key AnimationState objects and the Rig given
 * at construction. setupAnim runs in a fixed order: reset bones, advance and expire one-shots,
 * apply base loops, apply started one-shots, then add head look. Each stage adds on top of the
 * earlier ones.
 */
package com.eldeza.dungeon.theme.orc.client;

import com.eldeza.dungeon.theme.orc.entity.OrcAnim;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;

import org.joml.Vector3f;

/**
 * Orc model: entity one-shot animations layer over the idle/locomotion base,
 * stale one-shots are stopped when their clip (plus a hold for defeat) runs out,
 * and a summon or defeat suppresses the base loops and head look.
 * {@link Rig} holds each variant's clips and hidden bones.
 */
public class OrcModel<T extends Mob & OrcAnim.Animated> extends HierarchicalModel<T> {

    /**
     * Scratch vector shared by every instance and overwritten inside each
     * KeyframeAnimations.animate call.
     */
    private static final Vector3f CACHE = new Vector3f();
    private static final long DEFEAT_HOLD_MS = 2000;
    /**
     * The loop clip's length in ms is divided by this to give the speed factor passed to
     * animateWalk.
     */
    private static final float LIMB_CYCLE_MS = 471.5f;

    /** One variant's clips and hidden bones. */
    public record Rig(AnimationDefinition idle, AnimationDefinition walk, AnimationDefinition run,
                      Map<OrcAnim, AnimationDefinition> oneShots, Set<String> hidden) {}

    private final ModelPart root;
    private final ModelPart head;
    private final Rig rig;

    /**
     * root is assigned before the lookups because getAnyDescendantWithName searches from root(). A
     * missing "head" throws NoSuchElementException, while unknown hidden names are ignored.
     */
    public OrcModel(ModelPart root, Rig rig) {
        super(RenderType::entityCutout);
        this.root = root;
        this.rig = rig;
        this.head = getAnyDescendantWithName("head").orElseThrow();
        for (String bone : rig.hidden()) {
            getAnyDescendantWithName(bone).ifPresent(p -> p.visible = false);
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Keyframe animation adds to the current pose, so without this reset offsets would pile up
        // frame after frame.
        root.getAllParts().forEach(ModelPart::resetPose);
        boolean dying = entity.deathTime > 0 || entity.isDeadOrDying();

        for (var e : rig.oneShots().entrySet()) {
            AnimationState state = entity.orcAnim(e.getKey());
            state.updateTime(ageInTicks, 1f);
            // A 1.5 s DEFEAT clip gives 1500 + 2000 = 3500 ms; a 0.8 s ATTACK gives 800 ms.
            long limit = (long) (e.getValue().lengthInSeconds() * 1000f)
                    + (e.getKey() == OrcAnim.DEFEAT ? DEFEAT_HOLD_MS : 0);
            if (state.isStarted() && state.getAccumulatedTime() > limit
                    // never silence the death once the body is going down or gone
                    && !(e.getKey() == OrcAnim.DEFEAT && dying)) {
                state.stop();
            }
        }

        // This is read after the expiry pass, so a summon or defeat stopped this frame no longer
        // suppresses the base loops.
        boolean takeover = entity.orcAnim(OrcAnim.SUMMON).isStarted()
                || entity.orcAnim(OrcAnim.DEFEAT).isStarted();
        if (!takeover) {
            // ageInTicks × 50 converts ticks to milliseconds at 20 ticks per second.
            KeyframeAnimations.animate(this, rig.idle(), (long) (ageInTicks * 50f), 1f, CACHE);
            AnimationDefinition loop = entity.isAggressive() ? rig.run() : rig.walk();
            // A 1.0 s loop clip gives 1000 / 471.5 ≈ 2.12 as the speed factor.
            animateWalk(loop, limbSwing, limbSwingAmount,
                    loop.lengthInSeconds() * 1000f / LIMB_CYCLE_MS, 2.5f);
        }

        for (var e : rig.oneShots().entrySet()) {
            AnimationState state = entity.orcAnim(e.getKey());
            if (state.isStarted()) {
                KeyframeAnimations.animate(this, e.getValue(), state.getAccumulatedTime(), 1f, CACHE);
            }
        }
        if (!takeover) {
            // Head look is skipped during a takeover, so the summon or defeat clip alone sets the
            // head.
            head.yRot += netHeadYaw * Mth.DEG_TO_RAD;
            head.xRot += headPitch * Mth.DEG_TO_RAD;
        }
    }
}
