package com.eldeza.necromancy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.config.NecromancyConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** N1-N3: corpses from kills, Arise through the skill payload, the extraction's outcome. */
class NecromancyTest {

    private final ServerPlayer player = TestGame.player();
    private final ServerLevel level = TestGame.overworld();

    /** Kills a fresh mob of the type at the offset from the player, on a stone floor; returns where it died. */
    private Vec3 kill(EntityType<? extends Mob> type, ServerPlayer killer, double dx) {
        Vec3 at = player.position().add(dx, 0, 3);
        level.setBlockAndUpdate(BlockPos.containing(at).below(), Blocks.STONE.defaultBlockState());
        Mob mob = type.create(level);
        mob.moveTo(at.x, at.y, at.z, 0, 0);
        level.addFreshEntity(mob);
        mob.hurt(killer.damageSources().playerAttack(killer), 1000f);
        return at;
    }

    private static String key(Component c) {
        return c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString();
    }

    private void arise() {
        player.actionBarMessages.clear();
        TestGame.tick(20); // past the delegated skill's anti-spam window
        PacketDistributor.sendToServer(new UseSkillPayload(SkillId.ARISE, -1));
    }

    private String lastActionBar() {
        return key(player.actionBarMessages.get(player.actionBarMessages.size() - 1));
    }

    @Test
    void killsLeaveCorpsesThatAriseAsShadowsOrSpendAttempts() {
        // N2 refused: nothing near.
        ProgressionService.unlockMonarch(player);
        arise();
        assertEquals("necromancy.eldeza.deny.no_corpse", lastActionBar());

        // N1: a non-monarch's kill leaves no corpse, a monarch's kills leave one each where they died.
        kill(EntityType.ZOMBIE, TestGame.join("Bob"), 6);
        assertEquals(0, CorpseTracker.size());
        Vec3 z = kill(EntityType.ZOMBIE, player, -2);
        Vec3 s = kill(EntityType.SKELETON, player, 2);
        TestGame.tick(30); // they rest on the floor
        List<CorpseEntity> corpses = CorpseTracker.all();
        assertEquals(2, corpses.size());
        assertTrue(corpses.get(0).position().distanceTo(z) < 0.01 && corpses.get(1).position().distanceTo(s) < 0.01);

        // N2: Arise starts both, paying mana; N3 success: after the channel two shadows are in the army.
        NecromancyConfig.MIN_RATIO.set(0.0);
        NecromancyConfig.MIN_CHANCE.set(1.0);
        NecromancyConfig.MAX_CHANCE.set(1.0);
        double mana = ManaService.getMana(Hunters.get(player));
        arise();
        assertEquals("necromancy.eldeza.arise.started_many", lastActionBar());
        assertTrue(ManaService.getMana(Hunters.get(player)) < mana);
        assertEquals(CorpseEntity.ExtractionPhase.EXTRACTING, corpses.get(0).getPhase());
        TestGame.tick(NecromancyConfig.EXTRACTION_DURATION_TICKS.get() + 1);
        assertEquals(2, ShadowStorage.get(TestGame.server()).ownedBy(player.getUUID()).size());

        // N3 failure: a chance of 0 uses one attempt and the corpse stays.
        NecromancyConfig.MIN_CHANCE.set(0.0);
        NecromancyConfig.MAX_CHANCE.set(0.0);
        kill(EntityType.ZOMBIE, player, 0);
        CorpseEntity fresh = CorpseTracker.all().get(CorpseTracker.size() - 1);
        int attempts = fresh.getAttemptsLeft();
        arise();
        TestGame.tick(NecromancyConfig.EXTRACTION_DURATION_TICKS.get() + 1);
        assertEquals(attempts - 1, fresh.getAttemptsLeft());
        assertEquals("necromancy.eldeza.arise.failed", lastActionBar());
        assertEquals(2, ShadowStorage.get(TestGame.server()).ownedBy(player.getUUID()).size());
    }
}
