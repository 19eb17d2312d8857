/*
 * Drives ArmyService mostly as a client would, sending payloads through
 * PacketDistributor.sendToServer inside the test game, and also through direct service calls and
 * host events such as damage, ticks and a logout. One player, unlocked as monarch once, is shared
 * by every test; before each test its shadows are recalled and deleted, mana is refilled, stray
 * zombies are removed, the player is moved to a fixed spot and two new zombie shadows are
 * registered. Tests read results through those two records, through the bodies found by
 * ArmyService.findBody, and through NativeBodies control of a body.
 */
package com.eldeza.army;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.army.group.ArmyGroupsData;
import com.eldeza.army.group.GroupAction;
import com.eldeza.army.group.PlayerSquads;
import com.eldeza.client.ui.UiActions;
import com.eldeza.mana.ManaService;
import com.eldeza.network.ArmyCommandPayload;
import com.eldeza.network.ArmyGroupsSyncPayload;
import com.eldeza.network.ArmySyncPayload;
import com.eldeza.network.GroupActionPayload;
import com.eldeza.network.RequestSyncPayload;
import com.eldeza.network.ShadowActionPayload;
import com.eldeza.network.SyncKind;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.sharing.SharingService;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;
import com.eldeza.shadow.ShadowStorage;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A1-A9: the army driven by the payloads a client sends and the events the host posts. */
class ArmyServiceTest {

    static ServerPlayer p;
    /**
     * Set from give, which returns the record read back from ShadowStorage; the tests see the
     * service's state changes through it.
     */
    ShadowRecord a;
    ShadowRecord b;

    @BeforeAll
    static void monarch() {
        p = TestGame.player();
        ProgressionService.unlockMonarch(p);
    }

    /** Each test starts with two fresh stored shadows and full mana. */
    @BeforeEach
    void twoShadows() {
        // Recalling before the records are deleted leaves no summoned body in the world for a
        // shadow that no longer exists.
        ArmyService.recallWhere(p, r -> true);
        ShadowStorage storage = ShadowStorage.get(p.server);
        storage.ownedBy(p.getUUID()).forEach(r -> storage.remove(r.getId()));
        HunterData d = Hunters.get(p);
        d.setManaRaw(ManaService.getMaxMana(d));
        // Foes spawned by earlier tests could otherwise become targets (a9 checks the body's
        // target); the isBody filter spares shadow bodies.
        p.serverLevel().getEntitiesOfClass(Zombie.class, p.getBoundingBox().inflate(256),
                z -> !ShadowBodies.isBody(z)).forEach(Zombie::discard);
        // A fixed starting spot, since a9 moves the player 100 blocks and foe offsets are measured
        // from the player.
        p.teleportTo(0.5, 64, 0.5);
        a = give(p);
        b = give(p);
        // The results are dropped: these calls clear the chat and payload logs filled during
        // setup, so each test reads only its own.
        TestGame.told(p);
        TestGame.sent(Object.class);
    }

    static ShadowRecord give(ServerPlayer owner) {
        ShadowRecord r = new ShadowRecord(UUID.randomUUID(), owner.getUUID(), ResourceLocation.withDefaultNamespace("zombie"));
        r.setBaseHealth(20f);
        r.setBaseDamage(3f);
        // Registration has to succeed, or every later assertion would be about a shadow that was
        // never stored.
        assertTrue(ArmyService.registerNewShadow(owner, r, null, false));
        return ShadowStorage.get(owner.server).get(r.getId());
    }

    static void send(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    /**
     * A null command is sent as -1 and a null shadow as an empty member id.
     */
    static void group(GroupAction action, int id, String name, ShadowRecord r, ArmyCommand cmd) {
        send(new GroupActionPayload(action, id, name, Optional.ofNullable(r).map(ShadowRecord::getId),
                cmd == null ? -1 : cmd.ordinal(), -1, Optional.empty()));
    }

    Zombie foe(int dx) {
        Zombie foe = EntityType.ZOMBIE.create(p.serverLevel());
        foe.moveTo(p.getX() + dx, p.getY(), p.getZ());
        p.serverLevel().addFreshEntity(foe);
        return foe;
    }

    Mob body(ShadowRecord r) {
        return ArmyService.findBody(p.server, r);
    }

    BodyControl control(ShadowRecord r) {
        return NativeBodies.control(body(r));
    }

    double mana() {
        return Hunters.get(p).getMana();
    }

    @Test
    void a1SummonOneThenAll() {
        double before = mana();
        send(new ShadowActionPayload(ShadowAction.SUMMON, a.getId(), ""));
        // A single SUMMON action brings out only a, close to the player, while b stays stored.
        assertEquals(ShadowState.SUMMONED, a.getState());
        assertTrue(body(a).level() == p.level() && body(a).distanceTo(p) < 16);
        assertEquals(ShadowState.STORED, b.getState());
        assertTrue(mana() < before);
        assertFalse(TestGame.sent(ArmySyncPayload.class).isEmpty());

        // The SUMMON skill brings out the rest; the message counts 1 because a was already out.
        send(new UseSkillPayload(SkillId.SUMMON, -1));
        assertEquals(ShadowState.SUMMONED, b.getState());
        assertNotNull(body(b));
        assertTrue(TestGame.told(p).contains("1 shadows summoned"));
    }

    @Test
    void a2RecallOneThenAll() {
        // A null shadow id summons the whole army.
        ArmyService.summon(p, null);
        Mob bodyA = body(a);
        // A shadow id in the last field aims the command at one shadow; an empty one, as in a3,
        // reaches every summoned body.
        send(new ArmyCommandPayload(ArmyCommand.RECALL, -1, Optional.empty(), Optional.of(a.getId())));
        assertTrue(bodyA.isRemoved());
        assertEquals(ShadowState.STORED, a.getState());
        assertEquals(ShadowState.SUMMONED, b.getState());

        send(new UseSkillPayload(SkillId.RECALL, -1));
        assertEquals(ShadowState.STORED, b.getState());
        // No living shadow body may remain within 32 blocks after the full recall.
        assertTrue(p.serverLevel().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(32),
                m -> m.isAlive() && ArmyService.shadowIdOf(m) != null).isEmpty());
    }

    @Test
    void a3OrdersAreSetSavedAndRestored() {
        ArmyService.summon(p, null);
        Zombie foe = foe(4);
        BlockPos spot = p.blockPosition().offset(6, 0, 0);
        for (ArmyCommand cmd : new ArmyCommand[] {ArmyCommand.FOLLOW, ArmyCommand.ATTACK, ArmyCommand.PROTECT,
                ArmyCommand.PATROL, ArmyCommand.FOCUS, ArmyCommand.DEFEND}) {
            send(new ArmyCommandPayload(cmd, foe.getId(), Optional.of(spot), Optional.empty()));
            assertEquals(cmd, control(a).order(), cmd.id());
            assertEquals(cmd, control(b).order(), cmd.id());
        }

        // Recalling and summoning again keeps DEFEND and its anchor, so the last order survives
        // storage.
        ArmyService.recall(p, a.getId());
        ArmyService.summon(p, a.getId());
        assertEquals(ArmyCommand.DEFEND, control(a).order());
        assertEquals(spot, control(a).anchor());

        // Sneaking PATROL: the first click only marks a corner, the second sets the area.
        p.setShiftKeyDown(true);
        // While sneaking, the first PATROL click only marks a corner, so the order stays DEFEND.
        send(new ArmyCommandPayload(ArmyCommand.PATROL, -1, Optional.of(spot), Optional.empty()));
        assertEquals(ArmyCommand.DEFEND, control(a).order());
        // Corners 9 apart in x and 4 apart in z give half-extents 5 and 2.
        send(new ArmyCommandPayload(ArmyCommand.PATROL, -1, Optional.of(spot.offset(9, 0, 4)), Optional.empty()));
        p.setShiftKeyDown(false);
        assertEquals(ArmyCommand.PATROL, control(a).order());
        assertEquals(5, control(a).patrolHalfX());
        assertEquals(2, control(a).patrolHalfZ());
    }

    @Test
    void a4PerShadowActions() {
        // A 40-character name is cut to the configured maximum length.
        send(new ShadowActionPayload(ShadowAction.RENAME, a.getId(), "N".repeat(40)));
        assertEquals("N".repeat(ArmyBalance.maxNameLength()), a.getCustomName());

        send(new ShadowActionPayload(ShadowAction.FAVORITE, a.getId(), ""));
        assertTrue(a.isFavorite());

        // A first RELEASE only asks for confirmation; the shadow is deleted only when the text
        // "confirm" is sent.
        send(new ShadowActionPayload(ShadowAction.RELEASE, b.getId(), ""));
        assertTrue(ShadowStorage.get(p.server).contains(b.getId()));
        assertTrue(TestGame.told(p).contains("again to confirm"));
        send(new ShadowActionPayload(ShadowAction.RELEASE, b.getId(), "confirm"));
        assertFalse(ShadowStorage.get(p.server).contains(b.getId()));

        // A new shadow is below the level that promotion requires, so its rank stays SOLDIER and
        // the player is told why.
        send(new ShadowActionPayload(ShadowAction.PROMOTE, a.getId(), ""));
        assertEquals(ShadowRank.SOLDIER, a.getRank());
        assertTrue(TestGame.told(p).contains("Requires shadow level"));

        ServerPlayer friend = TestGame.join("Friend");
        ProgressionService.unlockMonarch(friend);
        // A loan request with 0 after the bar leaves no pending offer, while a plain transfer to
        // the same player does.
        send(new ShadowActionPayload(ShadowAction.LEND, a.getId(), "Friend|0"));
        assertNull(SharingService.pendingOfferFor(p.server, friend.getUUID()));
        send(new ShadowActionPayload(ShadowAction.TRANSFER, a.getId(), "Friend"));
        assertEquals(a.getId(), SharingService.pendingOfferFor(p.server, friend.getUUID()).shadowId());
    }

    @Test
    void a5Squads() {
        // The id sent with CREATE is not used; the real id is read back from the player's squads.
        group(GroupAction.CREATE, 0, "Alpha", null, null);
        PlayerSquads squads = ArmyGroupsData.get(p.server).of(p.getUUID());
        int id = squads.squads().get(0).id();
        group(GroupAction.ADD_MEMBER, id, "", a, null);
        group(GroupAction.SELECT, id, "", null, null);
        assertEquals(id, squads.selected());
        assertTrue(squads.get(id).members().contains(a.getId()));

        group(GroupAction.SUMMON, id, "", null, null);
        assertEquals(ShadowState.SUMMONED, a.getState());
        assertEquals(ShadowState.STORED, b.getState());
        group(GroupAction.COMMAND, id, "", null, ArmyCommand.DEFEND);
        assertEquals(ArmyCommand.DEFEND, control(a).order());
        // The priority text is stored as given on the body's control.
        group(GroupAction.SET_PRIORITY, id, "minecraft:zombie", null, null);
        assertEquals("minecraft:zombie", control(a).prioritySpec());
        group(GroupAction.RECALL, id, "", null, null);
        assertEquals(ShadowState.STORED, a.getState());
        assertFalse(TestGame.sent(ArmyGroupsSyncPayload.class).isEmpty());

        // Sixteen more creations after Alpha leave 16 squads, so the last one is refused with the
        // limit message.
        for (int i = 1; i <= 16; i++) {
            group(GroupAction.CREATE, 0, "S" + i, null, null);
        }
        assertEquals(16, squads.squads().size());
        assertTrue(TestGame.told(p).contains("at most 16 squads"));
    }

    @Test
    void a6BerserkFromTheArmyTab() {
        assertFalse(ArmyService.isBerserk(p));
        // The army tab's client action reaches the server player and turns berserk mode on.
        UiActions.toggleBerserk();
        assertTrue(ArmyService.isBerserk(p));
        assertTrue(TestGame.told(p).contains("Berserk mode on"));
    }

    @Test
    void a7Resync() {
        send(new RequestSyncPayload(SyncKind.ARMY));
        // A resync request answers with one army payload that lists both stored shadows.
        assertEquals(2, TestGame.sent(ArmySyncPayload.class).get(0).shadows().size());
    }

    @Test
    void a8DeathRevivesUntilTheCap() {
        ArmyService.summon(p, a.getId());
        // Each of the first two deaths costs mana, sets RECOVERING and is undone one tick after
        // the revive delay.
        for (int death = 1; death <= 2; death++) {
            double before = mana();
            body(a).hurt(p.damageSources().generic(), 10_000f);
            assertEquals(ShadowState.RECOVERING, a.getState());
            assertTrue(mana() < before);
            TestGame.tick(ArmyBalance.reviveDelayTicks() + 1);
            assertEquals(ShadowState.SUMMONED, a.getState(), "revived after death " + death);
        }
        // Third death inside the window: the cap stores the shadow instead.
        body(a).hurt(p.damageSources().generic(), 10_000f);
        assertEquals(ShadowState.STORED, a.getState());
        assertEquals(3, a.getDeaths());
    }

    @Test
    void a8ReleaseDuringAQueuedReviveRefundsIt() {
        ArmyService.summon(p, a.getId());
        // Mana is read after the summon, so the refund is measured against the cost of the revive
        // alone.
        double before = mana();
        body(a).hurt(p.damageSources().generic(), 10_000f);
        assertTrue(mana() < before);
        send(new ShadowActionPayload(ShadowAction.RELEASE, a.getId(), "confirm"));
        assertEquals(before, mana(), 1e-6, "the paid revive comes back");
    }

    @Test
    void a8KillGivesShadowXp() {
        ArmyService.summon(p, a.getId());
        Zombie prey = foe(3);
        // The damage source names the shadow's body as attacker, so the kill is credited to that
        // shadow.
        prey.hurt(prey.damageSources().mobAttack(body(a)), 1_000f);
        assertTrue(prey.isDeadOrDying());
        // Either XP was gained, or it was enough to level up and reset the XP.
        assertTrue(a.getXp() > 0 || a.getLevel() > 1);
    }

    @Test
    void a8LogoutStoresTheArmy() {
        ServerPlayer leaver = TestGame.join("Leaver");
        ProgressionService.unlockMonarch(leaver);
        ShadowRecord x = give(leaver);
        ShadowRecord y = give(leaver);
        ArmyService.summon(leaver, null);
        // The body is found while the shadow is still summoned, so its removal can be checked
        // after the logout.
        Mob body = ArmyService.findBody(p.server, x);
        assertEquals(ShadowState.SUMMONED, y.getState());
        p.server.getPlayerList().remove(leaver);
        assertEquals(ShadowState.STORED, x.getState());
        assertEquals(ShadowState.STORED, y.getState());
        assertTrue(body.isRemoved());
    }

    @Test
    void a9BodyTargetsAFoeAndFollowsItsCommander() {
        ArmyService.summon(p, a.getId());
        Zombie foe = foe(5);
        // Forty ticks give the body time to pick the foe 5 blocks away as its target.
        TestGame.tick(40);
        assertEquals(foe, body(a).getTarget());

        // The commander moves 100 blocks away, onto ground the body can be teleported onto.
        foe.discard();
        p.teleportTo(p.getX() + 100, p.getY(), p.getZ());
        // An 11 by 11 stone floor under the new spot gives the body ground to be teleported onto.
        for (BlockPos floor : BlockPos.betweenClosed(p.blockPosition().offset(-5, -1, -5), p.blockPosition().offset(5, -1, 5))) {
            p.serverLevel().setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        }
        TestGame.tick(40);
        // After another 40 ticks the body must be within 8 blocks of the commander, 100 blocks
        // from where it stood.
        assertTrue(body(a).distanceTo(p) < 8, "body at " + body(a).position());
    }
}
