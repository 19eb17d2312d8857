// Stand-in for the host's net.minecraft.network.chat.ComponentSerialization (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.network.chat;

import java.util.Optional;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * Components on the wire: each component travels as an NBT tree (contents, style, siblings).
 * Translation arguments that are not components travel as literal text.
 */
public final class ComponentSerialization {
    /**
     * The wire form is this stub's own NBT layout, not the game's: the game encodes through its
     * codecs, with style keys flattened into the component and colours as strings, so styled
     * components differ on the wire.
     */
    public static final StreamCodec<ByteBuf, Component> TRUSTED_STREAM_CODEC =
            ByteBufCodecs.TRUSTED_COMPOUND_TAG.map(ComponentSerialization::fromTag, ComponentSerialization::toTag);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = TRUSTED_STREAM_CODEC.<RegistryFriendlyByteBuf>cast();
    public static final StreamCodec<RegistryFriendlyByteBuf, Optional<Component>> OPTIONAL_STREAM_CODEC =
            ByteBufCodecs.optional(STREAM_CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_CONTEXT_FREE_STREAM_CODEC = STREAM_CODEC;

    private ComponentSerialization() {
    }

    /** The component as an NBT tree. */
    public static CompoundTag toTag(Component c) {
        CompoundTag t = new CompoundTag();
        ComponentContents contents = c.getContents();
        if (contents instanceof PlainTextContents p) {
            t.putString("text", p.text());
        } else if (contents instanceof TranslatableContents tr) {
            t.putString("translate", tr.getKey());
            if (tr.getFallback() != null) {
                t.putString("fallback", tr.getFallback());
            }
            ListTag with = new ListTag();
            for (Object a : tr.getArgs()) {
                // Non-component arguments become literal components, so they decode as components
                // rather than as the strings, numbers or booleans the game keeps.
                with.add(toTag(a instanceof Component ac ? ac : Component.literal(String.valueOf(a))));
            }
            if (!with.isEmpty()) {
                t.put("with", with);
            }
        } else if (contents != ComponentContents.EMPTY) {
            // Other content kinds are flattened to their text here; the game's codecs keep
            // keybind, score, selector and nbt contents as their own kinds.
            t.putString("text", c.plainCopy().getString());
        }
        Style s = c.getStyle();
        if (!s.isEmpty()) {
            t.put("style", styleToTag(s));
        }
        if (!c.getSiblings().isEmpty()) {
            ListTag extra = new ListTag();
            for (Component sib : c.getSiblings()) {
                extra.add(toTag(sib));
            }
            t.put("extra", extra);
        }
        return t;
    }

    public static MutableComponent fromTag(CompoundTag t) {
        MutableComponent c;
        if (t.contains("translate", Tag.TAG_STRING)) {
            ListTag with = t.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = fromTag(with.getCompound(i));
            }
            String fb = t.contains("fallback", Tag.TAG_STRING) ? t.getString("fallback") : null;
            c = MutableComponent.create(new TranslatableContents(t.getString("translate"), fb, args));
        } else if (t.contains("text", Tag.TAG_STRING)) {
            c = Component.literal(t.getString("text"));
        } else {
            c = Component.empty();
        }
        if (t.contains("style", Tag.TAG_COMPOUND)) {
            c.setStyle(styleFromTag(t.getCompound("style")));
        }
        ListTag extra = t.getList("extra", Tag.TAG_COMPOUND);
        for (int i = 0; i < extra.size(); i++) {
            c.append(fromTag(extra.getCompound(i)));
        }
        return c;
    }

    private static CompoundTag styleToTag(Style s) {
        CompoundTag t = new CompoundTag();
        if (s.getColor() != null) {
            t.putInt("color", s.getColor().getValue());
        }
        putFlag(t, "bold", s.isBold(), s.isBold());
        putFlag(t, "italic", s.isItalic(), s.isItalic());
        putFlag(t, "underlined", s.isUnderlined(), s.isUnderlined());
        putFlag(t, "strikethrough", s.isStrikethrough(), s.isStrikethrough());
        putFlag(t, "obfuscated", s.isObfuscated(), s.isObfuscated());
        if (s.getClickEvent() != null) {
            t.putString("click_action", s.getClickEvent().getAction().name());
            t.putString("click_value", s.getClickEvent().getValue());
        }
        if (s.getHoverEvent() != null) {
            // Only show_text hover events are written; the game also carries item and entity
            // hovers.
            Component text = s.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT);
            if (text != null) {
                t.put("hover_text", toTag(text));
            }
        }
        if (s.getInsertion() != null) {
            t.putString("insertion", s.getInsertion());
        }
        if (!s.getFont().equals(Style.DEFAULT_FONT)) {
            t.putString("font", s.getFont().toString());
        }
        return t;
    }

    private static void putFlag(CompoundTag t, String key, boolean value, boolean write) {
        if (write) {
            t.putBoolean(key, value);
        }
    }

    private static Style styleFromTag(CompoundTag t) {
        Style s = Style.EMPTY;
        if (t.contains("color", Tag.TAG_INT)) {
            s = s.withColor(t.getInt("color"));
        }
        if (t.getBoolean("bold")) {
            s = s.withBold(true);
        }
        if (t.getBoolean("italic")) {
            s = s.withItalic(true);
        }
        if (t.getBoolean("underlined")) {
            s = s.withUnderlined(true);
        }
        if (t.getBoolean("strikethrough")) {
            s = s.withStrikethrough(true);
        }
        if (t.getBoolean("obfuscated")) {
            s = s.withObfuscated(true);
        }
        if (t.contains("click_action", Tag.TAG_STRING)) {
            s = s.withClickEvent(new ClickEvent(ClickEvent.Action.valueOf(t.getString("click_action")), t.getString("click_value")));
        }
        if (t.contains("hover_text", Tag.TAG_COMPOUND)) {
            s = s.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, fromTag(t.getCompound("hover_text"))));
        }
        if (t.contains("insertion", Tag.TAG_STRING)) {
            s = s.withInsertion(t.getString("insertion"));
        }
        if (t.contains("font", Tag.TAG_STRING)) {
            s = s.withFont(ResourceLocation.parse(t.getString("font")));
        }
        return s;
    }
}
