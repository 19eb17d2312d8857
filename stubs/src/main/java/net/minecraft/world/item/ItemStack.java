// Stand-in for the host's net.minecraft.world.item.ItemStack (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/**
 * A count of one item with its component patch (kept as a compound tag keyed by component id).
 * Saved as {id, count, components}; EMPTY is the shared empty stack.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /** Writes the count, then (when not empty) the item id and the components. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) {
                    buf.writeVarInt(0);
                    return;
                }
                buf.writeVarInt(stack.getCount());
                buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()));
                // The game encodes components with its component patch codec, but this stub writes
                // the raw compound tag as NBT, so its bytes do not match the game's.
                buf.writeNbt(stack.components);
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                Item item = BuiltInRegistries.ITEM.get(buf.readResourceLocation());
                CompoundTag comps = (CompoundTag) buf.readNbt();
                ItemStack s = new ItemStack(item, count);
                if (comps != null) {
                    s.components.merge(comps);
                }
                return s;
            });

    /** Like OPTIONAL_STREAM_CODEC, for stacks that are never empty. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    private final Item item;
    private int count;
    private final CompoundTag components;

    private ItemStack(Void empty) {
        this.item = null;
        this.count = 0;
        this.components = new CompoundTag();
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new CompoundTag();
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return Items.isInTag(getItem(), tag.location());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    /** Shrinks by the amount unless the entity is a player with infinite materials (creative). */
    public void consume(int amount, LivingEntity entity) {
        if (entity instanceof Player p && p.getAbilities().instabuild) {
            return;
        }
        shrink(amount);
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize(this);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack s = new ItemStack(item, count);
        s.components.merge(components.copy());
        return s;
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack s = copy();
        s.setCount(newCount);
        return s;
    }

    /** Takes up to the amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int n = Math.min(amount, getCount());
        ItemStack out = copyWithCount(n);
        shrink(n);
        return out;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack s = copy();
        setCount(0);
        return s;
    }

    /** The component patch as a compound tag (component id to its saved value). */
    public CompoundTag getComponentsTag() {
        return components;
    }

    public Component getHoverName() {
        if (components.contains("minecraft:custom_name")) {
            return Component.literal(components.getString("minecraft:custom_name"));
        }
        return getItem().getName(this);
    }

    public void setHoverName(Component name) {
        // Only the plain text of the name is kept, so styling is lost, while the game stores the
        // whole component.
        components.putString("minecraft:custom_name", name.getString());
    }

    public Rarity getRarity() {
        // The game reads a rarity component and raises rarity for enchanted stacks, but this stub
        // takes the item's value alone.
        return getItem().getRarity();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Saves the stack into the prefix tag: id, count and components (when any). */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = prefix instanceof CompoundTag c ? c : new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        if (!components.isEmpty()) {
            tag.put("components", components.copy());
        }
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries, new CompoundTag());
    }

    /** Reads a stack saved by {@link #save}; empty when the id is missing or unknown. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return Optional.empty();
        }
        // The game's codec rejects counts outside 1 to 99, but this stub accepts any saved count.
        int count = c.contains("count") ? c.getInt("count") : 1;
        ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
        if (c.contains("components")) {
            s.components.merge(c.getCompound("components"));
        }
        return Optional.of(s);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    @Override
    public int hashCode() {
        // The game's ItemStack keeps identity hashing, but this stub hashes by item and count
        // while equals stays identity.
        return Objects.hash(getItem(), getCount());
    }
}
