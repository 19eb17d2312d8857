// Stand-in for the host's net.minecraft.client.gui.components.EditBox (Minecraft 1.21.1): plain, written from the mod's calls.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A one-line text field: typed characters go in at the cursor while focused, Backspace/Delete
 * remove, Left/Right/Home/End move; a value is taken only if the filter accepts it, is cut to the
 * maximum length, and each change is handed to the responder.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public EditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = Math.min(cursor, value.length());
            changed();
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void moveCursorToEnd(boolean select) {
        // The select flag is ignored; no selection is kept.
        cursor = value.length();
    }

    public void insertText(String text) {
        // Only CR and LF are dropped and there is no selection to replace; the real field strips
        // every disallowed character and overwrites the selected text.
        String clean = text.replace("\n", "").replace("\r", "");
        String next = value.substring(0, cursor) + clean + value.substring(cursor);
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        if (clean.length() > room) {
            clean = clean.substring(0, room);
            next = value.substring(0, cursor) + clean + value.substring(cursor);
        }
        if (!filter.test(next)) {
            return;
        }
        value = next;
        cursor += clean.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from >= to) {
            return;
        }
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) {
            return;
        }
        value = next;
        cursor = from;
        changed();
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Modifiers are ignored here, so Ctrl and Shift shortcuts for copy, paste, select all and
        // word moves do nothing, unlike the real field.
        switch (keyCode) {
            case 259 -> delete(Math.max(0, cursor - 1), cursor);
            case 261 -> delete(cursor, Math.min(value.length(), cursor + 1));
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // The section sign is accepted here; the real field rejects it.
        if (!canConsumeInput() || codePoint < 32 || codePoint == 127) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isVisible() || button != 0) {
            return false;
        }
        boolean inside = mouseX >= getX() && mouseX < getX() + width && mouseY >= getY() && mouseY < getY() + height;
        // A click inside only gives focus; the real field also moves the cursor to the clicked
        // character.
        if (inside) {
            setFocused(true);
        }
        return inside;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1,
                isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, getX() + 4, textY, 0xFF707070, true);
        } else {
            graphics.drawString(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, textY,
                    editable ? 0xFFE0E0E0 : 0xFF707070, true);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }
}
