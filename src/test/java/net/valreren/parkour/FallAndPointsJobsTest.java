/*
 * Drops the player from set heights, with and without the roll and safe_fall skills, and checks
 * the health left, the camera pitch and body roll a roll produces, and the points paid for long
 * jumps, precision landing and second wind. The helpers rejoin with the given skills, fall until
 * landing, and read health or the points including the server's unpaid buffer.
 */
package net.valreren.parkour;

import static com.mojang.blaze3d.platform.InputConstants.KEY_LALT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_LSHIFT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_SPACE;
import static com.mojang.blaze3d.platform.InputConstants.KEY_W;
import static net.valreren.parkour.TestHost.MC;
import static net.valreren.parkour.TestHost.join;
import static net.valreren.parkour.TestHost.key;
import static net.valreren.parkour.TestHost.pos;
import static net.valreren.parkour.TestHost.tap;
import static net.valreren.parkour.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.server.ServerParkourManager;
import net.valreren.parkour.server.ServerParkourState;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Falls, rolls and points, played through the stand-in host. */
class FallAndPointsJobsTest {
    /**
     * A fresh temporary folder per test receives the frame images.
     */
    @TempDir
    File dir;

    private static ServerParkourState server() {
        return ServerParkourManager.get().state(MC.serverPlayer());
    }

    /** Drops the player from a height, Shift held or not, until it lands. */
    private static void fall(double y, boolean shift) {
        // The player starts above the block centre at 0.5, 0.5. Shift is set first and two ticks
        // let it register before the fall.
        pos(0.5, y, 0.5);
        key(KEY_LSHIFT, shift);
        tick(2);
        // At most 60 more ticks are run, ending at landing, so a drop that has not landed after 62
        // ticks returns mid-air.
        for (int i = 0; i < 60 && !MC.player.onGround(); i++) tick(1);
    }

    /**
     * Every call rejoins, so each measurement starts from a new player with only the given skills.
     */
    private static float health(double y, boolean shift, Object... skills) {
        join(0, skills);
        fall(y, shift);
        return MC.serverPlayer().getHealth();
    }

    /**
     * Adds the server's unpaid pointBuffer to the banked points so that fractional rewards such as
     * 0.5 can be compared.
     */
    private static double earned(ServerPlayer sp) {
        return ModAttachments.get(sp).getPoints() + ServerParkourManager.get().state(sp).pointBuffer;
    }

    @Test
    void rollCancelsShortFallsReducesLongOnesAndShowsOnBodyAndCamera() throws IOException {
        // Landing happens at y 64. An 8-block drop with no skills leaves 15 health; roll with
        // safe_fall 2 leaves 17; Shift with roll from 80 leaves 13; and Shift with roll from 72
        // leaves the full 20.
        assertEquals(15F, health(72, false));
        assertEquals(17F, health(72, false, "roll", 1, "safe_fall", 2));
        assertEquals(13F, health(80, true, "roll", 1));
        assertEquals(20F, health(72, true, "roll", 1));
        assertTrue(server().lastActionTick.containsKey(ParkourAction.ROLL));

        Minecraft.Frame first = MC.frame(new File(dir, "first.png"));
        // Right after the roll, the first-person camera is pitched down and the third-person body
        // roll is over 1.
        assertTrue(first.pitch() > 0, "camera pitch " + first.pitch());
        MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        try {
            float roll = MC.frame(new File(dir, "third.png")).rolls().get(MC.player.getId());
            assertTrue(roll > 1, "body roll " + roll);
            // A barrel roll turns about the way the body faces (+Z at yaw 0).
            PoseStack pose = new PoseStack();
            // The rotation axis must lie almost entirely along z: |z| divided by the length of x,
            // y and z must be 1 within 0.001. The Post event follows to pair with this Pre.
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(MC.player, pose, 0.5F));
            Quaternionf q = pose.last().getNormalizedRotation(new Quaternionf());
            assertEquals(1, Math.abs(q.z) / Math.sqrt(q.x * q.x + q.y * q.y + q.z * q.z), 1.0e-3);
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(MC.player, pose, 0.5F));
        } finally {
            MC.options.setCameraType(CameraType.FIRST_PERSON);
        }

        // A second player three blocks away is given roll through its attachment and reported as
        // rolling, which checks that a roll by another player also shows on its body. It is
        // removed in the finally block.
        ServerPlayer other = MC.getSingleplayerServer().placeNewPlayer(UUID.randomUUID(), 3.5, 64, 0.5);
        try {
            ModAttachments.set(other, new ParkourData(0, 0, true, Map.of("roll", 1)));
            tick(20);
            ServerParkourManager.get().onAction(other, ParkourAction.ROLL, 6);
            tick(1);
            assertTrue(MC.frame(new File(dir, "other.png")).rolls().get(other.getId()) > 1);
        } finally {
            MC.getSingleplayerServer().remove(other);
        }
    }

    @Test
    void longJumpsPayScaledPointsAndPrecisionLandingAndSecondWindAddTheirs() {
        double multiplier = ParkourConfig.SERVER.pointsMultiplier.get();
        // A multiplier of 10 is used so that one long jump earns at least 5 points; the old value
        // is restored afterwards.
        ParkourConfig.SERVER.pointsMultiplier.set(10.0);
        try {
            ServerPlayer sp = join(0, "dash", 1, "dash_power", 1, "air_dash", 1);
            pos(0.5, 64, -15);
            key(KEY_W, true);
            // Jump, then air-dash on the next tap, then release W and wait 40 ticks for the
            // landing that pays the long jump.
            tap(KEY_SPACE);
            tap(KEY_LALT);
            key(KEY_W, false);
            tick(40);
            assertTrue(server().lastActionTick.containsKey(ParkourAction.LONG_JUMP));
            assertTrue(earned(sp) >= 5, "earned " + earned(sp));
        } finally {
            ParkourConfig.SERVER.pointsMultiplier.set(multiplier);
        }

        // A jump that ends in flight takes off again where the flight ends: no long jump.
        join(0);
        pos(0.5, 64, -15);
        tap(KEY_SPACE);
        MC.player.getAbilities().flying = true;
        tick(1);
        pos(0.5, 66, 15);
        MC.player.getAbilities().flying = false;
        tick(20);
        assertTrue(MC.player.onGround());
        assertFalse(server().lastActionTick.containsKey(ParkourAction.LONG_JUMP));
        // So does one left by logging out in the air.
        pos(0.5, 64, -15);
        tap(KEY_SPACE);
        // Rejoining mid-jump also leaves no long jump recorded.
        join(0);
        assertFalse(server().lastActionTick.containsKey(ParkourAction.LONG_JUMP));

        double[] roll = new double[2];
        float[] stamina = new float[2];
        // The same 10-block Shift roll is run with precision_landing and second_wind off and then
        // on, starting from 50 stamina. The skills add exactly 0.5 points and 30 stamina.
        for (int skill = 0; skill < 2; skill++) {
            ServerPlayer sp = join(0, "roll", 1, "precision_landing", skill, "second_wind", skill);
            pos(0.5, 74, 0.5);
            tick(2);
            server().stamina = 50;
            fall(74, true);
            roll[skill] = earned(sp);
            stamina[skill] = server().stamina;
        }
        assertEquals(0.5, roll[1] - roll[0], 1.0e-4);
        assertEquals(30, stamina[1] - stamina[0], 1.0e-3);
    }
}
