package net.valreren.parkour.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.util.Mth;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.core.Abilities;

/**
 * Barra de stamina. Por defecto vive encima de la barra de comida y se puede
 * colocar en otro sitio con el editor ({@link HudEditorScreen}).
 *
 * <p>La posicion es el OFFSET respecto a ese sitio por defecto, no coordenadas
 * absolutas.
 */
public final class ParkourHud implements LayeredDraw.Layer {

    public static final int DEFAULT_WIDTH = 81;
    public static final int DEFAULT_HEIGHT = 3;

    public static int barWidth() { return ParkourConfig.CLIENT.hudWidth.get(); }
    public static int barHeight() { return ParkourConfig.CLIENT.hudHeight.get(); }

    /** Origen de la barra: el borde derecho queda alineado con el de la barra
     *  de comida, asi que al cambiar el ancho crece hacia la izquierda
     *  (0 = el sitio por defecto). */
    public static int barX(int screenW) {
        // Example: guiWidth 427 with the default width gives 213 + 91 − 81 = 223, so the right
        // edge sits at 304. 91 is half the vanilla hotbar width.
        return screenW / 2 + 91 - barWidth() + ParkourConfig.CLIENT.hudX.get();
    }

    public static int barY(int screenH) {
        // Example: guiHeight 240 with offset 0 gives y = 191.
        return screenH - 49 + ParkourConfig.CLIENT.hudY.get();
    }

    /** Llamado cada tick: acerca la opacidad a su objetivo para que la barra
     *  aparezca y desaparezca sin corte. */
    public static void tickFade() {
        float target = shouldShow() ? 1F : 0F;
        // Opacity moves 12% of the remaining gap each tick. Going from 1 to below 0.01 takes about
        // 36 ticks (about 1.8 s). The snaps below are needed because the approach never lands
        // exactly on the target.
        ClientParkourData.hudAlpha += (target - ClientParkourData.hudAlpha) * 0.12F;
        if (target == 0F && ClientParkourData.hudAlpha < 0.01F) {
            ClientParkourData.hudAlpha = 0F;
        }
        if (target == 1F && ClientParkourData.hudAlpha > 0.99F) {
            ClientParkourData.hudAlpha = 1F;
        }
    }

    private static boolean shouldShow() {
        if (!ParkourConfig.CLIENT.autoHideHud.get()) return true;
        // A floor of 1 keeps the full-bar threshold meaningful when maxStamina is 0.
        float max = Math.max(1F, ClientParkourData.maxStamina);
        // "Full" needs both the real value and the animated one near max, so the bar only hides
        // once the animation has caught up.
        boolean full = ClientParkourData.stamina >= max - 0.05F
                && ClientParkourData.displayStamina >= max - 0.5F;
        return !full || ClientParkourData.visibleTicks > 0;
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui
                || mc.player.isSpectator()) return;
        if (!ParkourConfig.CLIENT.showHud.get()) return;

        // hudAlpha se avanza en tickFade(); casi transparente no se dibuja.
        float alpha = ClientParkourData.hudAlpha;
        if (alpha <= 0.01F) return;

        float max = Math.max(1F, ClientParkourData.maxStamina);
        // Suaviza el cambio para que no salte.
        ClientParkourData.displayStamina += (ClientParkourData.stamina - ClientParkourData.displayStamina) * 0.35F;
        float ratio = Mth.clamp(ClientParkourData.displayStamina / max, 0F, 1F);

        drawBar(graphics, mc, barX(graphics.guiWidth()), barY(graphics.guiHeight()),
                ratio, alpha, Abilities.isExhausted(ClientParkourData.stamina));

        int points = ClientParkourData.progress.getPoints();
        if (points > 0) {
            // The points label is right-aligned with the bar and drawn 10 px above it.
            String s = "+" + points;
            int x = barX(graphics.guiWidth());
            int y = barY(graphics.guiHeight());
            int w = mc.font.width(s);
            graphics.drawString(mc.font, s, x + barWidth() - w, y - 10,
                    withAlpha(0xFFD54F, alpha), true);
        }
    }

    /** Fondo translucido con el relleno encima. */
    static void drawBar(GuiGraphics graphics, Minecraft mc, int x, int y,
                        float ratio, float alpha, boolean exhausted) {
        int width = barWidth();
        int height = barHeight();

        // The background uses 55% of the current opacity, so it fades together with the fill.
        graphics.fill(x, y, x + width, y + height, withAlpha(0, alpha * 0.55F));

        // Llena = verde, a medias amarillo, baja naranja; agotado parpadea en rojo.
        int filled = Math.round(width * ratio);
        int color = exhausted ? flashing(mc) : colorFor(ratio);
        graphics.fill(x, y, x + filled, y + height, withAlpha(color, alpha));
    }

    /** Color 0xRRGGBB con un alfa 0..1. */
    static int withAlpha(int rgb, float alpha) {
        // The cast truncates: alpha 1 gives 255, and 0.5 gives 127.
        int a = Mth.clamp((int) (alpha * 255), 0, 255);
        // The mask drops any alpha bits already present in rgb.
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static int colorFor(float ratio) {
        // The thresholds are strict, so exactly 0.6 is yellow and exactly 0.3 is orange.
        if (ratio > 0.6F) return 0x66D96B;   // verde
        if (ratio > 0.3F) return 0xE8C547;   // amarillo
        return 0xE8734A;                     // naranja
    }

    private static int flashing(Minecraft mc) {
        // Alterna cada 4 ticks entre rojo y rojo oscuro; sin jugador, rojo oscuro.
        return (mc.player != null && (mc.player.tickCount / 4) % 2 == 0)
                ? 0xFF1744 : 0x8A1010;
    }
}
