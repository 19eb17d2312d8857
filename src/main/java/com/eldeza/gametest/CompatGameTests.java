/*
 * Game tests that check the compatibility layer against real vanilla and mod entities, all built
 * on the "gametest_arena" template. Each static test spawns or creates entities through the
 * GameTestHelper, calls the power evaluator, compatibility registry, shadow-link, boss-bar or
 * observed-combat APIs, and asserts on the results. Each test ends with succeed or
 * GameTestSupport.pass, either inline or inside a runAfterDelay callback. The helpers power,
 * linked and signalsOf share the setup steps, and BrokenZombie is a test double whose attribute
 * and save methods can be made to throw. Observed-combat data lives in the world, so the test that
 * writes husk samples clears them both before and after.
 */
package com.eldeza.gametest;

import com.eldeza.EldeZaMod;
import com.eldeza.compatibility.AnimationLibs;
import com.eldeza.compatibility.BodyOwnership;
import com.eldeza.compatibility.BossBars;
import com.eldeza.compatibility.CompatExtSettings;
import com.eldeza.compatibility.EntityPowerEvaluator;
import com.eldeza.compatibility.EntityThreatEvaluator;
import com.eldeza.compatibility.ExtractionEligibility;
import com.eldeza.compatibility.GoalSignals;
import com.eldeza.compatibility.ObservedCombatData;
import com.eldeza.compatibility.PowerProfile;
import com.eldeza.compatibility.ThreatFormula;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.compatibility.adapter.MountProfile;
import com.eldeza.compatibility.adapter.ShadowAbilityAdapter;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Compatibility layer integration tests. */
@GameTestHolder("eldeza")
@PrefixGameTestTemplate(false)
public final class CompatGameTests {

    private CompatGameTests() {
    }

    /**
     * Spawns the type frozen at relative (8,1,8), evaluates it, logs power to one decimal with
     * rank and boss flag, and returns only the numeric power.
     */
    private static double power(GameTestHelper helper, EntityType<? extends Mob> type) {
        Mob mob = helper.spawnWithNoFreeWill(type, 8, 1, 8);
        PowerProfile p = EntityPowerEvaluator.evaluate(mob);
        EldeZaMod.LOGGER.info("[QA] power {} = {} ({}, boss={})",
                EntityType.getKey(type), String.format("%.1f", p.power()), p.threatRank(), p.boss());
        // The mob is removed before returning, so the several calls in one test do not pile mobs
        // onto the same spot.
        mob.discard();
        return p.power();
    }

    // Hiding a boss body's bar must also hide the Wither's own vanilla boss bar.
    @GameTest(template = "gametest_arena")
    public static void bossBarHiddenOnBody(GameTestHelper helper) {
        WitherBoss wither = (WitherBoss) (Object) helper.spawnWithNoFreeWill(
                EntityType.WITHER, new BlockPos(8, 2, 8));
        BossBars.hide(wither);
        try {
            // The vanilla bar is held in a private field, so it is read by reflection; if the
            // lookup or read fails, the catch turns it into a test failure with the exception
            // text, not a thrown error.
            Field f = WitherBoss.class.getDeclaredField("bossEvent");
            f.setAccessible(true);
            ServerBossEvent bar = (ServerBossEvent) f.get(wither);
            // Passes only if BossBars.hide(wither) turned off visibility on this same event
            // object.
            helper.assertFalse(bar.isVisible(), "wither boss bar hidden");
        } catch (ReflectiveOperationException e) {
            helper.fail("no bossEvent field: " + e);
        }
        wither.discard();
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void vanillaPowerBands(GameTestHelper helper) {
        // All five types spawn at the same position; this works only because power() discards each
        // mob before the next one spawns.
        double zombie = power(helper, EntityType.ZOMBIE);
        double golem = power(helper, EntityType.IRON_GOLEM);
        double warden = power(helper, EntityType.WARDEN);
        double wither = power(helper, EntityType.WITHER);
        double dragon = power(helper, EntityType.ENDER_DRAGON);

        // Each band brackets the rough figure in its message, e.g. zombie "~8" accepts 4 to 16.
        // The wither band (250 to 650) overlaps both the warden and dragon bands, so only zombie,
        // golem and warden get a strict ordering check below.
        helper.assertTrue(dragon >= 450 && dragon <= 800, "ender dragon ~600, got " + dragon);
        helper.assertTrue(zombie >= 4 && zombie <= 16, "zombie ~8, got " + zombie);
        helper.assertTrue(golem >= 25 && golem <= 90, "iron golem ~45, got " + golem);
        helper.assertTrue(warden >= 150 && warden <= 400, "warden ~250, got " + warden);
        helper.assertTrue(wither >= 250 && wither <= 650, "wither ~400, got " + wither);
        helper.assertTrue(zombie < golem && golem < warden, "ordering zombie < golem < warden");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void eligibilityRules(GameTestHelper helper) {
        // Checks eligibility by type alone, without spawning anything.
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(EntityType.ZOMBIE),
                ExtractionEligibility.ALLOWED, "zombie");
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(EntityType.IRON_GOLEM),
                ExtractionEligibility.ALLOWED, "iron golem");
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(EntityType.PLAYER),
                ExtractionEligibility.INCOMPATIBLE, "player");
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(EntityType.ARMOR_STAND),
                ExtractionEligibility.INCOMPATIBLE, "armor stand");
        // The Ender Dragon is eligible.
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(EntityType.ENDER_DRAGON),
                ExtractionEligibility.ALLOWED, "ender dragon eligible (update 2)");
        // The mod's own shadow and corpse entities must be rejected, so they cannot be extracted
        // again.
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(ModEntities.SHADOW.get()),
                ExtractionEligibility.INCOMPATIBLE, "our shadow entity");
        helper.assertValueEqual(EntityPowerEvaluator.checkEligibility(ModEntities.CORPSE.get()),
                ExtractionEligibility.INCOMPATIBLE, "corpse");
        // Only FORBIDDEN_BY_CONFIG fails here; any other eligibility value for the red knight
        // passes.
        helper.assertTrue(EntityPowerEvaluator.checkEligibility(ModEntities.RED_KNIGHT.get())
                        != ExtractionEligibility.FORBIDDEN_BY_CONFIG,
                "red knight not forbidden");
        // A player entity evaluates as incompatible, not crashing.
        ServerPlayer p = GameTestSupport.player(helper, 8, 8);
        // This goes through evaluate on a live player instance, not checkEligibility on a type, so
        // the eligibility is read from the returned profile.
        PowerProfile pp = EntityPowerEvaluator.evaluate(p);
        helper.assertValueEqual(pp.eligibility(), ExtractionEligibility.INCOMPATIBLE, "evaluated player incompatible");
        GameTestSupport.pass(helper, p);
    }

    // --- defensive: a mob that throws from every risky API ---

    static final class BrokenZombie extends Zombie {
        /**
         * When true, attribute lookups and save both throw IllegalStateException, covering every
         * overridden method.
         */
        boolean armed;
        /**
         * Makes only saving fail, so the mob can still be spawned, hurt and killed normally while
         * anything that serializes it throws.
         */
        boolean breakSave;

        /**
         * Built directly, so it is not in the world until addFreshEntity is called, and its type
         * reports as EntityType.ZOMBIE.
         */
        BrokenZombie(Level level) {
            super(EntityType.ZOMBIE, level);
        }

        /**
         * Throws before delegating, so callers never get a value while armed.
         */
        @Override
        public double getAttributeValue(Holder<Attribute> attribute) {
            if (armed) {
                throw new IllegalStateException("broken mob: getAttributeValue");
            }
            return super.getAttributeValue(attribute);
        }

        @Override
        public AttributeInstance getAttribute(Holder<Attribute> attribute) {
            if (armed) {
                throw new IllegalStateException("broken mob: getAttribute");
            }
            return super.getAttribute(attribute);
        }

        /**
         * Throws for either flag; any code path that writes the mob's extra save data reaches
         * this.
         */
        @Override
        public void addAdditionalSaveData(CompoundTag tag) {
            if (armed || breakSave) {
                throw new IllegalStateException("broken mob: save");
            }
            super.addAdditionalSaveData(tag);
        }
    }

    @GameTest(template = "gametest_arena")
    public static void throwingMobNeverCrashesEvaluator(GameTestHelper helper) {
        // The broken mob is never added to the world; evaluation runs on a loose instance.
        BrokenZombie z = new BrokenZombie(helper.getLevel());
        // Helper coordinates are relative to the test structure, so they are converted to absolute
        // before moving.
        z.moveTo(helper.absoluteVec(new Vec3(8.0, 1.0, 8.0)));
        z.armed = true;

        // With every attribute read throwing, evaluate must still return a non-null profile whose
        // power is finite, not NaN or infinite.
        PowerProfile p = EntityPowerEvaluator.evaluate(z);
        helper.assertTrue(p != null && Double.isFinite(p.power()), "fallback profile returned");
        CompoundTag look = EntityPowerEvaluator.captureAppearance(z);
        helper.assertTrue(look != null, "appearance never null");
        // The result is not checked; the call only has to complete without throwing.
        EntityPowerEvaluator.checkEligibility(z.getType());
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void throwingMobDeathCreditedToMonarchDoesNotCrash(GameTestHelper helper) {
        // The player is created at relative (4,4) and credited with the kill below.
        ServerPlayer p = GameTestSupport.monarch(helper, 4, 4);
        BrokenZombie z = new BrokenZombie(helper.getLevel());
        z.moveTo(helper.absoluteVec(new Vec3(6.0, 1.0, 4.0)));
        // Here the mob is added to the world, unlike the evaluator test, and armed stays false so
        // damage and death handling can read attributes.
        helper.getLevel().addFreshEntity(z);
        z.setHealth(1.0F);
        LivingEntity victim = z;
        // Only save is broken, and it is set after the mob joins the world so joining is not
        // affected.
        z.breakSave = true;
        // The death must not crash the server, and the corpse is still created
        // even though saving the mob throws.
        victim.hurt(p.damageSources().playerAttack(p), 1000.0F);
        // 1000 damage against 1 health kills in one hit.
        helper.assertTrue(victim.isDeadOrDying(), "died");
        // Exactly one corpse must exist for this player, which shows the death path got past the
        // failing save.
        helper.assertValueEqual(NecromancyGameTests.corpsesOf(helper, p).size(), 1,
                "corpse still created (appearance falls back)");
        GameTestSupport.pass(helper, p);
    }

    // --- ability detection ---

    private static Mob linked(GameTestHelper helper, EntityType<? extends Mob> type, double x, double z, String mode) {
        // Helper coordinates are cast to float for spawnWithNoFreeWill, which takes floats here.
        Mob m = helper.spawnWithNoFreeWill(type, (float) x, 1, (float) z);
        // One random UUID fills both owner slots of the link, and the first slot gets its own
        // fresh UUID; the two nulls, the two 1.0F values and the mode string are passed through
        // unchanged.
        UUID owner = UUID.randomUUID();
        ShadowBodies.setLink(m, new ShadowLink(
                UUID.randomUUID(), owner, owner, null, null, 1.0F, 1.0F, mode));
        return m;
    }

    private static Set<GoalSignals.Signal> signalsOf(GameTestHelper helper, EntityType<? extends Mob> type) {
        // unspawned: detection runs off the mob's assembled goals, not its world presence
        Mob m = type.create(helper.getLevel());
        m.moveTo(helper.absoluteVec(new Vec3(8.0, 1.0, 8.0)));
        Set<GoalSignals.Signal> s = GoalSignals.detect(m);
        EldeZaMod.LOGGER.info("[QA] signals {} = {}", EntityType.getKey(type), s);
        // Discarded even though it was never added, so the instance is marked removed.
        m.discard();
        return s;
    }

    @GameTest(template = "gametest_arena")
    public static void abilitySignalsFromGoals(GameTestHelper helper) {
        // Each assertion needs only the listed signal to be present, so extra signals do not fail
        // it.
        helper.assertTrue(signalsOf(helper, EntityType.SKELETON).contains(GoalSignals.Signal.RANGED),
                "skeleton ranged goal");
        Set<GoalSignals.Signal> evoker = signalsOf(helper, EntityType.EVOKER);
        helper.assertTrue(evoker.contains(GoalSignals.Signal.SPELL) && evoker.contains(GoalSignals.Signal.SUMMON),
                "evoker spell+summon goals " + evoker);
        helper.assertTrue(signalsOf(helper, EntityType.SPIDER).contains(GoalSignals.Signal.LEAP), "spider leap goal");
        helper.assertTrue(signalsOf(helper, EntityType.CREEPER).contains(GoalSignals.Signal.AOE),
                "creeper swell goal");
        helper.assertTrue(signalsOf(helper, EntityType.WARDEN).contains(GoalSignals.Signal.BEAM),
                "warden sonic boom memory");
        // a plain melee mob reports no special signals
        Set<GoalSignals.Signal> zombie = signalsOf(helper, EntityType.ZOMBIE);
        // The zombie is the only type that must report an empty set.
        helper.assertTrue(zombie.isEmpty(), "zombie: plain melee only, got " + zombie);

        // the evaluator records the signal bonus in its breakdown
        Mob ev = EntityType.EVOKER.create(helper.getLevel());
        ev.moveTo(helper.absoluteVec(new Vec3(8.0, 1.0, 8.0)));
        EntityPowerEvaluator.evaluate(ev);
        // Read straight after evaluate, so the stored EVOKER breakdown is expected to come from
        // that call.
        ThreatFormula.Breakdown bd = EntityPowerEvaluator.lastBreakdown(EntityType.EVOKER);
        // Needs a factor strictly above 1.2; a null breakdown fails, and its message prints "null"
        // rather than throwing.
        helper.assertTrue(bd != null && bd.signalFactor() > 1.2,
                "evoker signal factor " + (bd == null ? "null" : bd.signalFactor()));
        EldeZaMod.LOGGER.info("[QA] evoker threat {}", bd == null ? "-" : EntityThreatEvaluator.describe(bd));
        ev.discard();
        helper.succeed();
    }

    // --- body modes & adapters ---

    @GameTest(template = "gametest_arena")
    public static void bodyModesAndDragon(GameTestHelper helper) {
        // Only zombie, skeleton and creeper must be NATIVE; each other case expects PROXY, with
        // the reason given in its message.
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.ZOMBIE), BodyMode.NATIVE, "zombie");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.SKELETON), BodyMode.NATIVE, "skeleton");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.CREEPER), BodyMode.NATIVE, "creeper");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.WARDEN), BodyMode.PROXY, "warden (native blacklist)");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.ENDER_DRAGON), BodyMode.PROXY, "ender dragon");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.WITHER), BodyMode.PROXY, "wither");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(ModEntities.RED_KNIGHT.get()), BodyMode.PROXY, "general");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.COD), BodyMode.PROXY, "water-bound");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.PIG), BodyMode.PROXY, "cannot fight");
        helper.assertValueEqual(CompatibilityRegistry.bodyMode(EntityType.VILLAGER), BodyMode.PROXY, "villager");
        // ender dragon: breath and charge adapters
        List<String> dragon = CompatibilityRegistry.abilityAdapters(EntityType.ENDER_DRAGON).stream()
                .map(ShadowAbilityAdapter::id).toList();
        helper.assertTrue(dragon.contains("minecraft:ender_dragon/breath")
                && dragon.contains("minecraft:ender_dragon/charge"), "dragon adapters " + dragon);
        // The warden must have exactly one adapter; sonicBoomAdapterHitsTarget takes it with
        // get(0).
        helper.assertValueEqual(CompatibilityRegistry.abilityAdapters(EntityType.WARDEN).size(), 1, "warden sonic boom");
        helper.assertTrue(CompatibilityRegistry.abilityAdapters(EntityType.ZOMBIE).isEmpty(), "zombie none");
        helper.succeed();
    }

    // --- mount profiles ---

    @GameTest(template = "gametest_arena")
    public static void mountProfiles(GameTestHelper helper) {
        // Only the kind of each profile is compared, not its other data.
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.ZOMBIE).kind(),
                MountProfile.Kind.NONE, "zombie");
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.IRON_GOLEM).kind(),
                MountProfile.Kind.GROUND, "iron golem");
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.HORSE).kind(),
                MountProfile.Kind.GROUND, "horse");
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.GHAST).kind(),
                MountProfile.Kind.FLYING, "ghast");
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.PHANTOM).kind(),
                MountProfile.Kind.FLYING, "phantom");
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.ENDER_DRAGON).kind(),
                MountProfile.Kind.FLYING, "dragon");
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.DOLPHIN).kind(),
                MountProfile.Kind.AQUATIC, "dolphin");
        // The bee must have no mount kind even though it flies.
        helper.assertValueEqual(CompatibilityRegistry.mountProfile(EntityType.BEE).kind(),
                MountProfile.Kind.NONE, "bee");
        helper.succeed();
    }

    // --- the sonic-boom adapter actually fires ---

    @GameTest(template = "gametest_arena")
    public static void sonicBoomAdapterHitsTarget(GameTestHelper helper) {
        // A zombie linked in proxy mode receives the warden's adapter, so the adapter is used here
        // on a mob of another type.
        Mob body = linked(helper, EntityType.ZOMBIE, 4, 8, "proxy");
        Mob pig = helper.spawnWithNoFreeWill(EntityType.PIG, 10.0F, 2.0F, 8.0F);
        // Moved after spawning to y=2 to match the pig, so body (4,2,8) and pig (10,2,8) stand six
        // blocks apart on one line.
        body.moveTo(helper.absoluteVec(new Vec3(4.0, 2.0, 8.0)));

        ShadowAbilityAdapter boom = CompatibilityRegistry.abilityAdapters(EntityType.WARDEN).get(0);
        // The failure message reports distance, line of sight and whether both share a level, the
        // inputs for canUse.
        helper.assertTrue(boom.canUse(body, pig),
                "in range and sight: dist " + body.distanceTo(pig)
                        + " los " + body.hasLineOfSight(pig) + " same level " + (body.level() == pig.level()));
        // The adapter returns a byte that the test requires to equal 65.
        byte anim = boom.use(body, pig);
        helper.assertValueEqual(anim, (byte) 65, "animation byte");
        helper.assertTrue(pig.getHealth() < pig.getMaxHealth(), "pig damaged");
        helper.succeed();
    }

    // --- native body rules ---

    @GameTest(template = "gametest_arena")
    public static void nativeBodyCannotGriefOrBlowUpBlocks(GameTestHelper helper) {
        Mob creeper = linked(helper, EntityType.CREEPER, 8, 8, "native");
        // NeoForge's griefing hook must deny a creeper that carries a native link.
        helper.assertFalse(EventHooks.canEntityGrief(helper.getLevel(), creeper),
                "griefing denied");

        BlockPos floor = new BlockPos(9, 1, 9);
        // The stone is placed explicitly so the check does not depend on the template's floor; its
        // centre (9.5,1.5,9.5) is one block from the blast centre.
        helper.setBlock(floor, Blocks.STONE);
        helper.assertFalse(helper.getBlockState(floor).isAir(), "floor present before");
        Vec3 c = helper.absoluteVec(new Vec3(8.5, 1.5, 9.5));
        helper.getLevel().explode(creeper, c.x, c.y, c.z, 3.0F, Level.ExplosionInteraction.MOB);
        // MOB interaction goes through the griefing check asserted above, and vanilla TNT
        // interaction does not, so the floor surviving both shows the body's explosions are
        // stopped even without that check.
        helper.getLevel().explode(creeper, c.x, c.y, c.z, 3.0F, Level.ExplosionInteraction.TNT);
        helper.assertFalse(helper.getBlockState(floor).isAir(), "floor intact after body explosions");
        helper.succeed();
    }

    @GameTest(template = "gametest_arena", timeoutTicks = 100)
    public static void nativeSlimeDoesNotSplit(GameTestHelper helper) {
        Slime slime = (Slime) (Object) helper.spawnWithNoFreeWill(EntityType.SLIME, 8, 1, 8);
        // Size 4 is above 1, so a vanilla slime would split on death; the second argument resets
        // health to the new maximum.
        slime.setSize(4, true);
        UUID owner = UUID.randomUUID();
        ShadowBodies.setLink(slime, new ShadowLink(
                UUID.randomUUID(), owner, owner, null, null, 1.0F, 1.0F, "native"));
        slime.hurt(slime.damageSources().magic(), 1000.0F);
        // 40 ticks gives any split children time to appear, within the 100-tick timeout.
        helper.runAfterDelay(40, () -> {
            int slimes = helper.getLevel().getEntitiesOfClass(Slime.class,
                    new AABB(helper.absolutePos(BlockPos.ZERO)).inflate(32)).size();
            // Zero counts every slime within 32 blocks of the structure origin, so the parent must
            // also be gone by then.
            helper.assertValueEqual(slimes, 0, "no split children");
            helper.succeed();
        });
    }

    // --- minions follow body lifetime and cap ---

    @GameTest(template = "gametest_arena", timeoutTicks = 60)
    public static void minionsCappedAndDiscarded(GameTestHelper helper) {
        Mob body = linked(helper, EntityType.EVOKER, 8, 8, "native");
        int joined = 0;
        // Seven vexes are tried, each owned by the body and offset 0.3 along x; joined counts only
        // those the level accepted.
        for (int i = 0; i < 7; i++) {
            Vex vex = EntityType.VEX.create(helper.getLevel());
            if (vex != null) {
                vex.setOwner(body);
                vex.moveTo(helper.absoluteVec(new Vec3(6.0 + i * 0.3, 2, 6.0)));
                if (helper.getLevel().addFreshEntity(vex)) joined++;
            }
        }
        // Equality with the configured cap passes only if the cap is at most 7, the number
        // attempted.
        helper.assertValueEqual(joined, CompatExtSettings.get().maxMinionsPerBody, "summons capped");
        helper.assertValueEqual(BodyOwnership.minionCount(body), joined, "owned minions tracked");

        // After the body is discarded, the owned vexes must be gone within 5 ticks, inside the
        // 60-tick timeout.
        body.discard();
        helper.runAfterDelay(5, () -> {
            int vexes = helper.getLevel().getEntitiesOfClass(Vex.class,
                    new AABB(helper.absolutePos(BlockPos.ZERO)).inflate(32)).size();
            helper.assertValueEqual(vexes, 0, "minions discarded with their body");
            helper.succeed();
        });
    }

    // --- observed-power learning ---

    @GameTest(template = "gametest_arena")
    public static void observedDamageRecorded(GameTestHelper helper) {
        ObservedCombatData data = ObservedCombatData.get();
        helper.assertTrue(data != null, "saved data available");
        ResourceLocation husk = EntityType.getKey(EntityType.HUSK);
        // Husk samples are cleared first so the count below starts at zero.
        data.clear(husk);

        Mob attacker = helper.spawnWithNoFreeWill(EntityType.HUSK, 4, 1, 8);
        Mob victim = helper.spawnWithNoFreeWill(EntityType.COW, 6, 1, 8);
        // One 3.0 hit from an unbuffed husk must add one sample, and with a single sample the
        // per-hit value must equal 3.0 within 0.001.
        victim.hurt(victim.damageSources().mobAttack(attacker), 3.0F);
        ThreatFormula.Observed seen = data.observed(husk);
        helper.assertValueEqual(seen.damageSamples(), 1, "one dealt sample");
        helper.assertTrue(Math.abs(seen.damagePerHit() - 3.0) < 0.001, "sample value " + seen.damagePerHit());

        // buffed attacker is excluded
        attacker.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 200));
        // Resetting the hurt cooldown lets the next hit land at full value rather than being
        // reduced or ignored.
        victim.invulnerableTime = 0;
        victim.hurt(victim.damageSources().mobAttack(attacker), 9.0F);
        // A 9.0 hit from an attacker with strength must leave the count at 1.
        helper.assertValueEqual(data.observed(husk).damageSamples(), 1, "boosted hit ignored");

        // Monarch-owned bodies are skipped
        Mob body = linked(helper, EntityType.HUSK, 8, 8, "native");
        victim.invulnerableTime = 0;
        victim.hurt(victim.damageSources().mobAttack(body), 3.0F);
        helper.assertValueEqual(data.observed(husk).damageSamples(), 1, "body hit ignored");
        // Cleared again so the world's saved data keeps no test samples.
        data.clear(husk);
        helper.succeed();
    }

    @GameTest(template = "gametest_arena")
    public static void animationLibraryDetectionIsSafe(GameTestHelper helper) {
        // A vanilla mob is never a GeckoLib animatable, and the probe must not throw.
        Mob z = helper.spawnWithNoFreeWill(EntityType.ZOMBIE, 8, 1, 8);
        helper.assertFalse(AnimationLibs.isGeckoAnimatable(z),
                "vanilla zombie is not a GeckoLib animatable");
        helper.succeed();
    }
}
