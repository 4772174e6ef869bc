// Stand-in of the host (Minecraft): measures text in GUI pixels with a plain system font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class Font {
    /** The font as drawn, at the frame's scale of 2. */
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 16);
    private final FontMetrics metrics =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT);

    public int width(String text) {
        return (metrics.stringWidth(text) + GuiGraphics.SCALE - 1) / GuiGraphics.SCALE;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
