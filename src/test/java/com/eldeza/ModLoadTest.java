package com.eldeza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldeza.testutil.TestGame;

import org.junit.jupiter.api.Test;

/** S1: the loader constructs the mod and starts a server with the player. */
class ModLoadTest {

    @Test
    void modStartsAndPlayerJoins() {
        assertEquals("Dev", TestGame.player().getGameProfile().getName());
    }
}
