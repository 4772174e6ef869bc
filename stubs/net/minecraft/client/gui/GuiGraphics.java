// Stand-in of the host (Minecraft): draws the GUI into an image, at scale 2, that the host saves as PNG.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public static final int SCALE = 2;

    private final int width;
    private final int height;
    private final BufferedImage image;
    private final Graphics2D g;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(Font.AWT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage image() { return image; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /** A rectangle in ARGB, blended over what is there. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2) * SCALE, Math.min(y1, y2) * SCALE, Math.abs(x2 - x1) * SCALE, Math.abs(y2 - y1) * SCALE);
    }

    /** Text with its top at y; a colour with no alpha is drawn opaque. Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFF000000) == 0) color |= 0xFF000000;
        if (shadow) text(text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        text(text, x, y, color);
        return x + font.width(text);
    }

    /** A coloured component keeps its own colour. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text instanceof MutableComponent m && m.color() >= 0) color = (color & 0xFF000000) | m.color();
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    private void text(String text, int x, int y, int color) {
        g.setColor(new Color(color, true));
        g.drawString(text, x * SCALE, (y + 7) * SCALE);
    }

    /** Items have no textures here: a blank 16 x 16 placeholder. */
    public void renderItem(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }

    /** A dark box beside the mouse with one line a component, kept on screen. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        int h = lines.size() * 10;
        int x = Math.min(mouseX + 12, width - w - 4);
        int y = Math.max(4, Math.min(mouseY - 12, height - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        }
    }
}
