package com.eldeza.client.fx.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.eldeza.EldeZaMod;
import com.eldeza.client.fx.ClientFxState;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;
import com.eldeza.fx.SpectralMath;
import com.eldeza.shadow.BodyMode;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowEntity;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.shadow.ShadowRank;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Tints native shadow bodies — bound bodies that render as their real entity
 * model.
 *
 * Mechanism (client-side, never touches entity data):
 *  - {@code RenderLivingEvent.Pre} @LOW: when a shadow's body renders normally,
 *    the model is rendered again through the tint buffers and the original
 *    render is cancelled so the model is not drawn twice.
 *  - GeckoLib hook ({@code GeoRenderEvent.Entity.Pre}, registered only when
 *    GeckoLib is present): the renderer's {@code entityRenderTranslations}
 *    matrix is read back and the renderer is re-rendered through the tint
 *    stack instead.
 *
 * The static {@code rendering} flag stops the re-renders from recursing.
 */
@EventBusSubscriber(modid = "eldeza", value = Dist.CLIENT)
public final class NativeBodyRenderer {
    private NativeBodyRenderer() {}

    /** How long a body still counts as recently tinted. */
    private static final long TINT_WINDOW_TICKS = 20;

    /** Entity types whose renderer refused the wrap — tint-free for the session. */
    private static final Set<EntityType<?>> FAILED =
            Collections.synchronizedSet(new HashSet<>());
    /** Client tick at which each body was last rendered tinted. */
    private static final Map<Entity, Long> LAST_TINTED = new WeakHashMap<>();

    /**
     * Set only while renderShadowLook runs its own renders and cleared in its finally block. While
     * it is set, onRenderLivingPre and onGeoPre do not wrap again, so a re-render never recurses.
     * Plain static state: it is only read and written by these render listeners.
     */
    private static boolean rendering;
    /** The entity whose model is being re-rendered (exempt from the cancel). */
    @Nullable
    private static Entity renderingBody;
    /** Untinted buffers of the shadow render in progress. */
    @Nullable
    private static MultiBufferSource plainBuffers;
    /** True only while the outline hull pass is being rendered. */
    private static boolean hullPass;

    // ---- eligibility ----------------------------------------------------

    /**
     * A link qualifies when the entity is not a shadow itself and its body
     * mode is NATIVE.
     */
    @Nullable
    static ShadowLink nativeLink(Entity entity) {
        if (entity instanceof ShadowEntity) {
            return null;
        }
        ShadowLink link = ShadowBodies.link(entity);
        return link != null && link.mode() == BodyMode.NATIVE ? link : null;
    }

    /** True when this body was rendered tinted within the last second. */
    public static boolean recentlyTinted(Entity entity) {
        Long t = LAST_TINTED.get(entity);
        // The window is counted in client ticks. A body marked at tick 100 counts as tinted
        // through tick 119 and stops counting from tick 120. Weak keys let unloaded entities drop
        // out.
        return t != null && ClientFxState.ticks() - t < TINT_WINDOW_TICKS;
    }

    private static void markFailed(EntityType<?> type, Throwable error) {
        // add() returns false for a type already present, so each type is logged once per session.
        if (FAILED.add(type)) {
            EldeZaMod.LOGGER.warn(
                    "Shadow tint cannot wrap the renderer of native body {}; "
                            + "rendering it untinted with a particle aura",
                    BuiltInRegistries.ENTITY_TYPE.getKey(type), error);
        }
    }

    // ---- hitbox safety tick ---------------------------------------------

    /**
     * Once a second per client-side body, refreshes the hitbox when its height
     * no longer matches the entity's current dimensions.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity e = event.getEntity();
        // Adding the entity id spreads the checks over ticks. An entity with id 7 is checked when
        // tickCount is 13, 33, 53, and so on.
        if (!e.level().isClientSide || ((e.tickCount + e.getId()) % 20) != 0
                || e instanceof ShadowEntity || !ShadowBodies.isBody(e)) {
            return;
        }
        // The 0.01 tolerance avoids refreshing on tiny float differences.
        if (Math.abs(e.getDimensions(e.getPose()).height() - e.getBbHeight()) > 0.01F) {
            e.refreshDimensions();
        }
    }

    // ---- renderer-level cancel + tint -----------------------------------

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        // During our own render, the body itself and anything drawn with plainBuffers pass
        // through. Other entities reached through the tinted buffers are redrawn with plainBuffers
        // so the tint does not spread to them. Their redraw fires a nested event that carries
        // plainBuffers, so it is not cancelled a second time.
        if (rendering) {
            if (event.getEntity() != renderingBody
                    && event.getMultiBufferSource() != plainBuffers) {
                // Another entity rendered from inside our wrap: cancel it here.
                event.setCanceled(true);
                // Outside the hull pass, draw it again with the untinted buffers.
                if (!hullPass && plainBuffers != null) {
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    EntityRenderer<Entity> r = (EntityRenderer) event.getRenderer();
                    float pt = event.getPartialTick();
                    r.render(event.getEntity(), Mth.lerp(pt,
                            event.getEntity().yRotO, event.getEntity().getYRot()),
                            pt, event.getPoseStack(), plainBuffers, event.getPackedLight());
                }
            }
            // The body's own nested event is always let through unchanged.
            return;
        }
        if (!VisualConfig.nativeBodyTint()) {
            return;
        }
        Entity entity = event.getEntity();
        ShadowLink link = nativeLink(entity);
        // Types in FAILED keep their normal, untinted render.
        if (link == null || FAILED.contains(entity.getType())) {
            return;
        }
        EntityRenderer<Entity> renderer = cast(event.getRenderer());
        // A render another listener already cancelled is left alone.
        if (event.isCanceled()) {
            return;
        }
        // Cancel before re-rendering so the model is drawn only once. The re-render's own event
        // passes because rendering is set and the entity matches renderingBody.
        event.setCanceled(true);
        // The same base is used for the model passes and for the ally marker.
        PoseStack base = unscaled(event.getPoseStack());
        renderShadowLook(entity, renderer, link, base, event.getMultiBufferSource(),
                event.getPartialTick(), event.getPackedLight(), base);
    }

    /**
     * Returns a copy of the pose with its average scale divided out, or the
     * pose itself when that scale is not positive or already about 1.
     */
    private static PoseStack unscaled(PoseStack pose) {
        // Averages the axis lengths. For example, a scale of (2, 2, 2) gives 2, and the copy is
        // then scaled by 0.5. A non-positive average is left alone rather than divided by.
        Vector3f axes = pose.last().pose().getScale(new Vector3f());
        float scale = (axes.x + axes.y + axes.z) / 3.0F;
        if (scale <= 0.0F || Math.abs(scale - 1.0F) < 0.001F) {
            return pose;
        }
        // Scaling is applied to a copy, so the caller's stack is untouched.
        PoseStack copy = MimicDummies.isolated(pose);
        copy.scale(1.0F / scale, 1.0F / scale, 1.0F / scale);
        return copy;
    }

    /**
     * Draws one body wrapped in the shadow look: tinted model, then the outline
     * hull, then the ally marker. {@code renderer} transforms its own copy of
     * {@code base}.
     */
    private static void renderShadowLook(Entity entity, EntityRenderer<Entity> renderer,
                                         ShadowLink link, PoseStack base, MultiBufferSource buffers,
                                         float partialTick, int light, PoseStack outer) {
        GeneralType general = link.generalEnum();
        ShadowRank rank = link.rankEnum();
        float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());

        // All four fields are set before any render call and reset in finally. A throwing renderer
        // therefore cannot leave tinting blocked.
        rendering = true;
        renderingBody = entity;
        plainBuffers = buffers;
        hullPass = false;
        try {
            MultiBufferSource tinted = ShadowBuffers.tinted(buffers,
                    FxMath.tintFor(general), (float) VisualConfig.tintStrength(), 1.0F);
            // Only NEW_ENTITY geometry goes through the tint; everything else
            // draws with the plain buffers.
            MultiBufferSource modelOnly = rt -> (rt.format() == DefaultVertexFormat.NEW_ENTITY
                    ? tinted : buffers).getBuffer(rt);
            // Each pass gets a fresh isolated copy of base, so one pass's transforms do not carry
            // into the next.
            renderer.render(entity, yaw, partialTick, MimicDummies.isolated(base),
                    modelOnly, light);
            // Recorded only when the tinted render returned without throwing.
            LAST_TINTED.put(entity, ClientFxState.ticks());

            if (VisualConfig.aura()) {
                float intensity = SpectralMath.auraScale(
                        FxMath.auraIntensity(rank, general), VisualConfig.auraIntensity());
                // Same 0.01 cut-off as ShadowEntityRenderer.renderAura.
                if (intensity > 0.01F) {
                    // Second pass through the outline hull buffers, as the
                    // shadow renderer does for its own outlines.
                    hullPass = true;
                    float t = entity.tickCount + partialTick;
                    renderer.render(entity, yaw, partialTick,
                            MimicDummies.isolated(base),
                            ShadowBuffers.hull(buffers,
                                    ShadowEntityRenderer.outlineColor(general, intensity, t),
                                    ShadowEntityRenderer.outlineThickness(intensity)),
                            LightTexture.FULL_BRIGHT);
                }
            }
        } catch (Exception | LinkageError e) {
            // LinkageError covers renderer dependencies that cannot load or link.
            markFailed(entity.getType(), e);
            // The type is now in FAILED, so later frames skip the wrap. This frame still gets a
            // plain render, and the flags stay set so nested renders on the same buffers pass.
            try {
                renderer.render(entity, yaw, partialTick, MimicDummies.isolated(base),
                        buffers, light);
            } catch (Exception | LinkageError e2) {
                // Even the untinted render failed; the body is skipped this frame.
            }
        } finally {
            rendering = false;
            renderingBody = null;
            plainBuffers = null;
            hullPass = false;
        }

        // The ally marker draws on the outer pose stack.
        if (!entity.isInvisible() && AllyMarker.isMine(entity, link.holder())) {
            // Drawn after the flags are reset. It runs even when the tinted render failed.
            AllyMarker.render(outer, buffers, entity.getBbHeight(),
                    entity.tickCount + partialTick);
        }
    }

    @SuppressWarnings("unchecked")
    private static EntityRenderer<Entity> cast(EntityRenderer<?> renderer) {
        return (EntityRenderer<Entity>) renderer;
    }

    // ---- GeckoLib wiring (reflective, only when the mod is loaded) ------

    private static final String GEO_PRE =
            "software.bernie.geckolib.event.GeoRenderEvent$Entity$Pre";

    /**
     * Filled by registerGeckoHook before the listener is added. onGeoPre therefore never sees them
     * unset.
     */
    private static Method geoGetEntity;
    private static Method geoGetRenderer;
    private static Method geoGetPoseStack;
    private static Method geoGetBuffers;
    private static Method geoGetPartialTick;
    private static Method geoGetLight;
    /**
     * Set only when a failure cannot be tied to an entity. It is never cleared, so the hook stays
     * off for the session.
     */
    private static boolean geoBroken;

    /**
     * Registers the GeckoLib pre-render listener when GeckoLib's event class is
     * present and has the expected shape; otherwise does nothing.
     */
    public static void registerGeckoHook() {
        Class<?> preClass;
        try {
            // initialize=false checks for the class without running its static initializers. If
            // the class is absent, GeckoLib is not loaded.
            preClass = Class.forName(GEO_PRE, false, NativeBodyRenderer.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError absent) {
            return;
        }
        try {
            // The bus registration needs Event, and cancelling the render needs ICancellableEvent.
            if (!Event.class.isAssignableFrom(preClass)
                    || !ICancellableEvent.class.isAssignableFrom(preClass)) {
                return; // not the API we speak — refuse to guess about an unknown version
            }
            geoGetEntity = preClass.getMethod("getEntity");
            geoGetRenderer = preClass.getMethod("getRenderer");
            geoGetPoseStack = preClass.getMethod("getPoseStack");
            geoGetBuffers = preClass.getMethod("getBufferSource");
            geoGetPartialTick = preClass.getMethod("getPartialTick");
            geoGetLight = preClass.getMethod("getPackedLight");
            // Low priority; already cancelled events are not received.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOW, false,
                    preClass.asSubclass(Event.class), NativeBodyRenderer::onGeoPre);
            EldeZaMod.LOGGER.info(
                    "GeckoLib detected: native shadow bodies with GeckoLib renderers get the shadow tint");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            EldeZaMod.LOGGER.warn(
                    "GeckoLib detected but its render event API differs; GeckoLib native bodies render untinted", e);
        }
    }

    private static void onGeoPre(Event event) {
        // The re-render fires GeckoLib's event again. The rendering check lets that nested event
        // through untouched.
        if (rendering || geoBroken || !VisualConfig.nativeBodyTint()) {
            return;
        }
        Entity entity = null;
        try {
            // entity is assigned first so a later failure can be charged to its type.
            entity = (Entity) geoGetEntity.invoke(event);
            ShadowLink link = nativeLink(entity);
            if (link == null || FAILED.contains(entity.getType())) {
                return;
            }
            Object renderer = geoGetRenderer.invoke(event);
            if (!(renderer instanceof EntityRenderer<?> er)) {
                return;
            }
            PoseStack poseStack = (PoseStack) geoGetPoseStack.invoke(event);
            MultiBufferSource buffers = (MultiBufferSource) geoGetBuffers.invoke(event);
            // Unboxing casts. A null or differently typed result throws and is caught below.
            float partialTick = (float) geoGetPartialTick.invoke(event);
            int light = (int) geoGetLight.invoke(event);
            // Without the renderer's own world transform the body is left to GeckoLib.
            PoseStack base = renderTranslations(er, poseStack);
            if (base == null) {
                markFailed(entity.getType(),
                        new IllegalStateException("no entityRenderTranslations"));
                return;
            }
            ((ICancellableEvent) event).setCanceled(true);
            @SuppressWarnings("unchecked")
            EntityRenderer<Entity> renderEntity = (EntityRenderer<Entity>) er;
            // base is also the outer stack, so the marker uses the renderer's world transform.
            renderShadowLook(entity, renderEntity, link, base, buffers, partialTick,
                    light, base);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            if (entity != null) {
                // Quarantine only this entity type.
                markFailed(entity.getType(), e);
            } else {
                geoBroken = true; // the reflective wiring itself failed — stop trying
            }
        }
    }

    /**
     * Reads the renderer's private {@code entityRenderTranslations} field,
     * searching up the class hierarchy, and builds a pose stack from it with
     * the normals of {@code current}. Null when the field is missing or is not
     * a Matrix4f.
     */
    @Nullable
    private static PoseStack renderTranslations(EntityRenderer<?> renderer, PoseStack current)
            throws IllegalAccessException {
        Class<?> c = renderer.getClass();
        // Stops at the first class that declares the field.
        while (c != null && c != Object.class) {
            Field f;
            try {
                f = c.getDeclaredField("entityRenderTranslations");
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                continue;
            }
            // If access is refused, the exception propagates. onGeoPre catches it and quarantines
            // the type.
            f.setAccessible(true);
            Object m = f.get(renderer);
            if (m instanceof Matrix4f matrix) {
                PoseStack out = new PoseStack();
                // The field yields only a position matrix, so the normal matrix comes from the
                // current pose.
                out.last().pose().set(matrix);
                out.last().normal().set(current.last().normal());
                return out;
            }
            // A field of another type ends the search rather than looking in superclasses.
            return null; // not a Matrix4f: decline
        }
        return null;
    }

}
