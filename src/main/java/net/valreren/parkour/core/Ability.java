package net.valreren.parkour.core;

/**
 * Higher-level abilities granted by skills. Each one gates a specific
 * movement action.
 */
public enum Ability {
    /**
     * Counts as unlocked once any skill held at a positive level names it (Abilities.has).
     */
    DASH,
    AIR_DASH,
    WALL_JUMP,
    WALL_RUN_HORIZONTAL,
    WALL_RUN_VERTICAL,
    ROLL,
    SLIDE
}
