/*
 * Turns FX event payloads received on the client into local sounds, particle patterns and camera
 * effects. handle resolves the optional entity and the position, then passes them to dispatch,
 * which switches on the string id. Sounds mostly play whatever the distance, while particles are
 * gated by Emit.inRange and lingering effects also need the cinematic setting. Lingering effects
 * are Emit.schedule callbacks that receive an age; through follow they re-read the target entity's
 * position on each call, so they track entities that move. domainAura places particles on real
 * floor blocks found by surface, and arise_start records its duration in ClientFxState.
 */
package com.eldeza.client.fx;

import com.eldeza.EldeZaMod;
import com.eldeza.config.VisualConfig;
import com.eldeza.fx.FxMath;
import com.eldeza.fx.ModParticles;
import com.eldeza.fx.ModSounds;
import com.eldeza.network.FxEventPayload;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client visual effects.
 *
 * <p>Turns each {@link FxEventPayload} into particles, sounds and camera effects, including
 * entity-following progressive feedback for Extraction, Summon and similar events.
 */
public final class ClientFx {

    /**
     * Shared particle tints passed as the colour argument to the Emit calls below; other tints
     * appear inline where only one effect uses them.
     */
    private static final int VIOLET = 0x7A3CFF;
    private static final int DARK = 0x2A0A45;
    private static final int BLUE = 0x4FB8FF;
    private static final int GOLD = 0xFFD070;
    private static final int PALE = 0xD8C0FF;

    private ClientFx() {
    }

    /** Entry point wired to {@link FxEventPayload} on the client. */
    public static void handle(FxEventPayload payload) {
        // Packets can arrive while no world is loaded, so a null level, payload or id drops the
        // event before any lookup.
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || payload == null || payload.fxId() == null) {
            return;
        }
        try {
            // A negative entity id means the event carries no entity; a non-negative id can still
            // resolve to null if the client does not have that entity loaded.
            Entity entity = payload.entityId() >= 0 ? level.getEntity(payload.entityId()) : null;
            Vec3 pos = new Vec3(payload.x(), payload.y(), payload.z());
            dispatch(mc, level, payload.fxId(), entity, pos, payload.param(), payload.entityId());
        } catch (RuntimeException e) {
            EldeZaMod.LOGGER.debug("FX {} failed", payload.fxId(), e);
        }
    }

    /**
     * The entityId is passed alongside the resolved entity so that follow can look the entity up
     * again on later ticks, even when it was not loaded when the event arrived.
     */
    private static void dispatch(Minecraft mc, ClientLevel level, String id, @Nullable Entity e,
            Vec3 pos, float param, int entityId) {
        // Computed once from the event position; most cases still play their sound before checking
        // this flag, so distant events stay audible without spawning particles.
        boolean visible = Emit.inRange(pos);
        boolean cinematic = VisualConfig.cinematic();

        switch (id) {
            // ── Extraction ─────────────────────────────────────────────────
            case "arise_start" -> {
                // param carries the duration in ticks, rounded and kept at least 1, so for example
                // 0.3 becomes 1 and 39.6 becomes 40.
                int duration = Math.max(1, Math.round(param));
                // Stored before the visibility check, so the duration is recorded even for corpses
                // whose particles are skipped.
                ClientFxState.setExtractionDuration(entityId, duration);
                if (VisualConfig.voiceLines()) {
                    sound(level, pos, ModSounds.VOICE_ARISE, SoundSource.VOICE, 1.2f, 1.0f);
                }
                if (!visible) {
                    break;
                }
                Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, pos, 1.6, 16, -0.06, 0.02);
                if (cinematic) {
                    Supplier<Vec3> centre = follow(level, entityId, pos);
                    // Swirl speed grows with age by 0.0015 per tick, so at age 20 it is 0.06
                    // instead of 0.03, while the aura ring is added only on every sixth age.
                    Emit.schedule(duration, age -> {
                        Vec3 c = centre.get();
                        int n = Emit.count(3);
                        for (int i = 0; i < n; i++) {
                            Emit.one(ModParticles.EXTRACTION_SWIRL.get(),
                                    i % 2 == 0 ? VIOLET : DARK,
                                    c.x, c.y + Emit.RANDOM.nextDouble() * 0.3, c.z,
                                    1.2 + Emit.RANDOM.nextDouble() * 0.8, 0.03 + age * 1.5e-3, 0.22);
                        }
                        if (age % 6 == 0) {
                            Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, c, 1.4, 8, -0.05, 0.03);
                        }
                    });
                }
            }
            case "arise_success" -> {
                sound(level, pos, ModSounds.FX_EXTRACTION, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!visible) {
                    break;
                }
                Vec3 c = pos.add(0, 0.8, 0);
                Emit.burst(ModParticles.SHADOW_SPARK.get(), PALE, c, 30, 0.45);
                Emit.burst(ModParticles.SHADOW_AURA.get(), DARK, c, 20, 0.15);
                Emit.ring(ModParticles.RUNE.get(), VIOLET, pos.add(0, 0.05, 0), 1.8, 12, 0.0, 1.0);
                if (cinematic) {
                    Emit.schedule(14, age -> Emit.cloud(ModParticles.SHADOW_AURA.get(), DARK,
                            pos, 0.4, 2.2, 3, 0.0, 0.08, 0.0));
                    // The shake is applied only for param of at least 4, scaled as 0.25 + 0.05 ×
                    // min(param, 6): param 4 gives 0.45, and any param of 6 or more gives 0.55.
                    if (param >= 4) {
                        CameraFx.shake(0.25f + 0.05f * Math.min(param, 6f));
                    }
                }
            }
            case "arise_fail" -> {
                sound(level, pos, ModSounds.FX_EXTRACTION_FAIL, SoundSource.PLAYERS, 1.0f, 0.8f);
                if (!visible) {
                    break;
                }
                Vec3 c = pos.add(0, 0.5, 0);
                Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, c, 0.3, 24, 0.22, 0.03);
                Emit.burst(ModParticles.DOMAIN_MIST.get(), DARK, c, 6, 0.08);
                Emit.burst(ModParticles.SHADOW_SPARK.get(), 0x5A2A80, c, 10, 0.3);
            }
            case "summon" -> {
                // When the entity is present its live position is preferred over the payload
                // coordinates.
                Vec3 base = e != null ? e.position() : pos;
                sound(level, base, ModSounds.FX_SUMMON, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!visible) {
                    break;
                }
                // Ring radius scales with the entity's width but never drops below 0.4, so a
                // 0.6-wide entity gets 0.6 × 0.6 = 0.36, which is raised to 0.4.
                double w = e != null ? Math.max(0.4, e.getBbWidth() * 0.6) : 0.6;
                Emit.ring(ModParticles.DOMAIN_MIST.get(), 0x120418, base.add(0, 0.05, 0), w, 8, 0.01, 0.0);
                Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, base.add(0, 0.05, 0), w * 0.8, 14, 0.0, 0.06);
                if (cinematic) {
                    Supplier<Vec3> centre = follow(level, entityId, base);
                    // w is captured once here, so later rings keep the starting width even if the
                    // entity changes size.
                    Emit.schedule(20, age -> Emit.ring(ModParticles.SHADOW_AURA.get(), DARK,
                            centre.get().add(0, 0.05, 0), w, 4, 0.0, 0.07));
                }
            }
            case "recall" -> {
                sound(level, pos, ModSounds.FX_RECALL, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!visible) {
                    break;
                }
                // Without an entity, a 1.8-high, 0.3-wide column stands in for the body.
                double h = e != null ? e.getBbHeight() : 1.8;
                double w = e != null ? e.getBbWidth() * 0.5 : 0.3;
                Emit.cloud(ModParticles.SHADOW_AURA.get(), DARK, pos, w, h, 24, 0.0, -0.08, 0.0);
                Emit.ring(ModParticles.DOMAIN_MIST.get(), 0x120418, pos.add(0, 0.05, 0), w + 0.3, 6, -0.01, 0.0);
            }
            case "resurrect" -> {
                Vec3 base = e != null ? e.position() : pos;
                sound(level, base, ModSounds.FX_RESURRECT, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!visible) {
                    break;
                }
                // Particles converge on the entity's mid-height, or 0.9 above the base when there
                // is no entity.
                Vec3 c = base.add(0, e != null ? e.getBbHeight() * 0.5 : 0.9, 0);
                Emit.converge(ModParticles.SHADOW_SPARK.get(), PALE, c, 2.5, 26, 10);
                Emit.converge(ModParticles.SHADOW_AURA.get(), DARK, c, 2.0, 16, 14);
                if (cinematic) {
                    Emit.schedule(10, age -> Emit.converge(ModParticles.SHADOW_SPARK.get(), VIOLET, c, 2.0, 3, 10));
                }
            }
            // ── Shadow army ────────────────────────────────────────────────
            case "promotion" -> {
                Vec3 base = e != null ? e.position() : pos;
                sound(level, base, ModSounds.FX_PROMOTION, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!visible) {
                    break;
                }
                double r = e != null ? Math.max(0.8, e.getBbWidth()) : 1.0;
                Emit.ring(ModParticles.RUNE.get(), GOLD, base.add(0, 0.05, 0), r, 10, 0.0, 1.0);
                Emit.ring(ModParticles.SHADOW_SPARK.get(), VIOLET, base.add(0, 0.2, 0), r, 16, 0.0, 0.12);
                if (cinematic) {
                    Supplier<Vec3> centre = follow(level, entityId, base);
                    // Each ring rises 0.12 per age and shrinks by age/24 of r, alternating gold
                    // and violet; at age 12 it sits 1.54 above the base at half radius.
                    Emit.schedule(16, age -> Emit.ring(ModParticles.SHADOW_SPARK.get(),
                            age % 2 == 0 ? GOLD : VIOLET, centre.get().add(0, 0.1 + age * 0.12, 0),
                            r * (1.0 - age / 24.0), 3, 0.0, 0.0));
                }
            }
            case "level_up" -> {
                Vec3 base = e != null ? e.position() : pos;
                sound(level, base, ModSounds.FX_LEVEL_UP, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (!visible) {
                    break;
                }
                Emit.ring(ModParticles.RUNE.get(), BLUE, base.add(0, 0.05, 0), 1.0, 10, 0.0, 1.0);
                Emit.ring(ModParticles.SHADOW_SPARK.get(), BLUE, base.add(0, 0.1, 0), 0.7, 16, 0.0, 0.3);
                if (cinematic) {
                    Supplier<Vec3> centre = follow(level, entityId, base);
                    Emit.schedule(24, age -> {
                        Vec3 c = centre.get();
                        Emit.cloud(ModParticles.SHADOW_SPARK.get(), age % 3 == 0 ? 0xFFFFFF : BLUE,
                                c, 0.35, 0.3, 4, 0.0, 0.35, 0.0);
                        // A swirl is added only on every fourth age, and only when Emit.count(1)
                        // returns exactly 1.
                        if (age % 4 == 0 && Emit.count(1) == 1) {
                            Emit.one(ModParticles.EXTRACTION_SWIRL.get(), BLUE,
                                    c.x, c.y + age * 0.1, c.z, 0.7, 0.08, 0.35);
                        }
                    });
                }
            }
            case "quest_complete" -> {
                Vec3 base = e != null ? e.position() : pos;
                sound(level, base, ModSounds.FX_QUEST_COMPLETE, SoundSource.PLAYERS, 0.9f, 1.0f);
                if (!visible) {
                    break;
                }
                Emit.cloud(ModParticles.SHADOW_SPARK.get(), GOLD, base, 0.5, 2.0, 10, 0.0, 0.05, 0.0);
                Emit.cloud(ModParticles.SHADOW_SPARK.get(), BLUE, base, 0.5, 2.0, 6, 0.0, 0.05, 0.0);
            }
            // ── Shadow Monarch & Domain ────────────────────────────────────
            case "monarch_awaken" -> {
                Vec3 base = e != null ? e.position() : pos;
                sound(level, base, ModSounds.FX_MONARCH_AWAKEN, SoundSource.PLAYERS, 1.5f, 0.9f);
                // distanceToSqr below 1024 means within 32 blocks. The shake is decided before the
                // visibility check, so a close player feels it even when particles are skipped.
                if (mc.player != null && mc.player.position().distanceToSqr(base) < 1024) {
                    CameraFx.shake(0.9f, 30);
                }
                if (!visible) {
                    break;
                }
                Emit.ring(ModParticles.DOMAIN_MIST.get(), DARK, base.add(0, 0.2, 0), 0.5, 24, 0.45, 0.0);
                Emit.ring(ModParticles.SHADOW_SPARK.get(), VIOLET, base.add(0, 0.5, 0), 0.5, 36, 0.8, 0.02);
                Emit.burst(ModParticles.SHADOW_AURA.get(), DARK, base.add(0, 1.0, 0), 30, 0.3);
                if (cinematic) {
                    // base is captured once, so this effect stays where it started rather than
                    // following the entity.
                    Emit.schedule(30, age -> {
                        if (age % 6 == 0) {
                            Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, base.add(0, 0.2, 0),
                                    1.0 + age * 0.4, 18, 0.25, 0.02);
                        }
                        Emit.cloud(ModParticles.EXTRACTION_SWIRL.get(), VIOLET,
                                base, 0.2, 0.2, 2, 2.5, 0.12, 0.3);
                    });
                }
            }
            case "domain_start" -> {
                // The radius comes from param, clamped to 2–64 blocks; it drives both the camera
                // tint and the particle rings.
                double radius = Math.max(2.0, Math.min(64.0, param));
                sound(level, pos, ModSounds.FX_DOMAIN, SoundSource.PLAYERS, 1.3f, 1.0f);
                CameraFx.domainTint(pos, radius);
                if (!visible) {
                    break;
                }
                if (cinematic) {
                    Emit.schedule(20, age -> {
                        // The ring grows by one twentieth of the radius per age. With radius 10,
                        // age 0 gives r = 0.5 with min(40, 6 + 1) = 7 particles, and age 9 gives r
                        // = 5 with 16 particles.
                        double r = radius * (age + 1) / 20.0;
                        Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, pos.add(0, 0.1, 0),
                                r, (int) Math.min(40, 6 + r * 2), 0.0, 0.03);
                        Emit.cloud(ModParticles.DOMAIN_MIST.get(), 0x1A0828, pos,
                                r, 0.6, 2, 0.0, 0.005, 0.0);
                    });
                } else {
                    // Without cinematic mode, one full-size ring with the capped 40 particles
                    // replaces the expanding animation.
                    Emit.ring(ModParticles.SHADOW_AURA.get(), DARK, pos.add(0, 0.1, 0), radius, 40, 0.0, 0.03);
                }
                // The rune ring is placed in both modes, with one rune per 1.5 blocks of radius
                // capped at 24, so radius 10 gives 15 runes.
                Emit.ring(ModParticles.RUNE.get(), VIOLET, pos.add(0, 0.05, 0), radius,
                        (int) Math.min(24, radius * 1.5), 0.0, 1.0);
            }
            case "domain_aura" -> {
                if (visible) {
                    // The same 2–64 clamp as domain_start keeps the sampling grid at most 129 ×
                    // 129 columns.
                    domainAura(level, pos, Math.max(2.0, Math.min(64.0, param)));
                }
            }
            // ── Abilities ──────────────────────────────────────────────────
            case "shadow_exchange" -> {
                // For an exchange the payload position is one endpoint and the entity's current
                // position is the other.
                Vec3 to = e != null ? e.position() : pos;
                sound(level, pos, ModSounds.FX_EXCHANGE, SoundSource.PLAYERS, 1.0f, 1.0f);
                if (e != null) {
                    sound(level, to, ModSounds.FX_EXCHANGE, SoundSource.PLAYERS, 0.8f, 1.2f);
                }
                // Each endpoint is range-checked on its own rather than through the shared visible
                // flag, because the entity may be far from pos.
                if (Emit.inRange(pos)) {
                    swirlColumn(pos);
                }
                if (e != null && Emit.inRange(to)) {
                    swirlColumn(to);
                }
            }
            case "telekinesis" -> {
                Vec3 base = e != null ? e.position() : pos;
                // Pitch rises with param: 0.9 at param 0, up to 1.2 once param reaches 1, because
                // the min only caps values above 1.
                sound(level, base, ModSounds.FX_TELEKINESIS, SoundSource.PLAYERS, 0.9f, 0.9f + Math.min(1f, param) * 0.3f);
                if (!visible) {
                    break;
                }
                double w = e != null ? e.getBbWidth() * 0.7 + 0.2 : 0.6;
                double h = e != null ? e.getBbHeight() : 1.5;
                for (int k = 0; k < 3; k++) {
                    // Three rings are stacked at 20%, 50% and 80% of the entity's height.
                    Emit.ring(ModParticles.SHADOW_SPARK.get(), VIOLET, base.add(0, h * (0.2 + 0.3 * k), 0),
                            w, 8, -0.02, 0.0);
                }
                Emit.cloud(ModParticles.SHADOW_AURA.get(), DARK, base, w * 0.6, h, 6, 0.0, 0.02, 0.0);
            }
            case "stealth" -> {
                Vec3 base = e != null ? e.position() : pos;
                // param of 0.5 or more is read as stealth turning on, which plays a lower 0.8
                // pitch and dark aura; otherwise a higher 1.25 pitch and pale sparks.
                boolean on = param >= 0.5f;
                sound(level, base, ModSounds.FX_STEALTH, SoundSource.PLAYERS, 0.8f, on ? 0.8f : 1.25f);
                if (!visible) {
                    break;
                }
                if (on) {
                    Emit.cloud(ModParticles.SHADOW_AURA.get(), DARK, base, 0.4, 1.9, 20, 0.0, 0.03, 0.0);
                    Emit.ring(ModParticles.DOMAIN_MIST.get(), 0x120418, base.add(0, 0.05, 0), 0.5, 5, 0.02, 0.0);
                } else {
                    Emit.cloud(ModParticles.SHADOW_SPARK.get(), PALE, base, 0.4, 1.9, 14, 0.0, 0.02, 0.0);
                }
            }
            case "camera_shake" -> {
                // Only players within 32 blocks are shaken, with falloff over 40 blocks so the
                // edge still gets 20%. For example, param 0.5 at 20 blocks gives 0.5 × (1 − 20/40)
                // = 0.25.
                if (mc.player != null && mc.player.position().distanceToSqr(pos) <= 32.0 * 32.0) {
                    double d = Math.sqrt(mc.player.position().distanceToSqr(pos));
                    CameraFx.shake(FxMath.clamp01(param) * (float) (1.0 - d / 40.0));
                }
            }
            // ── Feedback ──────────────────────────────────────────────────
            case "denied" -> {
                // A negative id is treated as addressed to everyone; otherwise only the player
                // whose id matches hears the non-positional UI sound.
                if (mc.player != null && (entityId < 0 || entityId == mc.player.getId())) {
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.UI_DENIED.get(), 1.0f, 0.6f));
                }
            }
            default -> {
                // Unknown id: ignored.
            }
        }
    }

    /** Sparse boundary band plus a capped interior field sampled from real floor blocks. */
    private static void domainAura(ClientLevel level, Vec3 c, double radius) {
        // The centre is snapped to block coordinates and a square of half-size ceil(radius) is
        // scanned, with columns outside the circle dropped by the squared-distance test.
        int r = (int) Math.ceil(radius);
        int cx = Mth.floor(c.x);
        int cy = Mth.floor(c.y);
        int cz = Mth.floor(c.z);
        double r2 = radius * radius;
        // Columns with squared distance above (radius − 1)² form the one-block boundary band,
        // which is always drawn; for radius 2 that is every column with d² from 2 to 4.
        double inner2 = (radius - 1) * (radius - 1);
        // Interior columns are kept with probability count / (π r²), so the expected interior
        // sample stays near Emit.count(300) whatever the radius; if that count is 300 and the
        // radius is 20, keep is about 0.24.
        double keep = Math.min(1.0, Emit.count(300) / (Math.PI * r2));
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d2 = dx * dx + dz * dz;
                if (d2 > r2) {
                    continue;
                }
                boolean edge = d2 > inner2;
                if (!edge && Emit.RANDOM.nextDouble() > keep) {
                    continue;
                }
                // Columns with no floor near the centre's height are skipped, so particles never
                // float over drops or sit inside walls.
                BlockPos floor = surface(level, cx + dx, cy, cz + dz);
                if (floor == null) {
                    continue;
                }
                // Particles sit just above the top face of the floor block.
                double y = floor.getY() + 1.05;
                if (edge) {
                    Emit.one(ModParticles.RUNE.get(), VIOLET, floor.getX() + 0.5, y, floor.getZ() + 0.5, 0.0, 0.01, 0.0);
                } else {
                    Emit.one(ModParticles.DOMAIN_MIST.get(), DARK, floor.getX() + Emit.RANDOM.nextDouble(), y,
                            floor.getZ() + Emit.RANDOM.nextDouble(), 0.0, 0.01, 0.0);
                }
            }
        }
    }

    /** First non-air block with air above, searching from three blocks above {@code y} down to six below. */
    @Nullable
    private static BlockPos surface(ClientLevel level, int x, int y, int z) {
        // One mutable position is reused for the whole scan, which is why a match is returned as
        // an immutable copy.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The scan runs from three above to six below the reference height, ten blocks in all, and
        // takes the highest solid block that has air above it.
        for (int yy = y + 3; yy >= y - 6; yy--) {
            p.set(x, yy, z);
            if (!level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()) {
                return p.immutable();
            }
        }
        // Null means the ten-block window has no solid-under-air pair, for example open air or
        // solid rock throughout.
        return null;
    }

    private static void swirlColumn(Vec3 p) {
        int n = Emit.count(10);
        for (int i = 0; i < n; i++) {
            // Alternating colours and opposite spin arguments of ±0.3 make two interleaved swirls.
            Emit.one(ModParticles.EXTRACTION_SWIRL.get(), i % 2 == 0 ? VIOLET : DARK,
                    p.x, p.y + Emit.RANDOM.nextDouble() * 0.5, p.z, 0.9, 0.06, i % 2 == 0 ? 0.3 : -0.3);
        }
        Emit.burst(ModParticles.SHADOW_AURA.get(), DARK, p.add(0, 1.0, 0), 10, 0.10);
    }

    /**
     * A position supplier that follows {@code entityId} through movement, falling back to the
     * snapshot when the entity is gone (death, despawn, chunk unload).
     */
    private static Supplier<Vec3> follow(ClientLevel level, int entityId, Vec3 fallback) {
        // The supplier is evaluated lazily on each call, so scheduled effects see the entity's
        // latest position.
        return () -> {
            Minecraft mc = Minecraft.getInstance();
            // If the world has changed since scheduling, for example after a disconnect or a
            // dimension change, the old entity id is meaningless, so the snapshot is used.
            if (mc.level != level || entityId < 0) {
                return fallback;
            }
            Entity e = level.getEntity(entityId);
            return e == null || e.isRemoved() ? fallback : e.position();
        };
    }

    private static void sound(ClientLevel level, Vec3 pos, Supplier<SoundEvent> sound, SoundSource source,
            float volume, float pitch) {
        // The sound plays only on this client, at the given position, with distance delay
        // disabled.
        level.playLocalSound(pos.x, pos.y, pos.z, sound.get(), source, volume, pitch, false);
    }
}
