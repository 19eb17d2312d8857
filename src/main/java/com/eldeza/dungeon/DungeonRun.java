package com.eldeza.dungeon;

import java.util.UUID;

import net.minecraft.world.entity.Mob;

/**
 * The handle themes populate through: spawned mobs and the boss are registered with the run here.
 */
public interface DungeonRun {

    UUID id();

    /**
     * The theme id as registered in DungeonRegistry, for example eldeza:generic.
     */
    String themeId();

    GateRank rank();

    boolean red();

    /** Records a populated instance mob with the run. */
    void track(Mob mob);

    /** Records the run's boss. */
    void trackBoss(Mob boss);
}
