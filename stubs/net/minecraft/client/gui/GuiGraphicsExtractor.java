// Stand-in for the renderer: instead of drawing the GUI, it records what is drawn, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    public final List<Draw> drawn = new ArrayList<>();
    private Component tooltip;

    /** One thing drawn: what kind, of what, where, and in which colour. */
    public record Draw(String kind, String what, int x, int y, int w, int h, int color) {
        @Override
        public String toString() {
            return kind + (what.isEmpty() ? "" : " " + what) + " at " + x + "," + y + " size " + w + "x" + h
                    + (color == 0 ? "" : String.format(" #%08X", color));
        }
    }

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Draw("fill", "", x1, y1, x2 - x1, y2 - y1, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        drawn.add(new Draw("outline", "", x, y, width, height, color));
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add(new Draw("item", stack.getItem().toString(), x, y, 16, 16, 0));
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        drawn.add(new Draw("fakeItem", stack.getItem().toString(), x, y, 16, 16, 0));
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        drawn.add(new Draw("text", text.getString(), centerX, y, 0, font.lineHeight, color));
    }

    public void sprite(Identifier sprite, int x, int y, int width, int height) {
        drawn.add(new Draw("sprite", sprite.toString(), x, y, width, height, 0));
    }

    /**
     * The tooltip is recorded at once, in call order; the game's version holds it back and draws
     * it on top once the rest of the frame is drawn.
     */
    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        tooltip = text;
        drawn.add(new Draw("tooltip", text.getString(), mouseX, mouseY, 0, 0, 0));
    }

    public Component getTooltip() {
        return tooltip;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        drawn.add(new Draw("scissor", "", x1, y1, x2 - x1, y2 - y1, 0));
    }

    public void disableScissor() {
        drawn.add(new Draw("endScissor", "", 0, 0, 0, 0, 0));
    }
}
