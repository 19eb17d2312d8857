package com.eldeza.gametest;

import com.eldeza.army.ArmyService;
import com.eldeza.army.ShadowAbilities;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowRecord;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Fight verification for the generals' combat abilities, driven on a summoned body: run the
 * ability through {@link ShadowAbilities#tick}, fire it, and check the effect against a real
 * monster. The control cases check that the owner is never damaged or slowed.
 */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class AnimGameTests {

    private AnimGameTests() {
    }

    /** Extract + summon the body of a specific general, primed for direct ability calls. */
    private static ShadowEntity general(GameTestHelper helper, ServerPlayer p, GeneralType general) {
        ShadowRecord r = GameTestSupport.zombieRecord(p);
        r.setGeneral(general);
        // Registration must succeed first, or summon and the body lookup would fail with a less
        // clear message.
        helper.assertTrue(ArmyService.registerNewShadow(p, r, null, false), "registered");
        ArmyService.summon(p, r.getId());
        Mob body = GameTestSupport.body(helper, r.getId());
        if (body instanceof ShadowEntity s) {
            // The emerge timer is zeroed so ability calls act on the body at once.
            s.setEmergeTicks(0);
            return s;
        }
        // Only a ShadowEntity body can run abilities, so any other body fails the test here.
        throw new IllegalStateException("no PROXY body for " + general);
    }

    /** A sturdy monster beside the body, used as the target. */
    private static Zombie dummy(GameTestHelper helper, ShadowEntity near, double dx) {
        // No free will: the zombie neither moves nor attacks, so distances and health readings
        // stay fixed.
        Zombie z = (Zombie) helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 1, 2, 1);
        // 500 health with no armor, so damage readings are unreduced and one ability cannot kill
        // it. Max is raised before setHealth, because health is clamped to max.
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500.0);
        z.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        z.setHealth(500.0f);
        // Offset along x only, so dx alone sets the range to the body.
        z.moveTo(near.getX() + dx, near.getY(), near.getZ(), 0, 0);
        return z;
    }

    /** GeneralType -> runtime grant -> target pick -> effects. */
    @GameTest(template = "gametest_arena")
    public static void tankRoarHitsEnemiesBuffsAllies(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        ShadowEntity tank = general(helper, p, GeneralType.TANK);
        // The owner stands 1 block from the body, inside any area effect, so the owner-safety
        // checks below are meaningful.
        p.teleportTo(tank.getX() + 1, tank.getY(), tank.getZ());
        Zombie z = dummy(helper, tank, 2.5);
        float playerHp = p.getHealth();

        // tick grants the ability and schedules the wind-up. executeSpecial then fires it directly
        // instead of waiting for the wind-up.
        ShadowAbilities.tick(tank, z);
        helper.assertTrue(tank.hasAbility(ShadowAbility.ROAR), "ROAR granted from GeneralType at runtime");
        helper.assertTrue(tank.hasPendingSpecial(), "roar wind-up scheduled");

        ShadowAbilities.executeSpecial(tank, ShadowAbility.ROAR);
        helper.assertTrue(z.getHealth() < 500.0f, "enemy damaged");
        helper.assertTrue(z.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "enemy slowed");
        helper.assertTrue(p.hasEffect(MobEffects.DAMAGE_BOOST), "owner empowered");
        // control: the owner is never the fight's target
        helper.assertFalse(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "owner never slowed");
        // Exact equality: even a fraction of damage to the owner fails.
        helper.assertValueEqual(p.getHealth(), playerHp, "owner never hurt");
        z.discard();
        GameTestSupport.pass(helper, p);
    }

    /** Iron taunts nearby enemies onto himself, and only himself, and shields Iron + owner. */
    @GameTest(template = "gametest_arena")
    public static void ironTauntsAndShields(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        ShadowEntity iron = general(helper, p, GeneralType.IRON);
        p.teleportTo(iron.getX() + 1, iron.getY(), iron.getZ());
        Zombie z = dummy(helper, iron, 3.0);
        // The taunt has to switch the target away from the owner, not just set an empty one.
        z.setTarget(p);                      // the enemy's eyes are on the owner

        ShadowAbilities.tick(iron, z);
        helper.assertTrue(iron.hasAbility(ShadowAbility.GUARDIAN), "GUARDIAN granted");
        // Reference equality: the target must be this exact body.
        helper.assertTrue(z.getTarget() == iron, "enemy taunted onto Iron");
        helper.assertTrue(p.hasEffect(MobEffects.DAMAGE_RESISTANCE), "owner shielded");
        helper.assertTrue(iron.hasEffect(MobEffects.DAMAGE_RESISTANCE), "Iron shielded");
        helper.assertFalse(z.hasEffect(MobEffects.DAMAGE_RESISTANCE), "enemy not shielded");
        z.discard();
        GameTestSupport.pass(helper, p);
    }

    /**
     * Greed hunts its prey: more damage vs WOUNDED targets and a heal on the kill. Hits are
     * vanilla mob attacks.
     */
    @GameTest(template = "gametest_arena")
    public static void greedPredatorBonusAndKillHeal(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        ShadowEntity greed = general(helper, p, GeneralType.GREED);
        Zombie z = dummy(helper, greed, 6.0);   // out of melee reach: positioning is not under test here

        ShadowAbilities.tick(greed, z);
        helper.assertTrue(greed.hasAbility(ShadowAbility.PREDATOR), "PREDATOR granted");

        // healthy prey
        z.invulnerableTime = 0;
        z.hurt(greed.damageSources().mobAttack(greed), 10.0f);
        float healthy = 500.0f - z.getHealth();

        // wounded prey: must take clearly more damage
        z.setHealth(100.0f);
        z.invulnerableTime = 0;
        z.hurt(greed.damageSources().mobAttack(greed), 10.0f);
        float wounded = 100.0f - z.getHealth();
        // Example: healthy damage 10 needs wounded damage above 12.
        helper.assertTrue(healthy > 0 && wounded > healthy * 1.2f,
                "bonus vs wounded: " + healthy + " -> " + wounded);

        // the kill: a lethal hit, after which Greed must have healed
        greed.setHealth(greed.getMaxHealth() * 0.3f);
        float before = greed.getHealth();
        z.invulnerableTime = 0;
        // Lethal whatever the damage bonus.
        z.hurt(greed.damageSources().mobAttack(greed), 100000.0f);
        helper.assertTrue(z.isDeadOrDying(), "prey killed");
        helper.assertTrue(greed.getHealth() > before, "Greed healed on kill");
        GameTestSupport.pass(helper, p);
    }

    /**
     * Tusk's SHAMAN intent at runtime: the wounded owner gets a barrier; the slam hits, slows, and
     * pulls the enemy TOWARD the shaman; the owner is never slammed.
     */
    @GameTest(template = "gametest_arena")
    public static void tuskSlamPullsAndBarrierShields(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        ShadowEntity tusk = general(helper, p, GeneralType.TUSK);
        p.teleportTo(tusk.getX() + 1, tusk.getY(), tusk.getZ());
        // At 30% health, the barrier is expected on the owner.
        p.setHealth(p.getMaxHealth() * 0.3f);          // wounded owner: the barrier must find them
        Zombie z = dummy(helper, tusk, 5.0);

        ShadowAbilities.tick(tusk, z);
        helper.assertTrue(tusk.hasAbility(ShadowAbility.SHAMAN_MAGIC), "SHAMAN_MAGIC granted");
        helper.assertTrue(p.hasEffect(MobEffects.ABSORPTION), "barrier on the wounded owner");

        ShadowAbilities.executeSpecial(tusk, ShadowAbility.SHAMAN_MAGIC);
        helper.assertTrue(z.getHealth() < 500.0f && z.hasEffect(MobEffects.MOVEMENT_SLOWDOWN),
                "slam hit the enemy");
        // the pull drags the enemy toward Tusk: its x-momentum must point at Tusk
        double towardTusk = (tusk.getX() - z.getX()) * z.getDeltaMovement().x;
        helper.assertTrue(towardTusk > 0, "enemy pulled toward Tusk");
        helper.assertFalse(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "owner not slammed");
        z.discard();
        GameTestSupport.pass(helper, p);
    }

    /**
     * Kaisel's SKY_DIVE: climbs, then dives onto the impact point. The enemy is damaged; the owner
     * is untouched and Kaisel survives.
     */
    @GameTest(template = "gametest_arena", timeoutTicks = 120)
    public static void kaiselSkyDiveBlastsEnemiesOnly(GameTestHelper helper) {
        ServerPlayer p = GameTestSupport.monarch(helper, 8, 8);
        ShadowEntity kaisel = general(helper, p, GeneralType.KAISEL);
        UUID id = kaisel.getShadowId();
        Zombie z = dummy(helper, kaisel, 5.0);
        // Height is taken before the tick that starts the climb.
        double y0 = kaisel.getY();

        ShadowAbilities.tick(kaisel, z);
        helper.assertTrue(kaisel.hasAbility(ShadowAbility.SKY_DIVE), "SKY_DIVE granted");
        helper.assertTrue(kaisel.hasPendingSpecial(), "climb started");

        float playerHp = p.getHealth();
        // the climb is a RISE: well before the dive completes, Kaisel has left the floor
        helper.runAfterDelay(4, () -> helper.assertTrue(kaisel.getY() > y0 + 0.5, "Kaisel climbs"));
        // The 120-tick timeout leaves headroom over the 80 ticks given here and the 4-tick check
        // above.
        GameTestSupport.await(helper, 80,
                () -> !kaisel.hasPendingSpecial() && z.getHealth() < 500.0f,
                () -> {
                    helper.assertValueEqual(p.getHealth(), playerHp, "owner untouched by the wind blast");
                    // Exactly one live entity carries the id, so Kaisel neither died nor was
                    // duplicated.
                    helper.assertTrue(GameTestSupport.liveEntities(helper, id).size() == 1, "Kaisel alive");
                    z.discard();
                    GameTestSupport.pass(helper, p);
                }, "sky dive impact");
    }
}
