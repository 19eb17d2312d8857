// Stand-in for the host's net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Where a received payload came from: the player on the receiving side. */
public interface IPayloadContext {
    /** The server player for payloads sent to the server, the local player for payloads sent to a client. */
    Player player();

    /** Runs the task on the receiving side's main thread (at once in the stand-in). */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
