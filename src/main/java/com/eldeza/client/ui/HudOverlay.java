/*
 * Draws three screen layers: a scalable stat panel, a prompt for mounting or riding the player's
 * own shadow bodies, and a notification layer drawn over everything else. register attaches one
 * render callback per layer, and each callback returns early when there is nothing to show. The
 * panel keeps per-frame state across calls: the previous cooldown state and ready-flash deadlines
 * for each skill, a stealth expiry cached by cache revision, and the panel's last screen
 * rectangle. Mount eligibility is memoised per entity type and cleared whenever the client level
 * object changes.
 */
package com.eldeza.client.ui;

import com.eldeza.EldeZaMod;
import com.eldeza.client.ClientArmyCache;
import com.eldeza.client.ClientHunterCache;
import com.eldeza.compatibility.adapter.CompatibilityRegistry;
import com.eldeza.config.UiConfig;
import com.eldeza.player.HunterData;
import com.eldeza.progression.ProgressionService;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.skill.SkillId;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jetbrains.annotations.Nullable;

/**
 * Optional combat HUD plus non-modal screen-space UI, registered as GUI layers through
 * {@link RegisterGuiLayersEvent}.
 */
public final class HudOverlay {
    /**
     * Layer ids passed to the registration event; each is built from EldeZaMod.id.
     */
    public static final ResourceLocation HUD_LAYER = EldeZaMod.id("system_hud");
    public static final ResourceLocation NOTICE_LAYER = EldeZaMod.id("system_notifications");
    public static final ResourceLocation MOUNT_LAYER = EldeZaMod.id("shadow_mount");
    /**
     * Unscaled panel width. Every panel coordinate below is in these units, and the cooldown icon
     * row stops at this edge.
     */
    private static final int WIDTH = 116;
    /**
     * Length of the ready flash in milliseconds, measured against Util.getMillis rather than game
     * time.
     */
    private static final long READY_FLASH_MS = 1200;
    /**
     * For each skill, the millisecond deadline until which the skill stays listed with a green
     * outline after its cooldown ends.
     */
    private static final Map<SkillId, Long> READY_FLASH = new EnumMap<>(SkillId.class);
    /**
     * Cooldown state seen on the previous frame. It is used to detect the frame on which a
     * cooldown finishes.
     */
    private static final Map<SkillId, Boolean> WAS_COOLING = new EnumMap<>(SkillId.class);
    /** Last frame's HUD geometry in screen coordinates. */
    static float lastX, lastY, lastW, lastH;

    private HudOverlay() {}

    /**
     * Starts at -1 so that the first call rereads the payload whenever the cache revision differs
     * from -1.
     */
    private static long stealthRevision = -1;
    private static long cachedStealthEnd;

    /**
     * The shadow-step expiry from the persisted payload, re-read only when {@link
     * ClientHunterCache#revision()} changes.
     */
    private static long stealthEnd(HunterData d) {
        long rev = ClientHunterCache.revision();
        if (rev != stealthRevision) {
            stealthRevision = rev;
            // The expiry is read from the saved compound under modules, then skills, then
            // stealthEnd. A missing key reads as 0, which renderHud treats as no stealth.
            cachedStealthEnd = d.save().getCompound("modules").getCompound("skills").getLong("stealthEnd");
        }
        return cachedStealthEnd;
    }

    static void register(RegisterGuiLayersEvent event) {
        // The stat panel sits above the experience level, the mount prompt above the crosshair,
        // and notices above every other layer.
        event.registerAbove(VanillaGuiLayers.EXPERIENCE_LEVEL, HUD_LAYER, HudOverlay::renderHud);
        event.registerAbove(VanillaGuiLayers.CROSSHAIR, MOUNT_LAYER, HudOverlay::renderMount);
        event.registerAboveAll(NOTICE_LAYER, HudOverlay::renderNotices);
    }

    /** Type-keyed memo of {@link CompatibilityRegistry} answers, cleared when the client level changes. */
    private static final Map<EntityType<?>, Boolean> MOUNTABLE = new HashMap<>();
    /**
     * Compared by identity with the current level, so joining a world or changing dimension clears
     * the memo.
     */
    @Nullable private static Object mountCacheLevel;

    /** Whether {@code e} is CURRENTLY mount-able — a cheap eligibility hint. */
    static boolean mountable(Entity e) {
        var mc = Minecraft.getInstance();
        if (mountCacheLevel != mc.level) {
            mountCacheLevel = mc.level;
            MOUNTABLE.clear();
        }
        // The answer is computed once per entity type. A registry lookup that throws is cached as
        // false and is not retried until the level changes.
        return MOUNTABLE.computeIfAbsent(
                e.getType(),
                type -> {
                    try {
                        return CompatibilityRegistry.mountProfile(type).mountable();
                    } catch (RuntimeException ex) {
                        return false;
                    }
                });
    }

    /** Mount prompts: a hint while aiming at one of your own shadows, a status line while riding one. */
    private static void renderMount(GuiGraphics g, DeltaTracker delta) {
        var mc = Minecraft.getInstance();
        // Any open screen hides both prompts, as does hidden GUI, spectator mode or a missing
        // player.
        if (mc.player == null || mc.options.hideGui || mc.player.isSpectator() || mc.screen != null) return;
        if (!UiData.config(UiConfig.MOUNT_HINT::get, true)) return;
        var font = mc.font;

        Entity vehicle = mc.player.getVehicle();
        // The riding status line applies only to a living vehicle that UiActions reports as one of
        // the player's own bodies.
        if (vehicle instanceof LivingEntity mount && UiActions.isOwnBody(mount)) {
            var link = ShadowBodies.link(mount);
            var name = ClientArmyCacheName.of(mount, link);
            double hp = ShadowBodies.virtualHealth(mount), max = ShadowBodies.virtualMaxHealth(mount);
            var shp = new ShadowHp(hp, max, ShadowStatus.SUMMONED);
            // The panel is 150 by 28 and centred horizontally. For example, a 427-wide, 240-high
            // GUI gives x = 138 and y = 240 - 59 - 28 = 153.
            int w = 150, h = 28, x = (g.guiWidth() - w) / 2, y = g.guiHeight() - 59 - h;
            g.fillGradient(x, y, x + w, y + h, 0xA00A1830, 0x90050C1C);
            UiDraw.glowBorder(g, x, y, w, h, 0xC04FD8FF, 1f);
            UiDraw.text(
                    g,
                    font,
                    Component.translatable("gui.eldeza.mount.riding", name.name()),
                    x + 4,
                    y + 3,
                    0xFF79E6FF,
                    w - 8);
            Component hpL = Component.translatable("gui.eldeza.army.hp_line", shp.text(), shp.percent());
            UiDraw.textRight(g, font, hpL, x + w - 4, y + 3, shp.color(), w / 2);
            ArmyTab.hpBar(g, x + 4, y + 13, w - 8, 4, shp);
            g.pose().pushPose();
            g.pose().translate(x + 4, y + 19, 0);
            // The dismount line is drawn at 0.75 scale. Its wrap width is divided by 0.75 so it
            // still spans the same on-screen width: (150 - 8) / 0.75 ≈ 189 units.
            g.pose().scale(0.75f, 0.75f, 1f);
            UiDraw.text(
                    g,
                    font,
                    Component.translatable("gui.eldeza.mount.dismount", mc.options.keyShift.getTranslatedKeyMessage()),
                    0,
                    0,
                    0xFF8DB0C8,
                    (int) ((w - 8) / 0.75f));
            g.pose().popPose();
            // Returning here means the aim hint never shows while the player rides a shadow.
            return;
        }

        Entity target = mc.crosshairPickEntity;
        if (target == null || mc.player.isPassenger() || !UiActions.isOwnBody(target) || !target.isAlive()) return;
        // The hint is skipped when something already rides the target or its type is not
        // mountable.
        if (target.isVehicle() || !mountable(target)) return;
        Component hint =
                Component.translatable("gui.eldeza.mount.hint", mc.options.keyUse.getTranslatedKeyMessage());
        int cx = g.guiWidth() / 2;
        int cy = g.guiHeight() / 2 + 10;
        int tw = font.width(hint);
        // The background is padded 3 pixels on each side of the text and runs from 2 above the
        // text to 10 below its top.
        g.fill(cx - tw / 2 - 3, cy - 2, cx + tw / 2 + 3, cy + 10, 0x90000000);
        g.drawString(font, hint, cx - tw / 2, cy, 0xFF79E6FF, true);
    }

    /** Name resolution for mount prompts, reading only cached UI facts. */
    private record ClientArmyCacheName(Component name) {
        /**
         * Uses the army record's name when the shadow link has a cached entry, and falls back to
         * the entity's display name when either is missing.
         */
        static ClientArmyCacheName of(Entity e, @Nullable ShadowLink link) {
            var entry = link == null ? null : ShadowHpBars.armyEntry(link.shadowId());
            return new ClientArmyCacheName(entry != null ? UiData.shadowName(entry.record()) : e.getDisplayName());
        }
    }

    private static void renderNotices(GuiGraphics g, DeltaTracker delta) {
        var mc = Minecraft.getInstance();
        // Unlike the other two layers, notices are not hidden for spectators or when there is no
        // player.
        if (mc.screen != null || mc.options.hideGui) return;
        SystemNotifications.render(g);
    }

    private static void renderHud(GuiGraphics g, DeltaTracker delta) {
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.player.isSpectator()) return;
        if (!UiData.config(UiConfig.HUD_ENABLED::get, true)) return;
        HunterData d = ClientHunterCache.get();
        // MONARCH_ONLY hides the panel from players who are not monarchs.
        if (UiData.config(UiConfig.HUD_VISIBILITY::get, UiConfig.HudVisibility.ALWAYS) == UiConfig.HudVisibility.MONARCH_ONLY
                && !d.isMonarch()) return;
        UiConfig.HudAnchor anchor = UiData.config(UiConfig.HUD_ANCHOR::get, UiConfig.HudAnchor.TOP_LEFT);
        // F3's left text column starts at the same corner; only the default top-left anchor
        // defers to it.
        if (anchor == UiConfig.HudAnchor.TOP_LEFT && mc.getDebugOverlay().showDebugScreen()) return;
        var font = mc.font;

        // Ready-flash bookkeeping runs every frame, even while cooldowns are hidden.
        List<SkillId> cooling = new ArrayList<>();
        long now = Util.getMillis();
        boolean showCd = UiData.config(UiConfig.HUD_SHOW_COOLDOWNS::get, true);
        for (SkillId id : SkillId.values()) {
            boolean onCooldown = UiData.remainingCooldown(d, id) > 0;
            // put returns the previous frame's state. A change from cooling to ready starts a
            // flash, so a cooldown ending at now = 10000 keeps the skill listed until 11200. A
            // skill is listed while it is cooling or flashing, and only when cooldowns are shown.
            if (Boolean.TRUE.equals(WAS_COOLING.put(id, onCooldown)) && !onCooldown)
                READY_FLASH.put(id, now + READY_FLASH_MS);
            if (showCd && (onCooldown || READY_FLASH.getOrDefault(id, 0L) > now)) cooling.add(id);
        }
        // Players who are not monarchs get 0 here, which makes stealth false below.
        long stealthEnd = d.isMonarch() ? stealthEnd(d) : 0L;
        long stealthLeft = stealthEnd - UiData.gameTime();
        boolean stealth = stealthEnd > 0 && stealthLeft > 0;
        var squad = UiData.config(UiConfig.HUD_SHOW_SQUAD::get, true) ? UiActions.selectedSquad() : null;

        // The base height is 41, plus 10 for each optional stealth or squad line and 16 for the
        // icon row. For example, stealth plus cooldowns without a squad gives 41 + 10 + 16 = 67.
        int h = 41 + (stealth ? 10 : 0) + (squad != null ? 10 : 0) + (cooling.isEmpty() ? 0 : 16);
        float scale = (float) UiData.config(UiConfig.HUD_SCALE::get, 1.0D).doubleValue();
        int ox = UiData.config(UiConfig.HUD_OFFSET_X::get, 4);
        int oy = UiData.config(UiConfig.HUD_OFFSET_Y::get, 4);
        // Right and bottom anchors subtract the scaled size from the far edge. For example, a GUI
        // width of 427, ox = 4 and scale 1 give x = 427 - 4 - 116 = 307.
        float x = anchor.right() ? g.guiWidth() - ox - WIDTH * scale : ox;
        float y = anchor.bottom() ? g.guiHeight() - oy - h * scale : oy;
        // The scaled screen rectangle is stored package-wide so other classes here can see where
        // the panel was last drawn.
        lastX = x;
        lastY = y;
        lastW = WIDTH * scale;
        lastH = h * scale;
        g.pose().pushPose();
        // Translating before scaling keeps the offset in screen units, while everything drawn
        // afterwards uses unscaled panel units.
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.fillGradient(0, 0, WIDTH, h, 0xA00A1830, 0x90050C1C);
        UiDraw.glowBorder(g, 0, 0, WIDTH, h, 0xC04FD8FF, 1f);
        UiDraw.corners(g, 0, 0, WIDTH, h, 5, 0xF0FFFFFF, 0xFF4FD8FF);
        int yy = 4;
        g.drawString(
                font,
                Component.translatable("gui.eldeza.hud.level", d.getLevel()),
                4,
                yy,
                0xFFFFD66B,
                true);
        double mana = UiData.mana(d), max = UiData.maxMana(d);
        Component mp = Component.translatable("gui.eldeza.hud.mana", UiMath.compact(mana), UiMath.compact(max));
        // The mana text is right-aligned to WIDTH - 4, and its width is limited to 76 so it leaves
        // room for the level on the left.
        UiDraw.textRight(g, font, mp, 112, yy, 0xFFB9C8FF, 76);
        yy += 10;
        UiDraw.bar(g, 4, yy, 108, 7, UiMath.fraction(mana, max), 0xFF5B3BFF, 0xFF3DB4FF, 1f);
        yy += 9;
        long need;
        try {
            // need is kept at least 1. A lookup that throws falls back to 1, so the XP bar is
            // still drawn.
            need = Math.max(1, ProgressionService.xpForNextLevel(d.getLevel()));
        } catch (RuntimeException e) {
            need = 1;
        }
        UiDraw.bar(g, 4, yy, 108, 4, UiMath.fraction(d.getXp(), need), 0xFF22C7F0, 0xFFA8F7FF, 1f);
        yy += 6;
        UiDraw.text(
                g,
                font,
                Component.translatable(
                        "gui.eldeza.hud.necro", UiMath.compact(UiData.necroPower(d))),
                4,
                yy + 1,
                0xFFB07CFF,
                108);
        yy += 10;
        if (stealth) {
            g.drawString(
                    font,
                    Component.translatable("gui.eldeza.hud.stealth", UiMath.formatShortSeconds(stealthLeft)),
                    4,
                    yy + 1,
                    0xFFB07CFF,
                    true);
            yy += 10;
        }
        if (squad != null) {
            UiDraw.text(
                    g,
                    font,
                    Component.translatable(
                            "gui.eldeza.hud.squad",
                            squad.name(),
                            squad.members().size()),
                    4,
                    yy + 1,
                    0xFFFFD66B,
                    108);
            yy += 10;
        }
        if (!cooling.isEmpty()) {
            int ix = 4;
            for (SkillId id : cooling) {
                // Icons are placed every 16 units starting at 4. With WIDTH 116 the last one fits
                // at 100, because 100 + 14 ≤ 116, so at most 7 icons are shown.
                if (ix + 14 > WIDTH) break;
                boolean flash = UiData.remainingCooldown(d, id) <= 0; // kept only by the ready flash
                StatusScreen.renderSkillIcon(g, id, ix, yy + 1, 13, d.hasSkill(id.id()), UiData.cooldownFraction(d, id));
                // The 15-by-15 outline surrounds the 13-unit icon one unit outside its edges.
                if (flash) g.renderOutline(ix - 1, yy, 15, 15, 0xFF6CFFB4);
                ix += 16;
            }
        }
        // Popping the pose undoes the translate and scale, so later layers draw unaffected.
        g.pose().popPose();
    }
}
