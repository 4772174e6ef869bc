/*
 * Checks the stamina bar's drawing, its alpha helper and its per-tick fade by calling them
 * directly on shared client state. bar draws one bar into a fresh 427 by 240 canvas and pixel
 * reads it back. fade loads the stamina fields of ClientParkourData, runs one fade step from an
 * alpha of 0.5 and returns the new alpha. The fade test restores the auto-hide flag and resets the
 * client data afterwards.
 */
package net.valreren.parkour.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.gui.GuiGraphics;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.TestHost;
import org.junit.jupiter.api.Test;

class ParkourHudTest {
    private static GuiGraphics bar(float ratio, boolean exhausted) {
        GuiGraphics g = new GuiGraphics(427, 240);
        // The bar's top-left corner is at GUI (10, 20).
        ParkourHud.drawBar(g, TestHost.MC, 10, 20, ratio, 1F, exhausted);
        return g;
    }

    private static int pixel(GuiGraphics g, int x, int y) {
        // Canvas pixels sit at doubled coordinates, so GUI (10, 20) is image pixel (20, 40).
        return g.image().getRGB(x * 2, y * 2);
    }

    @Test
    void barFillIsColouredByLevelAndFlashesWhenExhausted() {
        // join gives the client a player, whose tickCount drives the exhausted flash checked
        // below.
        TestHost.join(0);
        // Above 0.6 the fill is green, at exactly 0.6 it is already yellow, and 0.3 gives the low
        // colour.
        assertEquals(0xFF66D96B, pixel(bar(0.61F, false), 10, 20));
        assertEquals(0xFFE8C547, pixel(bar(0.6F, false), 10, 20));
        assertEquals(0xFFE8734A, pixel(bar(0.3F, false), 10, 20));
        GuiGraphics half = bar(0.5F, false);
        // At half fill the colour spans x 10 to 50, the dark track runs on to 90 and x 91 is left
        // empty, so the bar is 81 pixels wide.
        assertEquals(0xFFE8C547, pixel(half, 50, 22));
        assertEquals(0x8C000000, pixel(half, 51, 22));
        assertEquals(0x8C000000, pixel(half, 90, 22));
        assertEquals(0, pixel(half, 91, 22));
        // When exhausted, the fill colour follows the tick: tick 4 gives dark red and tick 8
        // bright red.
        TestHost.MC.player.tickCount = 4;
        assertEquals(0xFF8A1010, pixel(bar(1F, true), 10, 20));
        TestHost.MC.player.tickCount = 8;
        assertEquals(0xFFFF1744, pixel(bar(1F, true), 10, 20));
    }

    @Test
    void withAlphaReplacesAndClampsTheAlpha() {
        // The alpha 0xAB is replaced, not scaled: 0.5 times 255 is 127.5, stored as 0x7F; 2 clamps
        // to 0xFF and -1 clamps to 0.
        assertEquals(0x7F66D96B, ParkourHud.withAlpha(0xAB66D96B, 0.5F));
        assertEquals(0xFF123456, ParkourHud.withAlpha(0x123456, 2F));
        assertEquals(0x00123456, ParkourHud.withAlpha(0x123456, -1F));
    }

    private static float fade(float stamina, float display, float max, int visible) {
        ClientParkourData.stamina = stamina;
        ClientParkourData.displayStamina = display;
        ClientParkourData.maxStamina = max;
        ClientParkourData.visibleTicks = visible;
        ClientParkourData.hudAlpha = 0.5F;
        ParkourHud.tickFade();
        return ClientParkourData.hudAlpha;
    }

    @Test
    void fadeHidesAFullBarUnlessRecentlyChangedOrAutoHideIsOff() {
        boolean autoHide = ParkourConfig.CLIENT.autoHideHud.get();
        // One step moves alpha 12% of the way to its target: from 0.5 to 0.56 when shown and to
        // 0.44 when hidden.
        float shown = 0.5F + 0.5F * 0.12F;
        float hidden = 0.5F - 0.5F * 0.12F;
        try {
            ParkourConfig.CLIENT.autoHideHud.set(true);
            // Hidden only when stamina is full, the displayed value is within 0.4 of it and
            // visibleTicks is 0; stamina just below full, a display lagging by 0.6, a positive
            // visibleTicks or a max of 0 each keep the bar shown.
            assertEquals(hidden, fade(100F, 99.6F, 100F, 0), 1e-6F);
            assertEquals(shown, fade(99.9F, 99.9F, 100F, 0), 1e-6F);
            assertEquals(shown, fade(100F, 99.4F, 100F, 0), 1e-6F);
            assertEquals(shown, fade(100F, 100F, 100F, 1), 1e-6F);
            assertEquals(shown, fade(0.5F, 0.5F, 0F, 0), 1e-6F);
            fade(100F, 100F, 100F, 0);
            // 0.0105 would ease only to about 0.0092, and 0.989 to about 0.9903, yet the results
            // are exactly 0 and 1, so a step ending this near the target snaps to it.
            ClientParkourData.hudAlpha = 0.0105F;
            ParkourHud.tickFade();
            assertEquals(0F, ClientParkourData.hudAlpha);
            // Stamina at 50 of 100 makes the target shown.
            ClientParkourData.stamina = 50F;
            ClientParkourData.hudAlpha = 0.989F;
            ParkourHud.tickFade();
            assertEquals(1F, ClientParkourData.hudAlpha);
            ParkourConfig.CLIENT.autoHideHud.set(false);
            assertEquals(shown, fade(100F, 100F, 100F, 0), 1e-6F);
        } finally {
            ParkourConfig.CLIENT.autoHideHud.set(autoHide);
            ClientParkourData.reset();
        }
    }
}
