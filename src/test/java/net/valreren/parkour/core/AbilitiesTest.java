/*
 * Checks the stamina, cost and ability values Abilities derives from a player's skill levels. data
 * builds a ParkourData from id and level pairs; each test sets a few levels and compares the
 * results with products of per-skill factors, within 1e-9. Config values changed here are restored
 * in finally blocks.
 */
package net.valreren.parkour.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.skill.SkillEffect;
import org.junit.jupiter.api.Test;

class AbilitiesTest {
    private static final double EPS = 1e-9;

    private static ParkourData data(Object... skills) {
        ParkourData d = new ParkourData();
        for (int i = 0; i < skills.length; i += 2) d.setLevel((String) skills[i], (Integer) skills[i + 1]);
        return d;
    }

    @Test
    void sumCapsLevelsAtMaxAndIgnoresUnknownIds() {
        ParkourData d = data("stamina_up", 7, "no_such_skill", 4, "regen", 2);
        // stamina_up at level 7 adds only 50, a capped amount, and the unknown id adds nothing;
        // the 150 maximum is that 50 on a base of 100, and regen 2 multiplies a base of 0.9 by
        // 1.8.
        assertEquals(50, Abilities.sum(d, SkillEffect.MAX_STAMINA), EPS);
        assertEquals(150, Abilities.maxStamina(d), EPS);
        assertEquals(0.9 * 1.8, Abilities.regenPerTick(d), EPS);
        assertEquals(0, Abilities.sum(d, SkillEffect.DASH_SPEED), EPS);
    }

    @Test
    void derivedValuesCombineTheirSkills() {
        ParkourData d = data("dash_efficiency", 3, "endurance", 2, "wall_jump_power", 3, "momentum", 2,
                "wall_kick", 1, "wall_run_speed", 2, "wall_run_efficiency", 2);
        // The same 16% discount applies to all three costs below; the other factors come from the
        // efficiency and power skills set above.
        double cost = 1 - 0.16;
        assertEquals(0.55 * (1 - 0.45) * cost, Abilities.dashCostPerTick(d), EPS);
        assertEquals(10 * 0.5 * cost, Abilities.wallJumpCost(d), EPS);
        assertEquals(1 + 0.24 + 0.24, Abilities.wallJumpPower(d), EPS);
        assertEquals(0.36 + 0.08, Abilities.verticalRunSpeed(d), EPS);
        assertEquals(1.2 * 0.6 * cost, Abilities.verticalRunCostPerTick(d), EPS);
        // Sliding costs nothing per tick with these skills.
        assertEquals(0, Abilities.stateCost(d, ParkourState.SLIDING), EPS);
    }

    @Test
    void regenDelayFloorsAtZero() {
        ParkourData d = data("quick_recovery", 2);
        // quick_recovery 2 gives a delay of 8 with the default config; with the base set to 5 the
        // reduction is larger than the base and the result floors at 0.
        assertEquals(8, Abilities.regenDelay(d));
        int old = ParkourConfig.SERVER.staminaRegenDelay.get();
        try {
            ParkourConfig.SERVER.staminaRegenDelay.set(5);
            assertEquals(0, Abilities.regenDelay(d));
        } finally {
            ParkourConfig.SERVER.staminaRegenDelay.set(old);
        }
    }

    @Test
    void abilitiesNeedAPositiveLevelOfTheGrantingSkill() {
        // Entries at level 0 count as not having the skill.
        ParkourData zero = new ParkourData(0, 0, false, Map.of("dash", 0, "wall_run", 0));
        assertFalse(Abilities.has(zero, Ability.DASH));
        assertFalse(Abilities.hasSkill(zero, "dash"));
        ParkourData d = data("dash", 1, "stamina_up", 2);
        assertTrue(Abilities.has(d, Ability.DASH));
        assertFalse(Abilities.has(d, Ability.AIR_DASH));
        assertEquals(Ability.SLIDE, Abilities.requiredFor(ParkourState.SLIDING));
        assertEquals(Ability.WALL_RUN_VERTICAL, Abilities.requiredFor(ParkourState.WALL_RUN_VERTICAL));
        // Wall grabbing needs no ability; exhaustion starts below 5 stamina, so 5.0 itself is not
        // exhausted.
        assertNull(Abilities.requiredFor(ParkourState.WALL_GRABBING));
        assertTrue(Abilities.isExhausted(4.99));
        assertFalse(Abilities.isExhausted(5.0));
    }
}
