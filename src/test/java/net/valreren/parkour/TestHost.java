/*
 * Builds one client, its integrated server and the loaded mod in a static initializer shared by
 * every test class, and offers helpers that reset the world and player, press keys and advance
 * ticks. Tests call join first: it releases held keys, clears a 41 by 21 by 41 area over a floor,
 * logs the player in with the given points and skills, and syncs them to the client before
 * returning the server player. World and config state persist between tests, so each test relies
 * on join to start over.
 */
package net.valreren.parkour;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.network.ParkourNetwork;

/** Boots the stand-in client, its integrated server and the mod once, and plays the player for the tests. */
public final class TestHost {
    public static final Minecraft MC;
    public static final IntegratedServer SERVER;
    public static final ModContainer MOD;

    static {
        // Set first, because Log4j reads this property when it first initializes its logger
        // context.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        SERVER = new IntegratedServer();
        // The client is built on the server created just above.
        MC = new Minecraft(SERVER);
        try {
            MOD = ModLoader.load(ParkourMod.class);
        } catch (Exception e) {
            // A failed mod load fails class initialization, so every test that touches the host
            // fails with it.
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestHost() {}

    public static Level level() {
        return SERVER.overworld();
    }

    /**
     * Fills the inclusive box x1..x2, y1..y2, z1..z2; true lays solid blocks and false clears
     * them, as the floor and the clearing in join use it.
     */
    public static void box(int x1, int y1, int z1, int x2, int y2, int z2, boolean stone) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    level().setBlock(new BlockPos(x, y, z), stone);
    }

    /**
     * A fresh world (floor at y 63) and a player logged in at 0.5 64 0.5 facing +Z, with the given points
     * and skills (id, level, ...), synced to the client.
     */
    public static ServerPlayer join(int points, Object... skills) {
        // Keys held down by an earlier test, such as the Shift the effects test leaves pressed,
        // are released before the player is replaced.
        KeyMapping.releaseAll();
        if (MC.player != null) MC.leave();
        // Clears x and z from -20 to 20 and y from 60 to 80, then lays a one-block floor at y 63,
        // wiping anything earlier tests built.
        box(-20, 60, -20, 20, 80, 20, false);
        box(-20, 63, -20, 20, 63, 20, true);
        MC.join(0.5, 64, 0.5);
        ServerPlayer sp = MC.serverPlayer();
        // Starts with no lifetime points and welcomed set; skills come as id and level pairs, so
        // an odd count or an entry that is not a String or an Integer throws.
        ParkourData data = new ParkourData(points, 0, true, Map.of());
        for (int i = 0; i < skills.length; i += 2) data.setLevel((String) skills[i], (Integer) skills[i + 1]);
        ModAttachments.set(sp, data);
        ParkourNetwork.sendProgress(sp, data);
        // Two ticks let the client receive the progress, and the sound and particle lists are
        // emptied so tests see only what they cause.
        tick(2);
        level().sounds.clear();
        level().particles.clear();
        return sp;
    }

    public static void key(int key, boolean down) {
        MC.key(key, down);
    }

    /** Down, one tick, up. */
    public static void tap(int key) {
        MC.key(key, true);
        tick(1);
        MC.key(key, false);
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) MC.tick();
    }

    /** Moves the player on both sides, at rest. */
    public static void pos(double x, double y, double z) {
        for (var p : java.util.List.of(MC.player, MC.serverPlayer())) {
            p.setPos(x, y, z);
            // Velocity and fall distance are zeroed so the move carries no momentum and no earlier
            // fall.
            p.setDeltaMovement(0, 0, 0);
            p.fallDistance = 0;
        }
    }

    public static void look(float yaw, float pitch) {
        // Only the client player is turned.
        MC.player.yRot = yaw;
        MC.player.xRot = pitch;
    }
}
