// Stand-in of the host (Minecraft): a named key binding, fed by the host's key presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    /** The registered mappings; only these receive presses. */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL) {
            m.down = false;
            m.clickCount = 0;
        }
    }

    /** A key pressed or released sets every mapping bound to it; each press counts one click. */
    public static void set(int key, boolean down) {
        for (KeyMapping m : ALL) {
            if (m.key != key) continue;
            if (down && !m.down) m.clickCount++;
            m.down = down;
        }
    }
}
