/*
 * Declares the mod's data attachment types in one DeferredRegister, and the suppliers resolve only
 * after ATTACHMENT_TYPES is registered with the mod event bus. Hunter data is serialised by
 * HunterData itself and copied onto the respawned player, while the shadow link starts empty and
 * uses separate codecs for saving and for client sync.
 */
package com.eldeza.registry;

import com.eldeza.player.HunterData;
import com.eldeza.shadow.ShadowLink;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachment types of the mod.
 */
public final class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "eldeza");

    /** Persisted hunter data, kept across death. */
    public static final Supplier<AttachmentType<HunterData>> HUNTER_DATA =
            ATTACHMENT_TYPES.register("hunter_data", () ->
                    AttachmentType.serializable(HunterData::new)
                            .copyOnDeath()
                            .build());

    /** Shadow link, serialised and synced to clients; defaults to {@code null}. */
    public static final Supplier<AttachmentType<ShadowLink>> SHADOW_LINK =
            ATTACHMENT_TYPES.register("shadow_link", () ->
                    AttachmentType.<ShadowLink>builder(() -> null)
                            .serialize(ShadowLink.CODEC)
                            .sync(ShadowLink.STREAM_CODEC)
                            .build());

    /**
     * Holds constants only, so it is never instantiated.
     */
    private ModAttachments() { }
}
