// Stand-in for the host's net.neoforged.neoforge.event.EventHooks (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/** Helpers that post game events where the host would. */
public final class EventHooks {
    private EventHooks() {
    }

    /** Whether the entity may change the world: the mobGriefing rule, as changed by listeners. */
    public static boolean canEntityGrief(Level level, Entity entity) {
        if (entity == null) {
            return true;
        }
        boolean rule = level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_MOBGRIEFING);
        return NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(level, entity, rule)).canGrief();
    }

    /** Posts FinalizeSpawnEvent and, unless cancelled, runs the mob's own spawn finalisation. */
    public static SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, SpawnGroupData spawnData) {
        FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, difficulty, spawnType, spawnData));
        if (event.isCanceled()) {
            return event.getSpawnData();
        }
        return mob.finalizeSpawn(level, event.getDifficulty(), event.getSpawnType(), event.getSpawnData());
    }
}
