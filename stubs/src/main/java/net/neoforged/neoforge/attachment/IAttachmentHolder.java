// Stand-in for the host's net.neoforged.neoforge.attachment.IAttachmentHolder (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.attachment;

/** Something that carries data attachments (entities in the stand-in). */
public interface IAttachmentHolder {
}
