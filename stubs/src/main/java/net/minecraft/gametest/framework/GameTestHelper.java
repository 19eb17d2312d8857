// Stand-in for the host's net.minecraft.gametest.framework.GameTestHelper (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.gametest.framework;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** What a game test uses: its level, positions relative to its origin, spawning, assertions, scheduling. */
public class GameTestHelper {
    /** Size of the test area, in blocks, from the origin (the arena is 16 x 16). */
    public static final int AREA = 16;

    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public GameTestInfo getTestInfo() {
        return testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    public long getTick() {
        return testInfo.getTick();
    }

    public BlockPos absolutePos(BlockPos relative) {
        // Only adds the offset to the origin, whereas vanilla also turns the result by the test's
        // rotation about the origin, so a rotated test puts things elsewhere here.
        return testInfo.getStructureBlockPos().offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        BlockPos o = testInfo.getStructureBlockPos();
        return relative.add(o.getX(), o.getY(), o.getZ());
    }

    public BlockPos relativePos(BlockPos absolute) {
        BlockPos o = testInfo.getStructureBlockPos();
        // Ignores the test's rotation, unlike vanilla, which undoes it.
        return absolute.offset(-o.getX(), -o.getY(), -o.getZ());
    }

    // ---------------------------------------------------------------- blocks

    public BlockState getBlockState(BlockPos relative) {
        return getLevel().getBlockState(absolutePos(relative));
    }

    public void setBlock(BlockPos relative, BlockState state) {
        getLevel().setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(int x, int y, int z, Block block) {
        setBlock(new BlockPos(x, y, z), block);
    }

    public void setBlock(int x, int y, int z, BlockState state) {
        setBlock(new BlockPos(x, y, z), state);
    }

    // ---------------------------------------------------------------- entities

    /** Creates the entity at the test-relative position and adds it to the level. */
    public <E extends Entity> E spawn(EntityType<E> type, Vec3 relative) {
        E e = type.create(getLevel());
        if (e == null) {
            // Vanilla throws NullPointerException here rather than an assertion failure.
            throw new GameTestAssertException("Failed to create " + type);
        }
        Vec3 at = absoluteVec(relative);
        // Vanilla marks a spawned Mob as persistence-required before placing it, but this stub
        // leaves that flag alone.
        e.moveTo(at.x, at.y, at.z, e.getYRot(), e.getXRot());
        getLevel().addFreshEntity(e);
        return e;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        return spawn(type, Vec3.atBottomCenterOf(relative));
    }

    public <E extends Entity> E spawn(EntityType<E> type, int x, int y, int z) {
        return spawn(type, new BlockPos(x, y, z));
    }

    public <E extends Entity> E spawn(EntityType<E> type, float x, float y, float z) {
        return spawn(type, new Vec3(x, y, z));
    }

    public <E extends Entity> E spawn(EntityType<E> type, double x, double y, double z) {
        return spawn(type, new Vec3(x, y, z));
    }

    /** Spawns a mob with its goals removed. */
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, Vec3 relative) {
        E mob = spawn(type, relative);
        removeFreeWill(mob);
        return mob;
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos relative) {
        E mob = spawn(type, relative);
        removeFreeWill(mob);
        return mob;
    }

    /** Takes away the mob's goals and target goals. */
    private static void removeFreeWill(Mob mob) {
        // Vanilla's removeFreeWill also clears the mob's brain behaviours, but this one only
        // empties the two goal selectors.
        mob.goalSelector.removeAllGoals(g -> true);
        mob.targetSelector.removeAllGoals(g -> true);
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, int x, int y, int z) {
        return spawnWithNoFreeWill(type, new BlockPos(x, y, z));
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, float x, float y, float z) {
        return spawnWithNoFreeWill(type, new Vec3(x, y, z));
    }

    /** The live entities of the type within the test area. */
    public <E extends Entity> List<E> getEntities(EntityType<E> type) {
        BlockPos o = testInfo.getStructureBlockPos();
        AABB area = new AABB(o.getX(), o.getY(), o.getZ(), o.getX() + AREA, o.getY() + AREA, o.getZ() + AREA);
        @SuppressWarnings("unchecked")
        List<E> out = (List<E>) (List<?>) getLevel().getEntities((Entity) null, area, e -> e.getType() == type);
        return out;
    }

    // ---------------------------------------------------------------- assertions and flow

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) {
            throw new GameTestAssertException(message);
        }
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected)) {
            throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
        }
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        testInfo.succeed();
    }

    /** Succeeds on the first tick where the condition runs without an assertion failure. */
    public void succeedWhen(Runnable condition) {
        testInfo.addSuccessCondition(condition);
    }

    public void runAfterDelay(long delay, Runnable task) {
        testInfo.schedule(delay, task);
    }

    public void runAtTickTime(long tick, Runnable task) {
        testInfo.schedule(tick - testInfo.getTick(), task);
    }

    public void onEachTick(Runnable task) {
        for (long t = 1; t <= testInfo.getTimeoutTicks(); t++) {
            testInfo.schedule(t, task);
        }
    }
}
