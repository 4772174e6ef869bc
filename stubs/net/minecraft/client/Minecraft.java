// Stand-in of the host (Minecraft): the client with its player, keys, mouse, screens and frames, joined to its integrated server.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.joml.Quaternionf;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public LocalPlayer player;
    public Level level;
    public Screen screen;
    /** Who this client logs in as. */
    public UUID profile = UUID.nameUUIDFromBytes("Player".getBytes());
    public final Options options = new Options();
    public final Font font = new Font();
    public final List<String> chat = new ArrayList<>();
    /** Hears chat lines as they arrive. */
    public Consumer<String> listener = line -> {};
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final IntegratedServer server;
    private double mouseX;
    private double mouseY;

    public Minecraft(IntegratedServer server) {
        this.server = server;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public IntegratedServer getSingleplayerServer() { return server; }

    /** Runs the task at the start of the next client tick, as on the game's client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void receiveChat(Component message) {
        chat.add(message.getString());
        listener.accept("[chat] " + message.getString());
    }

    public ServerPlayer serverPlayer() { return server.getPlayer(player.getUUID()); }

    public void join(double x, double y, double z) {
        ServerPlayer sp = server.placeNewPlayer(profile, x, y, z);
        enter(sp);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(sp));
    }

    /** The client's player takes the server player's id and place. */
    private void enter(ServerPlayer sp) {
        level = sp.level();
        player = new LocalPlayer(level, sp.getUUID());
        player.setId(sp.getId());
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
    }

    public void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.remove(serverPlayer());
        player = null;
        level = null;
        screen = null;
        tasks.clear();
    }

    public void respawn() {
        ServerPlayer sp = server.respawn(serverPlayer());
        enter(sp);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(sp));
    }

    public void changeDimension() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer()));
    }

    /**
     * One game tick: the client (queued tasks, the player's move, ClientTickEvent.Post), then the server,
     * whose attribute changes then reach the client.
     */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (player != null) {
            player.tick(options);
            serverPlayer().follow(player);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        server.tick();
        if (player != null) {
            serverPlayer().getAttribute(Attributes.MOVEMENT_SPEED).syncTo(player.getAttribute(Attributes.MOVEMENT_SPEED));
        }
    }

    /** A key goes to the open screen when pressed there, else to every mapping bound to it. */
    public void key(int key, boolean down) {
        if (down && screen != null) screen.keyPressed(key, 0, 0);
        else KeyMapping.set(key, down);
    }

    public void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen == null) return;
        Screen s = screen;
        s.mouseClicked(x, y, button);
        s.mouseReleased(x, y, button);
    }

    /** Press at (x, y), move by (dx, dy), release. */
    public void drag(double x, double y, double dx, double dy, int button) {
        if (screen == null) return;
        Screen s = screen;
        s.mouseClicked(x, y, button);
        mouseX = x + dx;
        mouseY = y + dy;
        s.mouseDragged(mouseX, mouseY, button, dx, dy);
        s.mouseReleased(mouseX, mouseY, button);
    }

    public void scroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseScrolled(x, y, 0, amount);
    }

    /** What the frame's events gave: the FOV modifier, the camera pitch and each drawn player's roll (degrees). */
    public record Frame(float fov, float pitch, Map<Integer, Float> rolls) {}

    /** Draws one frame to a PNG: FOV and camera events, each player drawn, the GUI layers, the open screen. */
    public Frame frame(File png) throws IOException {
        float partial = 0.5F;
        float fov = NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(1F)).getNewFovModifier();
        float pitch = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partial, player.xRot)).getPitch();
        List<Player> drawn = new ArrayList<>();
        if (!options.getCameraType().isFirstPerson()) drawn.add(player);
        server.getPlayers().stream().filter(p -> !p.getUUID().equals(player.getUUID())).forEach(drawn::add);
        Map<Integer, Float> rolls = new LinkedHashMap<>();
        for (Player p : drawn) {
            PoseStack pose = new PoseStack();
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, pose, partial));
            Quaternionf q = pose.last().getNormalizedRotation(new Quaternionf());
            rolls.put(p.getId(), (float) Math.toDegrees(2 * Math.acos(Math.min(1, Math.abs(q.w)))));
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p, pose, partial));
        }
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF88B4E8);
        g.fill(0, GUI_HEIGHT / 2, GUI_WIDTH, GUI_HEIGHT, 0xFF7D7D7D);
        DeltaTracker delta = new DeltaTracker() {};
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : VanillaGuiLayers.LAYERS) {
            layer.getValue().render(g, delta);
        }
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, partial);
        ImageIO.write(g.image(), "png", png);
        return new Frame(fov, pitch, rolls);
    }
}
