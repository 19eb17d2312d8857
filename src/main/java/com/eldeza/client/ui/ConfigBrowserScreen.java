/*
 * Flattens every listed config spec into one list of entries in display order, each with a path,
 * value handle, display name and comment, and then draws the rows that match the shared search
 * query as a clipped, scrollable list. Each row's control depends on the live value type: booleans
 * toggle, enums step to the next constant the spec accepts, and numbers or strings open the footer
 * edit box. Clicks and Enter in the editor all end in set, which checks editability and the spec's
 * validator before writing and saving. The footer shows the comment of the entry being edited, or
 * else the hovered one.
 */
package com.eldeza.client.ui;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.eldeza.config.ArmyConfig;
import com.eldeza.config.CombatConfig;
import com.eldeza.config.CompatConfig;
import com.eldeza.config.CoreConfig;
import com.eldeza.config.NecromancyConfig;
import com.eldeza.config.ProgressionConfig;
import com.eldeza.config.SharingConfig;
import com.eldeza.config.SkillConfig;
import com.eldeza.config.UiConfig;
import com.eldeza.config.VisualConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * The in-game config browser: one page over every ModConfigSpec file —
 * searchable, scrollable, category + comment shown per setting —
 * with inline editing through {@link ModConfigSpec.ConfigValue#set} +
 * {@link ModConfigSpec.ConfigValue#save}. The classic module screen stays one button away.
 */
public final class ConfigBrowserScreen extends HoloScreen {

    /**
     * Used both as the step between rows and as the unit of scroll content height; each row's
     * background is drawn two pixels shorter, which leaves a gap between rows.
     */
    private static final int ROW_H = 20;

    /** The config files in display order; client specs are editable outside singleplayer. */
    private record Spec(String file, ModConfigSpec spec, boolean client) {}

    /**
     * The constructor walks this list in order, so this order is also the order of rows; the file
     * string is shown under each row and included in search matching.
     */
    private static final List<Spec> SPECS = List.of(
            new Spec("ui", UiConfig.SPEC, true),
            new Spec("visual", VisualConfig.SPEC, true),
            new Spec("core", CoreConfig.SPEC, false),
            new Spec("progression", ProgressionConfig.SPEC, false),
            new Spec("necromancy", NecromancyConfig.SPEC, false),
            new Spec("army", ArmyConfig.SPEC, false),
            new Spec("combat", CombatConfig.SPEC, false),
            new Spec("skills", SkillConfig.SPEC, false),
            new Spec("compat", CompatConfig.SPEC, false),
            new Spec("sharing", SharingConfig.SPEC, false));

    /**
     * The path is the dot-joined chain of keys within one file; the name is the translated label,
     * or the raw key when no translation exists.
     */
    private record Entry(Spec spec, String path, ModConfigSpec.ConfigValue<?> value,
                         String name, String comment) {}

    @Nullable
    private final Screen parent;
    private final List<Entry> all = new ArrayList<>();
    private final HoloScreen.Scroll scroll = new HoloScreen.Scroll();
    private EditBox search;
    private EditBox valueBox;
    /**
     * Static, so the filter survives closing and reopening the screen; init copies it back into
     * the search box.
     */
    private static String query = "";
    /**
     * The entry whose value is being typed into valueBox; null means no edit is open, and the box
     * is then hidden.
     */
    @Nullable
    private Entry editing;

    public ConfigBrowserScreen(@Nullable Screen parent) {
        super(Component.translatable("gui.eldeza.config.title"));
        this.parent = parent;
        for (Spec s : SPECS) collect(s, s.spec().getValues(), "");
    }

    /**
     * Recurses into sub-configs and extends the prefix, so key "base" inside section "mana"
     * becomes path "mana.base"; map values that are neither a sub-config nor a ConfigValue are
     * skipped.
     */
    private void collect(Spec s, UnmodifiableConfig cfg, String prefix) {
        for (Map.Entry<String, Object> e : cfg.valueMap().entrySet()) {
            String path = prefix.isEmpty() ? e.getKey() : prefix + "." + e.getKey();
            if (e.getValue() instanceof UnmodifiableConfig sub) {
                collect(s, sub, path);
            } else if (e.getValue() instanceof ModConfigSpec.ConfigValue<?> cv) {
                ModConfigSpec.ValueSpec vs = cv.getSpec();
                String key = vs == null ? null : vs.getTranslationKey();
                String name = key != null && I18n.exists(key) ? I18n.get(key) : e.getKey();
                String comment = vs == null || vs.getComment() == null ? "" : vs.getComment();
                all.add(new Entry(s, path, cv, name, comment));
            }
        }
    }

    @Override
    protected void init() {
        // addWidget registers the box for input only, not for automatic drawing, so render
        // positions and draws it by hand each frame; the zero coordinates are replaced there.
        search = addWidget(new EditBox(font, 0, 0, 160, 14,
                Component.translatable("gui.eldeza.config.search")));
        search.setHint(Component.translatable("gui.eldeza.config.search"));
        search.setValue(query);
        // Resetting the scroll keeps a shorter filtered list from starting scrolled past its end.
        search.setResponder(v -> {
            query = v;
            scroll.reset();
        });
        valueBox = addWidget(new EditBox(font, 0, 0, 120, 14, Component.empty()));
        valueBox.setMaxLength(256);
        valueBox.visible = false;
        setInitialFocus(search);
    }

    /**
     * A spec must be loaded before it is editable; client specs are then editable anywhere, while
     * the others also need a singleplayer server.
     */
    private boolean editable(Entry e) {
        return e.spec().spec().isLoaded()
                && (e.spec().client() || minecraft.hasSingleplayerServer());
    }

    /**
     * Case-insensitive substring match over name, path, file and comment joined with spaces; an
     * empty query returns the backing list itself instead of a copy.
     */
    private List<Entry> visible() {
        String q = query.strip().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return all;
        List<Entry> out = new ArrayList<>();
        for (Entry e : all) {
            if ((e.name() + " " + e.path() + " " + e.spec().file() + " " + e.comment())
                    .toLowerCase(Locale.ROOT).contains(q)) {
                out.add(e);
            }
        }
        return out;
    }

    private static String valueText(Entry e) {
        // Returns a placeholder without calling get when the spec is not loaded.
        if (!e.spec().spec().isLoaded()) return "-";
        Object v = e.value().get();
        // Doubles are shown rounded to three decimals.
        return v instanceof Double d ? String.valueOf(Math.round(d * 1000.0) / 1000.0) : String.valueOf(v);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        beginFrame(mouseX, mouseY);
        // The panel is at most 460 wide and always leaves an 8-pixel margin on each side.
        int w = Math.min(460, width - 16);
        int h = height - 16;
        int x = (width - w) / 2;
        int y = 8;
        UiDraw.panel(g, x, y, w, h, 0xFF4FD8FF, anim());
        UiDraw.text(g, font, getTitle(), x + 8, y + 7, 0xFF79E6FF, w / 3);

        // Classic module screen.
        Component vanilla = Component.translatable("gui.eldeza.config.classic");
        int bw = buttonWidth(vanilla);
        button(g, x + w - bw - 6, y + 4, bw, 14, vanilla, UiClientModule.container() != null,
                0xFF4FD8FF, () -> minecraft.setScreen(
                        new ConfigurationScreen(UiClientModule.container(), this)));

        search.setX(x + w / 3 + 10);
        search.setY(y + 4);
        search.setWidth(Math.max(60, w - w / 3 - bw - 24));
        search.render(g, mouseX, mouseY, pt);

        int footerH = 44; // comment + spare line for the editor
        int ly = y + 24;
        int lh = h - 24 - footerH;
        List<Entry> list = visible();
        // Content height is the full filtered count times ROW_H, including rows that are off
        // screen.
        scroll.update(list.size() * ROW_H, lh);

        Entry hovered = null;
        pushClip(g, x + 4, ly, x + w - 4, ly + lh);
        int yy = ly - scroll.offset();
        for (Entry e : list) {
            // Only rows that overlap the viewport are drawn, and the clip trims partial ones; yy
            // still advances for every entry so that positions stay consistent.
            if (yy + ROW_H >= ly && yy <= ly + lh) {
                boolean hover = hovered(x + 6, yy, w - 12, ROW_H - 2);
                if (hover) hovered = e;
                g.fill(x + 6, yy, x + w - 6, yy + ROW_H - 2,
                        e == editing ? 0xA02A72B0
                                : hover ? 0x90205A8C : 0x6012284A);
                UiDraw.text(g, font, Component.literal(e.name()), x + 10, yy + 1,
                        0xFFE8F6FF, w / 2);
                UiDraw.text(g, font, Component.literal(e.spec().file() + " \u00b7 " + e.path()),
                        x + 10, yy + 10, 0xFF5D7A92, w / 2);
                rowControl(g, e, x + w / 2 + 10, yy + 2, w / 2 - 20);
            }
            yy += ROW_H;
        }
        popClip(g);
        scroll.drawBar(g, x + w - 4, ly, lh, list.size() * ROW_H, 1f);

        int fy = y + h - footerH + 2;
        Entry info = editing != null ? editing : hovered;
        if (info != null) {
            UiDraw.wrapped(g, font, Component.literal(info.comment()), x + 8, fy, w - 16, 0xFF8DB0C8);
        }
        // Recomputed every frame from editing, so clearing editing anywhere also hides the box.
        valueBox.visible = editing != null;
        if (editing != null) {
            Component apply = Component.translatable("gui.eldeza.config.apply");
            int aw = buttonWidth(apply);
            valueBox.setX(x + 8);
            valueBox.setY(y + h - 18);
            valueBox.setWidth(w - aw - 24);
            valueBox.render(g, mouseX, mouseY, pt);
            button(g, x + w - aw - 8, y + h - 18, aw, 14, apply, true, 0xFF6CFFB4, this::applyEdit);
        }
    }

    private void rowControl(GuiGraphics g, Entry e, int x, int y, int w) {
        boolean can = editable(e);
        // An unloaded spec gives null, which falls through to the read-only text branch below.
        Object v = e.spec().spec().isLoaded() ? e.value().get() : null;
        Component label = can ? Component.literal(valueText(e))
                : Component.literal(valueText(e) + " ").append(
                        Component.translatable("gui.eldeza.config.locked"));
        if (v instanceof Boolean b) {
            button(g, x, y, Math.min(w, 70), 14,
                    Component.translatable(b ? "options.on" : "options.off"), can,
                    b ? 0xFF6CFFB4 : 0xFFFF5F6D, () -> set(e, !b));
        } else if (v instanceof Enum<?> en) {
            button(g, x, y, w, 14, label, can, 0xFFB07CFF, () -> set(e, nextEnum(e, en)));
        } else if (v instanceof Number || v instanceof String) {
            // Opens the footer editor, filled with the current raw value rather than the rounded
            // display text.
            button(g, x, y, w, 14, label, can, 0xFF4FD8FF, () -> {
                editing = e;
                valueBox.setValue(String.valueOf(e.value().get()));
                setFocused(valueBox);
            });
        } else {
            UiDraw.text(g, font, label, x, y + 3, 0xFF8DB0C8, w); // other types: read-only here
        }
    }

    /**
     * Tries the following constants in ordinal order, wrapping around, and returns the first the
     * spec accepts; with constants A, B, C and current C it tries A, then B, then C itself, and
     * returns cur if none pass.
     */
    private static Object nextEnum(Entry e, Enum<?> cur) {
        Object[] all = cur.getDeclaringClass().getEnumConstants();
        for (int i = 1; i <= all.length; i++) {
            Object n = all[(cur.ordinal() + i) % all.length];
            if (e.value().getSpec().test(n)) return n;
        }
        return cur;
    }

    /**
     * Parses by the type of the current value, and any other type is passed on as the stripped
     * string; an unparsable number keeps the editor open, and so does a value that set rejects.
     */
    private void applyEdit() {
        if (editing == null) return;
        Object cur = editing.value().get();
        String raw = valueBox.getValue().strip();
        Object parsed;
        try {
            parsed = cur instanceof Integer ? Integer.parseInt(raw)
                    : cur instanceof Long ? Long.parseLong(raw)
                    : cur instanceof Double ? Double.parseDouble(raw) : raw;
        } catch (NumberFormatException ex) {
            UiData.deny();
            return;
        }
        if (set(editing, parsed)) editing = null;
    }

    /** Single write path: validate against the spec, set, persist. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean set(Entry e, Object v) {
        // Editability is checked again here because the value-box path reaches set without the
        // per-row check.
        if (!editable(e) || !e.value().getSpec().test(v)) {
            UiData.deny();
            return false;
        }
        ((ModConfigSpec.ConfigValue) e.value()).set(v);
        e.value().save();
        UiData.click();
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // 257 and 335 are the GLFW Enter and keypad Enter codes, and 256 is Escape; while an edit
        // is open, Escape cancels the edit instead of closing the screen.
        if (editing != null && (key == 257 || key == 335)) {
            applyEdit();
            return true;
        }
        if (editing != null && key == 256) {
            editing = null;
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Only the vertical amount is used, in 24-pixel steps, and the event is always consumed
        // whatever the pointer is over.
        scroll.scrollBy(sy, 24);
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
