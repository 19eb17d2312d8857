// Stand-in for the host's net.minecraft.core.UUIDUtil (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.IntStream;

import io.netty.buffer.ByteBuf;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.network.codec.StreamCodec;

/** UUID codecs: four ints (most significant first) in data, two longs on the wire. */
public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(UUID input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createIntList(IntStream.of(uuidToIntArray(input))));
        }

        @Override
        public <T> DataResult<Pair<UUID, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStream(input).flatMap(s -> {
                // A non-numeric element becomes 0 here, whereas vanilla's decode returns an error
                // result for it.
                int[] a = s.mapToInt(t -> ops.getNumberValue(t).map(Number::intValue).orElse(0)).toArray();
                if (a.length != 4) {
                    return DataResult.error(() -> "Input is not a list of 4 elements: " + Arrays.toString(a));
                }
                return DataResult.success(Pair.of(uuidFromIntArray(a), ops.empty()));
            });
        }
    };
    /**
     * A malformed string throws IllegalArgumentException from UUID.fromString here, whereas
     * vanilla returns an error result.
     */
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UUID decode(ByteBuf buf) {
            return new UUID(buf.readLong(), buf.readLong());
        }

        @Override
        public void encode(ByteBuf buf, UUID id) {
            buf.writeLong(id.getMostSignificantBits());
            buf.writeLong(id.getLeastSignificantBits());
        }
    };

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID id) {
        long m = id.getMostSignificantBits();
        long l = id.getLeastSignificantBits();
        return new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** The UUID an offline-mode server gives a player name. */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
