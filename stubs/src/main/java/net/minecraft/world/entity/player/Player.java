// Stand-in for the host's net.minecraft.world.entity.player.Player (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import org.jetbrains.annotations.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A player: profile, inventory, abilities and item cooldowns. */
public abstract class Player extends LivingEntity {

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected int attackStrengthTicker;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    /** The attributes of players. */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED).add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE)
                .add(Attributes.BLOCK_BREAK_SPEED).add(Attributes.SUBMERGED_MINING_SPEED)
                .add(Attributes.SNEAKING_SPEED).add(Attributes.MINING_EFFICIENCY).add(Attributes.SWEEPING_DAMAGE_RATIO);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        attackStrengthTicker++;
        cooldowns.tick();
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** After the living step, a live non-spectator touches the entities within reach of its box. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (getHealth() > 0.0F && !isSpectator()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (!e.isRemoved()) {
                    e.playerTouch(this);
                }
            }
        }
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    /** Whether the player uses an item's secondary action (sneaking). */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Whether this player may hurt {@code other} (no teams in the stand-in: always). */
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    public boolean hasPermissions(int level) {
        return false;
    }

    /** Shows a message in chat or on the action bar (recorded by the server player). */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
    }

    /**
     * Interacts with {@code entity}: posts PlayerInteractEvent.EntityInteractSpecific, then .EntityInteract
     * (either cancelled gives its cancellation result), then the entity's own interaction.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // The game takes this offset from where the player's aim hit the entity; here it is fixed
        // at half the box height, e.g. 0.9 for a 1.8-high box.
        Vec3 localPos = new Vec3(0.0, entity.getBbHeight() / 2.0, 0.0);
        PlayerInteractEvent.EntityInteractSpecific specific = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteractSpecific(this, hand, entity, localPos));
        if (specific.isCanceled()) {
            return specific.getCancellationResult();
        }
        PlayerInteractEvent.EntityInteract interact = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteract(this, hand, entity));
        if (interact.isCanceled()) {
            return interact.getCancellationResult();
        }
        // The game falls back to the held item's use on a living entity when this interaction
        // fails; the stub returns the entity's result alone.
        return entity.interact(this, hand);
    }

    /**
     * Attacks {@code target}: posts AttackEntityEvent (cancellable), then CriticalHitEvent with the
     * vanilla critical condition (multiplier 1.5), and deals the damage as a player attack.
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) {
            return;
        }
        if (target.isAttackable() && !target.skipAttackInteraction(this)) {
            float strength = getAttackStrengthScale(0.5F);
            // The game multiplies by 0.2 + 0.8 × strength², then adds enchantment damage,
            // knockback and sweeps; here damage scales by strength alone, so half strength gives
            // half damage rather than 0.4 of it.
            float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * strength;
            boolean vanillaCrit = strength > 0.9F && fallDistance > 0.0F && !onGround() && !onClimbable()
                    && !isInWater() && !hasEffect(MobEffects.BLINDNESS) && !isPassenger()
                    && target instanceof LivingEntity && !isSprinting();
            CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCrit));
            if (crit.isCriticalHit()) {
                damage *= crit.getDamageMultiplier();
            }
            if (target.hurt(damageSources().playerAttack(this), damage)) {
                setLastHurtMob(target);
            }
            resetAttackStrengthTicker();
        }
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0);
    }

    public float getAttackStrengthScale(float adjustTicks) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + adjustTicks) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /** Throws {@code stack} from the player into the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        // The game also gives the dropped item motion, a pickup delay and, when asked, a thrower;
        // this stub ignores includeThrower.
        if (stack.isEmpty() || level().isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setBySlot(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable
                && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        return other == this;
    }

    @Override
    public boolean isPushable() {
        return !abilities.flying && super.isPushable();
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The game also saves inventory, experience and food here; this stub writes only the
        // selected slot and abilities.
        super.addAdditionalSaveData(tag);
        tag.putInt("SelectedItemSlot", inventory.selected);
        abilities.addSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
        abilities.loadSaveData(tag);
    }
}
