// Stand-in for the host's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

/** Targets whatever last hurt the mob; may alert nearby mobs of the same kind. */
public class HurtByTargetGoal extends TargetGoal {

    private boolean alertSameType;
    private int timestamp;
    private final Class<?>[] toIgnoreDamage;
    @Nullable
    private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        int ts = mob.getLastHurtByMobTimestamp();
        LivingEntity attacker = mob.getLastHurtByMob();
        // Minecraft also refuses a player attacker while the universalAnger game rule is on; this
        // stub has no such check.
        if (ts == timestamp || attacker == null) {
            return false;
        }
        for (Class<?> c : toIgnoreDamage) {
            if (c.isAssignableFrom(attacker.getClass())) {
                return false;
            }
        }
        return canAttack(attacker, true);
    }

    /** Also makes nearby mobs of this mob's class target the attacker (except the given classes). */
    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (alertSameType) {
            alertOthers();
        }
        super.start();
    }

    protected void alertOthers() {
        double range = getFollowDistance();
        AABB box = AABB.unitCubeFromLowerCorner(mob.position()).inflate(range, 10.0, range);
        List<? extends Mob> others = mob.level().getEntitiesOfClass(mob.getClass(), box, e -> true);
        LivingEntity attacker = mob.getLastHurtByMob();
        for (Mob other : others) {
            // Minecraft also skips others with a different owner when the mob is tamable; this
            // stub does not.
            if (other == mob || other.getTarget() != null || attacker == null || other.isAlliedTo(attacker)) {
                continue;
            }
            boolean ignored = false;
            if (toIgnoreAlert != null) {
                for (Class<?> c : toIgnoreAlert) {
                    if (other.getClass() == c) {
                        ignored = true;
                    }
                }
            }
            if (!ignored) {
                alertOther(other, attacker);
            }
        }
    }

    protected void alertOther(Mob other, LivingEntity target) {
        other.setTarget(target);
    }
}
