// Stand-in for the host's com.mojang.brigadier.exceptions.CommandExceptionType (brigadier): plain, written from the mod's calls.
package com.mojang.brigadier.exceptions;

/** Marker for a kind of command error. */
public interface CommandExceptionType {
}
