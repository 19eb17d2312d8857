// Stand-in for the host's com.mojang.brigadier.Message (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier;

/** A piece of text shown to a command user (errors, suggestion tooltips). */
public interface Message {
    /** The plain text of this message. */
    String getString();
}
