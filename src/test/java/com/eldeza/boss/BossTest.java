/*
 * Lays a stone floor around the origin, then walks the entity registry and, for each type whose
 * fresh instance is a SystemBoss, spawns it beside the player, aims it at the player and runs 300
 * server ticks. Damage to the player is summed and undone each tick so the player lives through
 * the run. A boss passes if it is alive, shows its bar, logs one of its events 65 to 70 (for
 * StatueOfGod, raises a GuardianStatue), and either hurt the player or left another entity in the
 * arena. Everything non-player in the arena is discarded before the next boss, and failures are
 * gathered and reported together.
 */
package com.eldeza.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.dungeon.theme.temple.TrialMath;
import com.eldeza.dungeon.theme.temple.entity.GuardianStatue;
import com.eldeza.dungeon.theme.temple.entity.StatueOfGod;
import com.eldeza.testutil.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** D9: every System boss, spawned beside a player, shows it its bar and uses its abilities as the server ticks it. */
class BossTest {

    @Test
    void d9EachBossUsesItsAbilities() {
        ServerPlayer p = TestGame.player();
        ServerLevel level = TestGame.overworld();
        // The floor spans x and z from -30 to 30 at y 63, inside the arena box, so the player at y
        // 64 and each boss stand on solid ground.
        for (BlockPos at : BlockPos.betweenClosed(-30, 63, -30, 30, 63, 30)) {
            level.setBlockAndUpdate(at, Blocks.STONE.defaultBlockState());
        }
        AABB arena = new AABB(-40, 60, -40, 40, 90, 40);
        List<String> idle = new ArrayList<>();
        int bosses = 0;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // type.create only builds the entity; non-boss types are skipped, so bosses counts
            // SystemBoss instances alone.
            if (!(type.create(level) instanceof SystemBoss boss)) {
                continue;
            }
            bosses++;
            // Each round starts from the same spot, 2.5 blocks from the boss placed at x 3.0.
            p.teleportTo(0.5, 64, 0.5);
            boss.moveTo(3.0, 64, 0.5, 90, 0);
            level.addFreshEntity(boss);
            boss.setTarget(p);
            if (boss instanceof StatueOfGod god) {
                god.setPhase(TrialMath.Phase.FAITH); // what a praise at the altar starts
            }
            // Clearing the log keeps events from earlier bosses out of this boss's check.
            level.entityEventLog.clear();
            float taken = 0;
            for (int i = 0; i < 300; i++) {
                TestGame.tick(1);
                // Refilling health after each tick makes the difference that tick's damage alone,
                // so the sum is the total over 300 ticks.
                taken += p.getMaxHealth() - p.getHealth();
                p.setHealth(p.getMaxHealth());
                p.removeAllEffects();
            }
            // String.matches needs the whole entry to match: for boss id 12 it accepts "12:67" but
            // not "12:71" or "112:67".
            boolean skill = level.entityEventLog.stream().anyMatch(e -> e.matches(boss.getId() + ":(6[5-9]|70)"));
            boolean summoned = !level.getEntitiesOfClass(Entity.class, arena,
                    e -> e != boss && !(e instanceof Player)).isEmpty();
            if (boss instanceof StatueOfGod) {
                skill = !level.getEntitiesOfClass(GuardianStatue.class, arena).isEmpty();
            }
            assertTrue(boss.bossEvent.getPlayers().contains(p), type + "'s bar shows the player beside it");
            // && binds tighter than ||, so a boss is idle when dead, without a skill, or when it
            // neither hurt the player nor left another entity.
            if (!boss.isAlive() || !skill || taken <= 0 && !summoned) {
                idle.add(BuiltInRegistries.ENTITY_TYPE.getKey(type) + " skill=" + skill + " hurt=" + taken);
            }
            // The boss is discarded with the rest, and its bar must then have no players.
            for (Entity e : level.getEntitiesOfClass(Entity.class, arena, e -> !(e instanceof Player))) {
                e.discard();
            }
            assertTrue(boss.bossEvent.getPlayers().isEmpty(), type + "'s bar left with it");
        }
        assertEquals(14, bosses);
        assertTrue(idle.isEmpty(), "bosses that did nothing: " + idle);
    }
}
