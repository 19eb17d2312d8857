package com.eldeza.dungeon.theme.temple.item;

import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.HunterData;
import com.eldeza.player.HunterStat;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Kasaka's Venom Gland. Eating one grants a permanent +2 STR, capped at five glands (+10 total);
 * past the cap it grants a Strength effect instead. Every use also removes Poison.
 */
public class VenomGlandItem extends Item {
    public static final int STR_PER_GLAND = 2;
    public static final int MAX_GLANDS = 5;
    static final String TAG = "venom_glands";

    public VenomGlandItem(Item.Properties props) {
        super(props);
    }

    /**
     * The STR gain for a use after {@code alreadyEaten} glands, 0 once the cap is reached (caller
     * grants the Strength effect instead).
     */
    public static int strengthGain(int alreadyEaten) {
        // Glands 1 to 5 each give 2, so alreadyEaten 0..4 returns 2. From 5 on it returns 0, which
        // caps the total bonus at +10.
        return alreadyEaten < MAX_GLANDS ? STR_PER_GLAND : 0;
    }

    /** Server-side application; returns the STR gained (0 = Strength effect path). */
    public static int consume(ServerPlayer sp) {
        HunterData data = Hunters.get(sp);
        CompoundTag tag = data.moduleTag("temple");
        // The counter reads 0 when the key has never been written, so a new hunter starts with no
        // glands eaten.
        int eaten = tag.getInt(TAG);
        int gain = strengthGain(eaten);
        // Poison is cleared on every use, both under the cap and past it.
        sp.removeEffect(MobEffects.POISON);
        if (gain > 0) {
            data.setStat(HunterStat.STRENGTH, data.getStat(HunterStat.STRENGTH) + gain);
            // The counter grows only on the STR path, so it stops at MAX_GLANDS. Glands eaten past
            // the cap are not counted.
            tag.putInt(TAG, eaten + 1);
            // Attribute effects are reapplied after the stat changes and before the sync, so the
            // client gets the updated values.
            ProgressionService.applyAttributeEffects(sp);
            Hunters.sync(sp);
            Notices.send(sp, "temple.eldeza.gland.title", "temple.eldeza.gland.strength",
                    NoticeKind.SUCCESS, gain, eaten + 1, MAX_GLANDS);
        } else {
            sp.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600, 0)); // 3 min of Strength I
            Notices.send(sp, "temple.eldeza.gland.title", "temple.eldeza.gland.max",
                    NoticeKind.INFO);
        }
        return gain;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This only starts the eating animation. The gland takes effect in finishUsingItem once
        // the use duration runs out.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 32 ticks is 1.6 seconds of eating.
        return 32;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only server players are affected. For any other entity, or on the client, nothing is
        // applied and the stack is returned as it was.
        if (entity instanceof ServerPlayer sp) {
            consume(sp);
            stack.consume(1, sp);
        }
        return stack;
    }
}
