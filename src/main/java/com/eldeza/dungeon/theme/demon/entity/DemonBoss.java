package com.eldeza.dungeon.theme.demon.entity;

import com.eldeza.boss.GeneralAnim;
import com.eldeza.boss.SystemBoss;
import com.eldeza.dungeon.theme.demon.DemonRegistries;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * The shared base of the Demon army's bosses: a SystemBoss with demon animations that drops Demon Souls on death.
 */
public abstract class DemonBoss extends SystemBoss implements DemonAnimated {

    /**
     * Each boss keeps its own set of animation states.
     */
    private final DemonAnimated.States anims = new DemonAnimated.States();

    protected DemonBoss(EntityType<? extends DemonBoss> type, Level level, BossEvent.BossBarColor color) {
        super(type, level, color);
    }

    // DemonAnimated
    @Override
    public DemonAnimated.States demonAnims() {
        return anims;
    }

    @Override
    public GeneralAnim.General general() {
        return GeneralAnim.General.IGRIS;
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Consumed events skip the vanilla handler entirely.
        if (anims.handle(this, id)) {
            return;
        }
        super.handleEntityEvent(id);
    }

    @Override
    protected void equip() {} // keep hands empty

    /// Cooldown scaling: in phase two every cooldown is cut to 60% of its base.
    protected int cd(int base) {
        // Truncates toward zero. 140 becomes 84, and 70 becomes 42.
        return isPhaseTwo() ? (int) (base * 0.6) : base;
    }

    /// Demon Souls dropped on death.
    protected abstract int soulDrops();

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // Souls are dropped as one extra stack on top of the parent's death loot.
        super.dropCustomDeathLoot(level, source, recentlyHit);
        spawnAtLocation(new ItemStack((ItemLike) DemonRegistries.DEMON_SOUL.get(), soulDrops()));
    }
}
