// Stand-in for the host's net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** A block shape kept as a list of boxes (in block-local coordinates 0..1). */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return Collections.unmodifiableList(boxes);
    }

    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB b = boxes.get(0);
        for (AABB a : boxes) {
            b = b.minmax(a);
        }
        return b;
    }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> l = new ArrayList<>();
        for (AABB a : boxes) {
            l.add(a.move(x, y, z));
        }
        return new VoxelShape(l);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
