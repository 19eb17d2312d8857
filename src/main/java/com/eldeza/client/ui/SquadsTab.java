/*
 * Draws and drives the squad tab of the status screen: a list of the player's squads beside a
 * detail pane for the open squad, or only one of the two when the area is narrower than 330
 * pixels. Squads are read from UiActions.squads() on every tick and render, and shadows from
 * ClientArmyCache. Every change goes out through UiActions.group or UiActions.groupCommand instead
 * of editing local data. tick() keeps openId on an existing squad, and render() lays out the
 * header, list and detail and registers click areas through s.button and s.hit. mouseScrolled
 * relies on the pane bounds stored by the last render, and one shared input mode drives both edit
 * boxes until confirmInput or cancelInput ends it.
 */
package com.eldeza.client.ui;

import com.eldeza.army.ArmyCommand;
import com.eldeza.army.group.GroupAction;
import com.eldeza.client.ClientArmyCache;
import com.eldeza.client.ClientGroupsCache;
import com.eldeza.shadow.ShadowRecord;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Squad (own group) tab: browse the local player's groups, create / rename /
 * delete them, pick members from the client army, send orders to a whole
 * squad and set its priority target.
 */
final class SquadsTab {

    /**
     * Delete takes two clicks: the first arms it for this many milliseconds, and a second click
     * inside that window sends DELETE; once the window passes, the label reverts and the next
     * click only re-arms.
     */
    private static final long DELETE_CONFIRM_MS = 5000L;
    /**
     * Squad rows sit ROW_H + 2 apart; the contentH formula in renderList relies on that same
     * spacing.
     */
    private static final int ROW_H = 30;
    /**
     * Member rows in the detail pane are likewise MEMBER_ROW_H + 2 apart, which drives the detail
     * content height.
     */
    private static final int MEMBER_ROW_H = 26;

    private final StatusScreen s;
    private final HoloScreen.Scroll listScroll = new HoloScreen.Scroll();
    private final HoloScreen.Scroll detailScroll = new HoloScreen.Scroll();
    /**
     * Static, so the chosen member sort is shared by every SquadsTab and survives the tab being
     * rebuilt; the sort button cycles it with next().
     */
    private static ArmyListModel.Sort sort = ArmyListModel.Sort.RANK;

    /** Open squad id, -1 = none. */
    private int openId = -1;
    /**
     * Only used in the narrow layout: true shows the open squad's detail with a back button
     * instead of the list; open() sets it, and the back button or a vanished squad clears it.
     */
    private boolean narrowDetail;
    /**
     * When true, the member list shows army entries that are not in the squad, and the ticks in
     * picked mean additions rather than removals.
     */
    private boolean addMode;
    /** Shadow ids ticked in the member / add list. */
    private final Set<UUID> picked = new LinkedHashSet<>();

    private enum Input { NONE, CREATE, RENAME, PRIORITY }

    /**
     * Current edit mode; it decides which edit box is visible, where confirmInput sends the text,
     * and whether isTyping reports true.
     */
    private Input input = Input.NONE;
    /**
     * Millisecond deadline of the delete arming; 0 means disarmed.
     */
    private long deleteArmedUntil;
    /**
     * Shown in place of the hint row until errorUntil passes, unless an input row is open.
     */
    private @Nullable Component error;
    private long errorUntil;

    private EditBox nameBox;
    private EditBox priorityBox;
    /**
     * Box text is mirrored here by the responders, so init() can restore it into freshly created
     * boxes.
     */
    private String nameText = "";
    private String priorityText = "";

    /**
     * Pane bounds from the last render; listW or detailW is set to 0 when that pane was not drawn,
     * so mouseScrolled ignores it.
     */
    private int listX, listY, listW, listH, detailX, detailY, detailW, detailH;

    SquadsTab(StatusScreen s) {
        this.s = s;
    }

    private Font f() {
        return s.getMinecraft().font;
    }

    /**
     * Builds both edit boxes through s.widget, restores the mirrored text, then hides or shows
     * them for the current input mode.
     */
    void init() {
        Font f = f();
        nameBox = s.widget(new EditBox(f, 0, 0, 120, 14, Component.translatable("gui.eldeza.squads.name_hint")));
        // Same 24-character limit that confirmInput passes to sanitizeName.
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.translatable("gui.eldeza.squads.name_hint"));
        nameBox.setValue(nameText);
        nameBox.setResponder(v -> nameText = v);

        priorityBox = s.widget(new EditBox(f, 0, 0, 120, 14, Component.translatable("gui.eldeza.squads.priority_hint")));
        priorityBox.setMaxLength(64);
        // Only #, letters, digits and _ . : / - can be typed, the characters of resource ids and #
        // tags that priorityLabel handles.
        priorityBox.setFilter(v -> v.matches("[#a-zA-Z0-9_.:/\\-]*"));
        priorityBox.setHint(Component.translatable("gui.eldeza.squads.priority_hint"));
        priorityBox.setValue(priorityText);
        priorityBox.setResponder(v -> priorityText = v);
        updateBoxVisibility();
    }

    void tick() {
        // Runs every tick so the open squad follows what the server cache reports.
        List<SquadModel.Squad> squads = UiActions.squads();
        // The open squad vanished: drop its selection and pending edits.
        if (openId >= 0 && SquadModel.find(squads, openId) == null) {
            // Rename and priority edits target openId, so they are cancelled; a create input is
            // kept because it needs no open squad.
            openId = -1;
            picked.clear();
            addMode = false;
            if (input == Input.RENAME || input == Input.PRIORITY) {
                cancelInput();
            }
        }
        // Open the server-selected squad, else the first one.
        if (openId < 0 && !squads.isEmpty()) {
            // If the server-selected id matches no squad, find returns null and the first squad in
            // the list is opened.
            SquadModel.Squad sel = SquadModel.find(squads, ClientGroupsCache.selected());
            openId = sel != null ? sel.id() : squads.get(0).id();
        }
    }

    boolean isTyping() {
        // Input left open on another tab does not count, so that tab's keys are not swallowed.
        return input != Input.NONE && s.tab() == StatusScreen.Tab.SQUADS;
    }

    void cancelInput() {
        input = Input.NONE;
        updateBoxVisibility();
    }

    private void startInput(Input next) {
        input = next;
        updateBoxVisibility();
        // Only PRIORITY uses priorityBox; CREATE and RENAME share nameBox.
        EditBox focus = next == Input.PRIORITY ? priorityBox : nameBox;
        if (focus != null) {
            s.setFocused(focus);
            focus.setFocused(true);
        }
    }

    private void updateBoxVisibility() {
        // Both boxes are null until init() has run; they are always created together, so checking
        // one is enough.
        if (nameBox == null) {
            return;
        }
        nameBox.visible = input == Input.CREATE || input == Input.RENAME;
        priorityBox.visible = input == Input.PRIORITY;
        if (input == Input.NONE) {
            // Unfocusing both stops keystrokes from reaching a hidden box.
            nameBox.setFocused(false);
            priorityBox.setFocused(false);
        }
    }

    private void showError(Component message) {
        error = message;
        // The message stays for 4000 ms, and UiData.deny() gives audible feedback.
        errorUntil = Util.getMillis() + 4000L;
        UiData.deny();
    }

    void confirmInput() {
        switch (input) {
            case CREATE -> {
                // A null name gets a numbered default instead; with 3 existing squads the default
                // is built with 4.
                String name = SquadModel.sanitizeName(nameText, 24);
                if (name == null) {
                    name = Component.translatable("gui.eldeza.squads.default_name",
                            UiActions.squads().size() + 1).getString();
                }
                // The 16-squad cap is checked after naming; on hitting it nothing is sent and the
                // input row stays open with the error.
                if (UiActions.squads().size() >= 16) {
                    showError(Component.translatable("gui.eldeza.squads.error_limit", 16));
                    return;
                }
                UiActions.group(GroupAction.CREATE, -1, name, null);
            }
            case RENAME -> {
                String name = SquadModel.sanitizeName(nameText, 24);
                // Rename needs a valid name and an open squad; on failure the error shows and the
                // input stays open for correction.
                if (name == null || openId < 0) {
                    showError(Component.translatable("gui.eldeza.squads.error_name"));
                    return;
                }
                UiActions.group(GroupAction.RENAME, openId, name, null);
            }
            case PRIORITY -> {
                // A null from normalizePriority means the typed text was rejected; the input stays
                // open.
                String p = SquadModel.normalizePriority(priorityText);
                if (p == null || openId < 0) {
                    showError(Component.translatable("gui.eldeza.squads.error_priority"));
                    return;
                }
                UiActions.group(GroupAction.SET_PRIORITY, openId, p, null);
            }
            // With no input open this does nothing here but still clicks and cancels below.
            default -> { }
        }
        // Reached only after a request was sent or nothing was pending; the early returns above
        // skip it.
        UiData.click();
        cancelInput();
    }

    void afterRender() {
        // Closing the input when another tab is shown hides the boxes so they neither render nor
        // take focus there.
        if (s.tab() != StatusScreen.Tab.SQUADS && input != Input.NONE) {
            cancelInput();
        }
    }

    // ------ layout ------

    void render(GuiGraphics g, int x, int y, int w, int h, float pt) {
        Font f = f();
        List<SquadModel.Squad> squads = UiActions.squads();
        SquadModel.Squad selected = UiActions.selectedSquad();

        // ---- counters + create/name row ----
        Component counters = Component.translatable("gui.eldeza.squads.counters",
                squads.size(), 16,
                selected == null ? Component.translatable("gui.eldeza.squads.none")
                        : Component.literal(selected.name()));
        Component create = Component.translatable("gui.eldeza.squads.create");
        int bwC = s.buttonWidth(create);
        // Counter text is clipped to leave room for the create button plus a 6-pixel gap.
        UiDraw.text(g, f, counters, x, y + 3, -1509633, w - bwC - 6);
        // The create button is disabled at 16 squads; it clears the name first so a create never
        // starts with leftover rename text.
        s.button(g, x + w - bwC, y, bwC, 14, create, squads.size() < 16,
                -9633868, () -> {
                    nameText = "";
                    if (nameBox != null) {
                        nameBox.setValue("");
                    }
                    startInput(Input.CREATE);
                });

        // The second header row shows the input row, else a live error, else the key hint.
        int y2 = y + 17;
        if (input != Input.NONE) {
            // The key comes from the enum name, e.g. gui.eldeza.squads.input.rename.
            // Renaming a constant changes its key.
            Component prompt = Component.translatable("gui.eldeza.squads.input." + input.name().toLowerCase(Locale.ROOT));
            // The prompt gets at most a third of the width, and the box takes the rest after both
            // buttons and 12 pixels of gaps.
            int promptW = Math.min(f.width(prompt), w / 3);
            UiDraw.text(g, f, prompt, x, y2 + 3, -8788225, promptW);
            Component ok = Component.translatable("gui.eldeza.army.confirm");
            Component cancel = Component.translatable("gui.eldeza.army.cancel");
            int okW = s.buttonWidth(ok);
            int cW = s.buttonWidth(cancel);
            int bx = x + promptW + 4;
            // With w = 300, prompt 80, OK 40 and cancel 40, the box is 300 - 80 - 40 - 40 - 12 =
            // 128 pixels; it never drops below 40.
            int boxW = Math.max(40, w - promptW - okW - cW - 12);
            EditBox box = input == Input.PRIORITY ? priorityBox : nameBox;
            if (box != null) {
                box.setX(bx);
                box.setY(y2);
                box.setWidth(boxW);
                box.render(g, s.mouseX, s.mouseY, pt);
            }
            // OK sits 4 pixels after the box, and cancel 3 pixels after OK.
            s.button(g, bx + boxW + 4, y2, okW, 14, ok, true, -9633868, this::confirmInput);
            s.button(g, bx + boxW + 7 + okW, y2, cW, 14, cancel, true, -41107, this::cancelInput);
        } else if (error != null && Util.getMillis() < errorUntil) {
            UiDraw.text(g, f, error, x, y2 + 3, -41107, w);
        } else {
            // The hint names the key bound to SQUAD_CYCLE, or the unbound text when it has none.
            Component hint = Component.translatable("gui.eldeza.squads.hint",
                    UiKeys.SQUAD_CYCLE.isUnbound()
                            ? Component.translatable("gui.eldeza.settings.unbound")
                            : UiKeys.SQUAD_CYCLE.getTranslatedKeyMessage());
            UiDraw.text(g, f, hint, x, y2 + 3, -10650990, w);
        }

        // ---- list / detail split ----
        int by = y + 36;
        int bh = h - 36;
        // At 330 pixels or wider both panes show; the list gets 36% with a 120 minimum, so w = 400
        // gives a 144-pixel list and a 400 - 144 - 6 = 250-pixel detail.
        boolean wide = w >= 330;
        if (wide) {
            int lw = Math.max(120, (int) (w * 0.36));
            renderList(g, squads, x, by, lw, bh);
            renderDetail(g, squads, x + lw + 6, by, w - lw - 6, bh, false);
        } else if (narrowDetail && SquadModel.find(squads, openId) != null) {
            listW = 0;
            renderDetail(g, squads, x, by, w, bh, true);
        } else {
            // Falling back to the list resets narrowDetail, so a vanished squad returns the user
            // to the list.
            narrowDetail = false;
            detailW = 0;
            renderList(g, squads, x, by, w, bh);
        }
    }

    // ------ squad list ------

    private void renderList(GuiGraphics g, List<SquadModel.Squad> squads, int x, int y, int w, int h) {
        Font f = f();
        // Stored for mouseScrolled, which runs outside render.
        listX = x;
        listY = y;
        listW = w;
        listH = h;
        UiDraw.card(g, x, y, w, h, 1342837796, -2144309089);
        // Each row takes ROW_H + 2 plus a 4-pixel margin: 3 squads give 3 * 32 + 4 = 100.
        int contentH = squads.size() * (ROW_H + 2) + 4;
        listScroll.update(contentH, h);
        s.pushClip(g, x + 1, y + 1, x + w - 1, y + h - 1);
        if (squads.isEmpty()) {
            UiDraw.wrapped(g, f, Component.translatable("gui.eldeza.squads.empty"),
                    x + 6, y + 6, w - 12, -7491384);
        }
        List<ClientArmyCache.Entry> army = ClientArmyCache.entries();
        int yy = y + 2 - listScroll.offset();
        int serverSel = ClientGroupsCache.selected();
        for (SquadModel.Squad sq : squads) {
            // Only rows overlapping the visible pane are drawn and get a click area; off-screen
            // rows just advance yy.
            if (yy + ROW_H >= y && yy <= y + h) {
                boolean open = sq.id() == openId;
                boolean hover = s.hovered(x + 2, yy, w - 6, ROW_H);
                g.fill(x + 2, yy, x + w - 4, yy + ROW_H,
                        open ? -1607830864 : hover ? -1876927860 : 1611802698);
                if (open) {
                    g.renderOutline(x + 2, yy, w - 6, ROW_H, -11544321);
                }
                // The active squad is the server-selected one, which can differ from the open one;
                // it gets its own stripe colour and label.
                boolean active = sq.id() == serverSel;
                g.fill(x + 2, yy, x + 4, yy + ROW_H, active ? -10645 : -5210881);
                int tx = x + 7;
                int right = x + w - 8;
                SquadModel.Summary sum = SquadModel.summary(sq, army);
                int markW = 0;
                if (active) {
                    Component act = Component.translatable("gui.eldeza.squads.active");
                    // The active label is capped at half the inner width, and the name gets what
                    // is left.
                    markW = Math.min(f.width(act), (w - 16) / 2);
                    UiDraw.textRight(g, f, act, right, yy + 2, -10645, markW);
                }
                UiDraw.text(g, f, Component.literal(sq.name()), tx, yy + 2, -1509633, right - tx - markW - 4);
                Component sub = Component.translatable("gui.eldeza.squads.row_sub", sum.members(), sum.inWorld());
                // Squad totals are wrapped in a ShadowHp with STORED status to reuse its text,
                // percent and colour.
                ShadowHp agg = new ShadowHp(sum.currentHp(), sum.maxHp(), ShadowStatus.STORED);
                Component hpL = Component.translatable("gui.eldeza.army.hp_line", agg.text(), agg.percent());
                int hpW = Math.min(f.width(hpL), (w - 16) / 2);
                UiDraw.textRight(g, f, hpL, right, yy + 12,
                        sum.maxHp() > 0 ? agg.color() : -10650990, hpW);
                UiDraw.text(g, f, sub, tx, yy + 12, -7491384, right - hpW - tx - 4);
                ArmyTab.hpBar(g, tx, yy + 22, right - tx, 4, agg);
                // The id is copied to a local for the click lambda.
                int id = sq.id();
                s.hit(x + 2, yy, w - 6, ROW_H, () -> open(id));
            }
            yy += ROW_H + 2;
        }
        s.popClip(g);
        listScroll.drawBar(g, x + w, y + 1, h - 2, contentH, 1.0f);
    }

    /**
     * Switching squads resets ticks, add mode, scroll and delete arming, and cancels rename or
     * priority edits aimed at the old squad; reopening the same squad keeps them.
     */
    private void open(int id) {
        if (id != openId) {
            openId = id;
            picked.clear();
            addMode = false;
            detailScroll.reset();
            deleteArmedUntil = 0L;
            if (input == Input.RENAME || input == Input.PRIORITY) {
                cancelInput();
            }
        }
        // Set even for the same squad, so a click in the narrow list always shows the detail.
        narrowDetail = true;
    }

    // ------ squad detail ------

    private void renderDetail(GuiGraphics g, List<SquadModel.Squad> squads, int x, int y, int w, int h, boolean withBack) {
        Font f = f();
        detailX = x;
        detailY = y;
        detailW = w;
        detailH = h;
        UiDraw.card(g, x, y, w, h, 1342837796, -2144309089);
        // With no open squad the pane shows a prompt: create one if there are none, otherwise
        // select one.
        SquadModel.Squad sq = SquadModel.find(squads, openId);
        if (sq == null) {
            UiDraw.textCentered(g, f, Component.translatable(squads.isEmpty()
                    ? "gui.eldeza.squads.create_first"
                    : "gui.eldeza.army.select"), x + w / 2, y + h / 2 - 4, -7491384, w - 8);
            return;
        }
        int gid = sq.id();
        List<ClientArmyCache.Entry> army = ClientArmyCache.entries();
        s.pushClip(g, x + 1, y + 1, x + w - 1, y + h - 1);
        int ix = x + 6;
        int iw = w - 12;
        // All content is offset from this scroll-adjusted top, and the content height is measured
        // as yy - top at the end.
        int top = y + 4 - detailScroll.offset();
        int yy = top;

        if (withBack) {
            Component back = Component.translatable("gui.eldeza.army.back");
            s.button(g, ix, yy, s.buttonWidth(back), 14, back, true, -11544321, () -> {
                narrowDetail = false;
                addMode = false;
            });
            yy += 18;
        }

        boolean active = gid == ClientGroupsCache.selected();
        UiDraw.text(g, f, Component.literal(sq.name()), ix, yy, active ? -10645 : -8788225, iw);
        yy += 11;
        SquadModel.Summary sum = SquadModel.summary(sq, army);
        ShadowHp agg = new ShadowHp(sum.currentHp(), sum.maxHp(), ShadowStatus.STORED);
        s.labelValue(g, Component.translatable("gui.eldeza.squads.total_hp"),
                Component.translatable("gui.eldeza.army.hp_line", agg.text(), agg.percent()),
                ix, yy, iw, agg.color());
        yy += 10;
        ArmyTab.hpBar(g, ix, yy, iw, 6, agg);
        yy += 9;
        s.labelValue(g, Component.translatable("gui.eldeza.squads.priority"),
                sq.priority().isEmpty()
                        ? Component.translatable("gui.eldeza.squads.none")
                        : priorityLabel(sq.priority()),
                ix, yy, iw, sq.priority().isEmpty() ? -10650990 : -41107);
        yy += 13;

        // ---- manage row ----
        HoloScreen.Flow manage = s.new Flow(g, ix, yy, iw, 14);
        // The button toggles: on the active squad it sends SELECT with id -1 to deselect.
        manage.add(Component.translatable(active ? "gui.eldeza.squads.deselect"
                : "gui.eldeza.squads.select"), true, -10645,
                () -> UiActions.group(GroupAction.SELECT, active ? -1 : gid, "", null));
        manage.add(Component.translatable("gui.eldeza.squads.rename"), true, -11544321, () -> {
            // Rename pre-fills the box with the current name.
            nameText = sq.name();
            if (nameBox != null) {
                nameBox.setValue(nameText);
            }
            startInput(Input.RENAME);
        });
        // Arming is read once for the label; the click re-reads the clock, so a click after the
        // window closes re-arms instead of deleting.
        boolean armed = Util.getMillis() < deleteArmedUntil;
        manage.add(Component.translatable(armed ? "gui.eldeza.squads.delete_confirm"
                : "gui.eldeza.squads.delete"), true, -41107, () -> {
            if (Util.getMillis() < deleteArmedUntil) {
                UiActions.group(GroupAction.DELETE, gid, "", null);
                deleteArmedUntil = 0L;
            } else {
                deleteArmedUntil = Util.getMillis() + DELETE_CONFIRM_MS;
            }
        });
        // Continues below however many rows the Flow wrapped its buttons onto.
        yy = manage.bottom() + 6;

        // ---- orders ----
        yy += s.section(g, Component.translatable("gui.eldeza.squads.orders"), ix, yy, iw);
        // Every order is disabled when the squad has no members.
        boolean hasMembers = !sq.members().isEmpty();
        HoloScreen.Flow orders = s.new Flow(g, ix, yy, iw, 14);
        orders.add(Component.translatable("gui.eldeza.squads.summon"), hasMembers, -9633868,
                () -> UiActions.group(GroupAction.SUMMON, gid, "", null));
        orders.add(Component.translatable("gui.eldeza.squads.recall"), hasMembers, -41107,
                () -> UiActions.group(GroupAction.RECALL, gid, "", null));
        orders.add(Component.translatable("gui.eldeza.squads.follow"), hasMembers, -11544321,
                () -> UiActions.groupCommand(gid, ArmyCommand.FOLLOW, false));
        orders.add(Component.translatable("gui.eldeza.squads.attack"), hasMembers, -41107, () -> {
            // Attack only checks that a hostile target can be picked; the entity itself is not
            // passed, only the command.
            Entity t = UiActions.pickHostileTarget();
            if (t == null) {
                showError(Component.translatable("gui.eldeza.squads.error_no_target"));
            } else {
                UiActions.groupCommand(gid, ArmyCommand.ATTACK, false);
            }
        });
        orders.add(Component.translatable("gui.eldeza.squads.defend_here"), hasMembers, -11544321,
                () -> UiActions.groupCommand(gid, ArmyCommand.DEFEND, true));
        orders.add(Component.translatable("gui.eldeza.squads.focus"), hasMembers, -5210881, () -> {
            Entity t = UiActions.pickHostileTarget();
            if (t == null) {
                showError(Component.translatable("gui.eldeza.squads.error_no_target"));
            } else {
                UiActions.groupCommand(gid, ArmyCommand.FOCUS, false);
            }
        });
        yy = orders.bottom() + 4;

        // ---- priority ----
        HoloScreen.Flow prio = s.new Flow(g, ix, yy, iw, 14);
        // The crosshair target's entity-type registry key, such as minecraft:zombie, becomes the
        // priority.
        prio.add(Component.translatable("gui.eldeza.squads.priority_crosshair"), true, -5210881, () -> {
            Entity t = UiActions.pickHostileTarget();
            if (t == null) {
                showError(Component.translatable("gui.eldeza.squads.error_no_target"));
                return;
            }
            UiActions.group(GroupAction.SET_PRIORITY, gid,
                    BuiltInRegistries.ENTITY_TYPE.getKey(t.getType()).toString(), null);
        });
        prio.add(Component.translatable("gui.eldeza.squads.priority_type"), true, -5210881, () -> {
            // The typed-priority box starts from the current priority.
            priorityText = sq.priority();
            if (priorityBox != null) {
                priorityBox.setValue(priorityText);
            }
            startInput(Input.PRIORITY);
        });
        // Clearing sends an empty string and is disabled when no priority is set.
        prio.add(Component.translatable("gui.eldeza.squads.priority_clear"), !sq.priority().isEmpty(), -41107,
                () -> UiActions.group(GroupAction.SET_PRIORITY, gid, "", null));
        yy = prio.bottom() + 6;

        // ---- members / add mode ----
        yy += s.section(g, Component.translatable(addMode
                ? "gui.eldeza.squads.add_title"
                : "gui.eldeza.squads.members", sq.members().size()), ix, yy, iw);
        // Rows are non-members in add mode, else members, each filtered through the army cache,
        // sorted by sort, and keyed by plain name and effective power.
        List<ClientArmyCache.Entry> rows = ArmyListModel.apply(
                addMode ? SquadModel.nonMembers(sq, army) : SquadModel.members(sq, army),
                sort, ArmyListModel.Filter.ALL,
                e -> UiData.shadowNamePlain(e.record()),
                e -> ArmyTab.eff(e, "power", e.record().getPower()));
        // Keep only ticks that fit the current mode.
        if (addMode) {
            // A tick on a shadow that has just become a member is dropped in add mode, and one on
            // a shadow that left is dropped in member mode.
            picked.removeIf(sq::contains);
        } else {
            picked.retainAll(sq.members());
        }

        HoloScreen.Flow mem = s.new Flow(g, ix, yy, iw, 14);
        mem.add(Component.translatable("gui.eldeza.army.sort", Component.translatable(sort.translationKey())),
                true, -11544321, () -> sort = sort.next());
        if (addMode) {
            // Additions are computed from picked this frame, and the button's lambda sends exactly
            // that list.
            List<UUID> add = SquadModel.additions(sq, picked);
            mem.add(Component.translatable("gui.eldeza.squads.add_selected", add.size()),
                    !add.isEmpty(), -9633868, () -> {
                        for (UUID id : add) {
                            UiActions.group(GroupAction.ADD_MEMBER, gid, "", id);
                        }
                        picked.clear();
                        addMode = false;
                    });
            // Select all ticks every row currently listed.
            mem.add(Component.translatable("gui.eldeza.squads.select_all"), !rows.isEmpty(), -11544321, () -> {
                for (ClientArmyCache.Entry e : rows) {
                    picked.add(e.record().getId());
                }
            });
            mem.add(Component.translatable("gui.eldeza.army.cancel"), true, -41107, () -> {
                picked.clear();
                addMode = false;
            });
        } else {
            // Add mode is offered only when the army has entries; entering it clears the member
            // ticks.
            mem.add(Component.translatable("gui.eldeza.squads.add_members"), !army.isEmpty(), -9633868, () -> {
                picked.clear();
                addMode = true;
            });
            // Removals come from picked the same way additions do, one REMOVE_MEMBER per id.
            List<UUID> rem = SquadModel.removals(sq, picked);
            mem.add(Component.translatable("gui.eldeza.squads.remove_selected", rem.size()),
                    !rem.isEmpty(), -41107, () -> {
                        for (UUID id : rem) {
                            UiActions.group(GroupAction.REMOVE_MEMBER, gid, "", id);
                        }
                        picked.clear();
                    });
        }
        yy = mem.bottom() + 4;

        // An empty list gets a message that depends on the mode.
        if (rows.isEmpty()) {
            yy += UiDraw.wrapped(g, f, Component.translatable(addMode
                    ? "gui.eldeza.squads.nothing_to_add"
                    : "gui.eldeza.squads.no_members"), ix, yy, iw, -7491384);
        }
        // Members with no army entry are not listed but counted: 5 members with 3 rows gives 2
        // missing.
        if (!addMode && sq.members().size() > rows.size()) {
            yy += UiDraw.wrapped(g, f, Component.translatable("gui.eldeza.squads.missing",
                    sq.members().size() - rows.size()), ix, yy, iw, -10650990);
        }
        for (ClientArmyCache.Entry e : rows) {
            // The same culling as the squad list: only visible rows are drawn and clickable.
            if (yy + MEMBER_ROW_H >= y && yy <= y + h) {
                memberRow(g, e, ix, yy, iw);
            }
            yy += MEMBER_ROW_H + 2;
        }
        s.popClip(g);
        // The height is measured after layout, so the scroll range matches this frame's content,
        // plus a 4-pixel margin.
        int contentH = yy - top + 4;
        detailScroll.update(contentH, h);
        detailScroll.drawBar(g, x + w, y + 1, h - 2, contentH, 1.0f);
    }

    /** Friendly priority label: tags and unparsable text show verbatim, entities by name. */
    private static Component priorityLabel(String p) {
        // Strings starting with # are tags and show as typed.
        if (p.startsWith("#")) {
            return Component.literal(p);
        }
        // Text that is not a valid resource id shows verbatim; a valid id shows the entity type's
        // name.
        ResourceLocation rl = ResourceLocation.tryParse(p);
        return rl == null ? Component.literal(p) : UiData.entityTypeName(rl);
    }

    private void memberRow(GuiGraphics g, ClientArmyCache.Entry e, int x, int y, int w) {
        Font f = f();
        ShadowRecord r = e.record();
        UUID id = r.getId();
        // Ticked rows use the highlight colour that the open squad uses in the list.
        boolean checked = picked.contains(id);
        boolean hover = s.hovered(x, y, w, MEMBER_ROW_H);
        g.fill(x, y, x + w, y + MEMBER_ROW_H,
                checked ? -1607830864 : hover ? -1876927860 : 1611802698);
        // The left stripe takes the rank colour.
        g.fill(x, y, x + 2, y + MEMBER_ROW_H, ArmyTab.rankColor(r.getRank()));
        // Checkbox.
        int cbx = x + 5;
        int cby = y + 3;
        g.renderOutline(cbx, cby, 9, 9, checked ? -10645 : -7491384);
        if (checked) {
            g.fill(cbx + 2, cby + 2, cbx + 7, cby + 7, -10645);
        }
        ShadowHp hp = ShadowHp.of(e);
        int tx = x + 18;
        int right = x + w - 4;
        Component status = Component.translatable(hp.status().translationKey());
        // Status text is capped at a third of the row, and the name gets the rest.
        int stW = Math.min(f.width(status), w / 3);
        UiDraw.textRight(g, f, status, right, y + 2, hp.status().color(), stW);
        UiDraw.text(g, f, UiData.shadowName(r),
                tx, y + 2, r.getGeneral().isGeneral() ? -10645 : -1509633,
                right - stW - tx - 4);
        // Level / rank and HP text share the second line.
        Component sub = Component.translatable("gui.eldeza.squads.member_sub",
                r.getLevel(), Component.translatable(r.getRank().translationKey()));
        Component hpL = Component.translatable("gui.eldeza.army.hp_line", hp.text(), hp.percent());
        // HP text takes at most half the row, and the level and rank line fills the rest.
        int hpW = Math.min(f.width(hpL), w / 2);
        UiDraw.textRight(g, f, hpL, right, y + 12, hp.color(), hpW);
        UiDraw.text(g, f, sub, tx, y + 12, -7491384, right - hpW - tx - 4);
        ArmyTab.hpBar(g, tx, y + 21, right - tx, 3, hp);
        s.hit(x, y, w, MEMBER_ROW_H, () -> {
            // Clicking toggles the tick: remove returns false when the id was not ticked, so it is
            // added instead.
            if (!picked.remove(id)) {
                picked.add(id);
            }
        });
    }

    /** Wheel over either pane; consumed even when the pane can't scroll further. */
    boolean mouseScrolled(double mx, double my, double wheel) {
        // A pane with zero width was not drawn last frame and is skipped; scrollBy is called with
        // a step of 24.
        if (listW > 0 && mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            listScroll.scrollBy(wheel, 24);
            return true;
        }
        if (detailW > 0 && mx >= detailX && mx < detailX + detailW && my >= detailY && my < detailY + detailH) {
            detailScroll.scrollBy(wheel, 24);
            return true;
        }
        return false;
    }
}
