// Stand-in of the host (Minecraft): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN(0x00AA00), GOLD(0xFFAA00), GRAY(0xAAAAAA), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555),
    WHITE(0xFFFFFF);

    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
