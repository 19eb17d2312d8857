/*
 * Lists the local player's shadows that the given skill can target, rebuilding the list every
 * frame from two sources. The first is living entities in the loaded level whose shadow link names
 * the player as holder. The second is army cache entries that carry a body entity id ("eid") and
 * were not already matched. Rows are sorted with the aimed entity first and drawn in a clipped
 * list that scrolls 24 pixels per row. Clicking a row sends the skill with that row's entity id
 * and closes the screen, and the screen does not pause the game.
 */
package com.eldeza.client.ui;

import com.eldeza.client.ClientArmyCache;
import com.eldeza.network.UseSkillPayload;
import com.eldeza.shadow.ShadowBodies;
import com.eldeza.shadow.ShadowLink;
import com.eldeza.skill.SkillId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The Shadow Exchange / Possession pick list: loaded living entities carrying your shadow link and your
 * other shadows with a known body position, with dimension, coordinates, distance and HP. Picking sends
 * {@link UseSkillPayload} and closes.
 */
public final class ExchangePickerScreen extends HoloScreen {
    private static final int ROW_H = 22;
    private final Scroll scroll = new Scroll();
    /**
     * Entity the player was aiming at when the screen opened, or null; a row built from this same
     * instance is flagged and sorted first.
     */
    @Nullable
    private final Entity aimed;
    private final SkillId skill;

    public ExchangePickerScreen(@Nullable Entity aimed, SkillId skill) {
        // Possession gets its own title; every other skill, including Shadow Exchange, uses the
        // exchange title.
        super(Component.translatable(skill == SkillId.POSSESSION
            ? "gui.eldeza.possession.title" : "gui.eldeza.exchange.title"));
        this.aimed = aimed;
        this.skill = skill;
    }

    /**
     * bx, by and bz are block coordinates; dist is NaN for a body in another dimension, which both
     * sorting and rendering test for.
     */
    private record Row(int entityId, Component name, String dim, int bx, int by, int bz,
                       double dist, double hp, double maxHp, boolean aimed) {}

    /** Translated dimension name; only the three vanilla dimensions get lang keys, others show the raw path. */
    static Component dimName(String dim) {
        // The path is everything after the first colon, so "minecraft:the_nether" gives the key
        // "gui.eldeza.dim.the_nether" and "foo:bar" shows the literal "bar"; a string with no
        // colon is used whole.
        String path = dim.contains(":") ? dim.substring(dim.indexOf(':') + 1) : dim;
        return switch (dim) {
            case "minecraft:overworld", "minecraft:the_nether", "minecraft:the_end" ->
                Component.translatable("gui.eldeza.dim." + path);
            default -> Component.literal(path);
        };
    }

    private List<Row> rows() {
        Minecraft mc = Minecraft.getInstance();
        UUID self = UiData.selfId();
        List<Row> out = new ArrayList<>();
        // Without a level, a player or a known own id there is nothing to match against, so the
        // list comes back empty.
        if (mc.level == null || mc.player == null || self == null) return out;
        String here = mc.level.dimension().location().toString();
        // Shadow ids already listed from loaded bodies, so the cache pass below adds each shadow
        // at most once.
        Set<UUID> seen = new HashSet<>();

        for (Entity e : mc.level.entitiesForRendering()) {
            ShadowLink link = ShadowBodies.link(e);
            if (link == null || !self.equals(link.holder()) || !(e instanceof LivingEntity le) || !le.isAlive()) continue;
            Component name = le.getDisplayName();
            // The display name is replaced by the shadow's own name when the cache holds a record
            // with the link's shadow id.
            for (ClientArmyCache.Entry en : ClientArmyCache.entries()) {
                if (en.record().getId().equals(link.shadowId())) {
                    name = UiData.shadowName(en.record());
                    break;
                }
            }
            seen.add(link.shadowId());
            // HP comes from the ShadowBodies virtual health values, not from the entity's own
            // health.
            out.add(new Row(le.getId(), name, here, le.getBlockX(), le.getBlockY(), le.getBlockZ(),
                Math.sqrt(le.distanceToSqr(mc.player)), ShadowBodies.virtualHealth(le),
                ShadowBodies.virtualMaxHealth(le), le == aimed));
        }
        // Other shadows of this holder with a known body (position from the cache entry).
        for (ClientArmyCache.Entry en : ClientArmyCache.entries()) {
            CompoundTag t = en.effective();
            // Entries without a body id, ones already listed from a loaded body, and ones held by
            // someone else are skipped.
            if (!t.contains("eid") || seen.contains(en.record().getId())
                || !self.equals(en.record().getHolder())) continue;
            String dim = t.getString("dim");
            // Possession only lists targets in this dimension.
            if (skill == SkillId.POSSESSION && !dim.equals(here)) continue;
            // Floored rather than cast, so x = -0.5 becomes block -1, matching getBlockX in the
            // first pass, where a cast would give 0.
            double x = t.getDouble("x"), y = t.getDouble("y"), z = t.getDouble("z");
            // Distance only means something in the current dimension; elsewhere NaN marks the row
            // as cross-dimension and sorts it after all measured rows.
            double dist = dim.equals(here) ? Math.sqrt(mc.player.distanceToSqr(x, y, z)) : Double.NaN;
            out.add(new Row(t.getInt("eid"), UiData.shadowName(en.record()), dim,
                (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z),
                dist, t.getDouble("curHp"), t.getDouble("maxHp"), false));
        }
        // Aimed first, then nearest in our dimension, then other dimensions.
        out.sort(Comparator.comparingInt((Row r) -> r.aimed ? 0 : 1)
            .thenComparingDouble(r -> Double.isNaN(r.dist) ? Double.MAX_VALUE : r.dist));
        return out;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        beginFrame(mouseX, mouseY);
        Font font = this.font;
        // The panel is at most 320 by 260, keeps a 10-pixel margin on each side in small windows,
        // and is centred.
        int w = Math.min(320, width - 20);
        int h = Math.min(260, height - 20);
        int x = (width - w) / 2, y = (height - h) / 2;
        UiDraw.panel(g, x, y, w, h, 0xFFB07CFF, anim());
        UiDraw.textCentered(g, font, getTitle(), x + w / 2, y + 6, 0xFF79E6FF, w - 10);

        // Rows are rebuilt each frame, so bodies that die, unload or move show up at once.
        List<Row> rows = rows();
        int ly = y + 20, lh = h - 26;
        // Content height uses a 24-pixel step: 22-pixel rows plus a 2-pixel gap.
        scroll.update(rows.size() * 24, lh);
        pushClip(g, x + 4, ly, x + w - 4, ly + lh);
        if (rows.isEmpty()) {
            UiDraw.wrapped(g, font, Component.translatable("gui.eldeza.exchange.none"), x + 8, ly + 4, w - 16, 0xFF8DB0C8);
        }
        // Rows start above the list top by the scroll offset; the clip hides the ones out of view.
        int yy = ly - scroll.offset();
        for (Row r : rows) {
            boolean hover = hovered(x + 6, yy, w - 12, 22);
            // The hover colour takes priority over the aimed highlight.
            g.fill(x + 6, yy, x + w - 6, yy + 22, hover ? 0x90205A8C : r.aimed ? 0xA02A72B0 : 0x6012284A);
            // Left-hand texts are capped at w - 90 to leave room for the right-aligned distance
            // and HP.
            UiDraw.text(g, font, r.name, x + 10, yy + 2, 0xFFE8F6FF, w - 90);
            Component coords = Component.translatable("gui.eldeza.exchange.coords", r.bx, r.by, r.bz)
                .append(" · ").append(dimName(r.dim));
            UiDraw.text(g, font, coords, x + 10, yy + 12, 0xFF8DB0C8, w - 90);
            // Distance + HP on the right; the dimension name when there is no distance.
            Component dist = Double.isNaN(r.dist)
                ? dimName(r.dim)
                : Component.translatable("gui.eldeza.exchange.distance", Math.round(r.dist));
            g.drawString(font, dist, x + w - 10 - font.width(dist), yy + 2,
                Double.isNaN(r.dist) ? 0xFFB07CFF : 0xFFFFD66B, true);
            Component hp = Component.literal(UiFormat.big(r.hp) + " / " + UiFormat.big(r.maxHp));
            g.drawString(font, hp, x + w - 10 - font.width(hp), yy + 12, 0xFFFF4F6B, true);
            // Copied into a local so the click callback keeps this row's id.
            int id = r.entityId;
            hit(x + 6, yy, w - 12, 22, () -> {
                UiActions.send(new UseSkillPayload(skill, id));
                onClose();
            });
            yy += 24;
        }
        popClip(g);
        // The bar is drawn after the clip is removed, because it sits at the panel edge outside
        // the clipped list area.
        scroll.drawBar(g, x + w - 4, ly, lh, rows.size() * 24, 1f);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // One notch moves by one row's step; returning true marks the event as handled.
        scroll.scrollBy(scrollY, 24);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
