package com.eldeza.combat;

import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Virtual-health math for shadow armies.
 *
 * <ul>
 *   <li><b>outgoing</b> damage via any owner chain: a shadow's damage scale
 *       multiplies what it deals; hits against players are further scaled by
 *       the configured PvP multiplier;</li>
 *   <li><b>incoming</b> damage to a shadow body divides by its
 *       health scale (2x health = half damage taken).</li>
 * </ul>
 *
 * Damage that bypasses invulnerability is never scaled.
 */
@EventBusSubscriber(modid = "eldeza")
public final class CombatEvents {
    /** Walks deeper than this while finding a shadow body signal a bad chain; stop. */
    static final int MAX_OWNER_HOPS = 4;

    /**
     * Damage containers already scaled by the outgoing hook, so each is scaled
     * at most once; weak so finished events are dropped.
     */
    private static final Set<DamageContainer> OUTGOING_DONE =
            Collections.newSetFromMap(new WeakHashMap<>());

    /** Same guard for the incoming hook. */
    private static final Set<DamageContainer> INCOMING_DONE =
            Collections.newSetFromMap(new WeakHashMap<>());

    private CombatEvents() {}

    // ---- outgoing: the attacker's DAMAGE stat increases what it hits -----

    /**
     * Scales damage dealt by a shadow body by its damage scale, and by the
     * PvP multiplier when the victim is a player.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server scales damage.
        if (victim.level().isClientSide()) return;
        DamageSource source = event.getSource();
        // Unscaled damage types (e.g. void, /kill) are left intact.
        if (isUnscaled(source)) return;

        LivingEntity attacker = attackerBody(source);
        // Self-inflicted damage is not scaled.
        if (attacker == null || attacker == victim) return;
        ShadowLink link = ShadowBodies.link(attacker);
        if (link == null) return; // not linked to a shadow
        boolean pvp = victim instanceof Player;
        // A neutral scale is still applied against players, because the PvP multiplier applies
        // there.
        if (link.damageScale() == 1.0F && !pvp) return; // nothing to apply
        // Marked only after all early exits, so a skipped event leaves its container free to be
        // scaled later.
        if (!OUTGOING_DONE.add(event.getContainer())) return; // already processed
        event.setAmount(CombatMath.outgoing(event.getAmount(), link.damageScale(), pvp,
                CombatSettings.pvpDamageMultiplier()));
    }

    // ---- incoming: vitality thins damage taken ---------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        ShadowLink link = ShadowBodies.link(victim);
        if (link == null || link.healthScale() == 1.0F) return;
        // Damage the incoming hook let through unscaled passes through here
        // unscaled too.
        if (isUnscaled(event.getSource())) return;
        // A container already marked is not divided a second time.
        if (!INCOMING_DONE.add(event.getContainer())) return;
        event.setNewDamage(CombatMath.incoming(event.getNewDamage(), link.healthScale()));
    }

    // ---- helpers ---------------------------------------------------------

    public static boolean isUnscaled(DamageSource source) {
        return source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * The shadow body responsible for this damage, or null when the source is
     * not shadow-aligned. Checks the causing entity first, then the direct
     * entity (e.g. a projectile), following owner links from each.
     */
    @Nullable
    public static LivingEntity attackerBody(DamageSource source) {
        LivingEntity body = bodyInChain(source.getEntity());
        // The direct entity is walked only when it differs from the causing entity, to avoid
        // repeating the same walk.
        if (body == null && source.getDirectEntity() != source.getEntity()) {
            body = bodyInChain(source.getDirectEntity());
        }
        return body;
    }

    /** Walk owner links (bounded) looking for a shadow's proxy body. */
    @Nullable
    static LivingEntity bodyInChain(@Nullable Entity start) {
        int hops = 0;
        Entity e = start;
        // Looks at the start entity plus at most MAX_OWNER_HOPS owners (5 entities), which also
        // ends owner cycles.
        while (e != null && hops <= MAX_OWNER_HOPS) {
            if (e instanceof LivingEntity le && ShadowBodies.isBody(le)) return le;
            Entity next = null;
            if (e instanceof TraceableEntity t) next = t.getOwner();
            // The owner from TraceableEntity wins; OwnableEntity is consulted only when that gives
            // none.
            if (next == null && e instanceof OwnableEntity o) next = o.getOwner();
            // A self-owned entity would loop, so the walk stops there.
            if (next == e) break;
            e = next;
            hops++;
        }
        return null;
    }
}
