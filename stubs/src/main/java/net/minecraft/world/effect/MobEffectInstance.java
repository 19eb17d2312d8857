// Stand-in for the host's net.minecraft.world.effect.MobEffectInstance (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.effect;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** One running status effect: kind, remaining ticks, amplifier and display flags. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {

    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean endsWithin(int ticks) {
        return !isInfiniteDuration() && duration <= ticks;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.equals(other) || effect.value() == other.value();
    }

    /** Takes the stronger/longer parts of {@code other} (same effect); true when anything changed. */
    public boolean update(MobEffectInstance other) {
        if (!is(other.effect)) {
            return false;
        }
        boolean changed = false;
        // When other has the higher amplifier this stub drops the current weaker effect, and when
        // only other is longer at a lower amplifier it keeps nothing; Minecraft instead keeps the
        // displaced or longer one as a hidden effect to fall back to.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && isShorterDurationThan(other)) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (duration < other.duration || other.isInfiniteDuration());
    }

    /** Runs one tick on {@code entity}; false when the effect ended. */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        if (duration == 0) {
            return false;
        }
        // This stub never runs onUpdate and has no hidden effect to restore when the duration
        // reaches 0; Minecraft restores a stored hidden effect at that point and then runs
        // onUpdate.
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier)) {
            if (!effect.value().applyEffectTick(entity, amplifier)) {
                entity.removeEffect(effect);
            }
        }
        if (!isInfiniteDuration()) {
            duration--;
        }
        return duration != 0;
    }

    public void onEffectStarted(LivingEntity entity) {
        effect.value().onEffectStarted(entity, amplifier);
    }

    public String getDescriptionId() {
        return effect.value().getDescriptionId();
    }

    /** Writes this effect. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        tag.putString("id", id == null ? "unknown" : id.toString());
        tag.putByte("amplifier", (byte) amplifier);
        tag.putInt("duration", duration);
        tag.putBoolean("ambient", ambient);
        tag.putBoolean("show_particles", visible);
        tag.putBoolean("show_icon", showIcon);
        return tag;
    }

    /** Reads what {@link #save()} wrote; null for an unknown effect. */
    @Nullable
    public static MobEffectInstance load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) {
            return null;
        }
        return BuiltInRegistries.MOB_EFFECT.getHolder(id)
                .map(h -> new MobEffectInstance(h, tag.getInt("duration"), tag.getByte("amplifier"),
                        tag.getBoolean("ambient"), tag.getBoolean("show_particles"), tag.getBoolean("show_icon")))
                .orElse(null);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // This stub orders by amplifier, highest first. Minecraft's order uses the ambient flag,
        // infinite duration, duration and effect colour instead.
        return Integer.compare(other.amplifier, amplifier);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && duration == m.duration && amplifier == m.amplifier
                && ambient == m.ambient && visible == m.visible && showIcon == m.showIcon && effect.equals(m.effect);
    }

    @Override
    public int hashCode() {
        return effect.hashCode() * 31 * 31 + duration * 31 + amplifier;
    }

    @Override
    public String toString() {
        String s = getDescriptionId();
        if (amplifier > 0) {
            s = s + " x " + (amplifier + 1);
        }
        return s + ", Duration: " + (isInfiniteDuration() ? "infinite" : String.valueOf(duration));
    }
}
