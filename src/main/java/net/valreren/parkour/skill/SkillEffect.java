/*
 * Lists the stat changes a skill's per-level value can feed; skills that only unlock an ability,
 * or change no stat, use NONE.
 */
package net.valreren.parkour.skill;

public enum SkillEffect {
    NONE,
    MAX_STAMINA,
    STAMINA_REGEN,
    REGEN_DELAY,
    STAMINA_COST,
    DASH_SPEED,
    DASH_COST,
    CLIMB_HEIGHT,
    CLIMB_SPEED,
    LEDGE_BOOST,
    WALLJUMP_POWER,
    WALLJUMP_COST,
    WALLRUN_DURATION,
    WALLRUN_SPEED,
    WALLRUN_COST,
    VERTRUN_HEIGHT,
    EXTRA_AIR_DASH,
    AIR_CONTROL,
    FALL_REDUCTION,
    MOMENTUM,
    SECOND_WIND
}
