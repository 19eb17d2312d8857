/*
 * Holds everything kept about one captured shadow: identity, owner and current holder, stats,
 * abilities, lifecycle state and, while summoned, its body's entity id and dimension. Setters
 * clamp or default their input, so stats stay above fixed floors and null enums become defaults.
 * save writes each field into one CompoundTag and load rebuilds a record from such a tag, filling
 * defaults for absent keys and rejecting tags without identity; copy chains the two. Holder starts
 * as the owner, setHolder and setLoanExpiresAt describe lending, and setOwner resets both.
 */
package com.eldeza.shadow;

import com.eldeza.compatibility.ThreatRank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Complete record of one captured shadow. Mutable data with a schema-versioned NBT round trip;
 * it holds no entities.
 *
 * <p>Lifecycle invariants are enforced by the mutators:
 * <ul>
 *   <li>{@link #setState} clears the active-entity pointer unless the state is SUMMONED;</li>
 *   <li>{@link #setCustomName} strips and clamps length;</li>
 *   <li>stats are never negative.</li>
 * </ul>
 */
public final class ShadowRecord {
    public static final int DATA_VERSION = 1;
    public static final int MAX_NAME_LENGTH = 32;

    private final UUID id;
    private UUID owner;
    private UUID holder;
    private ResourceLocation entityType;
    private String customName = "";
    private ShadowRank rank = ShadowRank.SOLDIER;
    private int level = 1;
    private long xp = 0;
    private float baseHealth = 20;
    private float baseDamage = 2;
    private float baseArmor = 0;
    private float baseSpeed = 0.25f;
    private double power = 0;
    private ThreatRank threatRank = ThreatRank.E;
    private boolean fromBoss = false;
    private CompoundTag appearance = new CompoundTag();
    private final List<ShadowAbility> abilities = new ArrayList<>();
    private ShadowState state = ShadowState.STORED;
    private GeneralType general = GeneralType.NONE;
    private boolean favorite = false;
    private long createdAt = 0;
    /**
     * -1 means no loan; isLent needs a non-negative value and a holder other than the owner.
     */
    private long loanExpiresAt = -1;
    private long recoverReadyAt = 0;
    private int deaths = 0;
    /**
     * Set by setActive or load, and cleared by setState whenever the new state is not SUMMONED.
     */
    private @Nullable UUID activeEntity;
    private @Nullable String activeDimension;
    /**
     * Free-form tag saved and copied whole; getExtra hands out the live tag, so callers edit it in
     * place.
     */
    private CompoundTag extra = new CompoundTag();

    public ShadowRecord(UUID id, UUID owner, ResourceLocation entityType) {
        this.id = id;
        this.owner = owner;
        // A new shadow is held by its owner until setHolder says otherwise.
        this.holder = owner;
        this.entityType = entityType;
    }

    public UUID getId() { return id; }

    public UUID getOwner() { return owner; }

    public void setOwner(UUID owner) {
        // Changing the owner also hands the shadow to the new owner and sets loanExpiresAt to -1,
        // ending any loan.
        this.owner = owner;
        this.holder = owner;
        this.loanExpiresAt = -1;
    }

    public UUID getHolder() { return holder; }

    public void setHolder(UUID holder) { this.holder = holder; }

    /** True while a loan is set and the shadow is held by someone other than its owner. */
    public boolean isLent() { return loanExpiresAt >= 0 && !holder.equals(owner); }

    public long getLoanExpiresAt() { return loanExpiresAt; }

    public void setLoanExpiresAt(long loanExpiresAt) { this.loanExpiresAt = loanExpiresAt; }

    public ResourceLocation getEntityType() { return entityType; }

    public void setEntityType(ResourceLocation entityType) { this.entityType = entityType; }

    public String getCustomName() { return customName; }

    public void setCustomName(String name) {
        // Null becomes empty, then whitespace is stripped before truncating to 32 characters, e.g.
        // "  Igris  " stores "Igris" and a 40-character name keeps its first 32.
        String n = name == null ? "" : name.strip();
        this.customName = n.length() > MAX_NAME_LENGTH ? n.substring(0, MAX_NAME_LENGTH) : n;
    }

    public ShadowRank getRank() { return rank; }

    public void setRank(ShadowRank rank) { this.rank = rank == null ? ShadowRank.SOLDIER : rank; }

    public int getLevel() { return level; }

    /**
     * Levels start at 1: setLevel(0) or any negative value stores 1.
     */
    public void setLevel(int level) { this.level = Math.max(1, level); }

    public long getXp() { return xp; }

    public void setXp(long xp) { this.xp = Math.max(0, xp); }

    public float getBaseHealth() { return baseHealth; }

    /**
     * Floors differ per stat: health at least 1, damage and armor at least 0, speed at least 0.05;
     * a NaN or infinite input takes the floor, e.g. setBaseSpeed(0.01f) stores 0.05.
     */
    public void setBaseHealth(float v) { this.baseHealth = sanitize(v, 1); }

    public float getBaseDamage() { return baseDamage; }

    public void setBaseDamage(float v) { this.baseDamage = sanitize(v, 0); }

    public float getBaseArmor() { return baseArmor; }

    public void setBaseArmor(float v) { this.baseArmor = sanitize(v, 0); }

    public float getBaseSpeed() { return baseSpeed; }

    public void setBaseSpeed(float v) { this.baseSpeed = sanitize(v, 0.05f); }

    public double getPower() { return power; }

    /**
     * NaN and infinities become 0, as do negatives.
     */
    public void setPower(double power) { this.power = Double.isFinite(power) ? Math.max(0, power) : 0; }

    public ThreatRank getThreatRank() { return threatRank; }

    public void setThreatRank(ThreatRank threatRank) {
        this.threatRank = threatRank == null ? ThreatRank.E : threatRank;
    }

    public boolean isFromBoss() { return fromBoss; }

    public void setFromBoss(boolean fromBoss) { this.fromBoss = fromBoss; }

    /**
     * Returns the live tag, so edits by the caller change this record; setAppearance instead
     * stores a copy, so later edits to its argument do not.
     */
    public CompoundTag getAppearance() { return appearance; }

    public void setAppearance(CompoundTag appearance) {
        this.appearance = appearance == null ? new CompoundTag() : appearance.copy();
    }

    /**
     * Read-only view; changes go through setAbilities.
     */
    public List<ShadowAbility> getAbilities() { return Collections.unmodifiableList(abilities); }

    public boolean hasAbility(ShadowAbility ability) { return abilities.contains(ability); }

    public void setAbilities(List<ShadowAbility> list) {
        // Rebuilds the list in input order, dropping nulls and repeats: [LEAP, null, LEAP, MELEE]
        // becomes [LEAP, MELEE].
        abilities.clear();
        for (ShadowAbility a : list) {
            if (a != null && !abilities.contains(a)) abilities.add(a);
        }
    }

    public ShadowState getState() { return state; }

    public void setState(ShadowState state) {
        this.state = state == null ? ShadowState.STORED : state;
        // Any state other than SUMMONED wipes the body pointer, so after this call a non-summoned
        // record names no entity; setState(SUMMONED) keeps whatever pointer is already set.
        if (this.state != ShadowState.SUMMONED) {
            this.activeEntity = null;
            this.activeDimension = null;
        }
    }

    public GeneralType getGeneral() { return general; }

    public void setGeneral(GeneralType general) {
        this.general = general == null ? GeneralType.NONE : general;
    }

    public boolean isFavorite() { return favorite; }

    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    public long getCreatedAt() { return createdAt; }

    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }

    public long getRecoverReadyAt() { return recoverReadyAt; }

    public void setRecoverReadyAt(long recoverReadyAt) { this.recoverReadyAt = recoverReadyAt; }

    public int getDeaths() { return deaths; }

    public void setDeaths(int deaths) { this.deaths = Math.max(0, deaths); }

    public @Nullable UUID getActiveEntity() { return activeEntity; }

    public @Nullable String getActiveDimension() { return activeDimension; }

    public void setActive(UUID entityUuid, String dimension) {
        // Writes state directly rather than through setState, marking the shadow summoned together
        // with its body's id and dimension.
        this.state = ShadowState.SUMMONED;
        this.activeEntity = entityUuid;
        this.activeDimension = dimension;
    }

    public CompoundTag getExtra() { return extra; }

    // ===================================================================
    //  Persistence
    // ===================================================================

    public CompoundTag save() {
        // Every field is written under a short key; appearance and extra are copied so later edits
        // to the record do not alter the returned tag.
        CompoundTag tag = new CompoundTag();
        tag.putInt("version", DATA_VERSION);
        tag.putUUID("id", id);
        tag.putUUID("owner", owner);
        tag.putUUID("holder", holder);
        tag.putString("type", entityType.toString());
        tag.putString("name", customName);
        tag.putString("rank", rank.id());
        tag.putInt("level", level);
        tag.putLong("xp", xp);
        tag.putFloat("hp", baseHealth);
        tag.putFloat("dmg", baseDamage);
        tag.putFloat("armor", baseArmor);
        tag.putFloat("speed", baseSpeed);
        tag.putDouble("power", power);
        tag.putString("threat", threatRank.id());
        tag.putBoolean("boss", fromBoss);
        tag.put("appearance", appearance.copy());
        ListTag list = new ListTag();
        abilities.forEach(a -> list.add(StringTag.valueOf(a.id())));
        tag.put("abilities", list);
        tag.putString("state", state.id());
        tag.putString("general", general.id());
        tag.putBoolean("favorite", favorite);
        tag.putLong("created", createdAt);
        tag.putLong("loanEnd", loanExpiresAt);
        tag.putLong("recoverAt", recoverReadyAt);
        tag.putInt("deaths", deaths);
        // The body pointer is written only when set, and load reads an absent key back as null.
        if (activeEntity != null) tag.putUUID("activeEntity", activeEntity);
        if (activeDimension != null) tag.putString("activeDim", activeDimension);
        tag.put("extra", extra.copy());
        return tag;
    }

    /**
     * Reads a record back; returns {@code null} when identity fields are missing or the entity
     * type cannot be parsed.
     */
    public static @Nullable ShadowRecord load(CompoundTag tag) {
        // A tag missing either identity UUID, or whose type string does not parse as a resource
        // location, yields null rather than a partial record.
        if (!tag.hasUUID("id") || !tag.hasUUID("owner")) return null;
        ResourceLocation type = ResourceLocation.tryParse(tag.getString("type"));
        if (type == null) return null;
        ShadowRecord r = new ShadowRecord(tag.getUUID("id"), tag.getUUID("owner"), type);
        // A tag without a holder is treated as held by its owner.
        r.holder = tag.hasUUID("holder") ? tag.getUUID("holder") : r.owner;
        // Name, level, xp and base stats go through the setters, so loaded values are clamped the
        // same way as live edits; absent hp and speed keys fall back to the field defaults 20 and
        // 0.25.
        r.setCustomName(tag.getString("name"));
        // Rank uses ShadowRank.byId, so an unknown id loads as SOLDIER.
        r.rank = ShadowRank.byId(tag.getString("rank"));
        r.setLevel(tag.contains("level") ? tag.getInt("level") : 1);
        r.setXp(tag.getLong("xp"));
        r.setBaseHealth(tag.contains("hp") ? tag.getFloat("hp") : 20);
        r.setBaseDamage(tag.getFloat("dmg"));
        r.setBaseArmor(tag.getFloat("armor"));
        r.setBaseSpeed(tag.contains("speed") ? tag.getFloat("speed") : 0.25f);
        r.setPower(tag.getDouble("power"));
        r.threatRank = ThreatRank.byId(tag.getString("threat"));
        r.fromBoss = tag.getBoolean("boss");
        r.appearance = tag.getCompound("appearance").copy();
        // Only string entries are read; ids that ShadowAbility.byId does not know, and repeats,
        // are skipped.
        ListTag list = tag.getList("abilities", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            ShadowAbility a = ShadowAbility.byId(list.getString(i));
            if (a != null && !r.abilities.contains(a)) r.abilities.add(a);
        }
        // State is assigned directly, bypassing setState, so the body pointer read below is kept
        // as saved whatever the state; unknown state ids load as STORED.
        r.state = ShadowState.byId(tag.getString("state"));
        r.general = GeneralType.byId(tag.getString("general"));
        r.favorite = tag.getBoolean("favorite");
        r.createdAt = tag.getLong("created");
        // An absent loanEnd means no loan (-1), because a plain getLong would give 0, which isLent
        // would treat as a set loan.
        r.loanExpiresAt = tag.contains("loanEnd") ? tag.getLong("loanEnd") : -1;
        r.recoverReadyAt = tag.getLong("recoverAt");
        r.deaths = Math.max(0, tag.getInt("deaths"));
        r.activeEntity = tag.hasUUID("activeEntity") ? tag.getUUID("activeEntity") : null;
        r.activeDimension = tag.contains("activeDim") ? tag.getString("activeDim") : null;
        r.extra = tag.getCompound("extra").copy();
        return r;
    }

    /** Deep copy through the persistence round trip. */
    public ShadowRecord copy() {
        // Deep copy by saving and reloading, so the copy shares no tags or lists with this record
        // and its values pass load's clamping again.
        ShadowRecord r = load(save());
        // Reached only if load rejects the tag that save just produced.
        if (r == null) throw new IllegalStateException("Failed to copy shadow record " + id);
        return r;
    }

    private static float sanitize(float v, float min) {
        // Non-finite input returns the floor; finite input is raised to at least the floor.
        return Float.isFinite(v) ? Math.max(min, v) : min;
    }
}
