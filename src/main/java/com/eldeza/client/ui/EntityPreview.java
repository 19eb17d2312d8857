package com.eldeza.client.ui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.eldeza.EldeZaMod;
import com.eldeza.config.UiConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Renders real Minecraft entities as UI previews.
 *
 * <p><b>Cost:</b> optional ({@link UiConfig#ENTITY_PREVIEWS}); entity instances are LRU-cached, re-instanced
 * per {@link ClientLevel}, and any type that cannot be instanced or rendered is remembered as a failure, so
 * the UI can show a placeholder instead and never retries the spawn.
 *
 * <p>The camera orientation is set up like the vanilla inventory entity preview
 * ({@code overrideCameraOrientation} with the conjugated camera rotation + {@code setupForEntityInInventory}).
 */
public final class EntityPreview {
    /**
     * Cap on cache entries. FAILED markers count toward it, so an evicted failure is tried again
     * the next time its key is requested.
     */
    private static final int MAX_CACHE = 48;
    /**
     * Sentinel for "cannot be previewed". It is kept apart from null so that a null from CACHE.get
     * means only "not tried yet".
     */
    private static final Object FAILED = new Object();

    /**
     * Access order (true) makes every get move its entry to the young end. Once a put pushes the
     * size to 49, the least recently used entry is dropped.
     */
    private static final Map<String, Object> CACHE = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > MAX_CACHE;
        }
    };
    @Nullable
    private static ClientLevel cachedLevel;

    private EntityPreview() {}

    public static boolean enabled() {
        return UiData.config(UiConfig.ENTITY_PREVIEWS::get, true);
    }

    /**
     * A (possibly cached) client-side instance of {@code typeId} carrying the captured {@code appearance}
     * NBT, or {@code null} when it cannot be previewed (no client level, unknown/failed type, or an
     * entity-type factory error).
     */
    @Nullable
    public static LivingEntity get(ResourceLocation typeId, @Nullable CompoundTag appearance) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        // Instances are created against one level. On any level change everything is discarded,
        // including failures, so failed types get one fresh attempt per level.
        if (cachedLevel != mc.level) {
            CACHE.clear();
            cachedLevel = mc.level;
        }
        // Different appearance tags with equal hashCode share one key and therefore one instance.
        // A null appearance always hashes to 0.
        String key = typeId + "#" + (appearance == null ? 0 : appearance.hashCode());
        Object cached = CACHE.get(key);
        if (cached == FAILED) return null;
        if (cached instanceof LivingEntity le) return le;

        LivingEntity created = create(mc.level, typeId, appearance);
        // A null result is stored as FAILED, so create is not retried for this key until a level
        // change or eviction.
        CACHE.put(key, created == null ? FAILED : created);
        return created;
    }

    /** Instances the entity type and applies the appearance NBT; null if that is not possible. */
    @Nullable
    private static LivingEntity create(ClientLevel level, ResourceLocation typeId, @Nullable CompoundTag appearance) {
        try {
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(typeId);
            if (type.isEmpty()) return null;
            Entity e = type.get().create(level);
            if (!(e instanceof LivingEntity living)) return null;
            // Types without a renderer must never reach pose/render code.
            if (Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(living) == null) return null;
            if (appearance != null && !appearance.isEmpty()) {
                try {
                    // The appearance is merged onto the entity's own saved tag, so load sees a
                    // complete tag with only the appearance keys overridden. If load throws, the
                    // plain instance is still returned.
                    CompoundTag base = living.saveWithoutId(new CompoundTag());
                    base.merge(appearance.copy());
                    living.load(base);
                } catch (Exception ex) {
                    EldeZaMod.LOGGER.debug("Could not apply appearance to preview of {}: {}", typeId, ex.toString());
                }
            }
            living.setPos(0, 0, 0);
            living.setInvisible(false);
            return living;
        } catch (Exception | LinkageError ex) {
            EldeZaMod.LOGGER.debug("Could not create preview entity {}: {}", typeId, ex.toString());
            return null;
        }
    }

    /** A renderer threw for this instance — never try it again. */
    private static void markFailed(LivingEntity entity) {
        // The entry is swapped to FAILED rather than removed, so get keeps returning null for it.
        // If the instance was already evicted, nothing changes.
        CACHE.replaceAll((k, v) -> v == entity ? FAILED : v);
    }

    /**
     * Draws {@code entity} into the screen-space box {@code (x1,y1)-(x2,y2)} with a scissor clamp,
     * turning the model by {@code yawDeg}. Returns {@code false} if the box is too small or rendering fails.
     */
    public static boolean render(GuiGraphics g, int x1, int y1, int x2, int y2,
                                 LivingEntity entity, float yawDeg, float red, float green, float blue) {
        // Fit both axes so the model stays inside the frame.
        float bbH = Math.max(0.3f, entity.getBbHeight());
        float bbW = Math.max(0.3f, entity.getBbWidth());
        // Example: a 100x100 frame with height 1.95 and width 0.6 gives min(82/1.95, 62/0.6) =
        // min(42.05, 103.3) = 42.05. The 0.3 floor keeps tiny boxes from producing a huge scale.
        float size = Math.min((y2 - y1) * 0.82f / bbH, (x2 - x1) * 0.62f / bbW);
        // The negated test also rejects NaN, as well as empty or inverted boxes.
        if (!(size > 0f)) return false;
        float cx = (x1 + x2) / 2f;
        float cy = (y1 + y2) / 2f;
        float pitch = -0.15f;
        // Turning by pi about Z stands the model upright in GUI space. The camera tilt is -0.15 *
        // 20 = -3 degrees about X.
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf camera = new Quaternionf().rotateX(pitch * 20f * Mth.DEG_TO_RAD);
        pose.mul(camera);
        // The inverse tilt is handed to the dispatcher as its camera orientation, as in the
        // vanilla inventory preview. rotateY at the call site modifies this quaternion in place.
        Quaternionf inv = camera.conjugate(new Quaternionf());

        // The instance is cached and shared by every frame and card, so these fields are saved
        // here and restored in finally.
        float bodyRot = entity.yBodyRot;
        float yRot = entity.getYRot();
        float xRot = entity.getXRot();
        float headO = entity.yHeadRotO;
        float head = entity.yHeadRot;
        int tickCount = entity.tickCount;

        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        boolean ok = false;
        g.enableScissor(x1, y1, x2, y2);
        g.pose().pushPose();
        try {
            entity.yBodyRot = 180f + yawDeg;
            entity.setYRot(180f + yawDeg);
            entity.setXRot(0f);
            entity.yHeadRot = entity.getYRot();
            entity.yHeadRotO = entity.getYRot();
            // All previews share one animation clock. The modulo keeps the value well inside int
            // range.
            entity.tickCount = (int) (UiData.gameTime() % 100_000L);

            // A z of 150 lifts the model above the flat GUI layers. The negative Z scale flips
            // depth for GUI space.
            g.pose().translate(cx, cy, 150.0);
            g.pose().scale(size, size, -size);
            // Centre the bounding box vertically in the frame.
            g.pose().translate(0f, bbH / 2f, 0f);
            g.pose().mulPose(pose);

            Lighting.setupForEntityInInventory();
            dispatcher.overrideCameraOrientation(inv.rotateY((float) Math.PI));
            dispatcher.setRenderShadow(false);
            g.setColor(red, green, blue, 1f);
            RenderSystem.runAsFancy(() -> dispatcher.render(entity, 0, 0, 0, 0f, 1f,
                g.pose(), g.bufferSource(), LightTexture.FULL_BRIGHT));
            // Flushing while the scissor and colour are still set makes the buffered geometry draw
            // with them.
            g.flush();
            ok = true;
        } catch (Exception ex) {
            EldeZaMod.LOGGER.debug("Preview render failed for {}: {}", entity.getType(), ex.toString());
            // Only Exceptions mark the instance failed. Errors propagate, but finally still
            // restores all state.
            markFailed(entity);
        } finally {
            g.setColor(1f, 1f, 1f, 1f);
            dispatcher.setRenderShadow(true);
            g.pose().popPose();
            Lighting.setupFor3DItems();
            entity.yBodyRot = bodyRot;
            entity.setYRot(yRot);
            entity.setXRot(xRot);
            entity.yHeadRotO = headO;
            entity.yHeadRot = head;
            entity.tickCount = tickCount;
            g.disableScissor();
        }
        return ok;
    }

    /**
     * Placeholder for entities that cannot be previewed: a dark humanoid silhouette (head, shoulders,
     * legs) with a rim-coloured border, drawn fully from primitives.
     */
    public static void silhouette(GuiGraphics g, int x1, int y1, int x2, int y2, int rim, boolean questionMark) {
        int w = x2 - x1, h = y2 - y1;
        int cx = x1 + w / 2;
        // Example: an 80x90 box gives unit = 80 / 12 = 6. The minimum of 2 keeps the shape visible
        // in tiny boxes.
        int unit = Math.max(2, Math.min(w, h) / 12);
        int headTop = y1 + h / 6;
        int fill = 0xF0020409;
        // Head.
        g.fill(cx - unit * 2, headTop, cx + unit * 2, headTop + unit * 4, fill);
        // Shoulders: a widening band below the head.
        for (int i = 0; i < 6; i++) {
            // The half-width grows by half a unit per band. With unit 6, the last band (i = 5) is
            // 12 + 15 + 6 = 33 px wide on each side.
            int half = unit * 2 + unit * i / 2 + unit;
            int top = headTop + unit * 4 + i * unit;
            g.fill(cx - half, top, cx + half, top + unit, fill);
        }
        // Two leg blocks.
        int bodyBottom = headTop + unit * 10;
        // Legs are clamped to end 2 px above the bottom edge of the box.
        g.fill(cx - unit * 4, bodyBottom, cx - unit, Math.min(y2 - 2, bodyBottom + unit * 4), fill);
        g.fill(cx + unit, bodyBottom, cx + unit * 4, Math.min(y2 - 2, bodyBottom + unit * 4), fill);
        // Rim-coloured eyes.
        g.fill(cx - unit, headTop + unit * 2, cx - unit / 2, headTop + unit * 2 + Math.max(1, unit / 2), rim);
        g.fill(cx + unit / 2, headTop + unit * 2, cx + unit, headTop + unit * 2 + Math.max(1, unit / 2), rim);
        com.eldeza.client.ui.UiDraw.glowBorder(g, x1 + 1, y1 + 1, w - 2, h - 2,
            com.eldeza.client.ui.UiDraw.withAlpha(rim, 0x80), 1f);
        if (questionMark) {
            Font font = Minecraft.getInstance().font;
            g.drawCenteredString(font, "?", cx, headTop + unit, rim);
        }
    }
}
