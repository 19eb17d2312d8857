// Stand-in for the host's game test runner (net.minecraft.gametest.framework, Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Runs game test methods (static, annotated {@link GameTest}, taking a {@link GameTestHelper}) one at a
 * time in the overworld: each gets its own area with a stone floor under relative y = 1, then the
 * server ticks until the test succeeds, fails or times out; afterwards the area's entities are
 * discarded and the players the test joined are logged out.
 */
public final class GameTestRunner {
    private static final int SPACING = 64;
    private static final int BASE_X = 10_000;
    private static final int BASE_Z = 10_000;

    private GameTestRunner() {
    }

    /** One test's result. */
    public record Outcome(String name, boolean passed, boolean required, Throwable error, long ticks) {
    }

    /** The test methods of the holder classes, in class then method name order. */
    public static List<Method> findTests(List<Class<?>> holders) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c : holders) {
            List<Method> ms = new ArrayList<>();
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == GameTestHelper.class) {
                    ms.add(m);
                }
            }
            ms.sort(Comparator.comparing(Method::getName));
            out.addAll(ms);
        }
        return out;
    }

    /** Runs every test of the holders; returns the outcomes in run order. */
    public static List<Outcome> runAll(MinecraftServer server, List<Class<?>> holders) {
        List<Outcome> outcomes = new ArrayList<>();
        int index = 0;
        for (Method m : findTests(holders)) {
            outcomes.add(run(server, m, index++));
        }
        return outcomes;
    }

    /** Prints each failure with its message, then {@code N passed, N failed}. */
    public static void report(List<Outcome> outcomes, java.io.PrintStream out) {
        int passed = 0;
        for (Outcome o : outcomes) {
            if (o.passed()) {
                passed++;
            } else {
                out.println("FAILED " + o.name() + ": " + (o.error() instanceof GameTestAssertException
                        ? o.error().getMessage() : String.valueOf(o.error())));
            }
        }
        out.println(passed + " passed, " + (outcomes.size() - passed) + " failed");
    }

    /** Runs one test method in area number index. */
    public static Outcome run(MinecraftServer server, Method method, int index) {
        GameTest spec = method.getAnnotation(GameTest.class);
        ServerLevel level = server.overworld();
        BlockPos origin = new BlockPos(BASE_X + index * SPACING, 0, BASE_Z);
        prepareArea(level, origin);
        String name = method.getDeclaringClass().getSimpleName().toLowerCase(java.util.Locale.ROOT) + "."
                + method.getName().toLowerCase(java.util.Locale.ROOT);
        GameTestInfo info = new GameTestInfo(name, level, origin, (int) (spec.setupTicks() + spec.timeoutTicks()));
        GameTestHelper helper = new GameTestHelper(info);
        java.util.Set<java.util.UUID> before = new java.util.HashSet<>();
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            before.add(sp.getUUID());
        }
        try {
            method.setAccessible(true);
            method.invoke(null, helper);
        } catch (InvocationTargetException e) {
            info.fail(e.getCause());
        } catch (IllegalAccessException e) {
            info.fail(e);
        }
        while (!info.isDone()) {
            server.tickServer();
            info.tick();
        }
        clearArea(level, origin);
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            if (!before.contains(sp.getUUID())) {
                server.getPlayerList().remove(sp);
            }
        }
        return new Outcome(name, info.hasSucceeded(), spec.required(), info.getError(), info.getTick());
    }

    private static void prepareArea(ServerLevel level, BlockPos origin) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < GameTestHelper.AREA; x++) {
            for (int z = 0; z < GameTestHelper.AREA; z++) {
                level.setBlock(p.set(origin.getX() + x, origin.getY(), origin.getZ() + z),
                        Blocks.STONE.defaultBlockState(), 2);
            }
        }
    }

    /** Discards the non-player entities around the area. */
    private static void clearArea(ServerLevel level, BlockPos origin) {
        AABB box = new AABB(origin.getX() - SPACING / 2.0, level.getMinBuildHeight(), origin.getZ() - SPACING / 2.0,
                origin.getX() + SPACING / 2.0 + GameTestHelper.AREA, level.getMaxBuildHeight(),
                origin.getZ() + SPACING / 2.0 + GameTestHelper.AREA);
        for (Entity e : level.getEntities((Entity) null, box)) {
            if (!(e instanceof ServerPlayer)) {
                e.discard();
            }
        }
    }
}
