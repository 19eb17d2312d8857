package com.eldeza.dungeon.theme.redgate.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.LivingEntity;

/**
 * Shared surface for the red-gate theme's custom-animation mobs, whose moves are
 * driven by {@link AnimationState}s.
 */
public interface RgAnimated {

    /** The animation state for a move. */
    AnimationState rgAnim(RgAnim anim);

    /** How many casts this mob can perform. */
    int skillCount();

    /** Plays cast {@code index} against {@code target}. */
    boolean castSkill(int index, LivingEntity target);

    /**
     * Backing store for a mob's per-slot {@link AnimationState}s (one slot per
     * {@link RgAnim}), with the shared play/DEFEAT behaviour.
     */
    final class States {
        private final EnumMap<RgAnim, AnimationState> map = new EnumMap<>(RgAnim.class);

        public States() {
            for (RgAnim anim : RgAnim.values()) map.put(anim, new AnimationState());
        }

        public AnimationState get(RgAnim anim) { return map.get(anim); }

        /** Plays the move clientside and reports whether the id is fully consumed. */
        public boolean handle(LivingEntity entity, byte id) {
            RgAnim anim = RgAnim.forEvent(id);
            if (anim != null && entity.level().isClientSide) play(anim, entity.tickCount);
            return RgAnim.consumes(id);
        }

        private void play(RgAnim anim, int tick) {
            // DEFEAT is terminal: other one-shots never stop it, and repeated
            // events only start it again if it was cleared
            if (anim == RgAnim.DEFEAT) { map.get(anim).startIfStopped(tick); return; }
            // a summon clears the defeat pose
            if (anim == RgAnim.SUMMON) map.get(RgAnim.DEFEAT).stop();
            // one-shot: stop the rest, start this one
            for (Map.Entry<RgAnim, AnimationState> e : map.entrySet()) {
                if (e.getKey() != anim && e.getKey() != RgAnim.DEFEAT) e.getValue().stop();
            }
            map.get(anim).start(tick);
        }
    }
}
