// Stand-in for the host's net.neoforged.neoforge.client.event.ClientTickEvent (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted before and after each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Before the client tick. */
    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    /** After the client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
