/*
 * Checks ParkourData's bookkeeping of spendable points, lifetime points, the welcomed flag and the
 * skill map, and that its codec fills in missing fields. assertData compares all four at once; the
 * constructor takes points, lifetime total, welcomed flag and skills, in that order.
 */
package net.valreren.parkour.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class ParkourDataTest {
    private static void assertData(int points, int total, boolean welcomed, Map<String, Integer> skills,
                                   ParkourData d) {
        assertEquals(points, d.getPoints());
        assertEquals(total, d.getTotalEarned());
        assertEquals(welcomed, d.isWelcomed());
        assertEquals(skills, d.getSkills());
    }

    @Test
    void spendDebitsOnlyAffordableNonNegativeAmounts() {
        ParkourData d = new ParkourData(5, 9, false, Map.of());
        // Spending more than is held, or a negative amount, fails and leaves the points alone;
        // spending exactly all of them succeeds and does not touch the lifetime total.
        assertFalse(d.spend(6));
        assertFalse(d.spend(-3));
        assertEquals(5, d.getPoints());
        assertTrue(d.spend(5));
        assertData(0, 9, false, Map.of(), d);
    }

    @Test
    void addPointsCountsTowardLifetimeAndIgnoresNonPositive() {
        ParkourData d = new ParkourData(2, 10, false, Map.of());
        // addPoints raises both counts and ignores -4, while grant raises only the spendable
        // points: 5 and 13 become 9 and 13.
        d.addPoints(3);
        d.addPoints(-4);
        assertData(5, 13, false, Map.of(), d);
        d.grant(4);
        assertData(9, 13, false, Map.of(), d);
    }

    @Test
    void setLevelKeepsOnlyPositiveLevels() {
        ParkourData d = new ParkourData(0, 0, false, Map.of("dash", 1, "roll", 1));
        d.setLevel("stamina_up", 3);
        // A level of 0 or below removes the entry, and level then reads 0.
        d.setLevel("dash", 0);
        d.setLevel("roll", -1);
        assertEquals(Map.of("stamina_up", 3), d.getSkills());
        assertEquals(0, d.level("dash"));
        // The copy has its own skill map, so raising its level leaves the original at 3.
        ParkourData copy = d.copy();
        copy.setLevel("stamina_up", 4);
        assertEquals(3, d.level("stamina_up"));
    }

    @Test
    void savedDataMissingFieldsLoadsWithDefaults() {
        // Only points is present; the other fields default to 0, false and an empty map, and the
        // decoded map still accepts setLevel.
        ParkourData partial = ParkourData.CODEC.decode(JsonParser.parseString("{\"points\":4}"));
        assertData(4, 0, false, Map.of(), partial);
        partial.setLevel("dash", 1);
        assertEquals(1, partial.level("dash"));
    }
}
