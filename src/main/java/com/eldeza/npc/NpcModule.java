package com.eldeza.npc;

import com.eldeza.config.NpcConfig;
import com.eldeza.mana.ManaService;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entry point of the NPC layer: registers the NPC entity type and the Mana Potion sold in the
 * store. Attributes, the creative tab, payloads and commands are wired by {@link NpcEvents}.
 */
public final class NpcModule {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eldeza");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("eldeza");

    /** The humanoid NPC: officers, the store clerk and gate hunters (player-sized). */
    public static final DeferredHolder<EntityType<?>, EntityType<NpcEntity>> NPC =
            ENTITIES.register("npc", () -> EntityType.Builder
                    .<NpcEntity>of(NpcEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.8f).clientTrackingRange(10).build("npc"));

    public static final DeferredItem<ManaPotionItem> MANA_POTION =
            ITEMS.register("mana_potion", () -> new ManaPotionItem(new Item.Properties().stacksTo(16)));

    private NpcModule() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // Attached during init, before the registry events fire, so the holders resolve.
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
    }

    /**
     * Drinking one restores {@link NpcConfig#MANA_POTION_RESTORE} of the drinker's max mana
     * (never above the max).
     */
    public static class ManaPotionItem extends Item {

        public ManaPotionItem(Item.Properties props) {
            super(props);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            // Only starts drinking; the mana comes in finishUsingItem.
            return ItemUtils.startUsingInstantly(level, player, hand);
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            // 32 ticks, as long as a vanilla potion.
            return 32;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
            if (entity instanceof ServerPlayer sp) {
                HunterData data = Hunters.get(sp);
                ManaService.restore(data, ManaService.getMaxMana(data) * NpcConfig.MANA_POTION_RESTORE.get());
                Hunters.sync(sp);
                stack.consume(1, sp);
            }
            return stack;
        }
    }
}
