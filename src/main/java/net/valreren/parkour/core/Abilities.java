package net.valreren.parkour.core;

import java.util.Map;

import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.skill.SkillDef;
import net.valreren.parkour.skill.SkillEffect;
import net.valreren.parkour.skill.SkillRegistry;

/**
 * Read-only helpers that compute current ability values from a player's
 * {@link ParkourData} (config base + the levels of every bought skill).
 */
public final class Abilities {
    private Abilities() {
    }

    /** Sum of {@code perLevel × level} for every skill with the given effect. */
    public static double sum(ParkourData data, SkillEffect effect) {
        double total = 0;
        for (Map.Entry<String, Integer> entry : data.getSkills().entrySet()) {
            SkillDef skill = SkillRegistry.get(entry.getKey());
            if (skill != null && skill.effect() == effect) {
                // Levels are capped at maxLevel, and ids missing from the registry add nothing.
                // Example: perLevel 0.05 at level 3 adds 0.15.
                total += skill.perLevel() * Math.min(entry.getValue(), skill.maxLevel());
            }
        }
        return total;
    }

    /** Is an ability unlocked (at least one purchased skill grants it)? */
    public static boolean has(ParkourData data, Ability ability) {
        for (Map.Entry<String, Integer> entry : data.getSkills().entrySet()) {
            // Only a positive level grants an ability; zero entries are ignored.
            if (entry.getValue() <= 0) {
                continue;
            }
            SkillDef skill = SkillRegistry.get(entry.getKey());
            if (skill != null && skill.ability() == ability) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSkill(ParkourData data, String skillId) {
        return data.level(skillId) > 0;
    }

    /** Total max stamina: base + MAX_STAMINA skills. */
    public static double maxStamina(ParkourData data) {
        return ParkourConfig.SERVER.staminaMax.get() + sum(data, SkillEffect.MAX_STAMINA);
    }

    /** Per-tick regen rate: base × (1 + STAMINA_REGEN). */
    public static double regenPerTick(ParkourData data) {
        // Example: base 0.5 with STAMINA_REGEN 0.2 gives 0.6 per tick.
        return ParkourConfig.SERVER.staminaRegen.get() * (1.0 + sum(data, SkillEffect.STAMINA_REGEN));
    }

    /** Ticks after an action before regen starts: base − REGEN_DELAY (floor 0). */
    public static int regenDelay(ParkourData data) {
        // The cast truncates before the floor. Example: 40 − 12.5 gives 27 ticks.
        return Math.max(0, (int) (ParkourConfig.SERVER.staminaRegenDelay.get()
                - sum(data, SkillEffect.REGEN_DELAY)));
    }

    /** Multiplier applied to every stamina COST (passive, floor 0.4). */
    public static double costMultiplier(ParkourData data) {
        // The floor caps the discount at 60%. Example: STAMINA_COST 0.25 gives ×0.75.
        return Math.max(0.4, 1.0 - sum(data, SkillEffect.STAMINA_COST));
    }

    public static boolean isExhausted(double stamina) {
        return stamina < ParkourConfig.SERVER.exhaustedThreshold.get();
    }

    /** Dash speed bonus: base multiplier + DASH_SPEED skills. */
    public static double dashSpeedBonus(ParkourData data) {
        return ParkourConfig.SERVER.dashSpeedMultiplier.get() + sum(data, SkillEffect.DASH_SPEED);
    }

    /** Stamina spent per tick of dashing (base × DASH_COST × stamina-cost passive). */
    public static double dashCostPerTick(ParkourData data) {
        // Efficiency is capped at 0.75. Combined with the 0.4 floor, the cost is never below 0.25
        // × 0.4 = 10% of base.
        double efficiency = Math.min(0.75, sum(data, SkillEffect.DASH_COST));
        return ParkourConfig.SERVER.dashStaminaPerTick.get() * (1.0 - efficiency) * costMultiplier(data);
    }

    public static double airDashCost(ParkourData data) {
        return ParkourConfig.SERVER.airDashCost.get() * costMultiplier(data);
    }

    /** Air dashes allowed before landing: base 1 + EXTRA_AIR_DASH skills (rounded down). */
    public static int airDashCharges(ParkourData data) {
        // Fractional charges are dropped: a sum of 1.5 gives 2 charges in total.
        return 1 + (int) sum(data, SkillEffect.EXTRA_AIR_DASH);
    }

    public static int climbHeight(ParkourData data) {
        return ParkourConfig.SERVER.wallClimbMaxHeight.get() + (int) sum(data, SkillEffect.CLIMB_HEIGHT);
    }

    /** Minimum wall climb height, straight from config (no skill effect). */
    public static double climbMinHeight() {
        return ParkourConfig.SERVER.wallClimbMinHeight.get();
    }

    public static double climbSpeed(ParkourData data) {
        return ParkourConfig.SERVER.wallClimbSpeed.get() + sum(data, SkillEffect.CLIMB_SPEED);
    }

    public static double ledgeBoost(ParkourData data) {
        return sum(data, SkillEffect.LEDGE_BOOST);
    }

    public static double wallJumpCost(ParkourData data) {
        double efficiency = Math.min(0.75, sum(data, SkillEffect.WALLJUMP_COST));
        return ParkourConfig.SERVER.wallJumpCost.get() * (1.0 - efficiency) * costMultiplier(data);
    }

    public static double wallJumpPower(ParkourData data) {
        // WALLJUMP_POWER and MOMENTUM both add to the same multiplier, which starts at 1.0.
        return 1.0 + sum(data, SkillEffect.WALLJUMP_POWER) + sum(data, SkillEffect.MOMENTUM);
    }

    public static int wallRunDuration(ParkourData data) {
        return ParkourConfig.SERVER.wallRunDuration.get() + (int) sum(data, SkillEffect.WALLRUN_DURATION);
    }

    public static double wallRunSpeed(ParkourData data) {
        return ParkourConfig.SERVER.wallRunSpeed.get() + sum(data, SkillEffect.WALLRUN_SPEED);
    }

    public static double wallRunCostPerTick(ParkourData data) {
        double efficiency = Math.min(0.75, sum(data, SkillEffect.WALLRUN_COST));
        return ParkourConfig.SERVER.wallRunCostPerTick.get() * (1.0 - efficiency) * costMultiplier(data);
    }

    /** Height of the vertical wall run. */
    public static int verticalRunHeight(ParkourData data) {
        return ParkourConfig.SERVER.verticalRunMaxHeight.get() + (int) sum(data, SkillEffect.VERTRUN_HEIGHT);
    }

    public static double verticalRunSpeed(ParkourData data) {
        // Shares the horizontal run's WALLRUN_SPEED skills but gets only half their bonus.
        return ParkourConfig.SERVER.verticalRunSpeed.get() + sum(data, SkillEffect.WALLRUN_SPEED) * 0.5;
    }

    public static double verticalRunCostPerTick(ParkourData data) {
        // Also draws on WALLRUN_COST, so one skill discounts both kinds of run.
        double efficiency = Math.min(0.75, sum(data, SkillEffect.WALLRUN_COST));
        return ParkourConfig.SERVER.verticalRunCostPerTick.get() * (1.0 - efficiency) * costMultiplier(data);
    }

    public static double airControl(ParkourData data) {
        return sum(data, SkillEffect.AIR_CONTROL);
    }

    public static double fallReduction(ParkourData data) {
        // Capped at 0.9.
        return Math.min(0.9, sum(data, SkillEffect.FALL_REDUCTION));
    }

    public static double secondWind(ParkourData data) {
        return sum(data, SkillEffect.SECOND_WIND);
    }

    public static double wallGrabCostPerTick(ParkourData data) {
        // Only the general cost multiplier applies; no per-action efficiency.
        return ParkourConfig.SERVER.wallGrabCostPerTick.get() * costMultiplier(data);
    }

    /** Stamina cost per tick for a movement state. */
    public static double stateCost(ParkourData data, ParkourState state) {
        return switch (state) {
            case DASHING -> dashCostPerTick(data);
            case WALL_RUN_HORIZONTAL -> wallRunCostPerTick(data);
            case WALL_RUN_VERTICAL -> verticalRunCostPerTick(data);
            case WALL_GRABBING -> wallGrabCostPerTick(data);
            // Any state not listed costs no stamina per tick.
            default -> 0;
        };
    }

    /** The {@link Ability} a state requires, or {@code null} if always allowed. */
    public static Ability requiredFor(ParkourState state) {
        // Any state not listed, including WALL_GRABBING, returns null and is always allowed.
        return switch (state) {
            case DASHING -> Ability.DASH;
            case WALL_RUN_HORIZONTAL -> Ability.WALL_RUN_HORIZONTAL;
            case WALL_RUN_VERTICAL -> Ability.WALL_RUN_VERTICAL;
            case SLIDING -> Ability.SLIDE;
            default -> null;
        };
    }
}
