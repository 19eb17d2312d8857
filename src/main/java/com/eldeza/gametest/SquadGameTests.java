package com.eldeza.gametest;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ArmyService;
import com.eldeza.army.NativeBodies;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.group.ArmyGroupService;
import com.eldeza.army.group.ArmyGroupsData;
import com.eldeza.army.group.GroupAction;
import com.eldeza.army.group.PlayerSquads;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** The squad lifecycle end to end: create with a length+format sanitized name, membership
 *  refusing duplicates and foreign shadows, summon/command/recall routed per member,
 *  priority validation (bad input rejected, tags allowed) pushed into the bodies,
 *  a hard 16-squad limit, and pruning on release. */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class SquadGameTests {

    private SquadGameTests() {}

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void squadLifecycle(GameTestHelper helper) {
        ServerPlayer player = GameTestSupport.monarch(helper, 6.0, 6.0);
        ServerPlayer other = GameTestSupport.monarch(helper, 12.0, 12.0);
        ShadowStorage storage = GameTestSupport.storage(helper);
        UUID a = GameTestSupport.addShadow(helper, player);
        UUID b = GameTestSupport.addShadow(helper, player);
        UUID c = GameTestSupport.addShadow(helper, player);
        UUID foreign = GameTestSupport.addShadow(helper, other);

        // Create: the name is sanitized (§ stripped, 24-char cap).
        ArmyGroupService.handle(player, GroupAction.CREATE, -1, "\u00a7cAlpha\u0000 squad with a very very long name", null,
                null, null, null);
        PlayerSquads squads = ArmyGroupsData.get(player.server).of(player.getUUID());
        helper.assertValueEqual(squads.squads().size(), 1, "one squad");
        PlayerSquads.Squad squad = squads.squads().get(0);
        helper.assertTrue(squad.name().length() <= 24 && squad.name().startsWith("Alpha"),
                "name sanitized: " + squad.name());
        int gid = squad.id();

        // Membership: duplicates and foreign shadows are refused.
        ArmyGroupService.handle(player, GroupAction.ADD_MEMBER, gid, "", a, null, null, null);
        ArmyGroupService.handle(player, GroupAction.ADD_MEMBER, gid, "", b, null, null, null);
        ArmyGroupService.handle(player, GroupAction.ADD_MEMBER, gid, "", a, null, null, null); // duplicate
        ArmyGroupService.handle(player, GroupAction.ADD_MEMBER, gid, "", foreign, null, null, null);
        ArmyGroupService.handle(other, GroupAction.ADD_MEMBER, gid, "", foreign, null, null, null); // not mine
        helper.assertValueEqual(squads.get(gid).members().size(), 2, "two members, no duplicates, no foreign shadow");
        helper.assertTrue(ArmyGroupsData.get(player.server).of(other.getUUID()).squads().isEmpty(),
                "other player has no squads");

        // Summon routes to the squad's members only.
        ArmyGroupService.handle(player, GroupAction.SUMMON, gid, "", null, null, null, null);
        helper.assertValueEqual(storage.get(a).getState(), ShadowState.SUMMONED, "member a summoned");
        helper.assertValueEqual(storage.get(b).getState(), ShadowState.SUMMONED, "member b summoned");
        helper.assertValueEqual(storage.get(c).getState(), ShadowState.STORED, "non-member stays stored");

        // Command routes to the squad's SUMMONED members; orders persist per record.
        ArmyGroupService.handle(player, GroupAction.COMMAND, gid, "", null, ArmyCommand.DEFEND, null, player.blockPosition());
        Mob bodyA = GameTestSupport.body(helper, a);
        helper.assertTrue(NativeBodies.control(bodyA) != null && NativeBodies.control(bodyA).order() == ArmyCommand.DEFEND,
                "member received DEFEND");
        helper.assertValueEqual(storage.get(a).getExtra().getString("order"), "defend", "order persisted in the record");

        // Priority: validated, pushed into the live body, bad input rejected.
        ArmyGroupService.handle(player, GroupAction.SET_PRIORITY, gid, "Minecraft:Husk", null, null, null, null);
        helper.assertValueEqual(squads.get(gid).priority(), "minecraft:husk", "priority normalized");
        helper.assertTrue(NativeBodies.control(bodyA) != null
                        && "minecraft:husk".equals(NativeBodies.control(bodyA).prioritySpec()),
                "priority pushed to the live body");
        ArmyGroupService.handle(player, GroupAction.SET_PRIORITY, gid, "not a :: type", null, null, null, null);
        helper.assertValueEqual(squads.get(gid).priority(), "minecraft:husk", "invalid priority rejected");
        ArmyGroupService.handle(player, GroupAction.SET_PRIORITY, gid, "#minecraft:raiders", null, null, null, null);
        helper.assertValueEqual(squads.get(gid).priority(), "#minecraft:raiders", "tag priority accepted");

        // Selecting only accepts existing squads.
        ArmyGroupService.handle(player, GroupAction.SELECT, gid, "", null, null, null, null);
        helper.assertValueEqual(squads.selected(), gid, "selected");
        ArmyGroupService.handle(player, GroupAction.SELECT, 999, "", null, null, null, null);
        helper.assertValueEqual(squads.selected(), gid, "selecting an unknown squad ignored");

        // Recall stores the summoned members again.
        ArmyGroupService.handle(player, GroupAction.RECALL, gid, "", null, null, null, null);
        helper.assertValueEqual(storage.get(a).getState(), ShadowState.STORED, "recalled a");
        helper.assertValueEqual(storage.get(b).getState(), ShadowState.STORED, "recalled b");

        // Releasing a member prunes it from the squad on the next sync.
        ArmyService.handleAction(player, ShadowAction.RELEASE, b, "confirm");
        ArmyGroupService.sync(player);
        helper.assertValueEqual(squads.get(gid).members().size(), 1, "released shadow pruned from the squad");

        // Limit: 16 squads total, the 17th refused.
        for (int i = 0; i < 18; i++) {
            ArmyGroupService.handle(player, GroupAction.CREATE, -1, "S" + i, null, null, null, null);
        }
        helper.assertValueEqual(squads.squads().size(), 16, "squad limit");

        ArmyGroupService.handle(player, GroupAction.DELETE, gid, "", null, null, null, null);
        helper.assertTrue(squads.get(gid) == null && squads.selected() == -1, "deleted, selection cleared");
        GameTestSupport.pass(helper, player, other);
    }
}
