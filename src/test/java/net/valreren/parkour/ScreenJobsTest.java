/*
 * Drives the client through key taps, clicks, drags and ticks, then checks the open screen, saved
 * skill levels, config values and pixels of rendered frames. The skill tree test buys skills with
 * the mouse and opens the HUD editor from it. The HUD tests take a background pixel and compare it
 * as the stamina bar appears, fades and is switched off, or is moved and resized. The effects test
 * turns off the camera and particle options and checks that a dash and a fall change nothing. Each
 * test that changes a config value restores it in a finally block, because the config and the host
 * are shared by all tests.
 */
package net.valreren.parkour;

import static com.mojang.blaze3d.platform.InputConstants.KEY_ESCAPE;
import static com.mojang.blaze3d.platform.InputConstants.KEY_H;
import static com.mojang.blaze3d.platform.InputConstants.KEY_K;
import static com.mojang.blaze3d.platform.InputConstants.KEY_LALT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_LSHIFT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_W;
import static net.valreren.parkour.TestHost.MC;
import static net.valreren.parkour.TestHost.join;
import static net.valreren.parkour.TestHost.key;
import static net.valreren.parkour.TestHost.pos;
import static net.valreren.parkour.TestHost.tap;
import static net.valreren.parkour.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.server.level.ServerPlayer;
import net.valreren.parkour.client.HudEditorScreen;
import net.valreren.parkour.client.SkillTreeScreen;
import net.valreren.parkour.core.ModAttachments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The skill tree, the stamina HUD, the HUD editor and the effects settings, played through the stand-in host. */
class ScreenJobsTest {
    /**
     * JUnit supplies a fresh temporary directory for each test, holding the frame images written
     * by pixel and by the effects test.
     */
    @TempDir
    File dir;

    /** The frame's colour at a GUI pixel, without alpha. */
    private int pixel(int x, int y) throws IOException {
        File png = new File(dir, "frame.png");
        MC.frame(png);
        BufferedImage image = ImageIO.read(png);
        // The frame is read at doubled coordinates plus one, so GUI pixel (5, 5) is image pixel
        // (11, 11); the mask drops the alpha byte.
        return image.getRGB(x * 2 + 1, y * 2 + 1) & 0xFFFFFF;
    }

    /**
     * True when green beats both red and blue by more than 40: for 0x66D96B, green 217 beats red
     * 102 and blue 107, while a yellow like 0xE8C547 fails because its red 232 is above its green
     * 197.
     */
    private static boolean greenish(int rgb) {
        return (rgb >> 8 & 0xFF) > (rgb >> 16 & 0xFF) + 40 && (rgb >> 8 & 0xFF) > (rgb & 0xFF) + 40;
    }

    @Test
    void skillTreeBuysOnClickPansAndOpensTheEditor() throws IOException {
        // Three points to spend; the first click at (35, 60) buys nothing, and only after the drag
        // from (200, 200) does the same spot buy dash.
        ServerPlayer sp = join(3);
        tap(KEY_K);
        assertInstanceOf(SkillTreeScreen.class, MC.screen);
        MC.click(35, 60, 0);
        tick(1);
        assertEquals(0, ModAttachments.get(sp).level("dash"));
        MC.drag(200, 200, 250, 0, 0);
        MC.click(35, 60, 0);
        tick(1);
        assertEquals(1, ModAttachments.get(sp).level("dash"));
        // Clicking dash again leaves it at level 1; after the scroll, the two lower clicks give
        // dash_power one level, leave dash_efficiency at 0 and use up the last points.
        MC.click(35, 60, 0);
        MC.scroll(200, 200, 1);
        MC.click(35, 130, 0);
        MC.click(97, 130, 0);
        tick(1);
        assertEquals(1, ModAttachments.get(sp).level("dash"));
        assertEquals(1, ModAttachments.get(sp).level("dash_power"));
        assertEquals(0, ModAttachments.get(sp).level("dash_efficiency"));
        assertEquals(0, ModAttachments.get(sp).getPoints());
        // Every channel of the top-left pixel is under 16, so the screen draws a near-black
        // backdrop.
        assertEquals(0x000000, pixel(5, 5) & 0xF0F0F0);
        // A click near the top-right corner swaps the skill tree for the HUD editor, and Escape
        // then closes it to no screen.
        MC.click(370, 10, 0);
        assertInstanceOf(HudEditorScreen.class, MC.screen);
        tap(KEY_ESCAPE);
        assertNull(MC.screen);
    }

    @Test
    void hudShowsTheBarFadesWhenFullAndHidesWhenDisabled() throws IOException {
        join(3, "dash", 1);
        // Sixty idle ticks at full stamina fade the bar out completely, so the pixel taken next
        // shows only what lies behind it.
        tick(60);
        assertEquals(0F, net.valreren.parkour.client.ClientParkourData.hudAlpha);
        int background = pixel(240, 192);
        // Starting near the -Z edge of the cleared area leaves room ahead along +Z; holding W and
        // left Alt for 25 ticks spends stamina, which brings the bar up.
        pos(0.5, 64, -18);
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(25);
        key(KEY_LALT, false);
        key(KEY_W, false);
        // Three hundred ticks refill stamina and fade the bar away again, so the spot matches the
        // background.
        tick(300);
        assertEquals(background, pixel(240, 192), "the bar stays once stamina is full again");
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(40);
        // A second run with both keys brings the bar back with a green fill; the hex colour is
        // printed if it is not.
        assertTrue(greenish(pixel(230, 192)), Integer.toHexString(pixel(230, 192)));
        // With showHud off the bar is not drawn even while stamina is being spent, and the finally
        // turns it back on for the other tests.
        ParkourConfig.CLIENT.showHud.set(false);
        try {
            assertEquals(background, pixel(240, 192));
        } finally {
            ParkourConfig.CLIENT.showHud.set(true);
        }
    }

    @Test
    void hudEditorMovesResizesResetsAndTheHudDrawsThere() throws IOException {
        join(0);
        // Auto-hide off keeps a full bar drawn, so it can be seen and grabbed without spending any
        // stamina.
        ParkourConfig.CLIENT.autoHideHud.set(false);
        try {
            tap(KEY_H);
            assertInstanceOf(HudEditorScreen.class, MC.screen);
            // Dragging the bar with button 0 moves it, and the drag's 10 and -20 become the stored
            // offsets.
            MC.drag(230, 192, 10, -20, 0);
            assertEquals(10, ParkourConfig.CLIENT.hudX.get());
            assertEquals(-20, ParkourConfig.CLIENT.hudY.get());
            // The bar now sits 10 right and 20 up, so (240, 172) grabs it; button 1 resizes it,
            // and the width of 81 grows by the 20 to 101.
            MC.drag(240, 172, 20, 5, 1);
            assertEquals(101, ParkourConfig.CLIENT.hudWidth.get());
            assertEquals(8, ParkourConfig.CLIENT.hudHeight.get());
            // An oversized drag is held to 400 wide and 40 high.
            MC.drag(240, 172, 2000, 2000, 1);
            assertEquals(400, ParkourConfig.CLIENT.hudWidth.get());
            assertEquals(40, ParkourConfig.CLIENT.hudHeight.get());
            // This click resets the offset to 0 and the width to 81.
            MC.click(150, 120, 0);
            assertEquals(0, ParkourConfig.CLIENT.hudX.get());
            assertEquals(81, ParkourConfig.CLIENT.hudWidth.get());
            MC.drag(230, 192, 10, -20, 0);
            // After the bar is moved again, this click closes the editor.
            MC.click(250, 120, 0);
            assertNull(MC.screen);
            tick(10);
            // The bar is drawn at its new place, not at its old one.
            assertTrue(greenish(pixel(236, 172)));
            assertTrue(!greenish(pixel(226, 192)));
        } finally {
            ParkourConfig.CLIENT.autoHideHud.set(true);
            ParkourConfig.CLIENT.hudX.set(0);
            ParkourConfig.CLIENT.hudY.set(0);
        }
    }

    @Test
    void effectsSettingsSwitchOffFovParticlesAndRollCamera() throws IOException {
        join(0, "dash", 1, "roll", 1);
        ParkourConfig.CLIENT.fovEffects.set(false);
        ParkourConfig.CLIENT.particles.set(false);
        ParkourConfig.CLIENT.rollCamera.set(false);
        try {
            key(KEY_W, true);
            key(KEY_LALT, true);
            tick(20);
            // With fovEffects off, a dash leaves the frame's fov factor at 1; with particles off,
            // the server world records none.
            assertEquals(1F, MC.frame(new File(dir, "fov.png")).fov());
            assertTrue(TestHost.level().particles.isEmpty());
            key(KEY_LALT, false);
            key(KEY_W, false);
            // From y 72 the player falls eight blocks onto the floor at y 63 with left Shift held;
            // the loop waits up to 40 more ticks for the landing.
            pos(0.5, 72, 0.5);
            key(KEY_LSHIFT, true);
            tick(2);
            for (int i = 0; i < 40 && !MC.player.onGround(); i++) tick(1);
            assertTrue(MC.player.onGround());
            // With rollCamera off, the frame's pitch is still 0 after the landing.
            assertEquals(0F, MC.frame(new File(dir, "roll.png")).pitch());
        } finally {
            ParkourConfig.CLIENT.fovEffects.set(true);
            ParkourConfig.CLIENT.particles.set(true);
            ParkourConfig.CLIENT.rollCamera.set(true);
        }
    }
}
