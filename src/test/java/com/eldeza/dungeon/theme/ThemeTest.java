/*
 * Drives whole dungeon runs and temple items through the shared test server with one admin player,
 * and judges each by where the player ends up, which entities exist and what the player is shown.
 * Each test spawns or builds what it needs through admin commands, item use or direct block
 * placement. It then steps the server with TestGame.tick and asserts on the dimension, entity
 * types, item counts and message text. The static player is set up once in boot and reused by
 * every test. Each test that opens a gate closes it again, so later tests start in the overworld.
 */
package com.eldeza.dungeon.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.dungeon.DungeonLayout;
import com.eldeza.dungeon.DungeonManager;
import com.eldeza.dungeon.DungeonTestAccess;
import com.eldeza.dungeon.GateEntity;
import com.eldeza.dungeon.GateRun;
import com.eldeza.dungeon.theme.demon.DemonCastleKeyItem;
import com.eldeza.dungeon.theme.demon.DemonCastlePlan;
import com.eldeza.dungeon.theme.demon.DemonCastleTheme;
import com.eldeza.dungeon.theme.demon.DemonRegistries;
import com.eldeza.dungeon.theme.demon.entity.DemonAnimated;
import com.eldeza.dungeon.theme.temple.TempleRegistries;
import com.eldeza.dungeon.theme.temple.TrialMath;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;
import com.eldeza.network.SystemNoticePayload;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.registry.ModEntities;
import com.eldeza.testutil.TestGame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** D7: the seven themes build and populate their instances; D8: the keys, the Venom Gland and the temple blocks. */
class ThemeTest {

    /**
     * The one player every test acts as; boot puts it at level 100, which d8KeysOpenPrivateGates
     * relies on when it checks the demon castle rank through rankFor(100).
     */
    static ServerPlayer dev;

    @BeforeAll
    static void boot() {
        dev = TestGame.player();
        TestGame.run(dev, "/smadmin level set Dev 100");
        // Invulnerable so the mobs met while walking the dungeon rooms cannot kill the player
        // partway through a test.
        dev.getAbilities().invulnerable = true;
    }

    /**
     * Joins the chat text the player was told with the body of every system notice payload sent,
     * one per line, so one contains check covers both kinds of message. Tests call it and drop the
     * result just before the step whose messages they check.
     */
    static String shown(ServerPlayer p) {
        return TestGame.told(p) + TestGame.sent(SystemNoticePayload.class).stream()
                .map(n -> n.body().getString()).collect(Collectors.joining("\n"));
    }

    /**
     * Gives the registry id of the entity's type as text, such as eldeza:baruka, which is the form
     * the theme table compares against.
     */
    static String typeOf(Entity e) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
    }

    /**
     * Moves the player to the centre of the block column and runs ten ticks, giving the run time
     * to react to the player at that spot before the next step.
     */
    static void walkTo(BlockPos p) {
        dev.teleportTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
        TestGame.tick(10);
    }

    /** The player right-clicks the block with an empty hand. */
    static void use(BlockPos at) {
        // Calls the block state's useWithoutItem directly with a hit at the block's centre on its
        // top face, so only the block's own handler runs.
        dev.level().getBlockState(at).useWithoutItem(dev.level(), dev,
                new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
    }

    @Test
    void d7EachThemeBuildsAndPopulatesItsInstance() {
        // Each row holds the theme id, the rank letter for the spawn command, the registry id the
        // boss must have, and one id that must appear among the run's tracked mobs; the empty
        // string in the generic row instead asks for more than one mob type.
        String[][] themes = {
            {"generic", "e", "minecraft:vindicator", ""},
            {"red_gate", "c", "eldeza:baruka", "eldeza:ice_elf_archer"},
            {"high_orc_gate", "b", "eldeza:kargalgan", "eldeza:high_orc_warrior"},
            {"rogue_hunters", "b", "eldeza:hwang_dongsuk", "eldeza:rogue_hunter_swordsman"},
            {"double_dungeon", "d", "eldeza:statue_of_god", "eldeza:guardian_statue"},
            {"kasaka_den", "c", "eldeza:kasaka", "eldeza:naga"},
            {"demon_castle", "a", "eldeza:baran", "eldeza:lesser_demon"}};
        for (String[] t : themes) {
            // The spawn command returns the gate number, which DungeonManager.byNumber turns back
            // into the run.
            int n = TestGame.run(dev, "/smadmin gate spawn eldeza:" + t[0] + " " + t[1]);
            GateRun run = DungeonManager.byNumber(TestGame.server(), n);
            // The gate entity is looked up in the box of the gate's block position; standing on it
            // for one tick must carry the player into the dungeon dimension.
            GateEntity gate = TestGame.overworld().getEntitiesOfClass(GateEntity.class, new AABB(run.gatePos())).get(0);
            dev.teleportTo(gate.getX(), gate.getY(), gate.getZ());
            TestGame.tick(1);
            assertEquals(DungeonManager.DIMENSION, dev.level().dimension(), t[0]);
            DungeonLayout layout = run.layout();
            // A solid block under the start position shows that the instance was built.
            assertFalse(dev.level().getBlockState(layout.start().below()).isAir(), t[0] + " built");
            // Visiting every room and then the boss spot lets each part of the instance populate
            // before the mobs are counted.
            for (DungeonLayout.Room room : layout.rooms()) {
                walkTo(room.center());
            }
            walkTo(layout.bossPos());
            Set<String> mobs = new HashSet<>();
            for (UUID id : DungeonTestAccess.tracked(run)) {
                mobs.add(typeOf(dev.serverLevel().getEntity(id)));
            }
            assertEquals(t[2], typeOf(dev.serverLevel().getEntity(DungeonTestAccess.boss(run))), t[0] + " boss");
            // For the generic row any mix of two or more types passes; for red_gate, for example,
            // the set must contain eldeza:ice_elf_archer.
            assertTrue(t[3].isEmpty() ? mobs.size() > 1 : mobs.contains(t[3]), t[0] + " mobs " + mobs);
            // Closing the run must return the player to the overworld, so the next row starts from
            // the same place.
            TestGame.run(dev, "/smadmin gate close " + n);
            assertEquals(Level.OVERWORLD, dev.level().dimension());
        }
    }

    @Test
    void d7DemonCastlePortalLiftsOnlyFromAClearedFloor() {
        int n = TestGame.run(dev, "/smadmin gate spawn eldeza:demon_castle a");
        GateRun run = DungeonManager.byNumber(TestGame.server(), n);
        GateEntity gate = TestGame.overworld().getEntitiesOfClass(GateEntity.class, new AABB(run.gatePos())).get(0);
        dev.teleportTo(gate.getX(), gate.getY(), gate.getZ());
        TestGame.tick(1);
        walkTo(run.layout().rooms().get(0).center());
        // Floor 0's portal sits at the castle centre, shifted by the same offset on x and z and
        // raised to that floor's height.
        int off = DemonCastlePlan.portalOffset(0);
        BlockPos portal = DemonCastleTheme.center(run.origin()).offset(off, DemonCastlePlan.floorY(0), off);
        assertTrue(dev.level().getBlockState(portal).is(DemonRegistries.FLOOR_PORTAL.get()));
        // Gathers the demons around the portal, 20 blocks out on each horizontal side and from the
        // portal's level up to 11 blocks above.
        List<LivingEntity> demons = dev.level().getEntitiesOfClass(LivingEntity.class,
                new AABB(portal).inflate(20, 0, 20).expandTowards(0, 11, 0), e -> e instanceof DemonAnimated);
        assertFalse(demons.isEmpty());
        // Standing just above the portal while those demons live must leave the player at the same
        // height after a tick.
        dev.teleportTo(portal.getX() + 0.5, portal.getY() + 1, portal.getZ() + 0.5);
        TestGame.tick(1);
        assertEquals(portal.getY() + 1, dev.getY(), "sealed while demons live on the floor");
        // Float.MAX_VALUE damage from a player attack kills each demon in one hit, clearing the
        // floor.
        demons.forEach(d -> d.hurt(dev.damageSources().playerAttack(dev), Float.MAX_VALUE));
        TestGame.tick(1);
        // With the floor cleared, one tick must lift the player by exactly FLOOR_HEIGHT, onto the
        // next floor.
        assertEquals(portal.getY() + 1 + DemonCastlePlan.FLOOR_HEIGHT, dev.getY(), "up to the next floor");
        TestGame.run(dev, "/smadmin gate close " + n);
    }

    @Test
    void d8KeysOpenPrivateGates() {
        shown(dev);
        // Two keys, so the test can check that opening uses one up and that a refused use leaves
        // the second.
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TempleRegistries.KASAKA_KEY.get(), 2));
        // Using the key opens a Kasaka den gate and takes the player straight inside, without a
        // walk to the gate.
        dev.getMainHandItem().getItem().use(dev.level(), dev, InteractionHand.MAIN_HAND);
        assertEquals(DungeonManager.DIMENSION, dev.level().dimension());
        GateRun kasaka = (GateRun) DungeonManager.runOf(dev);
        assertEquals("eldeza:kasaka_den", kasaka.themeId());
        assertEquals(1, dev.getMainHandItem().getCount());
        assertTrue(shown(dev).contains("A gate has opened"));

        // A second player stepping onto the gate must be refused: after a tick they are still in
        // the overworld and are told the gate is private.
        ServerPlayer stranger = TestGame.join("Stranger");
        GateEntity gate = TestGame.overworld().getEntitiesOfClass(GateEntity.class, new AABB(kasaka.gatePos())).get(0);
        stranger.teleportTo(gate.getX(), gate.getY(), gate.getZ());
        TestGame.tick(1);
        assertEquals(Level.OVERWORLD, stranger.level().dimension());
        assertTrue(shown(stranger).contains("This gate is private"));

        // Using the remaining key from inside the dungeon is refused, and the stack keeps its one
        // key.
        dev.getMainHandItem().getItem().use(dev.level(), dev, InteractionHand.MAIN_HAND);
        assertEquals(1, dev.getMainHandItem().getCount());
        assertTrue(shown(dev).contains("You cannot use this inside a dungeon"));
        TestGame.run(dev, "/smadmin gate close " + kasaka.number());

        // A single demon castle key must be used up entirely, and the castle's rank must match
        // rankFor at the player's level of 100.
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DemonRegistries.DEMON_CASTLE_KEY.get()));
        dev.getMainHandItem().getItem().use(dev.level(), dev, InteractionHand.MAIN_HAND);
        GateRun castle = (GateRun) DungeonManager.runOf(dev);
        assertEquals("eldeza:demon_castle", castle.themeId());
        assertEquals(DemonCastleKeyItem.rankFor(100), castle.rank());
        assertTrue(dev.getMainHandItem().isEmpty());
        assertEquals(DungeonManager.DIMENSION, dev.level().dimension());
        TestGame.run(dev, "/smadmin gate close " + castle.number());
    }

    @Test
    void d8KasakaKeyDropsFromOtherSystemBosses() {
        ServerLevel level = TestGame.overworld();
        // The box around the spawn point at -500.5, 64, 0.5 in which dropped keys are counted and
        // which is emptied of all but players after each type.
        AABB field = new AABB(-520, 50, -20, -480, 80, 20);
        for (EntityType<? extends Mob> type : List.of(TempleRegistries.KASAKA.get(), ModEntities.RED_KNIGHT.get())) {
            // 150 kills per type give a random drop many chances, so the Red Knight must drop at
            // least one key while the Kasaka must drop none.
            for (int i = 0; i < 150; i++) {
                Mob boss = type.create(level);
                boss.moveTo(-500.5, 64, 0.5);
                level.addFreshEntity(boss);
                boss.hurt(dev.damageSources().playerAttack(dev), Float.MAX_VALUE);
            }
            long keys = level.getEntitiesOfClass(ItemEntity.class, field,
                    e -> e.getItem().is(TempleRegistries.KASAKA_KEY.get())).size();
            // Compares two booleans: for the Kasaka the count must be zero, and for the Red Knight
            // it must not be.
            assertEquals(type == TempleRegistries.KASAKA.get(), keys == 0, type + " dropped " + keys + " keys");
            // Discarding the drops and bodies keeps the second type's count free of the first
            // type's keys.
            level.getEntitiesOfClass(Entity.class, field, e -> !(e instanceof Player)).forEach(Entity::discard);
        }
    }

    @Test
    void d8VenomGlandsCapAtFive() {
        // Strength before any gland is used, the base for the expected gain.
        int str = Hunters.get(dev).getStat(HunterStat.STRENGTH);
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TempleRegistries.VENOM_GLAND.get(), 6));
        // Each of the six uses starts poisoned and must end cured after 32 ticks, including the
        // last one, which the cap refuses for strength.
        for (int i = 0; i < 6; i++) {
            dev.addEffect(new MobEffectInstance(MobEffects.POISON, 200));
            dev.getMainHandItem().getItem().use(dev.level(), dev, InteractionHand.MAIN_HAND);
            TestGame.tick(32);
            assertFalse(dev.hasEffect(MobEffects.POISON));
        }
        assertTrue(dev.getMainHandItem().isEmpty());
        // Six glands together must add exactly 10 strength and leave a strength effect, and the
        // player is told no more can be gained.
        assertEquals(str + 10, Hunters.get(dev).getStat(HunterStat.STRENGTH));
        assertTrue(dev.hasEffect(MobEffects.DAMAGE_BOOST));
        assertTrue(shown(dev).contains("You cannot gain more from glands."));
    }

    @Test
    void d8TabletAltarAndHiddenDoor() {
        ServerLevel level = TestGame.overworld();
        BlockPos at = new BlockPos(-300, 64, 0);
        dev.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() - 2.5);
        shown(dev);
        level.setBlockAndUpdate(at, TempleRegistries.RULE_TABLET.get().defaultBlockState());
        use(at);
        String rules = shown(dev);
        // The tablet's text must include its heading, the third rule and the closing warning.
        assertTrue(rules.contains("Commandments") && rules.contains("Third: prove your faith.")
                && rules.contains("Those who break the rules will not survive."), rules);

        BlockPos altar = at.east(2);
        level.setBlockAndUpdate(altar, TempleRegistries.ALTAR.get().defaultBlockState());
        // With no statue nearby, the altar stays silent.
        use(altar);
        assertTrue(shown(dev).contains("The altar is silent."));
        StatueOfGod god = TempleRegistries.STATUE_OF_GOD.get().create(level);
        god.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 10.5);
        level.addFreshEntity(god);
        // Once the statue stands ten blocks south, the altar finds it and asks for worship before
        // praise.
        use(altar);
        assertTrue(shown(dev).contains("Worship first."));
        dev.setShiftKeyDown(true);
        // Crouching while looking at the statue's eyes counts as bowing; the loop stops as soon as
        // the phase leaves WORSHIP, or after 105 ticks.
        for (int i = 0; i < 105 && god.phase() == TrialMath.Phase.WORSHIP; i++) {
            dev.lookAt(EntityAnchorArgument.Anchor.EYES, god.getEyePosition());
            TestGame.tick(1);
        }
        dev.setShiftKeyDown(false);
        assertEquals(TrialMath.Phase.PRAISE, god.phase(), "bowing worships the god");
        // In PRAISE, using the altar accepts the praise and moves the trial on to FAITH.
        use(altar);
        assertTrue(shown(dev).contains("The god accepts your praise."));
        assertEquals(TrialMath.Phase.FAITH, god.phase());
        god.discard();

        BlockPos door = at.west(2);
        // A column of three door blocks, plus one more two blocks further west that does not touch
        // the column.
        for (BlockPos p : new BlockPos[] {door, door.above(), door.above(2), door.west(2)}) {
            level.setBlockAndUpdate(p, TempleRegistries.TEMPLE_DOOR.get().defaultBlockState());
        }
        // Using the middle block must open the whole touching column, while the separate block
        // stays shut.
        use(door.above());
        assertTrue(level.getBlockState(door).isAir() && level.getBlockState(door.above(2)).isAir());
        assertTrue(level.getBlockState(door.west(2)).is(TempleRegistries.TEMPLE_DOOR.get()), "only the connected run opens");
        assertTrue(shown(dev).contains("The door opens."));
        // Removes the separate door block so it does not linger in the shared world.
        level.setBlockAndUpdate(door.west(2), Blocks.AIR.defaultBlockState());
    }
}
