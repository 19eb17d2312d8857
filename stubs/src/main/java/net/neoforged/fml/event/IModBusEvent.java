// Stand-in for the host's net.neoforged.fml.event.IModBusEvent (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.fml.event;

/** Marker for events posted on the mod bus. */
public interface IModBusEvent {
}
