package com.eldeza.testutil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Boots the mod once per test JVM through the stand-in loader, as a client, in a fresh run
 * directory, and drives the started game the way a player would.
 */
public final class TestGame {

    private TestGame() {
    }

    /** The started game; the first call boots it. */
    public static StandInLoader.Booted boot() {
        if (StandInLoader.booted() != null) {
            return StandInLoader.booted();
        }
        try {
            return StandInLoader.boot(Files.createTempDirectory("eldeza-test"), true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MinecraftServer server() {
        return boot().server();
    }

    /** The joined owner (permission level 4, with the client side). */
    public static ServerPlayer player() {
        return boot().currentPlayer();
    }

    public static ServerLevel overworld() {
        return server().overworld();
    }

    /**
     * README's run command in a JVM of its own, in the run directory, with the given {@code -D}
     * options; its error output goes with its output.
     */
    public static ProcessBuilder runCommand(Path runDir, String... options) {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Deldeza.rundir=" + runDir));
        command.addAll(List.of(options));
        command.add(StandInLoader.class.getName());
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    /** Joins another player without permissions or client side. */
    public static ServerPlayer join(String name) {
        return StandInLoader.joinPlayer(server(), name, false, false);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server().tickServer();
        }
    }

    /** Runs a typed command as the player; returns the command's result. */
    public static int run(ServerPlayer player, String command) {
        return server().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** What the player was told in chat and on the action bar since the last call, one line each. */
    public static String told(ServerPlayer player) {
        StringBuilder out = new StringBuilder();
        for (List<Component> list : List.of(player.messages, player.actionBarMessages)) {
            for (Component c : list) {
                out.append(c.getString()).append('\n');
            }
            list.clear();
        }
        return out.toString();
    }

    /** The payloads of a type sent either way since the last call (all sent payloads are drained). */
    public static <T> List<T> sent(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (NetworkRegistry.Sent s : NetworkRegistry.drainSent()) {
            if (type.isInstance(s.payload())) {
                out.add(type.cast(s.payload()));
            }
        }
        return out;
    }
}
