// Stand-in for the host's net.minecraft.world.entity.LivingEntity (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * An entity with health, attributes, status effects, equipment and the damage flow: hurt posts
 * LivingIncomingDamageEvent and LivingDamageEvent.Pre/Post, lowers health, and at zero dies
 * (LivingDeathEvent, then LivingDropsEvent, then removal).
 */
public abstract class LivingEntity extends Entity {

    private static final TagKey<DamageType> BYPASSES_COOLDOWN = tag("bypasses_cooldown");
    private static final TagKey<DamageType> NO_ANGER = tag("no_anger");
    private static final TagKey<DamageType> NO_KNOCKBACK = tag("no_knockback");
    private static final TagKey<DamageType> BYPASSES_EFFECTS = tag("bypasses_effects");
    private static final TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance");

    public float attackAnim;
    public float oAttackAnim;
    public int deathTime;
    public int hurtDuration;
    public int hurtTime;
    public int swingTime;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    protected boolean dead;
    protected float lastHurt;
    protected int noActionTime;
    @Nullable
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    protected Brain<?> brain;

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    @Nullable
    private Collection<ItemEntity> capturedDrops;
    /** Stand-in record: the experience this entity dropped on death (0 if none or cancelled). */
    public int droppedExperience;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(supplierFor(type));
        this.health = getMaxHealth();
        // Real LivingEntity builds its brain through makeBrain, which subclasses override; this
        // stub always starts with an empty brain.
        this.brain = new Brain<>(List.of());
        refreshDimensions();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    private static TagKey<DamageType> tag(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    private static AttributeSupplier supplierFor(EntityType<? extends LivingEntity> type) {
        if (type != null && DefaultAttributes.hasSupplier(type)) {
            return DefaultAttributes.getSupplier(type);
        }
        return createLivingAttributes().build();
    }

    /** The attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.OXYGEN_BONUS)
                .add(Attributes.BURNING_TIME)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY)
                .add(Attributes.MOVEMENT_EFFICIENCY)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    /**
     * The real method defines synced entries for health, living flags and effect particles; this
     * stub defines none and keeps health and absorption in plain fields.
     */
    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    // ---- tick ----

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            tickEffects();
        }
        updatingUsingItem();
        aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        oAttackAnim = attackAnim;
        updateSwingTime();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
        if (isDeadOrDying() && !isRemoved()) {
            tickDeath();
        }
    }

    /** What a living entity does each tick apart from the base tick. */
    public void aiStep() {
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (!level().isClientSide) {
            serverAiStep();
        }
    }

    /** The server-side thinking of this entity. */
    protected void serverAiStep() {
    }

    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    /** Counts the death animation; the entity is removed as soon as it dies in the stand-in. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved() && !(this instanceof Player)) {
            remove(RemovalReason.KILLED);
        }
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        float h = getHealth();
        if (h > 0.0F) {
            setHealth(h + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption());
    }

    public float getMaxAbsorption() {
        AttributeInstance inst = getAttribute(Attributes.MAX_ABSORPTION);
        return inst == null ? 0.0F : (float) inst.getValue();
    }

    public int getArmorValue() {
        AttributeInstance inst = getAttribute(Attributes.ARMOR);
        return inst == null ? 0 : Mth.floor(inst.getValue());
    }

    public boolean isBaby() {
        return false;
    }

    public float getScale() {
        AttributeInstance inst = getAttribute(Attributes.SCALE);
        return inst == null ? 1.0F : (float) inst.getValue();
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions d = getDefaultDimensions(pose);
        return attributesReady() ? d.scale(getScale()) : d;
    }

    private boolean attributesReady() {
        return attributes != null;
    }

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    // ---- effects ----

    /** Counts down every effect, runs its tick work and drops finished ones (which updates invisibility). */
    protected void tickEffects() {
        List<Holder<MobEffect>> ended = new ArrayList<>();
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (!activeEffects.containsValue(inst)) {
                continue;
            }
            // In the real tickEffects the callback re-applies the effect through onEffectUpdated,
            // and NeoForge posts MobEffectEvent.Expired before an ended effect is removed; here
            // the callback is empty and no event is posted.
            if (!inst.tick(this, () -> { })) {
                ended.add(inst.getEffect());
            }
        }
        for (Holder<MobEffect> h : ended) {
            MobEffectInstance inst = activeEffects.remove(h);
            if (inst != null) {
                onEffectRemoved(inst);
            }
        }
    }

    protected void updateInvisibilityStatus() {
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
        setGlowingTag(hasEffect(MobEffects.GLOWING));
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        // The real method refuses some effects for entity types tagged as immune to them; this
        // stub accepts every effect.
        return true;
    }

    public final boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds (or strengthens) an effect; false when it can't be applied or nothing changed. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect, source);
        NeoForge.EVENT_BUS.post(event);
        if (!event.getApplicationResult(canBeAffected(effect))) {
            return false;
        }
        // NeoForge's real addEffect also posts MobEffectEvent.Added when an effect is added or
        // updated; this stub posts only the Applicable event.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            onEffectAdded(effect, source);
            return true;
        }
        if (old.update(effect)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }

    /** Sets an effect without any check. */
    public void forceAddEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.put(effect.getEffect(), effect);
        if (old == null) {
            onEffectAdded(effect, source);
        } else {
            onEffectUpdated(effect, true, source);
        }
    }

    protected void onEffectAdded(MobEffectInstance effect, @Nullable Entity source) {
        if (!level().isClientSide) {
            effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
            effect.onEffectStarted(this);
        }
        updateInvisibilityStatus();
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean reapply, @Nullable Entity source) {
        if (reapply && !level().isClientSide) {
            MobEffect e = effect.getEffect().value();
            e.removeAttributeModifiers(attributes);
            e.addAttributeModifiers(attributes, effect.getAmplifier());
        }
        clampHealth();
        updateInvisibilityStatus();
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        if (!level().isClientSide) {
            effect.getEffect().value().removeAttributeModifiers(attributes);
            clampHealth();
            if (effect.getEffect().equals(MobEffects.ABSORPTION)) {
                setAbsorptionAmount(getAbsorptionAmount());
            }
        }
        updateInvisibilityStatus();
    }

    private void clampHealth() {
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // NeoForge posts a cancellable MobEffectEvent.Remove before removing an effect; here a
        // removal, including each one made by removeAllEffects, cannot be vetoed.
        MobEffectInstance inst = activeEffects.remove(effect);
        if (inst == null) {
            return false;
        }
        onEffectRemoved(inst);
        return true;
    }

    public boolean removeAllEffects() {
        if (level().isClientSide || activeEffects.isEmpty()) {
            return false;
        }
        for (Holder<MobEffect> h : new ArrayList<>(activeEffects.keySet())) {
            removeEffect(h);
        }
        return true;
    }

    // ---- damage ----

    /**
     * Takes a hit: posts LivingIncomingDamageEvent (cancel or change the amount), honours the
     * invulnerability window, reduces by armor and resistance, uses absorption, posts
     * LivingDamageEvent.Pre/Post, lowers health and dies at zero.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        // The real hurt also handles shield blocking, helmets against falling blocks, waking a
        // sleeper, hurt sounds and the combat tracker; this stub does none of these.
        DamageContainer container = new DamageContainer(source, amount);
        LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, container);
        if (NeoForge.EVENT_BUS.post(incoming).isCanceled()) {
            return false;
        }
        amount = container.getNewDamage();
        if (amount < 0.0F) {
            amount = 0.0F;
        }
        noActionTime = 0;
        boolean tookFullDamage = true;
        if (invulnerableTime > 10 && !source.is(BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, container, amount - lastHurt);
            lastHurt = amount;
            tookFullDamage = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, container, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && !source.is(NO_ANGER)) {
                setLastHurtByMob(living);
            }
            if (attacker instanceof Player player) {
                lastHurtByPlayerTime = 100;
                lastHurtByPlayer = player;
            }
        }
        if (tookFullDamage) {
            if (!source.is(NO_KNOCKBACK)) {
                Vec3 from = source.getSourcePosition();
                if (from != null) {
                    double dx = from.x - getX();
                    double dz = from.z - getZ();
                    while (dx * dx + dz * dz < 1.0E-5) {
                        dx = (Math.random() - Math.random()) * 0.01;
                        dz = (Math.random() - Math.random()) * 0.01;
                    }
                    knockback(0.4, dx, dz);
                }
            }
            hurtMarked = true;
        }
        lastDamageSource = source;
        lastDamageStamp = level().getGameTime();
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Kills this entity with generic kill damage (through {@link #hurt}, so the death events run). */
    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Applies armor, resistance and absorption, posts LivingDamageEvent.Pre/Post and lowers health. */
    protected void actuallyHurt(DamageSource source, DamageContainer container, float amount) {
        if (isInvulnerableTo(source)) {
            return;
        }
        // The real armor step also damages worn armor and lets enchantments change armor
        // effectiveness; this stub applies only the bare formula.
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorb = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorb));
        container.setNewDamage(afterAbsorb);
        LivingDamageEvent.Pre pre = new LivingDamageEvent.Pre(this, container);
        NeoForge.EVENT_BUS.post(pre);
        float dealt = container.getNewDamage();
        if (dealt > 0.0F) {
            setHealth(getHealth() - dealt);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    /** Vanilla armor formula: damage * (1 - clamp(armor - damage / (2 + toughness / 4), armor / 5, 20) / 25). */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            return amount;
        }
        float armor = getArmorValue();
        AttributeInstance t = getAttribute(Attributes.ARMOR_TOUGHNESS);
        float toughness = t == null ? 0.0F : (float) t.getValue();
        float f = 2.0F + toughness / 4.0F;
        float effective = Mth.clamp(armor - amount / f, armor * 0.2F, 20.0F);
        return amount * (1.0F - effective / 25.0F);
    }

    /** Resistance takes 20% per level. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(BYPASSES_EFFECTS)) {
            return amount;
        }
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null && !source.is(BYPASSES_RESISTANCE)) {
            int k = (res.getAmplifier() + 1) * 5;
            amount = Math.max(amount * (25 - k) / 25.0F, 0.0F);
        }
        // After resistance, the real method also subtracts enchantment protection unless the
        // source bypasses enchantments; this stub stops here.
        return amount;
    }

    /** Dies: posts LivingDeathEvent (cancellable), drops loot through LivingDropsEvent, then is removed. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        Entity killer = source.getEntity();
        LivingEntity credit = getKillCredit();
        if (killer instanceof LivingEntity living) {
            living.setLastHurtMob(this);
        } else if (credit != null) {
            credit.setLastHurtMob(this);
        }
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
            dropExperience(serverLevel, killer);
        }
        level().broadcastEntityEvent(this, (byte) 3);
        setPose(Pose.DYING);
        if (!(this instanceof Player)) {
            // The real die leaves the entity in the level, posed as dying, until tickDeath removes
            // it after 20 ticks; this stub removes a non-player at once.
            remove(RemovalReason.KILLED);
        }
    }

    /** Collects the death drops and posts LivingDropsEvent; uncancelled drops go into the level. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        capturedDrops = new ArrayList<>();
        // The real check also needs the doMobLoot game rule to be on; this stub ignores game
        // rules.
        if (shouldDropLoot()) {
            dropFromLootTable(source, recentlyHit);
            dropCustomDeathLoot(level, source, recentlyHit);
        }
        dropEquipment();
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, recentlyHit);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            for (ItemEntity item : event.getDrops()) {
                level.addFreshEntity(item);
            }
        }
    }

    /**
     * A death recently hurt by a player drops its experience reward: posts LivingExperienceDropEvent
     * (cancellable); the orbs themselves are not modelled, the amount is kept in {@link #droppedExperience}.
     */
    protected void dropExperience(ServerLevel level, @Nullable Entity killer) {
        if (lastHurtByPlayerTime <= 0 || !shouldDropExperience()) {
            return;
        }
        int reward = getExperienceReward(level, killer);
        if (reward <= 0) {
            return;
        }
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(
                new LivingExperienceDropEvent(this, lastHurtByPlayer, reward));
        if (!event.isCanceled()) {
            droppedExperience = event.getDroppedExperience();
        }
    }

    protected boolean shouldDropLoot() {
        return true;
    }

    public boolean shouldDropExperience() {
        return !isBaby();
    }

    /** Loot tables are data the stand-in does not load: nothing is dropped from them. */
    protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    protected void dropEquipment() {
    }

    /** While dying, drops spawned at this entity are collected for LivingDropsEvent. */
    @Override
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (capturedDrops == null) {
            return super.spawnAtLocation(stack, yOffset);
        }
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        capturedDrops.add(item);
        return item;
    }

    /** Pushes this entity away from (x, z) by {@code strength}, less its knockback resistance. */
    public void knockback(double strength, double x, double z) {
        // NeoForge first posts a cancellable LivingKnockBackEvent that may change strength and
        // direction; this stub posts nothing.
        AttributeInstance res = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (res == null ? 0.0 : res.getValue());
        if (strength > 0.0) {
            hasImpulse = true;
            Vec3 motion = getDeltaMovement();
            Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
            setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                    motion.z / 2.0 - push.z);
        }
    }

    /** Posts LivingFallEvent (cancellable; may change distance and multiplier), then takes the fall damage. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent fall = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (fall.isCanceled()) {
            return false;
        }
        distance = fall.getDistance();
        multiplier = fall.getDamageMultiplier();
        AttributeInstance safe = getAttribute(Attributes.SAFE_FALL_DISTANCE);
        double safeDist = safe == null ? 3.0 : safe.getValue();
        // Real fall damage also multiplies by the FALL_DAMAGE_MULTIPLIER attribute and is zero for
        // types tagged immune; this stub leaves both out and plays no fall sound. For example,
        // distance 10, safe distance 3 and multiplier 1 give 7 here.
        int damage = Mth.ceil((distance - safeDist) * multiplier);
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    @Override
    public boolean isAttackable() {
        return true;
    }

    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && level().getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL)
                && target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() {
        return !isInvulnerable() && canBeSeenByAnyone();
    }

    public boolean canBeSeenByAnyone() {
        return !isSpectator() && isAlive();
    }

    /** True when nothing solid lies between the eyes of both (the stand-in asks the level's clip). */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) {
            return false;
        }
        return level().clip(new net.minecraft.world.level.ClipContext(from, to,
                net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE,
                this)).getType() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    // ---- combat memory ----

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player player) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = tickCount;
    }

    @Nullable
    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        } else {
            this.lastHurtMob = null;
        }
        this.lastHurtMobTimestamp = tickCount;
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        if (level().getGameTime() - lastDamageStamp > 40L) {
            lastDamageSource = null;
        }
        return lastDamageSource;
    }

    /** Who gets the credit for killing this entity: the last player or mob that hurt it. */
    @Nullable
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        ItemStack s = equipment.get(slot);
        return s == null ? ItemStack.EMPTY : s;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> out = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) {
            if (s.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
                out.add(getItemBySlot(s));
            }
        }
        return out;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean isHolding(net.minecraft.world.item.Item item) {
        return getMainHandItem().is(item) || getOffhandItem().is(item);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getItem().getUseDuration(useItem, this) - useItemRemaining : 0;
    }

    /** Starts using the item in {@code hand} for its use duration. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedItemHand = hand;
            // NeoForge posts LivingEntityUseItemEvent.Start here, which can change or cancel the
            // duration; in this stub no use-item event is posted while starting, ticking,
            // finishing or releasing.
            useItemRemaining = stack.getItem().getUseDuration(stack, this);
        }
    }

    /** Counts the use down; finishes the item's use when it reaches zero. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide) {
            ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
            if (result != useItem) {
                setItemInHand(usedItemHand, result);
            }
            stopUsingItem();
        }
    }

    /** Lets go of the item in use, telling the item how much time was left. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isBlocking() {
        // The real method returns true while a blocking item has been in use long enough; this
        // stub never blocks.
        return false;
    }

    // ---- arm swing ----

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // The real swing also sends an animation packet, to the entity itself when updateSelf is
        // set, and lets the held item cancel the swing; this stub ignores updateSelf.
        if (!swinging || swingTime >= getCurrentSwingDuration() / 2 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected int getCurrentSwingDuration() {
        // The real duration is shorter with haste and longer with mining fatigue; this stub always
        // uses 6.
        return 6;
    }

    protected void updateSwingTime() {
        int duration = getCurrentSwingDuration();
        if (swinging) {
            swingTime++;
            if (swingTime >= duration) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = (float) swingTime / duration;
    }

    public float getAttackAnim(float partialTick) {
        float d = attackAnim - oAttackAnim;
        if (d < 0.0F) {
            d++;
        }
        return oAttackAnim + d * partialTick;
    }

    // ---- misc ----

    public Brain<?> getBrain() {
        return brain;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public float getSpeed() {
        // The real getSpeed returns the value stored by setSpeed; this stub ignores setSpeed and
        // reads MOVEMENT_SPEED.
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    public void setSpeed(float speed) {
    }

    protected float getJumpPower() {
        // The real jump power also scales by the block's jump factor and adds jump boost.
        return (float) getAttributeValue(Attributes.JUMP_STRENGTH);
    }

    /** Sets an upward motion of this entity's jump power. */
    public void jumpFromGround() {
        Vec3 m = getDeltaMovement();
        // The real jump skips near-zero power, adds a forward push when sprinting and posts
        // LivingJumpEvent.
        setDeltaMovement(m.x, Math.max(getJumpPower(), m.y), m.z);
        hasImpulse = true;
    }

    /** Teleports to (x, y, z); the stand-in checks no collisions, so it always succeeds. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcastTeleport) {
        if (isPassenger()) {
            stopRiding();
        }
        teleportTo(x, y, z);
        return true;
    }

    /** Movement from input; the stand-in does no physics, so the input is only recorded. */
    public void travel(Vec3 input) {
        xxa = (float) input.x;
        yya = (float) input.y;
        zza = (float) input.z;
    }

    protected void tickRidden(Player rider, Vec3 input) {
    }

    protected Vec3 getRiddenInput(Player rider, Vec3 input) {
        return input;
    }

    protected float getRiddenSpeed(Player rider) {
        return getSpeed();
    }

    public boolean isSleeping() {
        // The real method is true while a sleeping position is set.
        return false;
    }

    public boolean onClimbable() {
        // The real method checks for a climbable block at the entity's feet.
        return false;
    }

    public boolean isFallFlying() {
        // The real method reads the synced elytra-flying flag.
        return false;
    }

    @Override
    protected double getDefaultGravity() {
        return getAttributeValue(Attributes.GRAVITY);
    }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        // The real method returns the generic hurt sound, not null.
        return null;
    }

    @Nullable
    protected SoundEvent getDeathSound() {
        // The real method returns the generic death sound, not null.
        return null;
    }

    protected float getSoundVolume() {
        return 1.0F;
    }

    public float getVoicePitch() {
        return isBaby() ? (random.nextFloat() - random.nextFloat()) * 0.2F + 1.5F
                : (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    public int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return 0;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        super.checkFallDamage(y, onGround, state, pos);
    }

    // ---- save and load ----

    /** Writes health, hurt/death timers, absorption, attributes and effects. */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putInt("HurtByTimestamp", lastHurtByMobTimestamp);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        tag.put("attributes", attributes.save());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance e : activeEffects.values()) {
                list.add(e.save());
            }
            tag.put("active_effects", list);
        }
    }

    /** Reads what {@link #addAdditionalSaveData} wrote. */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes", Tag.TAG_LIST)) {
            attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        }
        if (tag.contains("active_effects", Tag.TAG_LIST)) {
            ListTag list = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance e = MobEffectInstance.load(list.getCompound(i));
                if (e != null) {
                    activeEffects.put(e.getEffect(), e);
                    e.getEffect().value().addAttributeModifiers(attributes, e.getAmplifier());
                }
            }
        }
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) {
            setHealth(tag.getFloat("Health"));
        }
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
        lastHurtByMobTimestamp = tag.getInt("HurtByTimestamp");
    }
}
