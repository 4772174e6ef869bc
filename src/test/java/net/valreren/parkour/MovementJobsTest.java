/*
 * Plays each movement skill through key presses and ticks: air dash, air control, climbing, wall
 * jump, wall grab, wall run and vertical run. Each check compares the client controller state, the
 * server state, and velocities, heights and stamina costs against set numbers. Walls are built
 * with box around the player, who starts on the floor facing +Z.
 */
package net.valreren.parkour;

import static com.mojang.blaze3d.platform.InputConstants.KEY_A;
import static com.mojang.blaze3d.platform.InputConstants.KEY_LALT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_LSHIFT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_SPACE;
import static com.mojang.blaze3d.platform.InputConstants.KEY_W;
import static net.valreren.parkour.TestHost.MC;
import static net.valreren.parkour.TestHost.box;
import static net.valreren.parkour.TestHost.join;
import static net.valreren.parkour.TestHost.key;
import static net.valreren.parkour.TestHost.pos;
import static net.valreren.parkour.TestHost.tap;
import static net.valreren.parkour.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.valreren.parkour.client.ParkourController;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourState;
import net.valreren.parkour.server.ServerParkourManager;
import net.valreren.parkour.server.ServerParkourState;

import org.junit.jupiter.api.Test;

/** The movement jobs, played with keys through the stand-in host. The player faces +Z; +X is its left. */
class MovementJobsTest {

    /**
     * The state is looked up again on every call, so it always belongs to the current server
     * player.
     */
    private static ServerParkourState server() {
        return ServerParkourManager.get().state(MC.serverPlayer());
    }

    private static ParkourState client() {
        return ParkourController.INSTANCE.getState();
    }

    /** A wall on the player's left, at x 2, from y 64 to top. */
    private static void leftWall(int top) {
        // The wall is one block thick and spans z −20 to 20.
        box(2, 64, -20, 2, top, 20, true);
    }

    @Test
    void airDashAndAirControlPushTowardInputAndAirDashRefillsOnLanding() {
        // After jumping, an Alt tap sets the z speed to 0.95 and costs 20 stamina, leaving 80. A
        // second tap in the same jump costs nothing. After landing, the next jump's air dash costs
        // 20 again.
        join(0, "dash", 1, "dash_power", 1, "air_dash", 1);
        key(KEY_W, true);
        tap(KEY_SPACE);
        tap(KEY_LALT);
        assertEquals(0.95, MC.player.getDeltaMovement().z, 0.01);
        assertEquals(80F, server().stamina, 1.0e-3);
        assertTrue(server().lastActionTick.containsKey(ParkourAction.AIR_DASH));
        tap(KEY_LALT);
        assertEquals(80F, server().stamina, 1.0e-3);
        key(KEY_W, false);
        tick(30);
        tap(KEY_SPACE);
        float before = server().stamina;
        tap(KEY_LALT);
        assertEquals(before - 20, server().stamina, 1.0e-3);

        double[] drift = new double[3];
        // Strafing left (+X) for 10 ticks after a jump must carry the player further at each
        // air_control level from 0 to 2.
        for (int level = 0; level < 3; level++) {
            join(0, "air_control", level);
            key(KEY_A, true);
            tap(KEY_SPACE);
            tick(10);
            drift[level] = MC.player.getX();
        }
        assertTrue(drift[0] < drift[1] && drift[1] < drift[2], java.util.Arrays.toString(drift));
    }

    @Test
    void climbRisesOntoALedgeWithBoostAndJumpsAOneBlockStep() {
        double[] ends = new double[2];
        for (int boost = 0; boost < 2; boost++) {
            join(0, "climb_speed", 1, "ledge_boost", boost);
            // The ledge is two blocks high with its top face at y 66, just ahead of the player at
            // z 1.2.
            box(-2, 64, 2, 2, 65, 6, true);
            pos(0.5, 64, 1.2);
            tap(KEY_SPACE);
            assertEquals(ParkourState.WALL_CLIMBING, client());
            assertEquals(ParkourState.WALL_CLIMBING, server().state);
            // After 30 ticks the player stands at y 66 and is back to NORMAL. With ledge_boost the
            // player ends more than 0.3 further along z.
            tick(30);
            assertEquals(66, MC.player.getY(), 1.0e-6);
            assertEquals(ParkourState.NORMAL, client());
            ends[boost] = MC.player.getZ();
        }
        assertTrue(ends[1] > ends[0] + 0.3, "boosted " + ends[1] + ", plain " + ends[0]);

        // A one-block step is jumped rather than climbed: the player ends at y 65 with stamina
        // untouched at 100.
        join(0, "wall_climb", 1, "wall_jump", 1);
        box(-2, 64, 2, 2, 64, 6, true);
        pos(0.5, 64, 1.6);
        key(KEY_W, true);
        tap(KEY_SPACE);
        assertNotEquals(ParkourState.WALL_CLIMBING, client());
        tick(10);
        assertEquals(65, MC.player.getY(), 1.0e-6);
        assertEquals(100F, server().stamina);
    }

    @Test
    void wallJumpKicksAwayCostsRefreshesAirDashAndRefusesTheSameFace() {
        join(0, "dash", 1, "dash_power", 1, "air_dash", 1, "wall_climb", 1, "wall_jump", 1);
        leftWall(70);
        // The air dash is taken high up, away from the wall, so the wall jump that follows starts
        // with the air dash already spent.
        pos(0.5, 66, 0);
        tap(KEY_LALT);
        float afterAirDash = server().stamina;
        pos(1.2, 66, 0);
        tap(KEY_SPACE);
        // The kick sends the player away from the wall (x velocity below −0.3) and up at 0.52, and
        // costs 10 stamina. Another air dash then costs 20 more (−30 in total), so the wall jump
        // gave the air dash back.
        assertTrue(MC.player.getDeltaMovement().x < -0.3, "kick " + MC.player.getDeltaMovement());
        assertEquals(0.52, MC.player.getDeltaMovement().y, 0.01);
        assertEquals(afterAirDash - 10, server().stamina, 1.0e-3);
        assertTrue(server().lastActionTick.containsKey(ParkourAction.WALL_JUMP));
        tick(4);
        tap(KEY_LALT);
        assertEquals(afterAirDash - 30, server().stamina, 1.0e-3);

        pos(1.2, 66, 0);
        tap(KEY_SPACE);
        // A second jump off the same face gives no kick: the player keeps falling.
        assertTrue(MC.player.getDeltaMovement().y < 0, "same face kicked again");
    }

    @Test
    void wallGrabHangsDrainsEndsAndKicksOffOrClimbs() {
        join(0);
        leftWall(78);
        // Holding Shift beside the wall hangs the player between y 71.5 and 72, draining stamina
        // and playing the ladder sound. Space then jumps up at 0.42 and away from the wall.
        pos(1.2, 72, 0);
        key(KEY_LSHIFT, true);
        tick(10);
        assertEquals(ParkourState.WALL_GRABBING, client());
        assertEquals(ParkourState.WALL_GRABBING, server().state);
        assertTrue(TestHost.level().sounds.contains("ladder_step"));
        assertTrue(MC.player.getY() > 71.5 && MC.player.getY() < 72, "hangs at " + MC.player.getY());
        assertTrue(server().stamina < 100);
        tap(KEY_SPACE);
        assertEquals(0.42, MC.player.getDeltaMovement().y, 0.01);
        assertTrue(MC.player.getDeltaMovement().x < 0);

        join(0);
        leftWall(78);
        pos(1.2, 72, 0);
        key(KEY_LSHIFT, true);
        tick(3);
        // Releasing Shift ends the grab within 2 ticks, and Space then gives a plain 0.42 jump.
        key(KEY_LSHIFT, false);
        tick(2);
        assertEquals(ParkourState.NORMAL, client());
        tap(KEY_SPACE);
        assertEquals(0.42, MC.player.getDeltaMovement().y, 0.01);

        int maxTicks = ParkourConfig.SERVER.wallGrabMaxTicks.get();
        // With the limit at 20 ticks, a grab held for 22 ticks ends; the limit is restored
        // afterwards.
        ParkourConfig.SERVER.wallGrabMaxTicks.set(20);
        try {
            pos(1.2, 72, 0);
            key(KEY_LSHIFT, true);
            tick(22);
            assertEquals(ParkourState.NORMAL, client());
        } finally {
            ParkourConfig.SERVER.wallGrabMaxTicks.set(maxTicks);
        }

        join(0);
        leftWall(70);
        // Grabbing just below the top of a wall that ends at y 70 and pressing Space turns into a
        // climb.
        pos(1.2, 69, 0);
        key(KEY_LSHIFT, true);
        tick(2);
        tap(KEY_SPACE);
        assertEquals(ParkourState.WALL_CLIMBING, client());
    }

    @Test
    void wallRunRidesASideWallAndNotTheSameAgainBeforeLanding() {
        join(0, "dash", 1, "wall_run", 1);
        // The wall stands on the player's left only from z −20 to 0 and reaches y 72.
        box(2, 64, -20, 2, 72, 0, true);
        pos(1.2, 64, -18);
        key(KEY_W, true);
        key(KEY_LALT, true);
        // Dash for 8 ticks, then jump beside the wall to start a horizontal wall run on both sides
        // with the scaffolding sound.
        tick(8);
        tap(KEY_SPACE);
        tick(1);
        assertEquals(ParkourState.WALL_RUN_HORIZONTAL, client());
        assertEquals(ParkourState.WALL_RUN_HORIZONTAL, server().state);
        assertTrue(TestHost.level().sounds.contains("scaffolding_step"));
        double y0 = MC.player.getY();
        // The run must raise the player over 10 ticks, and the stamina must then fall over the
        // next 10.
        tick(10);
        assertTrue(MC.player.getY() > y0, "not lifted");
        float stamina = server().stamina;
        tick(10);
        assertTrue(server().stamina < stamina);
        // At most 60 ticks are waited for the run to end. It ends in the air with WALL_RUN
        // recorded.
        int ticks = 1;
        while (client() == ParkourState.WALL_RUN_HORIZONTAL && ticks++ < 60) tick(1);
        assertNotEquals(ParkourState.WALL_RUN_HORIZONTAL, client());
        assertTrue(server().lastActionTick.containsKey(ParkourAction.WALL_RUN));
        assertFalse(MC.player.onGround());
        // Moving back onto the same wall mid-air must not start another run before landing.
        pos(1.2, 68, -6);
        MC.player.setDeltaMovement(0, 0, 0.4);
        tick(1);
        assertNotEquals(ParkourState.WALL_RUN_HORIZONTAL, client());
    }

    @Test
    void verticalRunGoesUpAndOverTheLedge() {
        join(0, "dash", 1, "wall_run", 1, "wall_run_duration", 1, "vertical_run", 1);
        // A wall 2 blocks ahead whose top is at y 69. With Alt held, Space starts a vertical run,
        // and the server follows within 4 ticks. After 40 ticks the player stands on top at y 69
        // with VERTICAL_RUN recorded.
        box(-2, 64, 2, 2, 68, 4, true);
        pos(0.5, 64, 1.2);
        key(KEY_LALT, true);
        tap(KEY_SPACE);
        assertEquals(ParkourState.WALL_RUN_VERTICAL, client());
        tick(4);
        assertEquals(ParkourState.WALL_RUN_VERTICAL, server().state);
        tick(40);
        assertEquals(69, MC.player.getY(), 1.0e-6);
        assertTrue(server().lastActionTick.containsKey(ParkourAction.VERTICAL_RUN));
    }
}
