/*
 * Checks that a skill effect cast from the client reaches only players near the caster, and pins
 * exact values from FxMath and SpectralMath. The first test sends a UseSkillPayload to the server
 * and reads back the packets NetworkRegistry recorded as sent. It keeps only the stealth
 * FxEventPayloads and the names of the players they went to. The second test is pure math, with
 * fixed inputs and expected numbers.
 */
package com.eldeza.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldeza.network.FxEventPayload;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.player.HunterClass;
import com.eldeza.player.HunterData;
import com.eldeza.player.Hunters;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowRank;
import com.eldeza.skill.SkillId;
import com.eldeza.testutil.TestGame;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** W2: an effect (a monarch's stealth cast from the client) reaches the players near it; the effect math. */
class FxTest {

    @Test
    void effectReachesNearPlayersOnly() {
        ServerPlayer caster = TestGame.player();
        ServerPlayer near = TestGame.join("Near");
        ServerPlayer far = TestGame.join("Far");
        // Near stands 20 blocks from the caster on x and Far stands 100 blocks away, one inside
        // the effect's reach and one outside.
        near.teleportTo(caster.getX() + 20, caster.getY(), caster.getZ());
        far.teleportTo(caster.getX() + 100, caster.getY(), caster.getZ());
        HunterData data = Hunters.get(caster);
        // The cast needs the Shadow Monarch class, the unlocked stealth skill and mana, here set
        // to 1000.
        data.setHunterClass(HunterClass.SHADOW_MONARCH);
        data.unlockSkill(SkillId.STEALTH.id());
        data.setManaRaw(1000);
        // Clears the packets sent so far so that only those caused by this cast are read.
        NetworkRegistry.drainSent();
        PacketDistributor.sendToServer(new UseSkillPayload(SkillId.STEALTH, -1));
        Set<String> reached = NetworkRegistry.drainSent().stream()
                .filter(s -> s.payload() instanceof FxEventPayload fx && fx.fxId().equals("stealth"))
                .map(s -> s.player().getGameProfile().getName()).collect(Collectors.toSet());
        // The caster, Dev, receives its own effect along with Near; Far receives none.
        assertEquals(Set.of("Dev", "Near"), reached);
    }

    @Test
    void tintsAndTiming() {
        // A channel of 200 with these factors must give 146, and factors that would push it past
        // the channel range must give 255, the largest channel value.
        assertEquals(146, FxMath.tintChannel(200, 0.46F, 0.5F));
        assertEquals(255, FxMath.tintChannel(200, 2F, 1F));
        // With the third argument at 0, the colour channels stay as they were and alpha drops from
        // 0xFF to 0x80 for a fourth argument of 0.5. With both at 1 and a half tint, each channel
        // halves, from 0xC8 to 0x64.
        assertEquals(0x80C8C8C8, FxMath.tintArgb(0xFFC8C8C8, FxMath.SHADOW_TINT, 0F, 0.5F));
        assertEquals(0xFF646464, FxMath.tintArgb(0xFFC8C8C8, new float[] {0.5F, 0.5F, 0.5F}, 1F, 1F));
        assertEquals(0.25F, FxMath.auraIntensity(ShadowRank.SOLDIER, GeneralType.NONE));
        assertEquals(0.8F, FxMath.auraIntensity(ShadowRank.SOLDIER, GeneralType.IGRIS));
        assertEquals(1F, FxMath.auraIntensity(ShadowRank.SPECIAL, GeneralType.IGRIS));
        assertEquals(1.08F, FxMath.rankScale(ShadowRank.SPECIAL), 1e-6);
        // Halfway, 50 of 100 gives 0.5, but a quarter, 25 of 100, gives 0.15625 rather than 0.25,
        // so the sink does not grow linearly; 0 gives 0.
        assertEquals(0.5F, FxMath.emergeSink(50, 100, 0F), 1e-6);
        assertEquals(0.15625F, FxMath.emergeSink(25, 100, 0F), 1e-6);
        assertEquals(0F, FxMath.emergeSink(0, 100, 0F));
        // The fade is halfway at 30 of 60 and stays at 0 past the end, at 90.
        assertEquals(0.5F, FxMath.corpseFade(30, 60), 1e-6);
        assertEquals(0F, FxMath.corpseFade(90, 60));
        assertEquals(1.05F, FxMath.effectMultiplier(1, 1.5), 1e-6);
        assertEquals(0.7F, FxMath.effectMultiplier(0, 5), 1e-6);
        assertEquals(4, FxMath.scaledCount(10, 0.35F, 0.4));
        assertEquals(3, FxMath.scaledCount(10, 0.35F, 0.6));
        assertEquals(0, FxMath.scaledCount(0, 1F, 0));
        // NaN must give full alpha, and 0 must give MIN_ALPHA.
        assertEquals(1F, SpectralMath.shadowAlpha(Double.NaN));
        assertEquals(SpectralMath.MIN_ALPHA, SpectralMath.shadowAlpha(0));
        assertEquals(0.4F, SpectralMath.corpseAlpha(0.8F, 10F, 0F, false, 0.5F), 1e-6);
        // Sweeps t from 0 to 99.5 in half steps to check that corpseAlpha never rises above the
        // base alpha of 0.8 when the flag is set.
        for (float t = 0; t < 100; t += 0.5F) {
            assertTrue(SpectralMath.corpseAlpha(0.8F, t, 0.3F, true, 0F) <= 0.8F);
        }
        assertEquals(1.25F, SpectralMath.auraScale(0.8F, 2), 1e-6);
        assertEquals(0.8F, SpectralMath.auraScale(0.8F, Double.NaN), 1e-6);
        // Only the alpha byte changes: 0.5 turns 0xFF into 0x80 over the same 0x123456 colour.
        assertEquals(0x80123456, SpectralMath.withAlpha(0xFF123456, 0.5F));
    }
}
