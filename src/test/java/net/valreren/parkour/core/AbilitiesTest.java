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
        assertEquals(50, Abilities.sum(d, SkillEffect.MAX_STAMINA), EPS);
        assertEquals(150, Abilities.maxStamina(d), EPS);
        assertEquals(0.9 * 1.8, Abilities.regenPerTick(d), EPS);
        assertEquals(0, Abilities.sum(d, SkillEffect.DASH_SPEED), EPS);
    }

    @Test
    void derivedValuesAddSkillSumsToConfigBase() {
        ParkourData d = data("dash_power", 3, "dash_efficiency", 3, "endurance", 2, "chain_dash", 2,
                "wall_climb", 3, "climb_speed", 2, "wall_jump_power", 3, "momentum", 2, "wall_kick", 1,
                "wall_run_duration", 3, "wall_run_speed", 2, "wall_run_efficiency", 2, "vertical_height", 3,
                "safe_fall", 3, "second_wind", 1, "ledge_boost", 1, "air_control", 2);
        double cost = 1 - 0.16;
        assertEquals(cost, Abilities.costMultiplier(d), EPS);
        assertEquals(0.5 + 0.21, Abilities.dashSpeedBonus(d), EPS);
        assertEquals(0.55 * (1 - 0.45) * cost, Abilities.dashCostPerTick(d), EPS);
        assertEquals(20 * cost, Abilities.airDashCost(d), EPS);
        assertEquals(3, Abilities.airDashCharges(d));
        assertEquals(6, Abilities.climbHeight(d));
        assertEquals(0.30 + 0.16, Abilities.climbSpeed(d), EPS);
        assertEquals(0.3, Abilities.ledgeBoost(d), EPS);
        assertEquals(10 * 0.5 * cost, Abilities.wallJumpCost(d), EPS);
        assertEquals(1 + 0.24 + 0.24, Abilities.wallJumpPower(d), EPS);
        assertEquals(110, Abilities.wallRunDuration(d));
        assertEquals(0.42 + 0.16, Abilities.wallRunSpeed(d), EPS);
        assertEquals(0.8 * 0.6 * cost, Abilities.wallRunCostPerTick(d), EPS);
        assertEquals(8, Abilities.verticalRunHeight(d));
        assertEquals(0.36 + 0.08, Abilities.verticalRunSpeed(d), EPS);
        assertEquals(1.2 * 0.6 * cost, Abilities.verticalRunCostPerTick(d), EPS);
        assertEquals(0.15 * cost, Abilities.wallGrabCostPerTick(d), EPS);
        assertEquals(0.75, Abilities.fallReduction(d), EPS);
        assertEquals(0.3, Abilities.secondWind(d), EPS);
        assertEquals(0.3, Abilities.airControl(d), EPS);
        assertEquals(Abilities.dashCostPerTick(d), Abilities.stateCost(d, ParkourState.DASHING), EPS);
        assertEquals(Abilities.wallGrabCostPerTick(d), Abilities.stateCost(d, ParkourState.WALL_GRABBING), EPS);
        assertEquals(Abilities.wallRunCostPerTick(d),
                Abilities.stateCost(d, ParkourState.WALL_RUN_HORIZONTAL), EPS);
        assertEquals(Abilities.verticalRunCostPerTick(d),
                Abilities.stateCost(d, ParkourState.WALL_RUN_VERTICAL), EPS);
        assertEquals(0, Abilities.stateCost(d, ParkourState.SLIDING), EPS);
    }

    @Test
    void regenDelayFloorsAtZero() {
        ParkourData d = data("quick_recovery", 2);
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
        ParkourData zero = new ParkourData(0, 0, false, Map.of("dash", 0, "wall_run", 0));
        assertFalse(Abilities.has(zero, Ability.DASH));
        assertFalse(Abilities.hasSkill(zero, "dash"));
        ParkourData d = data("dash", 1, "stamina_up", 2);
        assertTrue(Abilities.has(d, Ability.DASH));
        assertFalse(Abilities.has(d, Ability.AIR_DASH));
        assertEquals(Ability.SLIDE, Abilities.requiredFor(ParkourState.SLIDING));
        assertEquals(Ability.WALL_RUN_VERTICAL, Abilities.requiredFor(ParkourState.WALL_RUN_VERTICAL));
        assertNull(Abilities.requiredFor(ParkourState.WALL_GRABBING));
        assertTrue(Abilities.isExhausted(4.99));
        assertFalse(Abilities.isExhausted(5.0));
    }
}
