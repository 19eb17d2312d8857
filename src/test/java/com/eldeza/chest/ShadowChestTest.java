package com.eldeza.chest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.Hunters;
import com.eldeza.progression.ProgressionService;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** A11: the shadow chest skill opens the stash; what is put in survives a save and a load. */
class ShadowChestTest {

    @Test
    void chestOpensKeepsAnItemAcrossSaveAndLoad() {
        ServerPlayer p = TestGame.player();
        // The skill unlocks at level 10.
        Hunters.get(p).setLevel(10);
        ProgressionService.unlockMonarch(p);
        PacketDistributor.sendToServer(new UseSkillPayload(SkillId.SHADOW_CHEST, -1));
        ShadowChestMenu menu = (ShadowChestMenu) p.getOpenMenu();
        assertEquals(ShadowChestMenu.VIEW_SIZE + 36, menu.slots.size());

        // Shift-click a stack from the first hotbar slot (the last menu row) into the chest.
        p.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 5));
        menu.quickMoveStack(p, ShadowChestMenu.VIEW_SIZE + 27);
        assertEquals(5, menu.getSlot(0).getItem().getCount());

        p.server.saveAllData();
        DimensionDataStorage disk = new DimensionDataStorage(
                p.serverLevel().getDataStorage().getDataFile(ShadowChestData.FILE_ID).getParent(), p.serverLevel().registryAccess());
        ShadowChestData loaded = disk.get(new SavedData.Factory<>(ShadowChestData::new, ShadowChestData::load),
                ShadowChestData.FILE_ID);
        ItemStack back = loaded.of(p.getUUID()).getItem(0);
        assertEquals(Items.DIAMOND, back.getItem());
        assertEquals(5, back.getCount());
    }
}
