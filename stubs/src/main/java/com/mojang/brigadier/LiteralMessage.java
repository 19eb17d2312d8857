// Stand-in for the host's com.mojang.brigadier.LiteralMessage (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier;

/** A message holding a fixed string. */
public class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
