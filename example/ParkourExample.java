// The example: plays the host's part through the stand-in host (stubs/): starts the client and the integrated
// server, loads the mod, lays a stone floor and reads typed commands, one a line, printing what happens.

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.parkour.ParkourMod;
import net.valreren.parkour.client.ClientParkourData;
import net.valreren.parkour.client.ParkourController;
import net.valreren.parkour.core.Abilities;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.server.ServerParkourManager;
import net.valreren.parkour.server.ServerParkourState;

/**
 * Holds only static members. main builds the world and reads the commands, and run dispatches each
 * command using the Minecraft, mod container and level that main created.
 */
public final class ParkourExample {
    /**
     * Maps the key names that the key command accepts to input key codes. A name missing here
     * makes run throw IllegalArgumentException, and main turns that into the usage line for key.
     */
    private static final Map<String, Integer> KEYS = Map.of("w", InputConstants.KEY_W, "a", InputConstants.KEY_A,
            "s", InputConstants.KEY_S, "d", InputConstants.KEY_D, "space", InputConstants.KEY_SPACE,
            "shift", InputConstants.KEY_LSHIFT, "alt", InputConstants.KEY_LALT, "k", InputConstants.KEY_K,
            "h", InputConstants.KEY_H, "esc", InputConstants.KEY_ESCAPE);
    /**
     * The keys are the accepted command words and the values their usage text. The TreeMap keeps
     * the keys sorted for the banner printed by main. quit is listed but is handled in main and
     * never reaches run.
     */
    private static final Map<String, String> USAGE = new TreeMap<>(Map.ofEntries(
            Map.entry("join", "join"), Map.entry("block", "block X Y Z [X2 Y2 Z2]"),
            Map.entry("air", "air X Y Z [X2 Y2 Z2]"), Map.entry("pos", "pos X Y Z"), Map.entry("look", "look YAW PITCH"),
            Map.entry("key", "key w|a|s|d|space|shift|alt|k|h|esc down|up|tap"), Map.entry("tick", "tick [N]"),
            Map.entry("status", "status"), Map.entry("click", "click X Y"), Map.entry("drag", "drag X Y DX DY [BUTTON]"),
            Map.entry("scroll", "scroll X Y AMOUNT"), Map.entry("frame", "frame FILE.png"),
            Map.entry("view", "view first|third"), Map.entry("config", "config PATH VALUE"), Map.entry("relog", "relog"),
            Map.entry("die", "die"), Map.entry("dimension", "dimension"), Map.entry("quit", "quit")));

    /**
     * No instances are made; all state lives in the locals of main.
     */
    private ParkourExample() {}

    /**
     * The order matters: the server first, then the Minecraft built on it, then the mod, then the
     * floor. The printing listeners are attached only after the floor is laid.
     */
    public static void main(String[] args) throws Exception {
        // The event bus logs through log4j-api; its simple logger needs no logging library.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IntegratedServer server = new IntegratedServer();
        Minecraft mc = new Minecraft(server);
        ModContainer mod = ModLoader.load(ParkourMod.class);
        Level level = server.overworld();
        // The floor covers x and z from -16 to 16 inclusive at y 63, which is 33 by 33, or 1089
        // stone blocks, just below the join height of 64 used by run.
        box(level, -16, 63, -16, 16, 63, 16, true);
        level.listener = System.out::println;
        mc.listener = System.out::println;
        // Only payloads whose type id path is "cancel" are printed, tagged [server]; every other
        // payload is ignored.
        PacketDistributor.listener = (player, payload) -> {
            if (payload.type().id().getPath().equals("cancel")) System.out.println("[server] " + payload);
        };
        System.out.println("Parkour example: commands are " + String.join(", ", USAGE.keySet()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop runs until end of input (readLine returns null) or until quit.
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line trims and splits to a single empty string, so a[0] is "" and the line
            // is skipped a few lines below.
            String[] a = line.trim().split("\\s+");
            if (a[0].equals("quit")) break;
            if (a[0].isEmpty()) continue;
            try {
                // An unknown word goes to the catch block. There, getOrDefault finds no entry and
                // prints every usage string joined with " | ".
                if (!USAGE.containsKey(a[0])) throw new IllegalArgumentException();
                // Before joining, only join, block, air and config may run, because every other
                // command reads mc.player or the server player.
                if (mc.player == null && !List.of("join", "block", "air", "config").contains(a[0])) {
                    System.out.println("not in game: join first");
                    continue;
                }
                // A second join is refused while in game; relog leaves first and then joins.
                if (mc.player != null && a[0].equals("join")) {
                    System.out.println("in game already: relog to join again");
                    continue;
                }
                run(mc, mod, level, a);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("usage: " + USAGE.getOrDefault(a[0], String.join(" | ", USAGE.values())));
            }
        }
    }

    /**
     * main has already checked that a[0] is a known word and that the player state fits the
     * command.
     */
    private static void run(Minecraft mc, ModContainer mod, Level level, String[] a) throws Exception {
        switch (a[0]) {
            // The player joins at the centre of block 0,0, standing on the floor's top face at y
            // 64.
            case "join" -> mc.join(0.5, 64, 0.5);
            case "block", "air" -> {
                // Every argument after the word is parsed. With three numbers, the last-three
                // indexes equal the first three, so a single block is set. With six numbers,
                // n[3..5] is the second corner.
                int[] n = ints(a, 1, a.length - 1);
                if (n.length != 3 && n.length != 6) throw new IllegalArgumentException();
                box(level, n[0], n[1], n[2], n[n.length - 3], n[n.length - 2], n[n.length - 1], a[0].equals("block"));
            }
            case "pos" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]), z = Double.parseDouble(a[3]);
                // Both the client player and the server player are moved and stopped. Their fall
                // distance is cleared so the teleport adds nothing to a later landing.
                for (var p : List.of(mc.player, mc.serverPlayer())) {
                    p.setPos(x, y, z);
                    p.setDeltaMovement(0, 0, 0);
                    p.fallDistance = 0;
                }
            }
            case "look" -> {
                // Yaw and pitch are set on the client player only.
                mc.player.yRot = Float.parseFloat(a[1]);
                mc.player.xRot = Float.parseFloat(a[2]);
            }
            case "key" -> {
                Integer key = KEYS.get(a[1]);
                if (key == null || !List.of("down", "up", "tap").contains(a[2])) throw new IllegalArgumentException();
                // down and tap press the key and up releases it. tap also runs one tick so the
                // press is seen, then releases.
                mc.key(key, !a[2].equals("up"));
                if (a[2].equals("tap")) {
                    mc.tick();
                    mc.key(key, false);
                }
            }
            case "tick" -> {
                // N defaults to 1; zero or a negative count runs no ticks.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) mc.tick();
            }
            case "status" -> status(mc);
            // The click always uses button 0.
            case "click" -> mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
            case "drag" -> mc.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    Double.parseDouble(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 0);
            case "scroll" -> mc.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "frame" -> {
                // The returned Frame's field of view modifier, camera pitch and per-entity body
                // rolls are printed.
                Minecraft.Frame f = mc.frame(new File(a[1]));
                System.out.printf("frame %s: fov modifier %.3f, camera pitch %.1f, player rolls %s%n",
                        a[1], f.fov(), f.pitch(), f.rolls());
            }
            // Any word other than first or third throws from the switch expression, which prints
            // the view usage.
            case "view" -> mc.options.setCameraType(switch (a[1]) {
                case "first" -> CameraType.FIRST_PERSON;
                case "third" -> CameraType.THIRD_PERSON_BACK;
                default -> throw new IllegalArgumentException();
            });
            case "config" -> {
                // The path is looked up in each registered spec, and the first spec that contains
                // it takes the raw string. A value the spec rejects prints "refused" instead of
                // the usage. The return skips the throw below, which is reached only when no spec
                // has the path.
                for (ModConfigSpec spec : mod.configs().values()) {
                    if (spec.values().containsKey(a[1])) {
                        try {
                            spec.set(a[1], a[2]);
                            System.out.println(a[1] + " = " + spec.values().get(a[1]).get());
                        } catch (IllegalArgumentException e) {
                            System.out.println("refused: " + e.getMessage());
                        }
                        return;
                    }
                }
                throw new IllegalArgumentException();
            }
            case "relog" -> {
                // The player leaves and rejoins at the same point as join.
                mc.leave();
                mc.join(0.5, 64, 0.5);
            }
            case "die" -> mc.respawn();
            case "dimension" -> mc.changeDimension();
            default -> throw new IllegalArgumentException();
        }
    }

    /**
     * Prints the client's view next to the server's (state and stamina) so that any difference
     * between the two shows up.
     */
    private static void status(Minecraft mc) {
        ServerPlayer sp = mc.serverPlayer();
        ServerParkourState rt = ServerParkourManager.get().state(sp);
        ParkourData data = ModAttachments.get(sp);
        var p = mc.player;
        System.out.printf("pos %.2f %.2f %.2f, velocity %s, on ground %s, health %.0f%n",
                p.getX(), p.getY(), p.getZ(), p.getDeltaMovement(), p.onGround(), sp.getHealth());
        System.out.printf("client: %s, stamina %.1f / %.1f, hud alpha %.2f%n", ParkourController.INSTANCE.getState(),
                ClientParkourData.stamina, ClientParkourData.maxStamina, ClientParkourData.hudAlpha);
        System.out.printf("server: %s, stamina %.1f / %.1f%n", rt.state, rt.stamina, Abilities.maxStamina(data));
        System.out.printf("points %d, total earned %d, skills %s%n", data.getPoints(), data.getTotalEarned(),
                new TreeMap<>(data.getSkills()));
        // Particle names are counted into a sorted map. The list is then cleared, so each status
        // reports only the particles since the last call.
        Map<String, Integer> particles = new TreeMap<>();
        mc.level.particles.forEach(t -> particles.merge(t, 1, Integer::sum));
        mc.level.particles.clear();
        System.out.println("particles since last status: " + particles);
    }

    /**
     * Parses count arguments starting at index from. A non-number throws NumberFormatException,
     * which main reports as usage.
     */
    private static int[] ints(String[] a, int from, int count) {
        int[] n = new int[count];
        for (int i = 0; i < count; i++) n[i] = Integer.parseInt(a[from + i]);
        return n;
    }

    /**
     * The corners may be given in any order: min and max make an inclusive range on each axis.
     * stone true sets stone and false sets air. For example, corners 0,64,0 and 1,65,1 give 2×2×2
     * = 8 blocks.
     */
    private static void box(Level level, int x1, int y1, int z1, int x2, int y2, int z2, boolean stone) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    level.setBlock(new BlockPos(x, y, z), stone);
    }
}
