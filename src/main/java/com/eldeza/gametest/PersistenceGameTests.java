/*
 * Checks that shadow storage and hunter data survive a save and load through binary NBT, and that
 * loading tolerates damaged or unfamiliar data. Each test saves, passes the tag through
 * binaryRoundTrip and reloads it. It then compares the result of save() on the loaded object with
 * save() on the original, so a single comparison covers every persisted field. After that it edits
 * a copy of the saved tag with a raised version, unknown enum names, missing fields or bad
 * entries, reloads it and asserts specific fallback values. Each test runs statically on the
 * "gametest_arena" template, which is used without a class-name prefix.
 */
package com.eldeza.gametest;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.ThreatRank;
import com.eldeza.player.HunterClass;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Server-side game tests for save/load tolerance: missing fields, newer versions, unknown enums
 * and corrupted collection entries all load gracefully.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class PersistenceGameTests {
    /**
     * Only static tests live here, so the class is never instantiated.
     */
    private PersistenceGameTests() {
    }

    /** Simulates writing the tag to disk and reading it back. */
    private static CompoundTag binaryRoundTrip(CompoundTag tag) {
        // Encoding to bytes with NbtIo and decoding again means the assertions see only what
        // survives serialization, not objects still shared in memory; unlimitedHeap puts no size
        // cap on the read.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(bytes));
            return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            // The streams are in memory, so the checked IOException is rethrown unchecked and
            // surfaces as a test error.
            throw new IllegalStateException(e);
        }
    }

    @GameTest(template = "gametest_arena")
    public static void shadowStorageRoundTrip(GameTestHelper helper) {
        HolderLookup.Provider regs = helper.getLevel().registryAccess();
        UUID owner = UUID.randomUUID();
        UUID borrower = UUID.randomUUID();

        // Record A sets almost every field, including a loan to another player, an active entity
        // with its dimension and an extra tag entry, so any field the storage drops makes the
        // save() comparison fail.
        ShadowRecord a = new ShadowRecord(UUID.randomUUID(), owner, ResourceLocation.withDefaultNamespace("iron_golem"));
        a.setCustomName("Tank");
        a.setRank(ShadowRank.KNIGHT);
        a.setLevel(17);
        a.setXp(123L);
        a.setBaseHealth(100.0F);
        a.setBaseDamage(15.0F);
        a.setBaseArmor(4.0F);
        a.setBaseSpeed(0.25F);
        a.setPower(45.5);
        a.setThreatRank(ThreatRank.C);
        a.setAbilities(List.of(ShadowAbility.MELEE, ShadowAbility.TANK));
        a.setFavorite(true);
        a.setHolder(borrower);
        a.setLoanExpiresAt(5_000L);
        a.setDeaths(3);
        a.setActive(UUID.randomUUID(), "minecraft:overworld");
        a.getExtra().putString("order", "protect");

        // Record B covers the fields A leaves at defaults: a general type, the boss flag and a
        // recovering state with its ready time, plus a mod-namespace entity type.
        ShadowRecord b = new ShadowRecord(UUID.randomUUID(), owner, EldeZaMod.id("red_knight"));
        b.setGeneral(GeneralType.IGRIS);
        b.setFromBoss(true);
        b.setState(ShadowState.RECOVERING);
        b.setRecoverReadyAt(999L);

        ShadowStorage storage = new ShadowStorage();
        storage.add(a);
        storage.add(b);
        // copy() keeps the same id, so this checks that add reports false for an id already
        // stored.
        helper.assertFalse(storage.add(a.copy()), "duplicate id refused by add");

        CompoundTag saved = binaryRoundTrip(storage.save(new CompoundTag(), regs));
        ShadowStorage loaded = ShadowStorage.load(saved, regs);
        helper.assertValueEqual(loaded.all().size(), 2, "two records");

        ShadowRecord la = loaded.get(a.getId());
        // Comparing save() output of both records checks every stored field at once rather than
        // one getter at a time.
        helper.assertValueEqual(la.save(), a.save(), "record A identical after round trip");
        helper.assertValueEqual(loaded.get(b.getId()).save(), b.save(), "record B identical after round trip");
        helper.assertValueEqual(la.getHolder(), borrower, "holder kept");
        helper.assertTrue(la.isLent(), "loan kept");

        // --- Corruption & forward-compat ---
        CompoundTag bad = saved.copy();
        // getList returns the list held inside bad, so the entries appended below become part of
        // bad, alongside a version number higher than the one saved.
        bad.putInt("version", 6);
        ListTag list = bad.getList("shadows", Tag.TAG_COMPOUND);
        // 1) record with no uuid -> skipped
        CompoundTag noId = a.save();
        noId.remove("id");
        list.add(noId);
        // 2) duplicate of an existing uuid -> skipped, first wins
        CompoundTag dupe = a.save();
        dupe.putString("name", "Impostor");
        list.add(dupe);
        // 3) minimal record missing almost every optional field + unknown type/rank/state
        CompoundTag minimal = new CompoundTag();
        UUID minimalId = UUID.randomUUID();
        minimal.putUUID("id", minimalId);
        minimal.putUUID("owner", owner);
        minimal.putString("type", "somemod:removed_mob");
        minimal.putString("rank", "no_such_rank");
        minimal.putString("state", "weird");
        list.add(minimal);

        ShadowStorage tolerant = ShadowStorage.load(bad, regs);
        // Expected 3: A and B from the original save plus the minimal record; the record without
        // an id and the second copy of A are both dropped.
        helper.assertValueEqual(tolerant.all().size(), 3, "corrupt skipped, duplicate ignored, minimal kept");
        // The duplicate was renamed "Impostor", so still reading "Tank" shows that the entry
        // appearing first in the list is the one kept.
        helper.assertValueEqual(tolerant.get(a.getId()).getCustomName(), "Tank", "first duplicate wins");
        ShadowRecord m = tolerant.get(minimalId);
        // The minimal tag has no level, holder or loan fields and an unknown state, so these
        // assertions pin the defaults the loader must fill in.
        helper.assertValueEqual(m.getLevel(), 1, "missing level -> 1");
        helper.assertValueEqual(m.getHolder(), owner, "missing holder -> owner");
        helper.assertValueEqual(m.getLoanExpiresAt(), -1L, "missing loan end -> -1");
        helper.assertValueEqual(m.getState(), ShadowState.STORED, "unknown state -> STORED");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void hunterDataRoundTrip(GameTestHelper helper) {
        // Every setter used here writes a different part of the saved tag (stats, class, mana,
        // title, cooldowns, skills, a module sub-tag), so the later save() comparison covers them
        // all.
        HunterData d = new HunterData();
        d.setLevel(42);
        d.setXp(777L);
        d.setUnspentPoints(9);
        d.setStat(HunterStat.INTELLIGENCE, 55);
        d.setHunterClass(HunterClass.SHADOW_MONARCH);
        d.setManaRaw(123.5);
        d.setTitleKey("progression.eldeza.title.elite");
        d.setCooldownEnd("arise", 4_000L);
        d.unlockSkill("arise");
        d.unlockSkill("summon");
        d.moduleTag("progression").putInt("jobStage", 2);

        CompoundTag saved = binaryRoundTrip(d.save());
        HunterData l = new HunterData();
        l.load(saved);
        helper.assertValueEqual(l.save(), d.save(), "identical after round trip");
        // Module tags are free-form sub-tags, so reading jobStage back separately confirms that
        // their contents survive, not just their presence.
        helper.assertValueEqual(l.moduleTag("progression").getInt("jobStage"), 2, "module tag kept");

        // --- Corruption & forward-compat ---
        CompoundTag future = saved.copy();
        // The raised version, unknown class name and NaN mana are combined in one tag; the loader
        // must keep readable fields such as level while falling back on the others.
        future.putInt("version", 4); // newer than supported
        future.putString("class", "unknown_class");
        future.putDouble("mana", Double.NaN);
        HunterData f = new HunterData();
        f.load(future); // best effort, must not crash
        helper.assertValueEqual(f.getLevel(), 42, "newer version loads best-effort");
        helper.assertValueEqual(f.getHunterClass(), HunterClass.NONE, "unknown class -> NONE");
        helper.assertTrue(f.getMana() == 0.0, "NaN mana sanitized");

        HunterData empty = new HunterData();
        // An entirely empty tag must give the same defaults as a fresh object: level 1 and base
        // STRENGTH of 10.
        empty.load(new CompoundTag());
        helper.assertValueEqual(empty.getLevel(), 1, "empty tag -> level 1");
        helper.assertValueEqual(empty.getStat(HunterStat.STRENGTH), 10, "empty tag -> base stats");
        helper.succeed();
    }
}
