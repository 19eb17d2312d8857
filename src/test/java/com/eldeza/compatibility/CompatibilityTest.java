/*
 * Exercises the compat layer in a running game. Shadows given by command are evaluated into a
 * power and a threat rank, and bodies that ShadowBodies marks native are held to the griefing,
 * minion, drop and split rules. Hits by wild mobs feed ObservedCombatData, and edits to the compat
 * TOML reach the CompatSettings and CompatExtSettings snapshots through ModConfigEvent. editCompat
 * rewrites the file on disk, reloads the ModConfig and posts Reloading, in that order, so a test
 * sees new values only after all three steps.
 */
package com.eldeza.compatibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.config.CompatConfig;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** M1 power profiles and eligibility, M2 native body safety and observed combat, S4 compat config reload. */
class CompatibilityTest {

    /**
     * Instance fields, so with JUnit's default per-test instances they are fetched again for each
     * test.
     */
    private final ServerPlayer player = TestGame.player();
    private final ServerLevel level = TestGame.overworld();

    /**
     * Picks the ModConfig whose spec is CompatConfig.SPEC from the mod container, throwing if
     * there is none.
     */
    private static ModConfig compatConfig() {
        return TestGame.boot().container().getConfigs().stream()
                .filter(c -> c.getSpec() == CompatConfig.SPEC).findFirst().orElseThrow();
    }

    /** Edits one key of eldeza-compat.toml, then the host re-reads the file and posts Reloading. */
    private static void editCompat(String key, String value) throws IOException {
        ModConfig cfg = compatConfig();
        Path file = cfg.getFullPath();
        // In multiline mode only the first line that starts with the key and '=' is rewritten: the
        // "key =" part is kept and a space plus the raw value follows it. This is why string lists
        // are passed with their own quotes and brackets.
        Files.writeString(file, Files.readString(file).replaceFirst("(?m)^(\\s*" + key + "\\s*=).*$", "$1 " + value));
        // The file is reloaded before the event is posted, so listeners that rebuild the snapshots
        // read the edited values.
        cfg.reload();
        TestGame.boot().modBus().post(new ModConfigEvent.Reloading(cfg));
    }

    /**
     * Sets the class each time so the give command is accepted, then returns the last record of
     * that type in ownedBy order.
     */
    private ShadowRecord give(String type) {
        TestGame.run(player, "/smadmin class set Dev shadow_monarch");
        TestGame.run(player, "/smadmin shadows give Dev minecraft:" + type);
        return ShadowStorage.get(player.server).ownedBy(player.getUUID()).stream()
                .filter(r -> r.getEntityType().getPath().equals(type)).reduce((a, b) -> b).orElseThrow();
    }

    /**
     * Searches a 32-block inflation of the player's box, with no filter.
     */
    private <T extends Entity> List<T> around(Class<T> type) {
        return level.getEntitiesOfClass(type, player.getBoundingBox().inflate(32), e -> true);
    }

    @Test
    void mobsEvaluateIntoPowerProfilesWithThreatRanks() throws IOException {
        ShadowRecord zombie = give("zombie"), golem = give("iron_golem"), wither = give("wither");
        // The ranges are wide around the rough values named in each message, so small formula
        // changes still pass while the ranks stay exact.
        assertTrue(zombie.getPower() >= 4 && zombie.getPower() <= 16, "zombie ~8: " + zombie.getPower());
        assertTrue(golem.getPower() >= 25 && golem.getPower() <= 90, "golem ~45: " + golem.getPower());
        assertTrue(wither.getPower() >= 250 && wither.getPower() <= 650, "wither ~400: " + wither.getPower());
        assertEquals(List.of(ThreatRank.E, ThreatRank.C, ThreatRank.S),
                List.of(zombie.getThreatRank(), golem.getThreatRank(), wither.getThreatRank()));
        assertTrue(wither.isFromBoss() && !golem.isFromBoss());

        // A player evaluates as INCOMPATIBLE.
        assertEquals(ExtractionEligibility.INCOMPATIBLE, EntityPowerEvaluator.evaluate(TestGame.join("Bob")).eligibility());
        TestGame.told(player);
        // Once pig is blacklisted, giving one fails, and the reason is shown to the player.
        editCompat("blacklist", "[\"minecraft:pig\"]");
        give("pig");
        assertTrue(TestGame.told(player).contains("That type cannot become a shadow: Forbidden By Config"));
    }

    @Test
    void nativeBodiesKeepTheSafetyRulesAndCombatIsObserved() throws IOException {
        // Slime is listed as a native type before any shadows are given, so its summoned body is
        // native.
        editCompat("nativeTypes", "[\"minecraft:slime\"]");
        give("zombie");
        give("slime");
        TestGame.run(player, "/smadmin mana fill Dev");
        // Sends the summon skill packet the way the client would, after mana is filled.
        PacketDistributor.sendToServer(new UseSkillPayload(SkillId.SUMMON, -1));
        Zombie body = around(Zombie.class).stream().filter(ShadowBodies::isNative).findFirst().orElseThrow();
        Slime slime = around(Slime.class).stream().filter(ShadowBodies::isNative).findFirst().orElseThrow();

        // Griefing and the blocks of its explosion.
        assertFalse(EventHooks.canEntityGrief(level, body));
        // The stone placed under the body must survive a TNT-style blast at the body, which proves
        // the blast broke no blocks.
        BlockPos floor = body.blockPosition().below();
        level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        level.explode(body, body.getX(), body.getY(), body.getZ(), 3.0F, Level.ExplosionInteraction.TNT);
        assertFalse(level.getBlockState(floor).isAir());

        // Minions it summons are capped, and leave with it.
        int joined = 0;
        // Seven vexes owned by the body are offered to the world, and only as many join as
        // maxMinionsPerBody; addFreshEntity refuses the rest.
        for (int i = 0; i < 7; i++) {
            Vex vex = EntityType.VEX.create(level);
            vex.setOwner(body);
            vex.moveTo(body.getX(), body.getY() + 1, body.getZ());
            joined += level.addFreshEntity(vex) ? 1 : 0;
        }
        assertEquals(CompatExtSettings.get().maxMinionsPerBody, joined);

        // Observed combat: a wild husk's hit is a sample, the body's is not.
        ObservedCombatData data = ObservedCombatData.get();
        ResourceLocation husk = EntityType.getKey(EntityType.HUSK), zombieId = EntityType.getKey(EntityType.ZOMBIE);
        Mob wild = EntityType.HUSK.create(level), cow = EntityType.COW.create(level);
        wild.moveTo(player.getX() + 6, player.getY(), player.getZ());
        cow.moveTo(player.getX() + 7, player.getY(), player.getZ());
        level.addFreshEntity(wild);
        level.addFreshEntity(cow);
        // The cow's invulnerable time is reset between hits so the body's hit is not swallowed by
        // the damage cooldown; only the husk's hit adds a sample.
        cow.hurt(level.damageSources().mobAttack(wild), 3.0F);
        cow.invulnerableTime = 0;
        cow.hurt(level.damageSources().mobAttack(body), 3.0F);
        assertEquals(1, data.observed(husk).damageSamples());
        assertEquals(0, data.observed(zombieId).damageSamples());

        // No drops from a dying body, no split of a slime body.
        body.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        // A drop chance above 1 would make an ordinary mob drop the sword; the body must still
        // leave no item.
        body.setDropChance(EquipmentSlot.MAINHAND, 2.0F);
        body.hurt(level.damageSources().magic(), 1000.0F);
        // A size-4 slime would normally split on death, and the two ticks give removal and any
        // drops time to happen.
        slime.setSize(4, true);
        slime.hurt(level.damageSources().magic(), 1000.0F);
        TestGame.tick(2);
        assertTrue(around(ItemEntity.class).isEmpty());
        assertTrue(around(Slime.class).isEmpty());
        // The vexes are gone too, so minions leave with their body.
        assertTrue(around(Vex.class).isEmpty());
    }

    @Test
    void changedCompatFileReloadsBothSnapshotsAndUnloadingResetsThem() throws IOException {
        // Each edit goes through the file, so both snapshot classes must pick up their own key.
        editCompat("bossHealthThreshold", "250.0");
        editCompat("maxMinionsPerBody", "2");
        assertEquals(250.0, CompatSettings.get().bossHealthThreshold);
        assertEquals(2, CompatExtSettings.get().maxMinionsPerBody);

        // Unloading resets both to their DEFAULTS instances (checked by identity), and Loading
        // re-reads the still-edited file, bringing back 2.
        TestGame.boot().modBus().post(new ModConfigEvent.Unloading(compatConfig()));
        assertSame(CompatSettings.DEFAULTS, CompatSettings.get());
        assertSame(CompatExtSettings.DEFAULTS, CompatExtSettings.get());
        TestGame.boot().modBus().post(new ModConfigEvent.Loading(compatConfig()));
        assertEquals(2, CompatExtSettings.get().maxMinionsPerBody);
    }
}
