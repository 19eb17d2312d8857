// Stand-in for the host's net.neoforged.neoforge.attachment.AttachmentType (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * A kind of data attached to entities: a default factory, an optional NBT serializer, whether
 * it is copied onto the respawned player, and an optional sync codec.
 */
public final class AttachmentType<T> {
    private final Function<Object, T> defaultValue;
    private final IAttachmentSerializer<Tag, T> serializer;
    private final boolean copyOnDeath;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncCodec = builder.syncCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(holder -> defaultValueSupplier.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
        // A holder that is not an IAttachmentHolder reaches the constructor as null in this stub,
        // whereas NeoForge always hands the factory the IAttachmentHolder itself.
        return new Builder<>(holder -> defaultValueConstructor.apply(holder instanceof IAttachmentHolder h ? h : null));
    }

    /** A type whose values save themselves with serializeNBT/deserializeNBT. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Supplier<T> defaultValueSupplier) {
        Builder<T> b = builder(defaultValueSupplier);
        b.serializer = new IAttachmentSerializer<Tag, T>() {
            @Override
            public T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
                T value = defaultValueSupplier.get();
                ((INBTSerializable) value).deserializeNBT(provider, tag);
                return value;
            }

            @Override
            public Tag write(T attachment, HolderLookup.Provider provider) {
                return attachment.serializeNBT(provider);
            }
        };
        return b;
    }

    /** A fresh default value for the holder. */
    public T createDefault(Object holder) {
        return defaultValue.apply(holder);
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public boolean isSerializable() {
        return serializer != null;
    }

    /** The saved form of the value, or null when this type is not saved. */
    public Tag write(T value, HolderLookup.Provider provider) {
        return serializer == null || value == null ? null : serializer.write(value, provider);
    }

    /** The value loaded from its saved form, or null when this type is not saved. */
    public T read(Object holder, Tag tag, HolderLookup.Provider provider) {
        return serializer == null || tag == null ? null
                : serializer.read(holder instanceof IAttachmentHolder h ? h : null, tag, provider);
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec() {
        return syncCodec;
    }

    /** Builds an AttachmentType. */
    public static final class Builder<T> {
        private final Function<Object, T> defaultValue;
        private IAttachmentSerializer<Tag, T> serializer;
        private boolean copyOnDeath;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Function<Object, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            this.serializer = (IAttachmentSerializer<Tag, T>) serializer;
            return this;
        }

        /** Saves values with the codec (NBT). */
        public Builder<T> serialize(Codec<T> codec) {
            this.serializer = new IAttachmentSerializer<Tag, T>() {
                @Override
                public T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
                    // Both directions here use plain NbtOps and ignore the provider, so a codec
                    // that needs registries gets no registry context, whereas NeoForge builds its
                    // ops from the provider's serialization context.
                    return codec.parse(NbtOps.INSTANCE, tag).result().orElse(null);
                }

                @Override
                public Tag write(T attachment, HolderLookup.Provider provider) {
                    return codec.encodeStart(NbtOps.INSTANCE, attachment).result().orElse(null);
                }
            };
            return this;
        }

        public Builder<T> copyOnDeath() {
            // This stub sets the flag even when no serializer has been set, whereas NeoForge
            // throws IllegalStateException if copyOnDeath is called before serialize.
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
