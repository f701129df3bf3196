/*
 * A toggle button that shows one of two sprite icons depending on its checked state. A press flips
 * the state and reports the new value to an optional callback. The state can also be set directly
 * without firing that callback. Rendering draws a vanilla button background chosen from the
 * enabled, checked and hover state, then the icon centred on top.
 */
package org.norvatec.hidearmor.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class IconCheckboxWidget extends AbstractButton {
    private final ResourceLocation activeIcon;
    private final ResourceLocation inactiveIcon;
    private final java.util.function.Consumer<Boolean> onPressCallback;
    private boolean checked;

    public IconCheckboxWidget(int x, int y, int width, int height, 
                              ResourceLocation activeIcon, ResourceLocation inactiveIcon,
                              boolean initialChecked, Component tooltipText,
                              java.util.function.Consumer<Boolean> onPressCallback) {
        super(x, y, width, height, Component.empty());
        this.activeIcon = activeIcon;
        this.inactiveIcon = inactiveIcon;
        this.checked = initialChecked;
        this.onPressCallback = onPressCallback;
        
        // The tooltip is attached only for non-empty text, so passing null or an empty component
        // leaves the button without one.
        if (tooltipText != null && !tooltipText.getString().isEmpty()) {
            this.setTooltip(Tooltip.create(tooltipText));
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Does not call onPressCallback, so code that changes the state from outside stays silent.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onPress() {
        // The state flips before the callback runs, so the callback receives the new value.
        // Example: unchecked, then pressed, gives accept(true).
        checked = !checked;
        if (onPressCallback != null) {
            onPressCallback.accept(checked);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = this.isHoveredOrFocused();
        
        ResourceLocation bgTexture;
        // Priority is disabled, then checked, then hovered. A checked button therefore looks
        // highlighted even without the mouse over it.
        if (!this.active) {
            bgTexture = ResourceLocation.withDefaultNamespace("widget/button_disabled");
        } else if (checked) {
            bgTexture = ResourceLocation.withDefaultNamespace("widget/button_highlighted");
        } else if (hovered) {
            bgTexture = ResourceLocation.withDefaultNamespace("widget/button_highlighted");
        } else {
            bgTexture = ResourceLocation.withDefaultNamespace("widget/button");
        }
        
        guiGraphics.blitSprite(bgTexture, this.getX(), this.getY(), this.width, this.height);

        // Covers keyboard focus too, because hovered comes from isHoveredOrFocused.
        if (hovered) {
            guiGraphics.renderOutline(this.getX(), this.getY(), this.width, this.height, 0xFFFFFFFF);
        }

        ResourceLocation iconTexture = checked ? activeIcon : inactiveIcon;
        // The icon is at most 16px, with at least a 2px margin on each side. Example: a 20×20
        // button gives a 16×16 icon at x+2; a 14-wide button gives a 10-wide icon at x+2.
        int iconW = Math.min(16, this.width - 4);
        int iconH = Math.min(16, this.height - 4);
        int iconX = this.getX() + (this.width - iconW) / 2;
        int iconY = this.getY() + (this.height - iconH) / 2;
        
        guiGraphics.blitSprite(iconTexture, iconX, iconY, iconW, iconH);
    }

    @Override
    protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
