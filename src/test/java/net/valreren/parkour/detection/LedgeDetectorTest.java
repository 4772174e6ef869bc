/*
 * Builds walls of different heights one block ahead of the player and checks what
 * LedgeDetector.find reports. ledge first clears the x -1..1 column at z 1 up to y 70, because
 * every call in a test reuses the same world. It then stacks wallHeight blocks from y 64 and, if
 * asked, puts a block one above the free space over the wall's top.
 */
package net.valreren.parkour.detection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.world.entity.player.Player;
import net.valreren.parkour.TestHost;
import org.junit.jupiter.api.Test;

class LedgeDetectorTest {
    private static LedgeDetector.LedgeHit ledge(int wallHeight, boolean ceiling) {
        TestHost.box(-1, 64, 1, 1, 70, 1, false);
        TestHost.box(-1, 64, 1, 1, 63 + wallHeight, 1, true);
        if (ceiling) TestHost.box(0, 65 + wallHeight, 1, 0, 65 + wallHeight, 1, true);
        Player p = TestHost.MC.player;
        return LedgeDetector.find(p, WallDetector.front(p, 1.0), 3, 1.5);
    }

    @Test
    void findsTheTopOfAWallBetweenMinAndMaxHeightWithRoomAbove() {
        TestHost.join(0);
        // A two-block wall tops out at y 66, two above the feet at 64; heights 1 and 4 give
        // nothing, and neither does a ceiling that leaves only one free block over the top.
        assertEquals(new LedgeDetector.LedgeHit(0.5, 66, 1.5, 2.0), ledge(2, false));
        assertEquals(new LedgeDetector.LedgeHit(0.5, 67, 1.5, 3.0), ledge(3, false));
        assertNull(ledge(1, false));
        assertNull(ledge(4, false));
        assertNull(ledge(2, true));
    }
}
