package com.eldeza.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Player → server input while possessing. Continuous player inputs are sampled client-side and
 * streamed as a state.
 *
 * @param forward     forward throttle
 * @param strafe      sideways throttle
 * @param jump        jump held
 * @param sneak       sneak held
 * @param sprint      sprint held
 * @param yaw         yaw (degrees)
 * @param pitch       camera pitch (degrees)
 * @param click       one-tap actions: {@link #CLICK_NONE}/{@link #CLICK_ATTACK}/{@link #CLICK_USE}/{@link #CLICK_ABILITY}
 */
public record PossessionInputPayload(float forward, float strafe, boolean jump, boolean sneak,
                                     boolean sprint, float yaw, float pitch, int click)
        implements CustomPacketPayload {

    public static final int CLICK_NONE = 0;
    public static final int CLICK_ATTACK = 1;
    public static final int CLICK_USE = 2;
    /** Fire ability slot {@code click - CLICK_ABILITY} (0..{@link #ABILITY_SLOTS} - 1). */
    public static final int CLICK_ABILITY = 3;
    public static final int ABILITY_SLOTS = 6;

    public static final CustomPacketPayload.Type<PossessionInputPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("eldeza", "possession_input"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PossessionInputPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeFloat(p.forward); buf.writeFloat(p.strafe);
                // The three booleans are packed into one byte: jump = 1, sneak = 2, sprint = 4.
                // Example: jump and sprint held gives 1 | 4 = 5.
                buf.writeByte((p.jump ? 1 : 0) | (p.sneak ? 2 : 0) | (p.sprint ? 4 : 0));
                // click is written as one byte, and readByte returns it signed, so only values
                // 0..127 round-trip unchanged.
                buf.writeFloat(p.yaw); buf.writeFloat(p.pitch); buf.writeByte(p.click);
            },
            buf -> {
                // Reads mirror the write order exactly: two floats, the flag byte, then yaw, pitch
                // and click.
                float f = buf.readFloat(); float s = buf.readFloat(); int flags = buf.readByte();
                return new PossessionInputPayload(f, s, (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0,
                        buf.readFloat(), buf.readFloat(), buf.readByte());
            });

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
