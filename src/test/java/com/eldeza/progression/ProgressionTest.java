/*
 * Runs progression features end to end on a test server. It spawns zombies next to joined players,
 * kills them with player damage, uses items from the main hand and reads back the hunter data and
 * the keys of the notices sent. Tests change shared ProgressionConfig values to make runs short or
 * deterministic, for example one wave of one mob, a certain crit or no generals requirement. Most
 * tests join a fresh named player so their hunter data starts clean.
 */
package com.eldeza.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.boss.AbyssalMarshalBoss;
import com.eldeza.boss.AntKingBoss;
import com.eldeza.boss.RedKnightBoss;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.network.AllocateStatsPayload;
import com.eldeza.network.QuestActionPayload;
import com.eldeza.network.SystemNoticePayload;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.progression.jobchange.JobChangeService;
import com.eldeza.quest.QuestAction;
import com.eldeza.quest.QuestService;
import com.eldeza.testutil.TestGame;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** G1-G9: kill XP, level-ups, stats, crits, login, the job change trial, summon items, managed mobs, the Random Box. */
class ProgressionTest {

    /**
     * The default test player, shared by tests that do not join their own.
     */
    private final ServerPlayer player = TestGame.player();

    /** The body keys of the notices sent since the last call. */
    private static List<String> notices() {
        return TestGame.sent(SystemNoticePayload.class).stream()
                .map(n -> ((TranslatableContents) n.body().getContents()).getKey()).toList();
    }

    /**
     * Spawns a fresh zombie dx blocks along X from the player, at the same height, so it is near
     * enough to hit.
     */
    private static Zombie zombie(ServerPlayer near, double dx) {
        Zombie z = EntityType.ZOMBIE.create(near.serverLevel());
        z.moveTo(near.getX() + dx, near.getY(), near.getZ(), 0, 0);
        near.serverLevel().addFreshEntity(z);
        return z;
    }

    /**
     * Float.MAX_VALUE player-attack damage kills in one hit, and the kill is credited to the
     * killer.
     */
    private static void kill(Mob mob, ServerPlayer killer) {
        mob.hurt(killer.damageSources().playerAttack(killer), Float.MAX_VALUE);
    }

    /**
     * Puts a new stack of the item in the main hand before calling use, because item use reads the
     * held stack.
     */
    private static void use(ServerPlayer p, Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.use(p.level(), p, InteractionHand.MAIN_HAND);
    }

    @Test
    void loginGrantsStartingPointsAndClassFreeSkills() {
        ServerPlayer p = TestGame.join("Lea");
        HunterData data = Hunters.get(p);
        assertEquals(ProgressionConfig.STARTING_POINTS.get(), data.getUnspentPoints());
        data.setLevel(10);
        // Posting the login event again stands in for a second login. The unspent points must not
        // grow, even after reaching level 10.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p)); // a later login
        assertEquals(ProgressionConfig.STARTING_POINTS.get(), data.getUnspentPoints());
        // A fresh hunter has the class-free skill shadow_chest but not arise.
        assertTrue(data.hasSkill("shadow_chest") && !data.hasSkill("arise"));
    }

    @Test
    void killsGiveXpAndLevelUpsGivePointsAndTitle() {
        ServerPlayer p = TestGame.join("Max");
        HunterData data = Hunters.get(p);
        kill(zombie(p, 2), p);
        assertTrue(data.getXp() > 0);

        // Level 9 with XP one short of the next level means the next kill's XP has to push the
        // hunter to level 10.
        data.setLevel(9);
        data.setXp(ProgressionService.xpForNextLevel(9) - 1);
        int points = data.getUnspentPoints();
        // Drains the notices sent so far, so only those caused by the next kill are checked.
        notices();
        kill(zombie(p, 2), p);
        assertEquals(10, data.getLevel());
        assertEquals(points + ProgressionConfig.POINTS_PER_LEVEL.get(), data.getUnspentPoints());
        // Reaching level 10 is expected to set the awakened title as well as grant
        // POINTS_PER_LEVEL.
        assertEquals("progression.eldeza.title.awakened", data.getTitleKey());
        assertTrue(notices().contains("progression.eldeza.notice.level_up.body"));
    }

    @Test
    void statAllocationFromThePayloadRefusesNegativeOrWrongLength() {
        HunterData data = Hunters.get(player);
        data.setUnspentPoints(3);
        int str = data.getStat(HunterStat.STRENGTH);
        // The negative entry and the four-entry array must both be refused without spending any of
        // the 3 points.
        PacketDistributor.sendToServer(new AllocateStatsPayload(new int[] {4, 0, 0, 0, -1}));
        PacketDistributor.sendToServer(new AllocateStatsPayload(new int[] {1, 0, 0, 0}));
        assertEquals(3, data.getUnspentPoints());
        // A valid spend of 2 into strength raises it by 2 and leaves 1 point.
        PacketDistributor.sendToServer(new AllocateStatsPayload(new int[] {2, 0, 0, 0, 0}));
        assertEquals(str + 2, data.getStat(HunterStat.STRENGTH));
        assertEquals(1, data.getUnspentPoints());
    }

    @Test
    void perceptionRollsBonusCrits() {
        ServerPlayer p = TestGame.join("Ivy");
        Zombie plain = zombie(p, 1);
        // Waiting 20 ticks before each attack lets the attack cooldown recharge, so the plain hit
        // and the perception hit compare at full strength.
        TestGame.tick(20);
        p.attack(plain);
        float normal = plain.getMaxHealth() - plain.getHealth();

        Hunters.get(p).setStat(HunterStat.PERCEPTION, 20);
        // PERCEPTION 20 with a per-point chance of 1.0 is meant to make the bonus crit happen on
        // this hit. The check then asks for more than 1.5 times the plain damage.
        ProgressionConfig.PER_CRIT_CHANCE_PER_POINT.set(1.0);
        Zombie crit = zombie(p, -1);
        TestGame.tick(20);
        p.attack(crit);
        assertTrue(crit.getMaxHealth() - crit.getHealth() > normal * 1.5f);
    }

    @Test
    void jobChangeTrialMakesAShadowMonarch() throws ReflectiveOperationException {
        HunterData data = Hunters.get(player);
        data.setLevel(ProgressionConfig.JOB_CHANGE_LEVEL.get());
        QuestService.refresh(player);
        // One wave of one mob keeps the trial short enough to drive by ticks.
        ProgressionConfig.JOB_CHANGE_WAVES.set(1);
        ProgressionConfig.JOB_CHANGE_MOBS_PER_WAVE.set(1);
        PacketDistributor.sendToServer(new QuestActionPayload(QuestAction.START_JOB_CHANGE, ""));
        assertTrue(JobChangeService.isArena(player.level()));

        ServerLevel arena = player.serverLevel();
        AABB around = player.getBoundingBox().inflate(40);
        // 110 ticks is long enough for the first wave to be announced and spawned.
        TestGame.tick(110);
        assertTrue(notices().contains("progression.eldeza.job_change.wave"));
        List<Mob> wave = arena.getEntitiesOfClass(Mob.class, around, Mob::isAlive);
        assertEquals(1, wave.size());
        // A drop chance above 1 would make an ordinary mob drop the diamond. No item entity may
        // appear, because trial mobs drop nothing.
        wave.get(0).setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND));
        wave.get(0).setDropChance(EquipmentSlot.MAINHAND, 2.0f);
        kill(wave.get(0), player);
        assertTrue(arena.getEntitiesOfClass(ItemEntity.class, around, e -> true).isEmpty()); // G8: no drops

        // After the wave is cleared, 80 more ticks bring in the Red Knight, whose kill makes the
        // hunter a monarch.
        TestGame.tick(80);
        List<RedKnightBoss> knight = arena.getEntitiesOfClass(RedKnightBoss.class, around, Mob::isAlive);
        assertEquals(1, knight.size());
        kill(knight.get(0), player);
        assertTrue(data.isMonarch());
        // One second past the victory delay, the player has to be out of the arena.
        TestGame.tick(20 * ProgressionConfig.JOB_CHANGE_VICTORY_SECONDS.get() + 20);
        assertFalse(JobChangeService.isArena(player.level()));

        // Refused on a server without the trial's dimension.
        ServerPlayer other = TestGame.join("Noa");
        Hunters.get(other).setLevel(ProgressionConfig.JOB_CHANGE_LEVEL.get());
        // Removing the arena dimension from the server's private level map through reflection
        // gives a server without the trial's dimension. JobChangeService.start must then fail with
        // only the no_dimension notice.
        Field levels = MinecraftServer.class.getDeclaredField("levels");
        levels.setAccessible(true);
        ((Map<?, ?>) levels.get(TestGame.server())).remove(JobChangeService.ARENA_DIMENSION);
        notices();
        assertFalse(JobChangeService.start(other));
        assertEquals(List.of("progression.eldeza.job_change.deny.no_dimension"), notices());
    }

    @Test
    void managedMobsGoWhenTheirSessionEnds() {
        ServerPlayer p = TestGame.join("Ole");
        Zombie z = zombie(p, 3);
        ManagedMobs.startSession(ManagedMobs.KIND_PENALTY, p.getUUID(), 7L);
        ManagedMobs.tag(z, ManagedMobs.KIND_PENALTY, p.getUUID(), 7L);
        TestGame.tick(20);
        assertTrue(z.isAlive());
        ManagedMobs.endSession(ManagedMobs.KIND_PENALTY, p.getUUID());
        TestGame.tick(20);
        assertTrue(z.isRemoved());
    }

    @Test
    void summonItemsCallTheirBosses() {
        ServerPlayer p = TestGame.join("Ren");
        // Moving 500 blocks away keeps the summoned bosses from hunting other tests' players.
        p.teleportTo(p.getX() + 500, p.getY(), p.getZ()); // away from the others the bosses would hunt
        // At the starting level the pheromone is refused. Raising the level to the Abyssal Marshal
        // requirement lets it spawn one Ant King within 20 blocks.
        use(p, ProgressionRegistries.ANT_QUEEN_PHEROMONE.get());
        assertTrue(notices().contains("progression.eldeza.summon.deny.level"));
        Hunters.get(p).setLevel(ProgressionConfig.ABYSSAL_MARSHAL_LEVEL.get());
        use(p, ProgressionRegistries.ANT_QUEEN_PHEROMONE.get());
        assertEquals(1, p.serverLevel().getEntitiesOfClass(AntKingBoss.class, p.getBoundingBox().inflate(20), Mob::isAlive).size());
        // The sigil is refused until MARSHAL_REQUIRES_GENERALS is turned off, and then it spawns
        // one Abyssal Marshal.
        use(p, ProgressionRegistries.ABYSSAL_SIGIL.get());
        assertTrue(notices().contains("progression.eldeza.summon.deny.generals"));
        ProgressionConfig.MARSHAL_REQUIRES_GENERALS.set(false);
        use(p, ProgressionRegistries.ABYSSAL_SIGIL.get());
        assertEquals(1, p.serverLevel().getEntitiesOfClass(AbyssalMarshalBoss.class, p.getBoundingBox().inflate(20), Mob::isAlive).size());
    }

    @Test
    void randomBoxGivesOneReward() {
        ServerPlayer p = TestGame.join("Uma");
        use(p, ProgressionRegistries.RANDOM_BOX.get());
        // The used box is consumed, and at least one of the five listed reward items has to end up
        // in the inventory.
        assertEquals(0, p.getInventory().countItem(ProgressionRegistries.RANDOM_BOX.get()));
        int rewards = 0;
        for (Item i : List.of(Items.IRON_INGOT, Items.GOLD_INGOT, Items.EMERALD, Items.ENDER_PEARL, Items.DIAMOND)) {
            rewards += p.getInventory().countItem(i);
        }
        assertTrue(rewards > 0);
    }
}
