package com.eldeza.dungeon.theme.temple.client;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.dungeon.theme.temple.entity.GuardianStatue;
import com.eldeza.dungeon.theme.temple.entity.StoneStatue;
import com.eldeza.dungeon.theme.temple.entity.TempleAnimated;

import java.util.Map;
import java.util.Optional;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;

import org.joml.Vector3f;

/** Shared model for all temple rigs. */
public class TempleModel<T extends Mob & TempleAnimated> extends HierarchicalModel<T> {

    /** Scratch vector reused by every animate() call. */
    private static final Vector3f CACHE = new Vector3f();

    private final ModelPart root;
    private final ModelPart head;
    private final TempleRig rig;
    /** Index == {@link GuardianStatue#getVariant()}. {@code null} when the rig lacks any of the three weapon bones. */
    private final ModelPart[] weapons;

    public TempleModel(ModelPart root, TempleRig rig) {
        super(RenderType::entityCutout);
        this.root = root;
        this.rig = rig;
        this.head = getAnyDescendantWithName("head")
                .orElseThrow(() -> new IllegalStateException(rig.name() + ": no head bone"));
        Optional<ModelPart> axe = getAnyDescendantWithName("weapon_axe");
        Optional<ModelPart> sword = getAnyDescendantWithName("weapon_sword");
        Optional<ModelPart> hammer = getAnyDescendantWithName("weapon_hammer");
        // Weapons stay null unless all three bones exist; a rig with one or two of them never
        // hides any.
        this.weapons = axe.isPresent() && sword.isPresent() && hammer.isPresent()
                ? new ModelPart[]{axe.get(), sword.get(), hammer.get()} : null;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Show only the weapon matching the guardian's variant.
        if (weapons != null && entity instanceof GuardianStatue guardian) {
            for (int i = 0; i < 3; i++) {
                // A variant outside 0 to 2 hides all three weapons.
                weapons[i].visible = guardian.getVariant() == i;
            }
        }

        // animate() accumulates, so every part is reset first.
        root.getAllParts().forEach(ModelPart::resetPose);

        boolean dormant = entity instanceof StoneStatue gs && gs.isDormant();
        // DEFEAT is not stopped while the mob is dying.
        boolean dying = entity.deathTime > 0 || entity.isDeadOrDying();

        // Advance every one-shot and stop it once it has run past its length.
        for (Map.Entry<GeneralAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState st = entity.animState(e.getKey());
            // This must run before the cap test, because it converts elapsed ticks into the
            // accumulated milliseconds read below.
            st.updateTime(ageInTicks, 1.0f);
            // DEFEAT gets two extra seconds.
            long cap = (long) (e.getValue().lengthInSeconds() * 1000.0f) + (e.getKey() == GeneralAnim.DEFEAT ? 2000 : 0);
            if (st.isStarted() && st.getAccumulatedTime() > cap
                    && !(e.getKey() == GeneralAnim.DEFEAT && dying)) {
                st.stop();
            }
        }
        // This is read after the stop loop, so a clip that just expired lets idle and walk resume
        // in the same frame.
        boolean oneShotPlaying = entity.animState(GeneralAnim.SUMMON).isStarted()
                || entity.animState(GeneralAnim.DEFEAT).isStarted();

        // Dormant statues and running SUMMON/DEFEAT clips suppress idle and walk.
        if (!dormant && !oneShotPlaying) {
            // Ticks are converted to milliseconds: 20 ticks give 1000 ms.
            KeyframeAnimations.animate(this, rig.idle(), (long) (ageInTicks * 50.0f), 1.0f, CACHE);
            animateWalk(rig.walk(), limbSwing, limbSwingAmount, rig.walkSpeed(), 2.5f);
        }

        // Layer every started one-shot on top.
        for (Map.Entry<GeneralAnim, AnimationDefinition> e : rig.oneShots().entrySet()) {
            AnimationState st = entity.animState(e.getKey());
            if (st.isStarted()) {
                // One-shots are applied after idle and walk so their offsets add on top; two
                // started clips add together.
                KeyframeAnimations.animate(this, e.getValue(), st.getAccumulatedTime(), 1.0f, CACHE);
            }
        }

        if (!dormant && !oneShotPlaying) {
            // Look angles are added last, onto the posed head. A headFollow of 0.4 turns the head
            // by 40% of the look angle.
            head.yRot += netHeadYaw * Mth.DEG_TO_RAD * rig.headFollow();
            head.xRot += headPitch * Mth.DEG_TO_RAD * rig.headFollow();
        }
    }
}
