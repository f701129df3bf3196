// Stand-in for net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Keys such as Backspace and the arrows do nothing here, unlike the game.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        onValueChange();
    }

    public void moveCursorToEnd(boolean extendSelection) {
        cursorPos = value.length();
        if (!extendSelection) highlightPos = cursorPos;
    }

    public void setHighlightPos(int position) {
        highlightPos = Math.max(0, Math.min(value.length(), position));
    }

    /** Replaces the selection with the character, within the max length. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Every character is inserted, control ones too; the game drops characters not allowed in
        // chat and returns false for them.
        if (!visible || !isFocused()) return false;
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        if (value.length() - (end - start) < maxLength) {
            value = value.substring(0, start) + codePoint + value.substring(end);
            cursorPos = highlightPos = start + 1;
            onValueChange();
        }
        return true;
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, value, getX() + 4, getY() + 5, 0xE0E0E0, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
