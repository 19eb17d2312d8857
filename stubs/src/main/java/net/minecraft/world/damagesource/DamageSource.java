// Stand-in for the host's net.minecraft.world.damagesource.DamageSource (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** One hit: its damage type, the entity that dealt it directly and the one responsible. */
public class DamageSource {

    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity,
                        @Nullable Vec3 position) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public boolean isDirect() {
        return causingEntity == directEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    public String getMsgId() {
        return type().msgId();
    }

    public float getFoodExhaustion() {
        return type().exhaustion();
    }

    /** "death.attack.&lt;msgId&gt;" with the victim (and the attacker when there is one). */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String base = "death.attack." + getMsgId();
        Entity credit = causingEntity == null ? directEntity : causingEntity;
        if (credit != null) {
            // When there is an attacker, the game uses the plain "death.attack.<msgId>" key with
            // the victim and attacker names, or a ".item" key when the attacker's main-hand item
            // has a custom name; this stub uses the ".player" key instead and never the ".item"
            // form.
            return Component.translatable(base + ".player", victim.getDisplayName(), credit.getDisplayName());
        }
        LivingEntity killer = victim.getKillCredit();
        return killer != null
                ? Component.translatable(base + ".player", victim.getDisplayName(), killer.getDisplayName())
                : Component.translatable(base, victim.getDisplayName());
    }

    public boolean scalesWithDifficulty() {
        return switch (type().scaling()) {
            case NEVER -> false;
            case WHEN_CAUSED_BY_LIVING_NON_PLAYER -> causingEntity instanceof LivingEntity
                    && !(causingEntity instanceof Player);
            case ALWAYS -> true;
        };
    }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.getAbilities().instabuild;
    }

    @Nullable
    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) {
            return damageSourcePosition;
        }
        return directEntity != null ? directEntity.position() : null;
    }

    @Nullable
    public Vec3 sourcePositionRaw() {
        return damageSourcePosition;
    }

    public boolean is(TagKey<DamageType> tag) {
        // Tag membership here comes only from the fixed DamageTypes.TAGS table for "minecraft"
        // types and from the tag key itself, not from tags loaded from data packs as in the game,
        // so a type that a data pack adds to a tag is not seen.
        Set<String> members = DamageTypes.TAGS.get(tag.location().toString());
        return type.unwrapKey().map(k -> tag.contains(k.location()) || members != null
                && k.location().getNamespace().equals("minecraft") && members.contains(k.location().getPath()))
                .orElse(false);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key) || type.unwrapKey().map(k -> k.location().equals(key.location())).orElse(false);
    }

    public DamageType type() {
        return type.value();
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
