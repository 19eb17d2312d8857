// Stand-in for the host's net.minecraft.util.HttpUtil (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.util;

import java.io.IOException;
import java.net.ServerSocket;

/** Network helpers. */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** A free local TCP port (asks the OS; 25564 if that fails). */
    public static int getAvailablePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            return 25564;
        }
    }
}
