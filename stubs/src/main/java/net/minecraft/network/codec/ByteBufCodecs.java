// Stand-in for the host's net.minecraft.network.codec.ByteBufCodecs (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.VarInt;

/** Stream codecs for the basic types over any netty buffer. */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarInt::writeLong, VarInt::readLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    /**
     * Decoding allocates whatever length the VarInt gives, with no check against the bytes left;
     * Minecraft's BYTE_ARRAY first throws a DecoderException when that length exceeds the buffer's
     * readable bytes.
     */
    public static final StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((b, v) -> {
        VarInt.write(b, v.length);
        b.writeBytes(v);
    }, b -> {
        byte[] a = new byte[VarInt.read(b)];
        b.readBytes(a);
        return a;
    });
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);
    /** Any tag, written with its id (an end tag for none). */
    public static final StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((b, tag) -> {
        try (ByteBufOutputStream out = new ByteBufOutputStream(b)) {
            NbtIo.writeUnnamedTag(tag == null ? EndTag.INSTANCE : tag, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }, b -> {
        try (ByteBufInputStream in = new ByteBufInputStream(b)) {
            // Reads with an unlimited NBT accounter, whereas Minecraft's TAG caps a read at
            // 2097152 bytes and only its TRUSTED_TAG reads without a limit.
            return NbtIo.readUnnamedTag(in, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    });
    /** A compound or null (null travels as an end tag). */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG_OR_NULL = TAG.map(
            t -> t instanceof CompoundTag c ? c : null, c -> c);
    /**
     * A tag that is not a compound decodes here as a new empty compound, while Minecraft's
     * compound tag codecs throw a DecoderException for it.
     */
    public static final StreamCodec<ByteBuf, CompoundTag> TRUSTED_COMPOUND_TAG = TAG.map(
            t -> t instanceof CompoundTag c ? c : new CompoundTag(), c -> c);
    /**
     * COMPOUND_TAG shares the unlimited trusted codec here; in Minecraft it keeps the 2097152-byte
     * read limit.
     */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TRUSTED_COMPOUND_TAG;
    public static final StreamCodec<ByteBuf, Optional<CompoundTag>> OPTIONAL_COMPOUND_TAG = TAG.map(
            t -> t instanceof CompoundTag c ? Optional.of(c) : Optional.empty(), o -> o.orElse(null));

    private ByteBufCodecs() {
    }

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> FriendlyByteBuf.writeUtf(b, s, maxLength), b -> FriendlyByteBuf.readUtf(b, maxLength));
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((b, o) -> {
            b.writeBoolean(o.isPresent());
            o.ifPresent(v -> codec.encode(b, v));
        }, b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return StreamCodec.of((b, c) -> {
            if (c.size() > maxSize) {
                throw new IllegalStateException("Collection too big: " + c.size() + " > " + maxSize);
            }
            VarInt.write(b, c.size());
            for (V v : c) {
                codec.encode(b, v);
            }
        }, b -> {
            int n = VarInt.read(b);
            // Minecraft rejects an oversized count with a DecoderException (and an
            // EncoderException when writing) rather than an IllegalStateException.
            if (n > maxSize) {
                throw new IllegalStateException("Collection too big: " + n + " > " + maxSize);
            }
            C c = factory.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) {
                c.add(codec.decode(b));
            }
            return c;
        });
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return collection(factory, codec, Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec.CodecOperation<B, V, C> collection(IntFunction<C> factory) {
        return codec -> collection(factory, codec);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> collection(ArrayList::new, codec, maxSize);
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return StreamCodec.of((b, m) -> {
            VarInt.write(b, m.size());
            for (Map.Entry<K, V> e : m.entrySet()) {
                keys.encode(b, e.getKey());
                values.encode(b, e.getValue());
            }
        }, b -> {
            int n = VarInt.read(b);
            // The map's initial size is the raw decoded count; Minecraft caps it at 65536 the way
            // collection does above.
            M m = factory.apply(n);
            for (int i = 0; i < n; i++) {
                K k = keys.decode(b);
                m.put(k, values.decode(b));
            }
            return m;
        });
    }

    public static <B extends ByteBuf, K, V> StreamCodec<B, Map<K, V>> map(StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return map(HashMap::new, keys, values);
    }
}
