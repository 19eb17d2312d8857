// Stand-in for the host's net.minecraft.gametest.framework.GameTestAssertException (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.gametest.framework;

/** A failed game test assertion. */
public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
