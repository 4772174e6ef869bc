/*
 * Checks ServerParkourState's per-action use counts: diminishing gives a factor that falls by the
 * step for each use down to a floor and is unaffected by other actions, and decay removes one use
 * per action, dropping counts that reach zero.
 */
package net.valreren.parkour.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.valreren.parkour.core.ParkourAction;
import org.junit.jupiter.api.Test;

class ServerParkourStateTest {
    @Test
    void diminishingDropsByStepPerUseDownToTheFloor() {
        ServerParkourState s = new ServerParkourState();
        assertEquals(1.0, s.diminishing(ParkourAction.ROLL, 0.2), 1e-9);
        for (int i = 0; i < 3; i++) s.registerUse(ParkourAction.ROLL);
        // Three uses at step 0.2 give 1 − 3 × 0.2 = 0.4.
        assertEquals(0.4, s.diminishing(ParkourAction.ROLL, 0.2), 1e-9);
        assertEquals(1.0, s.diminishing(ParkourAction.SLIDE, 0.2), 1e-9);
        for (int i = 0; i < 2; i++) s.registerUse(ParkourAction.ROLL);
        // Five uses would reach 1 − 5 × 0.2 = 0, so 0.1 is the floor.
        assertEquals(0.1, s.diminishing(ParkourAction.ROLL, 0.2), 1e-9);
    }

    @Test
    void decayForgetsOneUseOfEachActionAndDropsSpentEntries() {
        ServerParkourState s = new ServerParkourState();
        s.registerUse(ParkourAction.ROLL);
        s.registerUse(ParkourAction.ROLL);
        s.registerUse(ParkourAction.SLIDE);
        s.decay();
        assertEquals(Map.of(ParkourAction.ROLL, 1), s.recentUses);
        s.decay();
        assertEquals(Map.of(), s.recentUses);
    }
}
