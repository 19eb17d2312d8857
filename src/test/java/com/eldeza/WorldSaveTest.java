/*
 * Checks that hunter data comes back after two kinds of reload: a full restart of a separate
 * server process, and a player leaving and joining again inside the in-process test game. The
 * first half starts the run command twice in the same temporary directory, typing console commands
 * on its standard input and reading everything it printed; the second half uses the TestGame join
 * and player-list removal.
 */
package com.eldeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.player.Hunters;
import com.eldeza.testutil.TestGame;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The world is saved when the server stops and when a player leaves, and read back on start and join. */
class WorldSaveTest {

    @Test
    void shadowsLevelAndClassOutlastARestartAndARejoin() throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("eldeza-run");
        // The first run only writes class, level and one shadow; only the second run's output is
        // checked, so those values must have been read back from the run directory.
        run(dir, "/smadmin class set Dev shadow_monarch\n/smadmin level set Dev 30\n/smadmin shadows give Dev minecraft:zombie\n");
        // Adding zero levels changes nothing; its output is where the level and class text is
        // looked for.
        String second = run(dir, "/shadow list\n/smadmin level add Dev 0\n");
        assertTrue(second.contains("Dev: 1 shadows") && second.contains("entity.minecraft.zombie - Soldier"), second);
        assertTrue(second.contains("level:30,") && second.contains("class:\"shadow_monarch\""), second);

        ServerPlayer alex = TestGame.join("Alex");
        TestGame.run(TestGame.player(), "/smadmin level set Alex 30");
        // Removing Alex from the player list is the leave; the fresh join must read level 30 back.
        TestGame.server().getPlayerList().remove(alex);
        assertEquals(30, Hunters.get(TestGame.join("Alex")).getLevel());
    }

    /** The run command in the run directory, typing the lines; what it printed. */
    private static String run(Path dir, String lines) throws IOException, InterruptedException {
        Process p = TestGame.runCommand(dir).start();
        // Closing the stream at the end of the try block ends the process's standard input once
        // all lines are written.
        try (OutputStream in = p.getOutputStream()) {
            in.write(lines.getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to its end before waitFor, so a full output pipe cannot stall the process
        // while the test waits on it.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
