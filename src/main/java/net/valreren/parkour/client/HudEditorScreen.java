package net.valreren.parkour.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.valreren.parkour.ParkourConfig;

/**
 * Editor de la barra de stamina: arrastrar con el boton izquierdo la mueve y
 * con el derecho cambia su tamaño. Guarda la config de cliente al cerrar.
 *
 * <p>Los limites son los mismos rangos que define {@link ParkourConfig.Client}.
 */
public class HudEditorScreen extends Screen {

    private static final int MAX_OFFSET = 4000;
    private static final int MIN_WIDTH = 16;
    private static final int MAX_WIDTH = 400;
    private static final int MIN_HEIGHT = 1;
    private static final int MAX_HEIGHT = 40;

    /** Boton del arrastre en curso: 0 mueve, 1 redimensiona, -1 ninguno. */
    private int dragButton = -1;
    private double pressX;
    private double pressY;
    /** Valores al empezar el arrastre (offset o tamaño, segun el boton). */
    private int startA;
    private int startB;

    public HudEditorScreen() {
        super(Component.translatable("parkour.gui.hud_editor"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("parkour.gui.hud_editor.reset"), b -> reset())
                .bounds(width / 2 - 102, height / 2 - 10, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("parkour.gui.hud_editor.done"), b -> onClose())
                .bounds(width / 2 + 2, height / 2 - 10, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        renderBackground(g, mouseX, mouseY, partial);
        int x = ParkourHud.barX(width);
        int y = ParkourHud.barY(height);
        int w = ParkourHud.barWidth();
        int h = ParkourHud.barHeight();

        // Contorno de 1 px alrededor de la barra: es la zona que se agarra.
        int outline = ParkourHud.withAlpha(0xFFFFFF, dragButton >= 0 ? 1F : 0.7F);
        g.fill(x - 2, y - 2, x + w + 2, y - 1, outline);
        g.fill(x - 2, y + h + 1, x + w + 2, y + h + 2, outline);
        g.fill(x - 2, y - 1, x - 1, y + h + 1, outline);
        g.fill(x + w + 1, y - 1, x + w + 2, y + h + 1, outline);
        // Vista previa: la barra tal cual la dibuja el HUD, llena al 75%.
        ParkourHud.drawBar(g, minecraft, x, y, 0.75F, 1F, false);

        g.drawString(font, title, (width - font.width(title)) / 2, 8, 0xFFFFFFFF, true);
        Component help = Component.translatable("parkour.gui.hud_editor.help");
        g.drawString(font, help, (width - font.width(help)) / 2, 20, 0xFFAAAAAA, true);

        for (Renderable r : renderables) {
            r.render(g, mouseX, mouseY, partial);
        }
    }

    /** Dentro de la barra, con 2 px de margen para que una barra fina se pueda agarrar. */
    private boolean overBar(double mouseX, double mouseY) {
        int x = ParkourHud.barX(width);
        int y = ParkourHud.barY(height);
        return mouseX >= x - 2 && mouseX <= x + ParkourHud.barWidth() + 2
                && mouseY >= y - 2 && mouseY <= y + ParkourHud.barHeight() + 2;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if ((button == 0 || button == 1) && overBar(mouseX, mouseY)) {
            dragButton = button;
            pressX = mouseX;
            pressY = mouseY;
            startA = button == 0 ? ParkourConfig.CLIENT.hudX.get() : ParkourConfig.CLIENT.hudWidth.get();
            startB = button == 0 ? ParkourConfig.CLIENT.hudY.get() : ParkourConfig.CLIENT.hudHeight.get();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragButton < 0 || button != dragButton) {
            return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        // Se cuenta desde donde se pulso, asi los decimales del raton no se pierden.
        int dx = (int) Math.round(mouseX - pressX);
        int dy = (int) Math.round(mouseY - pressY);
        if (dragButton == 0) {
            ParkourConfig.CLIENT.hudX.set(Mth.clamp(startA + dx, -MAX_OFFSET, MAX_OFFSET));
            ParkourConfig.CLIENT.hudY.set(Mth.clamp(startB + dy, -MAX_OFFSET, MAX_OFFSET));
        } else {
            ParkourConfig.CLIENT.hudWidth.set(Mth.clamp(startA + dx, MIN_WIDTH, MAX_WIDTH));
            ParkourConfig.CLIENT.hudHeight.set(Mth.clamp(startB + dy, MIN_HEIGHT, MAX_HEIGHT));
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == dragButton) {
            dragButton = -1;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** Vuelve al sitio por defecto (encima de la comida) y al tamaño por defecto. */
    private void reset() {
        ParkourConfig.CLIENT.hudX.set(0);
        ParkourConfig.CLIENT.hudY.set(0);
        ParkourConfig.CLIENT.hudWidth.set(ParkourHud.DEFAULT_WIDTH);
        ParkourConfig.CLIENT.hudHeight.set(ParkourHud.DEFAULT_HEIGHT);
    }

    /** Al cerrar (Done o Esc) se guarda la config de cliente. */
    @Override
    public void onClose() {
        ParkourConfig.CLIENT_SPEC.save();
        super.onClose();
    }
}
