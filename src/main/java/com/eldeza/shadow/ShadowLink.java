/*
 * Carries the small set of shadow data an entity needs while it is a live body, as an immutable
 * record with two serialized forms: CODEC for saved data and STREAM_CODEC for network buffers.
 * Both decode paths end in the canonical constructor, which normalizes scales and string ids, so
 * every instance holds positive finite scales and non-null rank, general and mode strings. Those
 * strings are kept as stored and turned into enums only on demand, and the with methods return
 * modified copies.
 */
package com.eldeza.shadow;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Lightweight live-body link stored on a summoned shadow body entity. The full record lives in
 * {@link ShadowRecord}; this is just enough to identify the body, carry its health/damage scales
 * and read the body mode.
 */
public record ShadowLink(
        UUID shadowId,
        UUID owner,
        UUID holder,
        String rank,
        String general,
        float healthScale,
        float damageScale,
        String bodyMode
) {
    /**
     * Only the three UUIDs are required; a missing rank, general, hpScale, dmgScale or mode key
     * decodes to soldier, none, 1.0, 1.0 or proxy.
     */
    public static final Codec<ShadowLink> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("shadow").forGetter(ShadowLink::shadowId),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(ShadowLink::owner),
            UUIDUtil.CODEC.fieldOf("holder").forGetter(ShadowLink::holder),
            Codec.STRING.optionalFieldOf("rank", ShadowRank.SOLDIER.id()).forGetter(ShadowLink::rank),
            Codec.STRING.optionalFieldOf("general", GeneralType.NONE.id()).forGetter(ShadowLink::general),
            Codec.FLOAT.optionalFieldOf("hpScale", 1.0f).forGetter(ShadowLink::healthScale),
            Codec.FLOAT.optionalFieldOf("dmgScale", 1.0f).forGetter(ShadowLink::damageScale),
            Codec.STRING.optionalFieldOf("mode", BodyMode.PROXY.id()).forGetter(ShadowLink::bodyMode)
    ).apply(i, ShadowLink::new));

    public static final StreamCodec<ByteBuf, ShadowLink> STREAM_CODEC = StreamCodec.of(
            (buf, l) -> {
                // Encoder and decoder must write and read fields in the same order, since the
                // buffer holds no field names.
                UUIDUtil.STREAM_CODEC.encode(buf, l.shadowId);
                UUIDUtil.STREAM_CODEC.encode(buf, l.owner);
                UUIDUtil.STREAM_CODEC.encode(buf, l.holder);
                // Rank and general strings are bounded to 32 characters and mode to 16, with
                // matching limits on decode.
                ByteBufCodecs.stringUtf8(32).encode(buf, l.rank);
                ByteBufCodecs.stringUtf8(32).encode(buf, l.general);
                buf.writeFloat(l.healthScale);
                buf.writeFloat(l.damageScale);
                ByteBufCodecs.stringUtf8(16).encode(buf, l.bodyMode);
            },
            buf -> new ShadowLink(
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.stringUtf8(32).decode(buf),
                    ByteBufCodecs.stringUtf8(32).decode(buf),
                    buf.readFloat(),
                    buf.readFloat(),
                    ByteBufCodecs.stringUtf8(16).decode(buf)
            )
    );

    /** Replaces null ids and non-finite or non-positive scales with defaults. */
    public ShadowLink {
        // A NaN, infinite, zero or negative scale becomes 1.0, e.g. -2.0 gives 1.0 while 3.5 stays
        // 3.5.
        healthScale = sanitize(healthScale);
        damageScale = sanitize(damageScale);
        rank = rank == null ? ShadowRank.SOLDIER.id() : rank;
        general = general == null ? GeneralType.NONE.id() : general;
        bodyMode = bodyMode == null ? BodyMode.PROXY.id() : bodyMode;
    }

    private static float sanitize(float v) {
        return Float.isFinite(v) && v > 0 ? v : 1.0f;
    }

    /**
     * An unrecognized stored string still resolves in these three getters, to SOLDIER, NONE or
     * PROXY respectively, while the record keeps the string unchanged.
     */
    public ShadowRank rankEnum() { return ShadowRank.byId(rank); }

    public GeneralType generalEnum() { return GeneralType.byId(general); }

    public BodyMode mode() { return BodyMode.byId(bodyMode); }

    public ShadowLink withScales(float health, float damage) {
        // The new scales pass through the constructor, so an invalid value becomes 1.0.
        return new ShadowLink(shadowId, owner, holder, rank, general, health, damage, bodyMode);
    }

    public ShadowLink withHolder(UUID newHolder) {
        return new ShadowLink(shadowId, owner, newHolder, rank, general, healthScale, damageScale, bodyMode);
    }

    public ShadowLink withRank(ShadowRank r) {
        return new ShadowLink(shadowId, owner, holder, r.id(), general, healthScale, damageScale, bodyMode);
    }
}
