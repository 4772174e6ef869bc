/*
 * Pins bonusPoints for several actions on both sides of where the bonus starts and where it caps,
 * within 1e-6, with a failure message that names the action and the quality. The caps differ by
 * action: 0.50 for vertical and wall runs, 0.60 for a roll and 0.80 for a long jump, while dash
 * distance and wall jumps give no bonus even at quality 50.
 */
package net.valreren.parkour.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ParkourActionTest {
    private static void bonus(ParkourAction a, int quality, float expected) {
        assertEquals(expected, a.bonusPoints(quality), 1e-6F, a + " quality " + quality);
    }

    @Test
    void bonusStartsAfterItsThresholdGrowsPerQualityAndCaps() {
        bonus(ParkourAction.VERTICAL_RUN, 2, 0F);
        bonus(ParkourAction.VERTICAL_RUN, 5, 0.36F);
        bonus(ParkourAction.VERTICAL_RUN, 7, 0.50F);
        bonus(ParkourAction.WALL_RUN, 62, 0.496F);
        bonus(ParkourAction.WALL_RUN, 63, 0.50F);
        bonus(ParkourAction.ROLL, 5, 0F);
        bonus(ParkourAction.ROLL, 8, 0.18F);
        bonus(ParkourAction.ROLL, 16, 0.60F);
        bonus(ParkourAction.LONG_JUMP, 4, 0F);
        bonus(ParkourAction.LONG_JUMP, 7, 0.30F);
        bonus(ParkourAction.LONG_JUMP, 13, 0.80F);
        bonus(ParkourAction.DASH_DISTANCE, 50, 0F);
        bonus(ParkourAction.WALL_JUMP, 50, 0F);
    }
}
