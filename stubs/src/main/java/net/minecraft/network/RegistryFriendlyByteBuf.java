// Stand-in for the host's net.minecraft.network.RegistryFriendlyByteBuf (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network;

import java.util.function.Function;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

/** A friendly buffer that also carries the registries (for encoding registry references). */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public static Function<ByteBuf, RegistryFriendlyByteBuf> decorator(RegistryAccess access) {
        return buf -> new RegistryFriendlyByteBuf(buf, access);
    }
}
