/*
 * Places blocks next to the player standing at 0.5 64 0.5 and checks the wall WallDetector
 * reports, by block, face, normal and distance. front looks ahead, side looks to the side picked
 * by a sign, and any returns a front wall when there is one and otherwise a side wall.
 */
package net.valreren.parkour.detection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.valreren.parkour.TestHost;
import org.junit.jupiter.api.Test;

class WallDetectorTest {
    @Test
    void frontFindsTheWallAheadWithinReachIgnoringPitch() {
        TestHost.join(0);
        Player p = TestHost.MC.player;
        TestHost.box(0, 64, 1, 0, 65, 1, true);
        WallHit hit = WallDetector.front(p, 1.0);
        assertNotNull(hit);
        assertEquals(new BlockPos(0, 64, 1), hit.pos());
        // The player faces +Z, so the block at z 1 is hit on its NORTH face, the -Z side, 0.5 from
        // the player at z 0.5; a reach of 0.4 falls short.
        assertEquals(Direction.NORTH, hit.face());
        assertEquals(-1, hit.normal().z, 1e-9);
        assertEquals(0.5, hit.distance(), 1e-9);
        assertNull(WallDetector.front(p, 0.4));
        // Looking 60 down still finds the wall; turning to yaw 90 with level pitch does not.
        TestHost.look(0, 60);
        assertNotNull(WallDetector.front(p, 1.0));
        TestHost.look(90, 90);
        assertNotNull(WallDetector.front(p, 1.0));
        TestHost.look(90, 0);
        assertNull(WallDetector.front(p, 1.0));
    }

    @Test
    void frontCatchesAWallAtHeadHeightOnly() {
        TestHost.join(0);
        // Only the block at head height, y 65, is present, and it still counts as a wall ahead.
        TestHost.box(0, 65, 1, 0, 65, 1, true);
        WallHit hit = WallDetector.front(TestHost.MC.player, 1.0);
        assertNotNull(hit);
        assertEquals(new BlockPos(0, 65, 1), hit.pos());
    }

    @Test
    void sideFindsTheWallOnItsSideOnlyAndAnyPrefersTheFront() {
        TestHost.join(0);
        Player p = TestHost.MC.player;
        TestHost.box(-1, 64, 0, -1, 65, 0, true);
        // The block at x -1 is found on side 1 by its EAST face, 0.5 from the player at x 0.5;
        // side -1 finds nothing.
        WallHit right = WallDetector.side(p, 1, 1.0);
        assertNotNull(right);
        assertEquals(Direction.EAST, right.face());
        assertEquals(0.5, right.distance(), 1e-9);
        assertNull(WallDetector.side(p, -1, 1.0));
        assertEquals(Direction.EAST, WallDetector.any(p, 1.0).face());
        TestHost.box(0, 64, 1, 0, 65, 1, true);
        // With walls both ahead and beside, any returns the one ahead.
        assertEquals(Direction.NORTH, WallDetector.any(p, 1.0).face());
        // After turning to yaw -90, the block at z 1 is no longer ahead but is found on side 1.
        TestHost.look(-90, 0);
        assertNull(WallDetector.front(p, 1.0));
        assertEquals(Direction.NORTH, WallDetector.side(p, 1, 1.0).face());
    }
}
