/*
 * Feeds the skill, army, sharing, quest and network APIs with locked or null skills, unknown ids,
 * malformed argument strings, bad command targets and calls with nothing pending. Afterwards the
 * tests assert that mana, cooldowns, shadow owner, holder and state, offers, monarch status and
 * level did not change. A thrown exception anywhere fails the test. Each test ends with
 * GameTestSupport.pass on the players it created.
 */
package com.eldeza.gametest;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAction;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestService;
import com.eldeza.sharing.SharingService;
import com.eldeza.skill.SkillId;
import com.eldeza.skill.SkillService;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Pig;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Broad, fast validation sweeps: the module APIs fed garbage, out-of-order actions,
 * non-owners and boundary values. The rule for the whole suite:
 * none of these paths may throw, and none may grant power.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class ValidationGameTests {

    private ValidationGameTests() {}

    @GameTest(template = "gametest_arena")
    public static void skillsRejectedForNonMonarchAndLockedSkills(GameTestHelper helper) {
        // Non-monarch: every skill is rejected, nothing is charged.
        ServerPlayer plain = GameTestSupport.player(helper, 4.0, 4.0);
        HunterData d = Hunters.get(plain);
        // A known mana value of 40 to compare against, within 1e-6 for doubles, after every skill
        // is tried.
        d.setManaRaw(40.0);
        // Every SkillId is activated with argument -1 for a player who is not a monarch.
        for (SkillId s : SkillId.values()) SkillService.activate(plain, s, -1);
        helper.assertTrue(Math.abs(d.getMana() - 40.0) < 1e-6, "non-monarch: no mana spent");
        helper.assertTrue(d.getCooldowns().isEmpty(), "non-monarch: no cooldowns");

        // Monarch: every locked skill is rejected too.
        ServerPlayer monarch = GameTestSupport.monarch(helper, 12.0, 12.0);
        HunterData m = Hunters.get(monarch);
        double mana = m.getMana();
        for (SkillId s : SkillId.values()) {
            // Only skills this monarch lacks are tried, with Integer.MAX_VALUE as a boundary
            // argument; a cooldown end of 0 means the skill never started.
            if (!m.hasSkill(s.id())) {
                SkillService.activate(monarch, s, Integer.MAX_VALUE);
                helper.assertTrue(m.getCooldownEnd(s.id()) == 0, "locked skill " + s.id() + " not used");
            }
        }
        helper.assertTrue(Math.abs(m.getMana() - mana) < 1e-6, "locked skills: no mana spent");

        // A null skill is inert.
        SkillService.activate(monarch, null, -1);
        GameTestSupport.pass(helper, plain, monarch);
    }

    @GameTest(template = "gametest_arena")
    public static void armyActionsWithBadArguments(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 4.0, 4.0);
        ServerPlayer other = GameTestSupport.monarch(helper, 12.0, 12.0);
        UUID id = GameTestSupport.addShadow(helper, p);
        UUID unknown = UUID.randomUUID();

        // Unknown shadow id: every action is a no-op.
        for (ShadowAction a : ShadowAction.values()) ArmyService.handleAction(p, a, unknown, "confirm");
        ArmyService.handleAction(p, ShadowAction.SUMMON, null, "");

        // Malformed arguments on a real shadow.
        ArmyService.handleAction(p, ShadowAction.RENAME, id, null);
        // The lend strings use a bar: a non-numeric part after it, an empty part before it, then a
        // real player's name with an oversized and a negative number.
        ArmyService.handleAction(p, ShadowAction.LEND, id, "x|abc");
        ArmyService.handleAction(p, ShadowAction.LEND, id, "|5");
        ArmyService.handleAction(p, ShadowAction.LEND, id, other.getGameProfile().getName() + "|99999999");
        ArmyService.handleAction(p, ShadowAction.LEND, id, other.getGameProfile().getName() + "|-3");
        // The name exceeds Minecraft's 16-character limit, and the next line transfers the shadow
        // to its own owner.
        ArmyService.handleAction(p, ShadowAction.TRANSFER, id, "a_name_that_is_much_too_long_for_minecraft");
        ArmyService.handleAction(p, ShadowAction.TRANSFER, id, p.getGameProfile().getName());
        ArmyService.handleAction(p, ShadowAction.PROMOTE, id, "");

        // Owner and holder must both still be p, and the other player must have no pending offer.
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getOwner(), p.getUUID(), "owner unchanged");
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getHolder(), p.getUUID(), "holder unchanged");
        helper.assertTrue(SharingService.pendingOfferFor(helper.getLevel().getServer(), other.getUUID()) == null, "no offer created");

        // Commands with bad targets: unknown entity, unknown uuid, far-away position.
        ArmyService.summon(p, id);
        // A pig without AI at the far corner serves as a focus target paired with an unknown id.
        Pig far = (Pig) helper.spawnWithNoFreeWill(net.minecraft.world.entity.EntityType.PIG, 15, 1, 15);
        ArmyService.issueCommand(p, ArmyCommand.ATTACK, null, null, null);
        ArmyService.issueCommand(p, ArmyCommand.ATTACK, other, null, null);
        ArmyService.issueCommand(p, ArmyCommand.FOCUS, far, null, unknown);
        // A position at the 30,000,000 world edge serves as the defend target.
        ArmyService.issueCommand(p, ArmyCommand.DEFEND, null, new BlockPos(30_000_000, 300, 30_000_000), null);
        ArmyService.issueCommand(p, null, null, null, null);
        helper.assertValueEqual(GameTestSupport.storage(helper).get(id).getState(),
                com.eldeza.shadow.ShadowState.SUMMONED, "still summoned");

        // resolveEntity is safe on garbage ids, including while a shadow is summoned.
        helper.assertTrue(com.eldeza.network.ModNetwork.resolveEntity(p, -1) == null, "negative entity id");
        helper.assertTrue(com.eldeza.network.ModNetwork.resolveEntity(p, Integer.MAX_VALUE) == null, "unknown entity id");
        GameTestSupport.pass(helper, p, other);
    }

    @GameTest(template = "gametest_arena")
    public static void sharingAndQuestInputsWithoutState(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.player(helper, 4.0, 4.0);

        // Responses and revocations with nothing in flight: inert.
        com.eldeza.sharing.SharingService.respond(p, true);
        com.eldeza.sharing.SharingService.respond(p, false);
        com.eldeza.sharing.SharingService.revokeLoan(p, UUID.randomUUID());

        // Quest actions with nonsense ids.
        for (QuestAction a : QuestAction.values()) {
            QuestService.handleAction(p, a, "");
            QuestService.handleAction(p, a, "eldeza:does_not_exist");
            QuestService.handleAction(p, a, "x".repeat(300));
        }
        // The player must still not be a monarch and must remain at level 1.
        helper.assertFalse(Hunters.get(p).isMonarch(), "quest actions cannot grant the class");
        helper.assertValueEqual(Hunters.get(p).getLevel(), 1, "no XP from bogus quest actions");
        GameTestSupport.pass(helper, p);
    }
}
