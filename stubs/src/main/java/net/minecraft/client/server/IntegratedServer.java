// Stand-in for the host's net.minecraft.client.server.IntegratedServer (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

/** The singleplayer server run inside the client; it can be opened to LAN (recorded). */
public class IntegratedServer extends MinecraftServer {
    private boolean published;
    private int publishedPort = -1;

    public IntegratedServer(Path serverDirectory) {
        super(serverDirectory);
    }

    public boolean publishServer(@Nullable GameType gameMode, boolean cheats, int port) {
        published = true;
        publishedPort = port;
        return true;
    }

    public boolean isPublished() {
        return published;
    }

    public int getPort() {
        return publishedPort;
    }
}
