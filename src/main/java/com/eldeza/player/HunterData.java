package com.eldeza.player;

import com.eldeza.EldeZaMod;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * The persistent progression state for one player.
 *
 * <p>Persistence uses a versioned {@link CompoundTag}. Unknown keys are ignored and
 * missing keys fall back to defaults, so older saves keep loading as the schema
 * grows; modules needing richer storage use {@link #moduleTag}.
 */
public final class HunterData implements INBTSerializable<CompoundTag> {

    /** Schema version written on save; newer versions are loaded best-effort. */
    public static final int DATA_VERSION = 1;

    /** Every stat's starting value. */
    public static final int BASE_STAT_VALUE = 10;

    /** Default title key, used when none is set. */
    public static final String DEFAULT_TITLE = "title.eldeza.none";

    private int level = 1;
    private long xp = 0L;
    private int unspentPoints = 0;
    /**
     * Indexed by HunterStat ordinal and sized by HunterStat.COUNT, so the enum's declaration order
     * is also the saved array's order.
     */
    private final int[] stats = new int[HunterStat.COUNT];
    private HunterClass hunterClass = HunterClass.NONE;
    private double mana = 0.0;
    private String titleKey = DEFAULT_TITLE;

    /** Absolute game-time at which each skill's cooldown ends (empty = all ready). */
    private final Map<String, Long> cooldowns = new HashMap<>();
    /** Unlocked skill ids, in unlock order. */
    private final Set<String> unlockedSkills = new LinkedHashSet<>();
    /** Opaque per-module sub-tags. */
    private final CompoundTag moduleData = new CompoundTag();

    public HunterData() {
        // Every stat starts at BASE_STAT_VALUE; load() uses the same value for stats missing from
        // a save.
        Arrays.fill(stats, BASE_STAT_VALUE);
    }

    // --- Level & XP ----------------------------------------------------------------------------

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Level never drops below 1; load() applies the same floor.
        this.level = Math.max(1, level);
    }

    public long getXp() {
        return xp;
    }

    /** Unconditional set, clamped at zero. */
    public void setXp(long xp) {
        this.xp = Math.max(0L, xp);
    }

    public int getUnspentPoints() {
        return unspentPoints;
    }

    public void setUnspentPoints(int points) {
        this.unspentPoints = Math.max(0, points);
    }

    // --- Stats ---------------------------------------------------------------------------------

    public int getStat(HunterStat stat) {
        return stats[stat.ordinal()];
    }

    public void setStat(HunterStat stat, int value) {
        // Stats are floored at zero, with no upper bound here.
        this.stats[stat.ordinal()] = Math.max(0, value);
    }

    // --- Class & title -------------------------------------------------------------------------

    public HunterClass getHunterClass() {
        return hunterClass;
    }

    public void setHunterClass(HunterClass hunterClass) {
        // Null becomes NONE, so getHunterClass() never returns null.
        this.hunterClass = hunterClass == null ? HunterClass.NONE : hunterClass;
    }

    /** Whether the Shadow Monarch class has been awakened. */
    public boolean isMonarch() {
        return hunterClass == HunterClass.SHADOW_MONARCH;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        // Null or empty resets to DEFAULT_TITLE, so the title is never blank.
        this.titleKey = titleKey == null || titleKey.isEmpty() ? DEFAULT_TITLE : titleKey;
    }

    // --- Mana ----------------------------------------------------------------------------------

    public double getMana() {
        return mana;
    }

    /** Raw setter, clamped at zero; non-finite values become zero. */
    public void setManaRaw(double mana) {
        this.mana = Double.isFinite(mana) ? Math.max(0.0, mana) : 0.0;
    }

    // --- Skills & cooldowns --------------------------------------------------------------------

    public boolean hasSkill(String skillId) {
        return unlockedSkills.contains(skillId);
    }

    /** @return true if the skill was newly unlocked, false if it already was. */
    public boolean unlockSkill(String skillId) {
        // LinkedHashSet keeps a skill's first unlock position; unlocking it again doesn't move it.
        return unlockedSkills.add(skillId);
    }

    public void lockSkill(String skillId) {
        unlockedSkills.remove(skillId);
    }

    public Set<String> getUnlockedSkills() {
        return Collections.unmodifiableSet(unlockedSkills);
    }

    /** Absolute game-time when the skill stops cooling down; 0 when ready. */
    public long getCooldownEnd(String skillId) {
        return cooldowns.getOrDefault(skillId, 0L);
    }

    public void setCooldownEnd(String skillId, long gameTime) {
        // A non-positive end time removes the entry instead of storing it; an absent entry reads
        // as 0, meaning ready.
        if (gameTime <= 0L) {
            cooldowns.remove(skillId);
        } else {
            cooldowns.put(skillId, gameTime);
        }
    }

    public Map<String, Long> getCooldowns() {
        return Collections.unmodifiableMap(cooldowns);
    }

    // --- Module storage ------------------------------------------------------------------------

    /** Live sub-tag for a module id (created on demand). Mutations persist on save. */
    public CompoundTag moduleTag(String moduleId) {
        // A non-compound value already under this id is replaced by a fresh empty tag and lost.
        if (!moduleData.contains(moduleId, Tag.TAG_COMPOUND)) {
            moduleData.put(moduleId, new CompoundTag());
        }
        return moduleData.getCompound(moduleId);
    }

    /** Copy of a module's sub-tag (empty tag when absent); does not create one. */
    public CompoundTag peekModuleTag(String moduleId) {
        return moduleData.contains(moduleId, Tag.TAG_COMPOUND)
                ? moduleData.getCompound(moduleId).copy() : new CompoundTag();
    }

    // --- Persistence / network -----------------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("version", DATA_VERSION);
        tag.putInt("level", level);
        tag.putLong("xp", xp);
        tag.putInt("points", unspentPoints);
        // The clone keeps later stat changes out of the returned tag.
        tag.putIntArray("stats", stats.clone());
        tag.putString("class", hunterClass.id());
        tag.putDouble("mana", mana);
        tag.putString("title", titleKey);

        CompoundTag cd = new CompoundTag();
        cooldowns.forEach(cd::putLong);
        tag.put("cooldowns", cd);

        ListTag skills = new ListTag();
        unlockedSkills.forEach(s -> skills.add(StringTag.valueOf(s)));
        tag.put("skills", skills);

        // Copied so later edits to the returned tag and to moduleData stay independent.
        tag.put("modules", moduleData.copy());
        return tag;
    }

    public void load(CompoundTag tag) {
        int version = tag.getInt("version");
        // A newer version is only logged: its known keys are read with this schema, and keys this
        // schema lacks are not written back on the next save.
        if (version > DATA_VERSION) {
            EldeZaMod.LOGGER.warn("Hunter data version {} is newer than supported {}; loading best-effort", version, DATA_VERSION);
        }

        level = tag.contains("level") ? Math.max(1, tag.getInt("level")) : 1;
        xp = Math.max(0L, tag.getLong("xp"));
        unspentPoints = Math.max(0, tag.getInt("points"));

        int[] loaded = tag.getIntArray("stats");
        // A shorter saved array leaves the trailing stats at BASE_STAT_VALUE, extra entries are
        // ignored, and negatives load as 0.
        for (int i = 0; i < stats.length; i++) {
            stats[i] = i < loaded.length ? Math.max(0, loaded[i]) : BASE_STAT_VALUE;
        }

        // An unrecognised class id loads as NONE.
        hunterClass = HunterClass.byId(tag.getString("class"));
        mana = tag.getDouble("mana");
        // Same rule as setManaRaw: NaN, infinities and negatives become 0.
        if (!Double.isFinite(mana) || mana < 0.0) {
            mana = 0.0;
        }
        setTitleKey(tag.getString("title"));

        // Each collection is cleared first, so load() replaces state instead of merging into it.
        cooldowns.clear();
        CompoundTag cd = tag.getCompound("cooldowns");
        for (String key : cd.getAllKeys()) {
            cooldowns.put(key, cd.getLong(key));
        }

        unlockedSkills.clear();
        // Only string entries are read; a list of another element type loads as no skills.
        ListTag skills = tag.getList("skills", Tag.TAG_STRING);
        for (int i = 0; i < skills.size(); i++) {
            unlockedSkills.add(skills.getString(i));
        }

        // copy the key set first: removing while iterating it would fail
        List.copyOf(moduleData.getAllKeys()).forEach(moduleData::remove);
        CompoundTag modules = tag.getCompound("modules");
        for (String key : modules.getAllKeys()) {
            Tag t = modules.get(key);
            if (t != null) {
                // Entries are copied so the loaded state shares no tags with the caller's tag.
                moduleData.put(key, t.copy());
            }
        }
    }

    /** Independent snapshot. */
    public HunterData copy() {
        // Round-trips through save() and load(), so anything save() doesn't write is not carried
        // into the copy.
        HunterData d = new HunterData();
        d.load(save());
        return d;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        return save();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        load(nbt);
    }
}
