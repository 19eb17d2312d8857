/*
 * Consumable item that, when used on the server, runs a series of checks and then spawns the
 * matching boss near the player. The checks cover arena, difficulty and level, plus, for the
 * marshal kind when configured, owned generals. After spawning, it records the boss's UUID and
 * dimension in the player's progression module tag under the kind's name and starts a cooldown.
 * validate runs before any spawn and reads that same record to refuse a second summon while the
 * earlier boss is still alive in any level.
 */
package com.eldeza.progression.item;

import com.eldeza.boss.SystemBoss;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.fx.Fx;
import com.eldeza.network.NoticeKind;
import com.eldeza.network.Notices;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.progression.jobchange.JobChangeService;
import com.eldeza.registry.ModEntities;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowStorage;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Summons a boss next to the user. Gated behind a configured level and (for
 *  the Abyssal Marshal, if configured) owning both Igris and Beru. */
public class BossSummonItem extends Item {

    /**
     * Selects both the boss entity type and which configured level threshold applies; kind.name()
     * is also the key of the stored summon record and, lowercased, the suffix of the success
     * message.
     */
    public enum Kind { ANT_KING, ABYSSAL_MARSHAL }

    private final Kind kind;

    public BossSummonItem(Kind kind, Properties props) { super(props); this.kind = kind; }

    /**
     * Re-read from config on every call rather than cached, so tooltip, deny notice and level
     * check all use the current value.
     */
    private int requiredLevel() {
        return kind == Kind.ANT_KING
            ? ProgressionConfig.get(ProgressionConfig.ANT_KING_LEVEL)
            : ProgressionConfig.get(ProgressionConfig.ABYSSAL_MARSHAL_LEVEL);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client, or for a non-server player, it reports success without spawning anything;
        // all checks and spawning happen on the server side only.
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) {
            return InteractionResultHolder.success(stack);
        }
        // Every deny code is sent with the required level as its argument, even when the code is
        // not "level".
        String deny = validate(sp, sl);
        if (deny != null) {
            Notices.send(sp, "progression.eldeza.summon.title",
                "progression.eldeza.summon.deny." + deny, NoticeKind.WARNING,
                requiredLevel());
            Fx.toPlayer(sp, "denied", 0.0f);
            return InteractionResultHolder.fail(stack);
        }

        EntityType<? extends SystemBoss> type =
            kind == Kind.ANT_KING ? ModEntities.ANT_KING.get() : ModEntities.ABYSSAL_MARSHAL.get();
        SystemBoss boss = type.create(sl);
        // EntityType.create can return null, in which case nothing is spawned, recorded or
        // consumed.
        if (boss == null) return InteractionResultHolder.fail(stack);

        // The look direction is flattened to the horizontal plane; looking almost straight up or
        // down leaves a near-zero vector that cannot be normalized, so the boss spawns on the
        // player instead. Example: look (0.6, -0.8, 0) flattens to (0.6, 0, 0), giving a spot 5
        // blocks along +X.
        Vec3 spot = sp.getLookAngle().multiply(1, 0, 1);
        Vec3 pos  = spot.lengthSqr() < 0.0001
            ? sp.position()
            : sp.position().add(spot.normalize().scale(5));
        // Uses the player's Y rather than the point's, and yaw plus 180 so the boss faces back
        // toward the player.
        boss.moveTo(pos.x, sp.getY(), pos.z, sp.getYRot() + 180, 0);
        // If the forward spot is blocked, the boss falls back to the player's own position, which
        // is not checked again.
        if (!sl.noCollision(boss)) {
            boss.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot() + 180, 0);
        }
        boss.setAnchor(BlockPos.containing(boss.position()));
        boss.setSummoner(sp.getUUID());
        boss.setTarget(sp);
        sl.addFreshEntity(boss);

        CompoundTag s = Hunters.get(sp).moduleTag("progression").getCompound("summons");
        CompoundTag e = new CompoundTag();
        e.putUUID("id", boss.getUUID());
        e.putString("dim", sl.dimension().location().toString());
        s.put(kind.name(), e);
        Hunters.get(sp).moduleTag("progression").put("summons", s);

        // Config is in seconds and cooldowns are in ticks at 20 per second, e.g. 60 seconds
        // becomes 1200 ticks.
        sp.getCooldowns().addCooldown(this,
            ProgressionConfig.get(ProgressionConfig.SUMMON_COOLDOWN_SECONDS) * 20);
        if (!sp.getAbilities().instabuild) stack.shrink(1);
        Fx.at(sl, "camera_shake", boss.position(), 0.8f);
        Notices.send(sp, "progression.eldeza.summon.title",
            "progression.eldeza.summon.success." + kind.name().toLowerCase(),
            NoticeKind.ALERT);
        return InteractionResultHolder.consume(stack);
    }

    /** Returns a deny-code key suffix, or null if the summon may proceed. */
    private String validate(ServerPlayer sp, ServerLevel sl) {
        HunterData data = Hunters.get(sp);
        // Checks run in a fixed order and the first failure wins, so a player in an arena sees
        // "arena" even if also below the required level.
        if (JobChangeService.isArena(sl) || JobChangeService.inChallenge(sp)) return "arena";
        if (sl.getDifficulty() == Difficulty.PEACEFUL) return "peaceful";
        if (data.getLevel() < requiredLevel()) return "level";
        if (kind == Kind.ABYSSAL_MARSHAL
                && ProgressionConfig.get(ProgressionConfig.MARSHAL_REQUIRES_GENERALS)) {
            Set<GeneralType> owned = EnumSet.noneOf(GeneralType.class);
            // Gathers the general type of every shadow record owned by this player; both IGRIS and
            // BERU must be among them.
            for (ShadowRecord r : ShadowStorage.get(sp.server).ownedBy(sp.getUUID())) owned.add(r.getGeneral());
            if (!owned.contains(GeneralType.IGRIS) || !owned.contains(GeneralType.BERU)) return "generals";
        }
        CompoundTag entry = data.moduleTag("progression")
            .getCompound("summons").getCompound(kind.name());
        // Chained getCompound yields empty tags when any level is missing, so a player who never
        // summoned this kind has no UUID here and passes.
        if (entry.hasUUID("id")) {
            UUID id = entry.getUUID("id");
            // Searches every loaded level for the stored UUID, not only the recorded dimension; a
            // boss that is not found or no longer alive does not block a new summon.
            for (ServerLevel level : sp.server.getAllLevels()) {
                Entity e = level.getEntity(id);
                if (e != null && e.isAlive()) return "active";
            }
        }
        return null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        String key = "item.eldeza." + (kind == Kind.ANT_KING ? "ant_queen_pheromone" : "abyssal_sigil");
        tip.add(Component.translatable(key + ".tooltip").withStyle(ChatFormatting.DARK_PURPLE));
        tip.add(Component.translatable("item.eldeza.summon.requires_level", requiredLevel())
            .withStyle(ChatFormatting.GRAY));
        // Shown only under the same two conditions that make validate check generals.
        if (kind == Kind.ABYSSAL_MARSHAL
                && ProgressionConfig.get(ProgressionConfig.MARSHAL_REQUIRES_GENERALS)) {
            tip.add(Component.translatable("item.eldeza.abyssal_sigil.requires_generals")
                .withStyle(ChatFormatting.GRAY));
        }
    }
}
