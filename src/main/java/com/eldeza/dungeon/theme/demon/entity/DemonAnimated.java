package com.eldeza.dungeon.theme.demon.entity;

import com.eldeza.shadow.ShadowAnimEvents;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;

/**
 * Mobs that play {@link DemonAnim} one-shots on the client when the matching status event arrives.
 */
public interface DemonAnimated { DemonAnimated.States demonAnims(); // The per-entity one-shot animation states.

    /**
     * Holds one AnimationState per DemonAnim, all created up front so get never returns null.
     */
    final class States {

        private final EnumMap<DemonAnim, AnimationState> map = new EnumMap<>(DemonAnim.class);

        public States() {
            for (DemonAnim a : DemonAnim.values()) {
                map.put(a, new AnimationState());
            }
        }
        public AnimationState get(DemonAnim a) { return map.get(a); }
        /** Start one-shot {@code anim}, stopping the others; DEFEAT only starts if stopped and is cleared only by SUMMON. */
        public void play(DemonAnim anim, int tickCount) {
            // A repeated death event never restarts the collapse, and other animations never stop
            // it.
            if (anim == DemonAnim.DEFEAT) {
                map.get(anim).startIfStopped(tickCount);
                return;
            }
            // SUMMON is the only animation that clears DEFEAT.
            if (anim == DemonAnim.SUMMON) map.get(DemonAnim.DEFEAT).stop();
            for (Map.Entry<DemonAnim, AnimationState> e : map.entrySet()) if (e.getKey() != anim && e.getKey() != DemonAnim.DEFEAT) e.getValue().stop();
            map.get(anim).start(tickCount);
        } // Shared status-event half: play the slot, and tell the caller whether to consume the event (custom event or the attack swing) or run the vanilla path.
        public boolean handle(Mob mob, byte id) {
            DemonAnim a = DemonAnim.forEvent(id);
            // Only plays on the client. The return value is the same on either side.
            if (a != null && mob.level().isClientSide) play(a, mob.tickCount);
            // Events not consumed here still reach the vanilla handler after the animation starts.
            return ShadowAnimEvents.isCustom(id) || id == 4;
        }
    }
}
