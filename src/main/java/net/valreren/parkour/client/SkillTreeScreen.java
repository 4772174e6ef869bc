/*
 * Draws every registered skill as a square node placed by its column and row plus a pan offset,
 * links each skill to its prerequisite with a right-angled line, and shows a tooltip for the node
 * under the cursor. All values shown come from the client-side copy of the player's progress. A
 * left click on a node that canBuy accepts only sends a buy request to the server, so the screen
 * changes once that copy is updated. Dragging and scrolling change the shared pan offsets that
 * nodeX and nodeY read for both drawing and hit-testing, which keeps clicks lined up with what is
 * drawn.
 */
package net.valreren.parkour.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.network.ParkourNetwork;
import net.valreren.parkour.network.ParkourPackets;
import net.valreren.parkour.skill.SkillDef;
import net.valreren.parkour.skill.SkillRegistry;

/**
 * Skill tree view: a grid of skills, edges between prerequisites, level badges,
 * and a popup on hover. Drag to pan, scroll to move vertically.
 */
public class SkillTreeScreen extends Screen {
    private static final int CELL_W = 62;
    private static final int CELL_H = 56;
    private static final int NODE = 26;

    private double panX;
    private double panY;
    /**
     * Set on the first init so the starting pan is computed once; init can run again, for example
     * when the window is resized, and without this flag the user's panning would reset each time.
     */
    private boolean centered;

    public SkillTreeScreen() {
        super(Component.translatable("parkour.gui.skilltree"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        if (!centered) {
            centered = true;
            // Centres the grid horizontally: a width of 400 with 5 columns gives (400 − 310) / 2 =
            // 45 pixels from the left, while 52 leaves room below the 30-pixel header.
            panX = (width - SkillRegistry.columns() * CELL_W) / 2.0;
            panY = 52;
        }
        // Sits at the top right: 90 pixels wide starting 96 from the right edge, leaving a 6-pixel
        // margin.
        addRenderableWidget(Button.builder(Component.translatable("parkour.gui.hud.edit"),
                        b -> minecraft.setScreen(new HudEditorScreen()))
                .bounds(width - 96, 4, 90, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.fill(0, 0, width, height, 0xD0101014);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // render never calls super.render, so the background is drawn here and the widgets are
        // drawn by the loop further down.
        renderBackground(g, mouseX, mouseY, partial);
        ParkourData data = ClientParkourData.progress;

        // edges first (under the nodes), grey until the requirement is met
        for (SkillDef skill : SkillRegistry.all()) {
            if (skill.requires() == null) {
                continue;
            }
            // A prerequisite id that is not in the registry gets no edge.
            SkillDef parent = SkillRegistry.get(skill.requires());
            if (parent == null) {
                continue;
            }
            int x1 = nodeX(parent) + NODE / 2;
            int y1 = nodeY(parent) + NODE / 2;
            int x2 = nodeX(skill) + NODE / 2;
            int y2 = nodeY(skill) + NODE / 2;
            // The same level test as canBuy and the tooltip, so an edge lights up exactly when the
            // prerequisite is met.
            boolean met = data.level(skill.requires()) >= skill.requiresLvl();
            int lineColor = met ? 0xFF8D8D8D : 0xFF3A3A3A;
            line(g, x1, y1, x2, y2, lineColor);
        }

        SkillDef hovered = null;
        for (SkillDef skill : SkillRegistry.all()) {
            int x = nodeX(skill);
            int y = nodeY(skill);
            // Nodes wholly off screen are neither drawn nor hover-tested, so only visible nodes
            // can show a tooltip; x from −NODE to width keeps a node that is only partly visible.
            if (x < -NODE || x > width || y < -NODE || y > height) {
                continue;
            }
            int level = data.level(skill.id());
            boolean maxed = level >= skill.maxLevel();
            boolean available = canBuy(data, skill);

            // node ring = branch colour once bought (gold when maxed, lighter when available)
            int ring = maxed ? 0xFFFFD54F : level > 0 ? skill.branch().color
                    : available ? 0xFFB0BEC5 : 0xFF4A4A4A;
            int fill = level > 0 ? 0xEE1B2430 : 0xEE121212;
            // The ring is a rectangle one pixel larger on every side, and the fill then covers its
            // inside, leaving a 1-pixel border; the ring colour checks maxed first, then bought,
            // then available.
            g.fill(x - 1, y - 1, x + NODE + 1, y + NODE + 1, ring);
            g.fill(x, y, x + NODE, y + NODE, fill);
            // A 16-pixel item icon offset by 5 sits centred in the 26-pixel node, since (26 − 16)
            // / 2 = 5.
            g.renderItem(new ItemStack(skill.icon()), x + 5, y + 5);

            // level badge under the node
            String lvl = level + "/" + skill.maxLevel();
            g.drawString(font, lvl, x + NODE / 2 - font.width(lvl) / 2, y + NODE + 2,
                    maxed ? 0xFFFFD54F : 0xFFCCCCCC, true);

            // Bounds are inclusive on both edges; if nodes overlap, the last one in registry order
            // becomes hovered.
            if (mouseX >= x && mouseX <= x + NODE && mouseY >= y && mouseY <= y + NODE) {
                hovered = skill;
            }
        }

        // header + points
        g.fill(0, 0, width, 30, 0xCC000000);
        g.drawString(font, title, 10, 7, 0xFFFFFFFF, true);
        Component pts = Component.translatable("parkour.gui.points", data.getPoints()).withStyle(ChatFormatting.GOLD);
        g.drawString(font, pts, 10, 18, 0xFFFFD54F, true);
        Component total = Component.translatable("parkour.gui.total", data.getTotalEarned());
        g.drawString(font, total, width - font.width(total) - 10, 18, 0xFFAAAAAA, true);
        Component help = Component.translatable("parkour.gui.help");
        g.drawString(font, help, width - font.width(help) - 10, 7, 0xFF888888, true);

        // Widgets are drawn after the header so the button stays on top of it.
        for (Renderable r : renderables) {
            r.render(g, mouseX, mouseY, partial);
        }

        // popup on hover
        if (hovered != null) {
            g.renderComponentTooltip(font, tooltip(data, hovered), mouseX, mouseY);
        }
    }

    private List<Component> tooltip(ParkourData data, SkillDef skill) {
        List<Component> lines = new ArrayList<>();
        int level = data.level(skill.id());
        lines.add(skill.name().copy().withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable(skill.branch().translationKey()).withStyle(ChatFormatting.GRAY));
        lines.add(skill.description().copy().withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("parkour.gui.level", level, skill.maxLevel())
                .withStyle(ChatFormatting.AQUA));
        // The next cost is costFor(current level); green means the current points cover it.
        if (level < skill.maxLevel()) {
            int cost = skill.costFor(level);
            boolean afford = data.getPoints() >= cost;
            lines.add(Component.translatable("parkour.gui.cost", cost)
                    .withStyle(afford ? ChatFormatting.GREEN : ChatFormatting.RED));
            if (skill.requires() != null) {
                SkillDef req = SkillRegistry.get(skill.requires());
                boolean met = data.level(skill.requires()) >= skill.requiresLvl();
                // The requirement line is left out when the prerequisite id is not registered.
                if (req != null) {
                    lines.add(Component.translatable("parkour.gui.requires", req.name(), skill.requiresLvl())
                            .withStyle(met ? ChatFormatting.DARK_GREEN : ChatFormatting.RED));
                }
            }
        } else {
            lines.add(Component.translatable("parkour.gui.maxed").withStyle(ChatFormatting.GOLD));
        }
        return lines;
    }

    /**
     * Checks in order: not maxed, prerequisite at requiresLvl or higher, and enough points for the
     * next level's cost; used both for the ring colour and to allow a buy click.
     */
    private static boolean canBuy(ParkourData data, SkillDef skill) {
        if (data.level(skill.id()) >= skill.maxLevel()) {
            return false;
        }
        if (skill.requires() != null && data.level(skill.requires()) < skill.requiresLvl()) {
            return false;
        }
        return data.getPoints() >= skill.costFor(data.level(skill.id()));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button buys; a click on any node is consumed even when the skill cannot be
        // bought, so nothing else handles it.
        if (button == 0) {
            ParkourData data = ClientParkourData.progress;
            for (SkillDef skill : SkillRegistry.all()) {
                int x = nodeX(skill);
                int y = nodeY(skill);
                if (mouseX >= x && mouseX <= x + NODE && mouseY >= y && mouseY <= y + NODE) {
                    if (canBuy(data, skill)) {
                        ParkourNetwork.toServer(new ParkourPackets.BuySkill(skill.id()));
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Left or middle drag pans both axes without limits, unlike scrolling.
        if (button == 0 || button == 2) {
            panX += dragX;
            panY += dragY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        panY += scrollY * 18;
        // Keeps the grid's bottom from going above the screen top and its top from going below the
        // screen bottom; with 4 rows, panY stays between −224 and height, and each scroll unit
        // moves 18 pixels.
        panY = Mth.clamp(panY, -SkillRegistry.rows() * CELL_H, height);
        return true;
    }

    private int nodeX(SkillDef skill) {
        // The cast truncates, so fractional pan from dragging moves nodes in whole pixels.
        return (int) (panX + skill.col() * CELL_W);
    }

    private int nodeY(SkillDef skill) {
        return (int) (panY + skill.row() * CELL_H);
    }

    /** Simple orthogonal edge (two vertical legs + a horizontal one). */
    private static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Draws 2-pixel-wide legs: from the parent to the halfway height, across, then to the
        // child; min and max let it work when the child is above the parent, and the horizontal
        // leg has no width when x1 equals x2.
        int midY = (y1 + y2) / 2;
        // vertical segment from parent down, horizontal, then into child
        g.fill(x1 - 1, Math.min(y1, midY), x1 + 1, Math.max(y1, midY), color);
        g.fill(Math.min(x1, x2), midY - 1, Math.max(x1, x2), midY + 1, color);
        g.fill(x2 - 1, Math.min(midY, y2), x2 + 1, Math.max(midY, y2), color);
    }
}
