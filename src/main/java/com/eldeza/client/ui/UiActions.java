package com.eldeza.client.ui;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.group.GroupAction;
import com.eldeza.client.ClientGroupsCache;
import com.eldeza.client.ClientHunterCache;
import com.eldeza.client.PossessionClient;
import com.eldeza.config.UiConfig;
import com.eldeza.necromancy.CorpseEntity;
import com.eldeza.network.ArmyCommandPayload;
import com.eldeza.network.GroupActionPayload;
import com.eldeza.network.QuestActionPayload;
import com.eldeza.network.RequestSyncPayload;
import com.eldeza.network.ShadowActionPayload;
import com.eldeza.network.SharingResponsePayload;
import com.eldeza.network.SyncKind;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.HunterData;
import com.eldeza.quest.QuestAction;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.skill.SkillId;
import com.eldeza.skill.SkillService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The thin client-side glue screens lean on: send a payload to the server, aim an action
 * from the crosshair, and toggle berserk.
 */
public final class UiActions {

    private UiActions() {}

    // ---- payload plumbing --------------------------------------------------------

    public static void send(CustomPacketPayload payload) {
        // Without a server connection the payload is silently dropped.
        if (Minecraft.getInstance().getConnection() == null) return;
        PacketDistributor.sendToServer(payload);
    }

    public static void requestSync(SyncKind kind) {
        send(new RequestSyncPayload(kind));
    }

    public static void quest(QuestAction action, String questId) {
        send(new QuestActionPayload(action, questId));
    }

    public static void shadow(ShadowAction action, UUID shadowId, String arg) {
        if (arg == null) arg = "";
        // A null argument becomes empty and anything over 64 characters is cut to 64.
        if (arg.length() > 64) arg = arg.substring(0, 64);
        send(new ShadowActionPayload(action, shadowId, arg));
    }

    public static void sharingResponse(boolean accept) {
        send(new SharingResponsePayload(accept));
    }

    // ---- skills ------------------------------------------------------------------

    /** Whether the mirror has the skill unlocked (class gate passed and skill learned). */
    public static boolean isUnlocked(SkillId id) {
        HunterData d = ClientHunterCache.get();
        // Requires the Monarch class unless the skill needs none, and in either case the skill
        // must be learned.
        return (d.isMonarch() || SkillService.needsNoClass(id)) && d.hasSkill(id.id());
    }

    /** Activate a skill, resolving any entity target from the crosshair first. */
    public static boolean useSkill(SkillId id) {
        HunterData d = ClientHunterCache.get();
        // Pressing Possession while already possessing means release, which the cooldown check
        // below lets through.
        boolean release = id == SkillId.POSSESSION && PossessionClient.active();
        // Gate locally on unlock and cooldown; releasing a possession ignores the cooldown.
        if (!isUnlocked(id) || (UiData.remainingCooldown(d, id) > 0 && !release)) {
            UiData.deny();
            return false;
        }
        // Shadow Exchange, and Possession when not releasing, open a picker instead of
        // firing the packet.
        if (id == SkillId.SHADOW_EXCHANGE || (id == SkillId.POSSESSION && !release)) {
            // May be null when nothing of yours is aimed at; the picker receives it as is.
            Entity aimed = pickEntity(UiActions::isOwnBody);
            Minecraft mc = Minecraft.getInstance();
            // Deferred through the client's task queue rather than opening the screen mid-call.
            mc.tell(() -> mc.setScreen(new ExchangePickerScreen(aimed, id)));
            return true;
        }
        int target = skillTarget(id);
        send(new UseSkillPayload(id, target));
        return true;
    }

    /** The entity id a targeted skill acts on, or {@code -1} when it isn't targeted. */
    public static int skillTarget(SkillId id) {
        Minecraft mc = Minecraft.getInstance();
        UUID self = UiData.selfId();
        Entity aimed = switch (id) {
            case ARISE -> pickEntity(c -> c instanceof CorpseEntity); // a slain mob, modeled by CorpseEntity
            // Anything except you and your own bodies, living or not.
            case TELEKINESIS -> pickEntity(c -> c != mc.player && !isOwnBody(c));
            case SHADOW_EXCHANGE, POSSESSION -> pickEntity(UiActions::isOwnBody); // one of YOUR shadows
            default -> null; // untargeted
        };
        return aimed == null ? -1 : aimed.getId();
    }
    // ---- army command targeting --------------------------------------------------

    /** A command's attack target as entity id (or -1) and guard point — never both. */
    private record OrderTarget(int entityId, Optional<BlockPos> pos) {}

    /**
     * Resolve where an order points, from the crosshair:
     *
     * <ul>
     *   <li>{@link ArmyCommand#ATTACK} / {@link ArmyCommand#FOCUS} — a living entity under
     *       the crosshair other than you and your own bodies; -1 when nothing valid is
     *       aimed at.</li>
     *   <li>{@link ArmyCommand#DEFEND} / {@link ArmyCommand#PATROL} — the block under the
     *       crosshair, else the ground by the player's feet.</li>
     *   <li>Anything else — neither.</li>
     * </ul>
     */
    private static OrderTarget orderTarget(ArmyCommand cmd, boolean defendAtPlayer) {
        // Defaults mean every order carries both fields, neutral when unused.
        int target = -1;
        Optional<BlockPos> pos = Optional.empty();
        Minecraft mc = Minecraft.getInstance();

        switch (cmd) {
            case ATTACK, FOCUS -> {
                Entity hit = pickHostileTarget();
                target = hit == null ? -1 : hit.getId();
            }
            case DEFEND, PATROL -> {
                // The guard point is searched within a fixed 64 blocks, independent of the
                // configured target range; defendAtPlayer skips the ray entirely.
                BlockPos guard = defendAtPlayer ? null : pickBlock(64.0);
                if (guard == null && mc.player != null) {
                    // Aimed at the sky/nothing: guard the ground at the player's feet instead.
                    guard = groundBelow(mc.player.blockPosition());
                }
                pos = Optional.ofNullable(guard);
            }
            default -> { /* no target either */ }
        }
        return new OrderTarget(target, pos);
    }

    /** Flip berserk via the server command. */
    public static void toggleBerserk() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Berserk is toggled by the server through this command; berserk() reads the synced
            // mirror, not local state.
            mc.player.connection.sendCommand("shadow berserk");
        }
    }

    /** Whether berserk is on, per the mirror. */
    public static boolean berserk() {
        // A missing berserk key reads as false.
        return ClientHunterCache.get().peekModuleTag("army").getBoolean("berserk");
    }

    // ---- targeted commands -------------------------------------------------------

    /** Fire an army command at its target, resolved from the crosshair. */
    public static void command(ArmyCommand cmd) {
        OrderTarget t = orderTarget(cmd, false);
        send(new ArmyCommandPayload(cmd, t.entityId(), t.pos(), Optional.empty()));
    }

    // ---- crosshair targeting -----------------------------------------------------

    /** The entity dead-centre of the crosshair that is allowed to be a combat target, else null. */
    @Nullable
    public static Entity pickHostileTarget() {
        Minecraft mc = Minecraft.getInstance();
        return pickEntity(c -> c instanceof LivingEntity && c != mc.player && !isOwnBody(c));
    }

    /**
     * Whether this entity is one of <em>your</em> bodies: linked to a shadow you hold or
     * own, or an unlinked shadow whose owner is you.
     */
    public static boolean isOwnBody(@Nullable Entity e) {
        UUID self = UiData.selfId();
        if (self == null || e == null) return false;
        ShadowLink l = ShadowBodies.link(e);
        if (l != null) {
            // A link decides ownership outright; the owner UUID is only consulted when there is no
            // link.
            return self.equals(l.holder()) || self.equals(l.owner());
        }
        // Without a link, fall back to the shadow's owner.
        return e instanceof ShadowEntity s && self.equals(s.getOwnerUUID());
    }

    // ---- squad groups ------------------------------------------------------------

    /**
     * Build and send a {@link GroupActionPayload}. Fields this method doesn't take are sent
     * neutral. {@code name} is clamped to 64 characters.
     */
    public static void group(GroupAction action, int groupId, String name, @Nullable UUID shadowId) {
        String n = name == null ? "" : name;
        if (n.length() > 64) n = n.substring(0, 64);
        // Group slot, target entity and guard point are sent as -1, -1 and empty.
        send(new GroupActionPayload(action, groupId, n, Optional.ofNullable(shadowId),
                -1, -1, Optional.empty()));
    }

    /**
     * Command the whole squad {@code groupId}: resolve {@link #orderTarget} exactly as a
     * general command does and ship it as the group order. {@link ArmyCommand#RECALL} is
     * sent as the group's own recall action.
     */
    public static void groupCommand(int groupId, ArmyCommand cmd, boolean defendAtPlayer) {
        // Negative ids are refused locally and nothing is sent.
        if (groupId < 0) { UiData.deny(); return; }
        if (cmd == ArmyCommand.RECALL) {
            group(GroupAction.RECALL, groupId, "", null);
            return;
        }
        OrderTarget t = orderTarget(cmd, defendAtPlayer);
        send(new GroupActionPayload(GroupAction.COMMAND, groupId, "", Optional.empty(),
                cmd.ordinal(), t.entityId(), t.pos()));
    }

    // ---- squad reads (the mirror through the presenter) --------------------------

    private static long squadsRevision = -1;
    private static List<SquadModel.Squad> squadsCache = List.of();

    /**
     * The mirror's squads, re-parsed only when the cache revision changed, so per-frame
     * callers don't re-allocate.
     */
    public static List<SquadModel.Squad> squads() {
        // squadsRevision starts at -1, so the first call parses unless the cache reports -1 as its
        // revision.
        long rev = ClientGroupsCache.revision();
        if (rev != squadsRevision) {
            squadsRevision = rev;
            squadsCache = SquadModel.parse(ClientGroupsCache.groups());
        }
        return squadsCache;
    }

    /** The currently selected squad, or {@code null} when none fits. */
    @Nullable
    public static SquadModel.Squad selectedSquad() {
        return SquadModel.find(squads(), ClientGroupsCache.selected());
    }

    /**
     * Step the squad selection ({@code dir} = +1/-1), send the SELECT, and show the result
     * on the action bar.
     */
    public static void cycleSquad(int dir) {
        List<SquadModel.Squad> squads = squads();
        int next = SquadModel.cycle(squads, ClientGroupsCache.selected(), dir);
        // A negative result means there is no squad to select.
        if (next < 0) {
            UiData.deny();
            actionBar(Component.translatable("gui.eldeza.squads.none_yet"));
            return;
        }
        group(GroupAction.SELECT, next, "", null);
        SquadModel.Squad s = SquadModel.find(squads, next);
        actionBar(Component.translatable("gui.eldeza.squads.selected_msg",
                s == null ? "?" : s.name(), s == null ? 0 : s.members().size()));
        UiData.click();
    }

    /** Send {@code cmd} to the currently selected squad, resolved from the crosshair. */
    public static void commandSelectedSquad(ArmyCommand cmd) {
        SquadModel.Squad s = selectedSquad();
        if (s == null) {
            UiData.deny();
            actionBar(Component.translatable("gui.eldeza.squads.no_selection"));
            return;
        }
        groupCommand(s.id(), cmd, false);
        actionBar(Component.translatable("gui.eldeza.squads.ordered_msg",
                s.name(), Component.translatable(cmd.translationKey())));
    }

    /** Summon the currently selected squad. */
    public static void summonSelectedSquad() {
        SquadModel.Squad s = selectedSquad();
        if (s == null) {
            UiData.deny();
            actionBar(Component.translatable("gui.eldeza.squads.no_selection"));
            return;
        }
        group(GroupAction.SUMMON, s.id(), "", null);
        actionBar(Component.translatable("gui.eldeza.squads.summon_msg", s.name()));
    }

    /** Show a line on the action bar. */
    public static void actionBar(Component msg) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player nothing is shown.
        if (mc.player != null) mc.gui.setOverlayMessage(msg, false);
    }

    // ---- crosshair rays ----------------------------------------------------------

    private static double range() {
        return UiData.config(UiConfig.RADIAL_TARGET_RANGE::get, 32.0);
    }

    /** The entity dead-centre of the crosshair passing {@code filter}, or null. */
    @Nullable
    public static Entity pickEntity(Predicate<Entity> filter) {
        Minecraft mc = Minecraft.getInstance();
        Entity cam = mc.getCameraEntity();
        if (cam == null || mc.level == null) return null;
        // Partial tick interpolates the eye and look between ticks so the ray matches the rendered
        // view.
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(true);
        double range = range();
        Vec3 eye = cam.getEyePosition(pt);
        Vec3 look = cam.getViewVector(pt);
        Vec3 end = eye.add(look.scale(range));

        // Stop entity rays at walls so you can't target through them.
        BlockHitResult block = mc.level.clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cam));
        // A wall caps entity reach, plus 0.5 so an entity standing against the wall can still be
        // hit.
        double maxDist = block.getType() == HitResult.Type.MISS ? range
                : Math.min(range, block.getLocation().distanceTo(eye) + 0.5);
        Vec3 limitedEnd = eye.add(look.scale(maxDist));

        // Sweeps the camera box along the ray and pads it by 1 so entities near the ray are
        // candidates.
        AABB box = cam.getBoundingBox().expandTowards(look.scale(maxDist)).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(cam, eye, limitedEnd, box,
                e -> !e.isSpectator() && e.isAlive() && filter.test(e), maxDist * maxDist);
        return hit == null ? null : hit.getEntity();
    }

    /** The face-adjusted block position under the crosshair, or null. */
    @Nullable
    public static BlockPos pickBlock() {
        return pickBlock(range());
    }

    /**
     * The solid ground at the player's feet: walk down (at most 64 blocks) from their
     * standing column to the first spot with a collidable block below. Used as the
     * {@code DEFEND}/{@code PATROL} fallback when the crosshair hits no block.
     */
    static BlockPos groundBelow(BlockPos start) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return start;
        BlockPos.MutableBlockPos p = start.mutable();
        // At most 64 steps down, never past the world floor; returns start unchanged when no
        // ground is found.
        for (int i = 0; i < 64 && p.getY() > mc.level.getMinBuildHeight(); i++) {
            // Tests the block below p but returns p itself, the space standing on that ground.
            if (!mc.level.getBlockState(p.below()).getCollisionShape(mc.level, p.below()).isEmpty()) {
                return p.immutable();
            }
            p.move(0, -1, 0);
        }
        return start;
    }

    public static BlockPos pickBlock(double range) {
        Minecraft mc = Minecraft.getInstance();
        Entity cam = mc.getCameraEntity();
        if (cam == null || mc.level == null) return null;
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(true);
        Vec3 eye = cam.getEyePosition(pt);
        Vec3 end = eye.add(cam.getViewVector(pt).scale(range));
        BlockHitResult block = mc.level.clip(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, cam));
        // Null when the ray hits nothing within range.
        if (block.getType() != HitResult.Type.BLOCK) return null;
        // The space in front of the hit face, not the block that was hit.
        return block.getBlockPos().relative(block.getDirection());
    }
}
