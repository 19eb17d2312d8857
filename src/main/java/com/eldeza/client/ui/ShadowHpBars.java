/*
 * Draws HP bars in the world above nearby shadow bodies, once per frame, during the after-entities
 * stage. Each frame collects living shadow bodies in a box around the camera and filters them by
 * link, visibility, ownership, damage and true distance. It then sorts them nearest first, keeps
 * the closest few, and paints them farthest first into a lazily created buffer that it flushes
 * itself. Bar names come from `armyEntry`, which keeps an id index of the client army cache and
 * rebuilds it only when the cache's revision changes.
 */
package com.eldeza.client.ui;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.eldeza.EldeZaMod;
import com.eldeza.client.ClientArmyCache;
import com.eldeza.config.UiConfig;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * World-space HP bars for nearby shadows. The current value comes from
 * {@link ShadowBodies#virtualHealth}, not from the entity's vanilla health.
 *
 * <p>Drawn in the {@code AFTER_ENTITIES} stage of {@code RenderLevelStageEvent}
 * into an own {@link ByteBufferBuilder}-backed immediate source, which is
 * flushed at the end of each frame.
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class ShadowHpBars {
    /**
     * Bar size in the bar's local units, before scaling; the bar spans -28 to 28 horizontally
     * around the entity.
     */
    private static final float BAR_W = 56f;
    private static final float BAR_H = 4f;

    /**
     * Created on the first frame that has anything to draw, then reused for every later frame.
     */
    @Nullable
    private static ByteBufferBuilder buffer;

    // army registry indexed by id, rebuilt only when the cache's revision moves
    private static long armyRevision = -1;
    /**
     * The -1 start value forces a rebuild on the first lookup, unless the cache itself reports
     * revision -1.
     */
    private static Map<UUID, ClientArmyCache.Entry> armyById = Map.of();

    /** A shadow body in range, with its link and distance to the camera. */
    private record Candidate(LivingEntity entity, ShadowLink link, double distance) {
    }

    private ShadowHpBars() {
    }

    public static boolean enabled() {
        return UiData.config(UiConfig.HP_BARS_ENABLED::get, true);
    }

    public static void toggle() {
        // The current value is read with the config default of true, so a failed read toggles from
        // "on" to "off".
        boolean now = !enabled();
        String key;
        try {
            UiConfig.HP_BARS_ENABLED.set(now);
            UiConfig.HP_BARS_ENABLED.save();
            // The message key is chosen only after set and save have both succeeded, so a failure
            // shows the denial instead of a false on/off message.
            key = now ? "gui.eldeza.hpbars.on" : "gui.eldeza.hpbars.off";
        } catch (RuntimeException e) {
            UiData.deny();
            return;
        }
        UiActions.actionBar(Component.translatable(key));
    }

    /** The army-cache entry for a shadow id, or {@code null}. */
    @Nullable
    static ClientArmyCache.Entry armyEntry(@Nullable UUID shadowId) {
        if (shadowId == null) {
            return null;
        }
        long rev = ClientArmyCache.revision();
        // The rebuild replaces the whole map; if two entries share an id, the later one wins.
        if (rev != armyRevision) {
            armyRevision = rev;
            Map<UUID, ClientArmyCache.Entry> m = new HashMap<>();
            for (ClientArmyCache.Entry e : ClientArmyCache.entries()) {
                m.put(e.record().getId(), e);
            }
            armyById = m;
        }
        return armyById.get(shadowId);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for many render stages; bars are drawn only once, after entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.options.hideGui || !enabled()) {
            return;
        }
        // Any runtime failure skips this frame's bars and is logged at debug level, so it never
        // propagates into the level renderer.
        try {
            render(event, mc);
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.debug("Shadow HP bars skipped: {}", e.toString());
        }
    }

    private static void render(RenderLevelStageEvent event, Minecraft mc) {
        Camera cam = event.getCamera();
        Vec3 cp = cam.getPosition();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        double maxD = UiData.config(UiConfig.HP_BARS_MAX_DISTANCE::get, 32.0);
        boolean others = UiData.config(UiConfig.HP_BARS_SHOW_OTHERS::get, false);
        boolean walls = UiData.config(UiConfig.HP_BARS_THROUGH_WALLS::get, false);
        boolean onlyDamaged = UiData.config(UiConfig.HP_BARS_ONLY_DAMAGED::get, false);
        boolean names = UiData.config(UiConfig.HP_BARS_SHOW_NAME::get, true);
        int maxCount = UiData.config(UiConfig.HP_BARS_MAX_COUNT::get, 16);
        float userScale = (float) UiData.config(UiConfig.HP_BARS_SCALE::get, 1.0).doubleValue();

        UUID self = mc.player.getUUID();
        Entity vehicle = mc.player.getVehicle();
        List<Candidate> list = new ArrayList<>();
        // The box is a cube with half-side maxD, so its corners reach past maxD; the distance
        // check further down trims it to a sphere.
        AABB area = new AABB(cp, cp).inflate(maxD);
        for (Entity e : mc.level.getEntities((Entity) null, area,
                x -> x instanceof LivingEntity && ShadowBodies.isBody(x))) {
            LivingEntity le = (LivingEntity) e;
            ShadowLink link = ShadowBodies.link(le);
            if (link == null || !le.isAlive() || le.isInvisibleTo(mc.player)) {
                continue;
            }
            // A body counts as the player's own if the player is its holder or its owner;
            // `visibleFor` then applies the "show others" setting.
            boolean own = self.equals(link.holder()) || self.equals(link.owner());
            // The player's own vehicle is skipped in first person, where its bar would sit at the
            // camera; bodies outside the view frustum are also skipped.
            if (!HpBarMath.visibleFor(own, others)
                    || le == vehicle && !cam.isDetached()
                    || !event.getFrustum().isVisible(le.getBoundingBoxForCulling())) {
                continue;
            }
            // "only damaged": skip bodies at full virtual HP
            if (onlyDamaged && ShadowBodies.virtualHealth(le) >= ShadowBodies.virtualMaxHealth(le) - 0.001) {
                continue;
            }
            double d = le.getPosition(pt).distanceTo(cp);
            // Example: with maxD 32, a body offset (30, 0, 30) lies inside the box but is about
            // 42.4 away, so it is dropped here.
            if (d > maxD) {
                continue;
            }
            list.add(new Candidate(le, link, d));
        }
        if (list.isEmpty()) {
            return;
        }
        // Sorted nearest first, so cutting the list keeps the closest; e.g. 20 candidates with
        // maxCount 16 drop the 4 farthest.
        list.sort(Comparator.comparingDouble(Candidate::distance));
        if (list.size() > maxCount) {
            list = list.subList(0, maxCount);
        }

        if (buffer == null) {
            buffer = new ByteBufferBuilder(65536);
        }
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate(buffer);
        // Falls back to a fresh pose stack when the event supplies none.
        PoseStack pose = event.getPoseStack() != null ? event.getPoseStack() : new PoseStack();
        Font font = mc.font;

        // farthest first, so nearer bars paint over farther ones
        int count = list.size();
        // Index i is the distance rank, with 0 the nearest; both the fade and the choice to show
        // details depend on it.
        for (int i = count - 1; i >= 0; i--) {
            Candidate c = list.get(i);
            float alpha = HpBarMath.alpha(c.distance(), maxD, i, count);
            // Bars faded almost to nothing are not drawn at all.
            if (alpha <= 0.05f) {
                continue;
            }
            drawBar(pose, buffers, font, mc, cam, cp, pt, c, alpha,
                    HpBarMath.showDetails(i, names), walls, userScale);
        }
        buffers.endBatch(); // the immediate source is ours to flush
    }

    private static void drawBar(PoseStack pose, MultiBufferSource buffers, Font font, Minecraft mc,
                                Camera cam, Vec3 cp, float pt, Candidate c, float alpha,
                                boolean details, boolean walls, float userScale) {
        LivingEntity le = c.entity();
        ShadowLink link = c.link();

        Vec3 pos = le.getPosition(pt);
        Vec3 attach = le.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, le.getViewYRot(pt));
        // The anchor height above the feet is the name-tag attachment point if the entity has one,
        // otherwise its bounding-box height, plus 0.5 blocks.
        double y = (attach != null ? attach.y : le.getBbHeight()) + 0.5;
        if (le.hasCustomName() && (le.shouldShowName() || le == mc.crosshairPickEntity)) {
            y += 0.3; // the name tag is raised too — don't overlap it
        }

        pose.pushPose();
        // Positions are made relative to the camera, and the interpolated position keeps the bar
        // moving smoothly between ticks.
        pose.translate(pos.x - cp.x, (pos.y - cp.y) + y, pos.z - cp.z);
        // Applying the camera rotation makes the bar always face the viewer.
        pose.mulPose(cam.rotation());
        float s = 0.025f * userScale * HpBarMath.distanceScale(c.distance());
        // The negative y scale flips the axis so local y grows downward as in GUI drawing;
        // negative y values therefore sit higher above the anchor.
        pose.scale(s, -s, s);

        Matrix4f m = pose.last().pose();
        // Packed full-bright light, so bars are not darkened by the world's lighting.
        int light = 0xF000F0;
        int ab = HpBarMath.alphaByte(alpha);
        Font.DisplayMode mode = walls ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL;
        // When "through walls" is on, both the quads and the text use see-through variants that
        // are drawn even when blocks are in the way.
        VertexConsumer vc = buffers.getBuffer(
                walls ? RenderType.textBackgroundSeeThrough() : RenderType.textBackground());

        double hp = ShadowBodies.virtualHealth(le);
        double max = ShadowBodies.virtualMaxHealth(le);
        float frac = UiMath.fraction(hp, max);
        int hpColor = UiFormat.hpColor(frac);
        float half = BAR_W / 2f;
        // The bar occupies local y -5 to -1, just above the anchor; the HP text at -14 and the
        // name at -24 stack above it.
        float barTop = -BAR_H - 1f;
        float barBottom = -1f;

        // The track gets 45% of the bar's alpha, e.g. alpha byte 255 becomes 115. The track and
        // fill use different z offsets so they do not flicker at equal depth.
        quad(vc, m, -half, barTop, half, barBottom, 0.02f,
                UiDraw.withAlpha(0x808890, Math.round(ab * 0.45f)), light); // track
        if (frac > 0f) {
            // The fill's right edge is placed at -half + BAR_W * frac; e.g. frac 0.5 ends it at 0,
            // the bar's centre.
            quad(vc, m, -half, barTop, -half + BAR_W * frac, barBottom, 0.01f,
                    UiDraw.withAlpha(hpColor, ab), light); // value-coloured fill
        }

        // current / max, then the percentage
        String hpText = UiFormat.hpText(hp, max) + "  " + UiFormat.percent(hp, max) + "%";
        drawCentered(font, Component.literal(hpText), -14f,
                UiDraw.withAlpha(0xFFFFFF, ab), m, buffers, mode, light);

        if (details) {
            // A name and level from the army cache are preferred; without a cache entry the
            // entity's display name is used instead.
            ClientArmyCache.Entry entry = armyEntry(link.shadowId());
            MutableComponent name = Component.empty();
            if (entry != null) {
                ShadowRecord r = entry.record();
                name.append(UiData.shadowName(r))
                        .append(Component.literal(" · "))
                        .append(Component.translatable("gui.eldeza.hpbars.level", r.getLevel()));
            } else {
                name.append(le.getDisplayName());
            }
            name.append(Component.literal(" · "))
                    .append(Component.translatable(link.rankEnum().translationKey()));
            int nameColor = ArmyTab.rankColor(link.rankEnum());
            drawCentered(font, name, -24f, UiDraw.withAlpha(nameColor, ab), m, buffers, mode, light);
        }

        pose.popPose();
    }

    private static void drawCentered(Font font, Component text, float y, int color, Matrix4f m,
                                     MultiBufferSource buffers, Font.DisplayMode mode, int light) {
        // Half the text width to the left centres the text on x 0.
        float x = -font.width(text) / 2f;
        font.drawInBatch(text, x, y, color, true, m, buffers, mode, 0, light);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1,
                             float z, int argb, int light) {
        // Each quad is four vertices, written as its corners in order around the rectangle.
        vc.addVertex(m, x0, y1, z).setColor(argb).setLight(light);
        vc.addVertex(m, x1, y1, z).setColor(argb).setLight(light);
        vc.addVertex(m, x1, y0, z).setColor(argb).setLight(light);
        vc.addVertex(m, x0, y0, z).setColor(argb).setLight(light);
    }
}
