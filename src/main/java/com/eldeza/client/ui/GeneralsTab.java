/*
 * Draws a grid of cards, one per general type, under a count of obtained generals. Each card looks
 * up the player's highest-level shadow of that type in the army cache. An obtained one gets its
 * model preview, rank, level, state, stats, abilities and a summon or recall button. A locked one
 * gets a turning boss preview, or a silhouette when that cannot be drawn, plus a hint. A card's
 * height is computed from its width before anything is drawn, and each grid row advances by its
 * tallest card, so render returns the total height used.
 */
package com.eldeza.client.ui;

import com.eldeza.EldeZaMod;
import com.eldeza.army.ShadowAction;
import com.eldeza.army.ability.NamedAbilities;
import com.eldeza.client.ClientArmyCache;
import com.eldeza.shadow.GeneralType;
import com.eldeza.shadow.ShadowAbility;
import com.eldeza.shadow.ShadowRecord;
import com.eldeza.shadow.ShadowState;

import java.util.Arrays;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The "Generals" tab: every general type — obtained ones with a full shadow card, the rest as locked
 * cards (boss preview or silhouette, hint, exclusive ability).
 */
final class GeneralsTab {
    /**
     * Built once at class load from the general types whose isGeneral holds, in declaration order,
     * which is also the grid order.
     */
    private static final GeneralType[] GENERALS = Arrays.stream(GeneralType.values())
        .filter(GeneralType::isGeneral).toArray(GeneralType[]::new);

    /**
     * Owning screen, used for the font, label rows, buttons and the stats grid.
     */
    private final StatusScreen s;

    GeneralsTab(StatusScreen s) {
        this.s = s;
    }

    /** The boss entity shown in a locked general's preview. */
    static ResourceLocation bossType(GeneralType g) {
        // Any type not listed falls back to "abyssal_marshal".
        return EldeZaMod.id(switch (g) {
            case IGRIS -> "red_knight";
            case BERU -> "ant_king";
            case IRON -> "kim_chul";
            case TANK -> "ice_bear_alpha";
            case TUSK -> "kargalgan";
            case GREED -> "hwang_dongsuk";
            case KAISEL -> "kaisel";
            default -> "abyssal_marshal";
        });
    }

    /** The obtained shadow of {@code type} (highest level wins), or null. */
    @Nullable
    static ClientArmyCache.Entry find(GeneralType type) {
        // Scans every cache entry on each call; with equal levels the first entry found is kept
        // because the comparison is strict.
        ClientArmyCache.Entry best = null;
        for (ClientArmyCache.Entry e : ClientArmyCache.entries()) {
            if (e.record().getGeneral() == type
                && (best == null || e.record().getLevel() > best.record().getLevel())) {
                best = e;
            }
        }
        return best;
    }

    /** Abilities line for an obtained shadow: the general's exclusive ability is appended if the record lacks it. */
    static Component abilities(ShadowRecord r, @Nullable ShadowAbility exclusive) {
        // With no exclusive ability, or one the record already has, the shared army line is used
        // unchanged.
        if (exclusive == null || r.getAbilities().contains(exclusive)) return ArmyTab.abilities(r);
        MutableComponent c = Component.empty();
        // Each owned ability is followed by a comma, so owned A and B plus exclusive X read "A, B,
        // X", and an empty list gives just "X".
        for (var a : r.getAbilities()) c.append(Component.translatable(a.translationKey())).append(Component.literal(", "));
        return c.append(Component.translatable(exclusive.translationKey()));
    }

    int render(GuiGraphics g, int x, int y, int w, float pt) {
        Font font = s.getMinecraft().font;
        int obtained = 0;
        // find runs again inside each card, so the cache is scanned twice per general per frame.
        for (GeneralType t : GENERALS) if (find(t) != null) obtained++;
        g.drawString(font, Component.translatable("gui.eldeza.generals.obtained",
            obtained, GENERALS.length), x, y, 0xFFFFD66B, true);
        int top = y + 12;

        // Responsive grid: 3 columns when the content width allows, else 2, else 1.
        int cols = w >= 540 ? 3 : w >= 360 ? 2 : 1;
        // Columns are separated by 4-pixel gaps; for w = 600, three columns give (600 - 8) / 3 =
        // 197 pixels each.
        int cardW = (w - 4 * (cols - 1)) / cols;
        int yy = top;
        for (int i = 0; i < GENERALS.length; i += cols) {
            int rowH = 0;
            // The bound check handles a last row that is short when the count is not a multiple of
            // cols.
            for (int c = 0; c < cols && i + c < GENERALS.length; c++) {
                rowH = Math.max(rowH, renderCard(g, GENERALS[i + c], x + c * (cardW + 4), yy, cardW, cols > 1));
            }
            // The next row starts below the tallest card of this one plus a 6-pixel gap.
            yy += rowH + 6;
        }
        // The returned height includes the 12-pixel count line.
        return yy - y;
    }

    /**
     * One general card. In the column layout the preview sits above the text, otherwise beside it.
     * Returns the card height.
     */
    private int renderCard(GuiGraphics g, GeneralType type, int x, int y, int w, boolean column) {
        Font font = s.getMinecraft().font;
        ClientArmyCache.Entry e = find(type);
        boolean obtained = e != null;
        ShadowAbility exclusive = NamedAbilities.exclusiveFor(type);
        int ix = x + 6, iw = w - 12;
        Component hint = Component.translatable("gui.eldeza.general." + type.id() + ".hint");
        Component exLine = exclusive == null ? Component.empty()
            : Component.translatable("gui.eldeza.generals.exclusive",
            Component.translatable(exclusive.translationKey()),
            Component.translatable("gui.eldeza.ability." + exclusive.id() + ".desc"));

        // Card height depends on the layout the width allows.
        int pvH = 90;
        // Beside the text, the preview is at most 80 pixels or a third of the inner width; for w =
        // 300 that is 80, leaving textW = 288 - 86 = 202.
        int pvW = column ? iw : Math.min(80, iw / 3);
        int textX = column ? ix : ix + pvW + 6;
        int textW = column ? iw : iw - pvW - 6;
        int exH = exclusive == null ? 0 : UiDraw.wrappedHeight(font, exLine, textW) + 2;
        int textH;
        if (obtained) {
            Component ab = Component.translatable("gui.eldeza.army.abilities",
                abilities(e.record(), exclusive));
            // The height is estimated before drawing because the card background is drawn first;
            // it has to grow with the text drawn in the obtained branch below, or the content runs
            // past the card.
            textH = 7 * 9 + UiDraw.wrappedHeight(font, ab, textW) + exH + 20;
        } else {
            textH = 11 + UiDraw.wrappedHeight(font, hint, textW) + 4 + exH;
        }
        // 18 pixels cover the title band and 6 pad the bottom; the stacked layout adds preview,
        // gap and text, while the side layout takes the taller of preview and text.
        int h = 18 + (column ? pvH + 4 + textH : Math.max(pvH, textH)) + 6;

        int accent = obtained ? 0xFFFFD66B : 0xFF3A4656;
        UiDraw.card(g, x, y, w, h, obtained ? 0xA0141E36 : 0x900A0E16, UiDraw.withAlpha(accent, 0xC0));
        int yy = y + 4;
        Component name = Component.translatable(type.translationKey());
        UiDraw.textCentered(g, font, Component.translatable("gui.eldeza.brackets", name),
            x + w / 2, yy, obtained ? 0xFFFFD66B : 0xFF5D7A92, w - 8);
        yy += 14;

        if (obtained) {
            ArmyTab.renderPreview(g, e.record(), ix, yy, pvW, pvH, false);
        } else {
            // Dark backdrop so the preview or silhouette sits on a fixed background.
            g.fillGradient(ix, yy, ix + pvW, yy + pvH, 0xC0040608, 0xC00A1018);
            boolean ok = false;
            if (EntityPreview.enabled()) {
                LivingEntity le = EntityPreview.get(bossType(type), null);
                if (le != null) {
                    // One full turn every 16 seconds: 4000 ms into the cycle gives 90 degrees.
                    float yaw = (float) (Util.getMillis() % 16000L) / 16000f * 360f;
                    // Drawn 1 pixel inside the backdrop with a zero colour tint, so the boss
                    // appears as a black shape.
                    ok = EntityPreview.render(g, ix + 1, yy + 1, ix + pvW - 1, yy + pvH - 1, le, yaw, 0f, 0f, 0f);
                }
            }
            // The silhouette with a question mark is shown whenever previews are off, no entity is
            // available, or render returned false.
            if (!ok) EntityPreview.silhouette(g, ix, yy, ix + pvW, yy + pvH, 0xFF5D7A92, true);
            else UiDraw.glowBorder(g, ix, yy, pvW, pvH, 0xFF3A4656, 1f);
            // Lock icon in the top-right corner of the preview.
            UiDraw.lock(g, ix + pvW - 10, yy + 3, 0xFFFF6A6A);
        }
        // The column layout puts the text under the preview; the side layout starts it level with
        // the preview.
        int ty = column ? yy + pvH + 4 : yy;
        if (obtained) {
            ShadowRecord r = e.record();
            s.labelValue(g, Component.translatable("gui.eldeza.army.rank"),
                Component.translatable(r.getRank().translationKey()), textX, ty, textW, ArmyTab.rankColor(r.getRank()));
            ty += 11;
            s.labelValue(g, Component.translatable("gui.eldeza.army.level"),
                Component.literal(String.valueOf(r.getLevel())), textX, ty, textW, 0xFFFFD66B);
            ty += 11;
            s.labelValue(g, Component.translatable("gui.eldeza.army.state"),
                Component.translatable(r.getState().translationKey()), textX, ty, textW, ArmyTab.stateColor(r.getState()));
            ty += 11;
            // statsGrid returns the height it drew, which advances the cursor.
            ty += ArmyTab.statsGrid(s, g, e, textX, ty, textW) + 4;
            ty += UiDraw.wrapped(g, font, Component.translatable("gui.eldeza.army.abilities",
                abilities(r, exclusive)), textX, ty, textW, 0xFF8DB0C8);
            if (exclusive != null) {
                ty += UiDraw.wrapped(g, font, exLine, textX, ty + 2, textW, 0xFFFFD66B) + 2;
            }
            boolean summoned = r.getState() == ShadowState.SUMMONED;
            Component label = Component.translatable(summoned
                ? "shadow_action.eldeza.recall" : "shadow_action.eldeza.summon");
            // Recall for a summoned shadow and summon otherwise, with the button at most textW
            // wide.
            s.button(g, textX, ty + 4, Math.min(textW, s.buttonWidth(label) + 10), 14, label,
                summoned || r.getState() == ShadowState.STORED, summoned ? 0xFFFF5F6D : 0xFF6CFFB4,
                () -> UiActions.shadow(summoned ? ShadowAction.RECALL : ShadowAction.SUMMON, r.getId(), ""));
        } else {
            g.drawString(font, Component.translatable("gui.eldeza.generals.locked"), textX, ty, 0xFFFF5F6D, true);
            ty += 11;
            ty += UiDraw.wrapped(g, font, hint, textX, ty, textW, 0xFF8DB0C8) + 4;
            // ty is not advanced after this line because nothing is drawn below it.
            if (exclusive != null) {
                // Exclusive ability, dimmed while locked.
                UiDraw.wrapped(g, font, exLine, textX, ty, textW, 0xFF5D7A92);
            }
        }
        // Returns the precomputed height, not how far drawing actually reached.
        return h;
    }
}
