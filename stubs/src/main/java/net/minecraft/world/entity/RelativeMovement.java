// Stand-in for the host's net.minecraft.world.entity.RelativeMovement (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

/** Which coordinates of a teleport are relative to the current ones. */
public enum RelativeMovement {
    X(0),
    Y(1),
    Z(2),
    Y_ROT(3),
    X_ROT(4);

    public static final Set<RelativeMovement> ALL = Set.of(values());
    public static final Set<RelativeMovement> ROTATION = Set.of(X_ROT, Y_ROT);

    private final int bit;

    RelativeMovement(int bit) {
        this.bit = bit;
    }

    private int getMask() {
        return 1 << bit;
    }

    private boolean isSet(int packed) {
        return (packed & getMask()) == getMask();
    }

    /** The set of flags packed in {@code packed}. */
    public static Set<RelativeMovement> unpack(int packed) {
        Set<RelativeMovement> set = EnumSet.noneOf(RelativeMovement.class);
        for (RelativeMovement r : values()) {
            if (r.isSet(packed)) {
                set.add(r);
            }
        }
        return set;
    }

    /** {@code set} packed as bits. */
    public static int pack(Set<RelativeMovement> set) {
        int i = 0;
        for (RelativeMovement r : set) {
            i |= r.getMask();
        }
        return i;
    }
}
