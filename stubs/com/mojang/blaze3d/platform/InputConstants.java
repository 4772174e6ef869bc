// Stand-in of the host (Minecraft): key codes, as the game numbers them.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM }

    public static final int KEY_SPACE = 32;
    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_H = 72;
    public static final int KEY_K = 75;
    public static final int KEY_S = 83;
    public static final int KEY_W = 87;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LALT = 342;

    private InputConstants() {}
}
