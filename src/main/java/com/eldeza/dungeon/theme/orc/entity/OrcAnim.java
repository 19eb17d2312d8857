package com.eldeza.dungeon.theme.orc.entity;

import java.util.EnumMap;

import net.minecraft.world.entity.AnimationState;

import org.jetbrains.annotations.Nullable;

/**
 * Animation states shared by the orc-faction mobs, driven by entity-event
 * ids the server broadcasts. Starting one state stops the others; the
 * defeat pose is only cleared by a summon.
 */
public enum OrcAnim {
    ATTACK,
    COMBO,
    CHARGE,
    RANGED,
    SPECIAL,
    SPECIAL2,
    BLOCK,
    SUMMON,
    DEFEAT;

    /** Vanilla death entity-event id; routed to {@link #DEFEAT}. */
    public static final byte VANILLA_DEATH = 3;

    /** The kind a server entity-event id encodes, or {@code null}. */
    @Nullable
    public static OrcAnim forEvent(byte id) {
        return switch (id) {
            // Both the vanilla death event and 72 play DEFEAT.
            case VANILLA_DEATH, 72 -> DEFEAT;
            case 4 -> ATTACK;
            case 64 -> RANGED;
            case 65 -> SPECIAL;
            case 66 -> SPECIAL2;
            case 67 -> COMBO;
            case 68 -> BLOCK;
            // Two event ids share the CHARGE clip.
            case 69, 70 -> CHARGE;
            case 71 -> SUMMON;
            default -> null;
        };
    }

    /** The orc mobs' animation surface. */
    public interface Animated {
        AnimationState orcAnim(OrcAnim kind);

        /** Start {@code kind} and stop every other clip except {@link #DEFEAT}. */
        default void startOrcAnim(OrcAnim kind, int tickCount) {
            for (OrcAnim other : values()) {
                // DEFEAT is never stopped here, so a death pose stays held while other clips play.
                if (other != kind && other != DEFEAT) orcAnim(other).stop();
            }
            // A summon clears a held defeat pose.
            if (kind == SUMMON) orcAnim(DEFEAT).stop();
            if (kind == DEFEAT) {
                // Repeated death events do not restart the pose. Every other kind restarts from
                // tickCount each time.
                orcAnim(kind).startIfStopped(tickCount);
            } else {
                orcAnim(kind).start(tickCount);
            }
        }
    }

    /** Fresh, clean-state map for one mob instance. */
    public static EnumMap<OrcAnim, AnimationState> newStates() {
        EnumMap<OrcAnim, AnimationState> map = new EnumMap<>(OrcAnim.class);
        // Every constant gets a state, so orcAnim never returns null for a map built here.
        for (OrcAnim k : values()) map.put(k, new AnimationState());
        return map;
    }
}
