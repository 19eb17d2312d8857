package com.eldeza.quest;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers the quest attachments on a {@link DeferredRegister} under this mod's id.
 */
public final class QuestAttachments {
    /** The deferred-register handle for attachment types. */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "eldeza");

    /**
     * The per-player quest data attachment. {@code .copyOnDeath()} copies it onto the respawning
     * player so progress survives death.
     */
    public static final Supplier<AttachmentType<PlayerQuestData>> QUEST_DATA =
            ATTACHMENT_TYPES.register(
                    "quest_data",
                    () -> AttachmentType.serializable(PlayerQuestData::new).copyOnDeath().build()
            );

    private QuestAttachments() {
    }

    /** The player's persisted quest data. */
    public static PlayerQuestData get(final Player player) {
        // The attachment is registered under the id "quest_data", which is also its save key;
        // renaming that id drops saved quest data.
        return player.getData(QUEST_DATA);
    }
}
