package com.eldeza.client;

import com.eldeza.client.ui.UiKeys;
import com.eldeza.config.SkillConfig;
import com.eldeza.network.PossessionInputPayload;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client half of Monarch's Possession.
 *
 * While possessed, the local movement inputs are captured and then zeroed, so the caster player does not
 * move. Keystates and mouse clicks are forwarded to the server each tick through
 * {@link PossessionInputPayload}; the clicks are cancelled locally (no hand swing / no item use as the
 * player body).
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class PossessionClient {
    /**
     * A body id of 0 counts as possessing; only negative values mean idle.
     */
    private static int possessedId = -1; // negative: not possessing, >= 0 the possessed entity id

    /** Translate a "t:"/"l:"-tagged event string into a client-resolved component. */
    private static Component label(String raw) {
        // "t:" marks a translation key, so "t:a.b" becomes translatable "a.b". "l:" marks a
        // literal with the tag stripped. An untagged string is shown literally as it is.
        return raw.startsWith("t:")
                ? Component.translatable(raw.substring(2))
                : Component.literal(raw.startsWith("l:") ? raw.substring(2) : raw);
    }
    private static float forward, strafe;
    private static boolean jump, sneak, sprint;
    /**
     * Slot k is sent as 3+k, so slot 0 is 3 and slot 2 is 5.
     */
    private static int click = 0; // 1 attack, 2 use, 3+k ability slot
    private static java.util.List<Component> skills = java.util.List.of();
    /**
     * Indexed like skills. A slot past its end is treated as ready.
     */
    private static long[] readyAt = new long[0]; // absolute in-world game tick per ability key

    private PossessionClient() {}

    public static boolean active() {
        return possessedId >= 0;
    }

    /** An ability key was pressed; it is sent to the server in the next tick's packet. */
    public static void ability(int slot) {
        click = 3 + slot;
    }

    /** Server-pushed state: body entity id (negative on release) and the ability key loadout. */
    public static void onState(int entityId, java.util.List<String> labels, java.util.List<Integer> cooldowns) {
        Minecraft mc = Minecraft.getInstance();
        // A click pending for an earlier body is dropped only when the id changes; a resync for
        // the same body keeps it.
        if (entityId != possessedId) {
            click = 0; // fresh possession: never carry over a pulse from before
        }
        possessedId = entityId;
        skills = labels.stream().map(PossessionClient::label).toList();
        // Turn remaining-tick values into absolute in-world game times so a resync does not restart
        // the HUD countdown.
        long now = mc.level == null ? 0 : mc.level.getGameTime();
        readyAt = new long[cooldowns.size()];
        for (int i = 0; i < readyAt.length; i++) {
            readyAt[i] = now + cooldowns.get(i);
        }
        // A negative id means release, so the view returns to the caster.
        if (entityId < 0 && mc.player != null) {
            mc.setCameraEntity(mc.player);
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active()) {
            return;
        }
        var in = event.getInput();
        // The inputs must be captured before the zeroing below, or the server would only ever
        // receive zeros.
        forward = in.forwardImpulse;
        strafe = in.leftImpulse;
        jump = in.jumping;
        sneak = in.shiftKeyDown;
        // Sprint is read from the key mapping rather than from the Input.
        sprint = Minecraft.getInstance().options.keySprint.isDown();
        // Zero everything so the caster player itself does not move.
        in.forwardImpulse = 0.0F;
        in.leftImpulse = 0.0F;
        // The key flags are cleared as well as the impulses.
        in.right = in.left = in.down = in.up = false;
        in.jumping = false;
        in.shiftKeyDown = false;
    }

    /** Mouse clicks while possessed drive the possessed entity, not the frozen caster player. */
    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active()) {
            return;
        }
        // Other interaction keys leave click unchanged but are still cancelled below.
        if (event.isAttack()) {
            click = 1;
        } else if (event.isUseItem()) {
            click = 2;
        }
        // Every interaction is cancelled while possessing, not only attack and use.
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!active()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            // The id is cleared here without restoring the camera entity.
            possessedId = -1; // no player or level: clear the possession locally
            return;
        }
        Entity body = mc.level.getEntity(possessedId);
        // While the body is not loaded in the client level, the camera is left where it is.
        if (body != null && mc.getCameraEntity() != body) {
            mc.setCameraEntity(body);
        }
        if (mc.player.connection == null) {
            // Returning before the reset below keeps an unsent click for the next tick.
            return; // no connection: keep the click pending
        }
        // A packet is sent every tick while possessing, even with no input. Look angles come from
        // the caster, whose rotation still follows the mouse.
        PacketDistributor.sendToServer(new PossessionInputPayload(
                forward, strafe, jump, sneak, sprint,
                mc.player.getYRot(), mc.player.getXRot(), click));
        // The click is cleared only after a send.
        click = 0; // the click is one-shot: one server cast per press
    }

    /** Mirror the player's mouselook onto the possessed body before rendering, so the look is lag-free. */
    @SubscribeEvent
    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // This only runs when the camera is a living entity other than the caster.
        if (!active() || mc.player == null || !(mc.getCameraEntity() instanceof LivingEntity body) || body == mc.player) {
            return;
        }
        body.setYRot(mc.player.getYRot());
        // Previous-tick values are copied too, so the body interpolates exactly like the caster.
        body.yRotO = mc.player.yRotO;
        body.setXRot(mc.player.getXRot());
        body.xRotO = mc.player.xRotO;
        // Head and body yaw follow the look yaw, so the body faces where the player looks.
        body.yHeadRot = body.yBodyRot = mc.player.getYRot();
        body.yHeadRotO = body.yBodyRotO = mc.player.yRotO;
    }

    /** Third person: pull the camera back to at least 2.5 times the possessed body's largest dimension. */
    @SubscribeEvent
    public static void onCameraDistance(CalculateDetachedCameraDistanceEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (!active() || mc.getCameraEntity() == null || mc.getCameraEntity() == mc.player) {
            return;
        }
        Entity body = mc.getCameraEntity();
        // This never shortens the distance. A body 1.4 wide and 2.7 high gives at least 6.75.
        event.setDistance((float) Math.max(event.getDistance(),
                2.5 * Math.max(body.getBbWidth(), body.getBbHeight())));
    }

    /** First person inside the body: look with the player's interpolated view rotation. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        // In third person the camera keeps its own angles.
        if (!active() || mc.player == null || mc.getCameraEntity() == mc.player
                || !mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        float pt = (float) event.getPartialTick();
        event.setYaw(mc.player.getViewYRot(pt));
        event.setPitch(mc.player.getViewXRot(pt));
    }

    /** First-person hand is meaningless inside the body; draw it only for the plain caster camera. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (active() && Minecraft.getInstance().getCameraEntity()
                != Minecraft.getInstance().player) {
            event.setCanceled(true);
        }
    }

    /** Bottom-center hint showing the configured mana drain (POSSESSION_MANA_PER_SECOND) and the ability keys. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!active() || mc.options.hideGui) {
            return;
        }
        double drain;
        try {
            // If reading the config throws, the hint shows a drain of 0.
            drain = com.eldeza.config.SkillConfig.POSSESSION_MANA_PER_SECOND.get();
        } catch (RuntimeException e) {
            drain = 0.0;
        }
        Component hint = Component.translatable("gui.eldeza.possession.hud",
                Math.round(drain));
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.font.width(hint);
        g.drawString(mc.font, hint, (g.guiWidth() - w) / 2,
                g.guiHeight() - 108, 0xFFB98CFF, true);
        List<Component> labels = skills;
        // The count is capped by the key mappings, so UiKeys.POSSESSED_ABILITY[i] in keys stays in
        // range. Labels beyond that cap are not shown.
        int count = Math.min(labels.size(), UiKeys.POSSESSED_ABILITY.length);
        if (count == 0) {
            Component none = Component.translatable("gui.eldeza.possession.no_abilities");
            g.drawString(mc.font, none, (g.guiWidth() - mc.font.width(none)) / 2,
                    g.guiHeight() - 96, 0xFFFFD66B, true);
            return;
        }
        Component line = keys(mc, labels, 0, count);
        // A line is kept on one row only with a 20-pixel margin to spare.
        if (mc.font.width(line) <= g.guiWidth() - 20) {
            g.drawString(mc.font, line, (g.guiWidth() - mc.font.width(line)) / 2,
                    g.guiHeight() - 96, 0xFFFFD66B, true);
            return;
        }
        // Overflow: split the abilities over two rows.
        int split = (count + 1) / 2;
        Component primary = keys(mc, labels, 0, split);
        Component arcana = keys(mc, labels, split, count);
        g.drawString(mc.font, primary, (g.guiWidth() - mc.font.width(primary)) / 2,
                g.guiHeight() - 96, 0xFFFFD66B, true);
        g.drawString(mc.font, arcana, (g.guiWidth() - mc.font.width(arcana)) / 2,
                g.guiHeight() - 85, 0xFFFFD66B, true);
    }

    /** One ability group with live cooldown timers, e.g. "[key] label   [key] label 4.2s". */
    private static Component keys(Minecraft mc, List<Component> labels,
                                           int from, int to) {
        MutableComponent line = Component.empty();
        for (int i = from; i < to; i++) {
            if (i > from) {
                line.append("   ");
            }
            long cooldown = i < readyAt.length && mc.level != null
                    ? readyAt[i] - mc.level.getGameTime() : 0L;
            MutableComponent entry = Component.literal("[")
                    .append(UiKeys.POSSESSED_ABILITY[i].getTranslatedKeyMessage()).append("] ")
                    .append(labels.get(i));
            if (cooldown > 0) {
                // Cooldown ticks are divided by 20 for seconds, so 84 ticks shows " 4.2s".
                // Locale.ROOT keeps the decimal point.
                entry = entry.append(String.format(Locale.ROOT, " %.1fs", cooldown / 20.0))
                        .withStyle(ChatFormatting.GRAY); // cooling-down entries are greyed out
            }
            line.append(entry);
        }
        return line;
    }

    /** Clear the possession state on disconnect. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only the id is cleared. A pending click stays until onState brings a different id.
        possessedId = -1;
    }
}
