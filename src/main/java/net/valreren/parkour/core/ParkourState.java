package net.valreren.parkour.core;

/**
 * Movement states. Only one state is active at a time; resting on the ground
 * is {@link #NORMAL}.
 */
public enum ParkourState {
    /** On the ground, or airborne with nothing engaged. */
    NORMAL(false),
    DASHING(true),
    WALL_CLIMBING(false),
    WALL_GRABBING(true),
    /** Running along a wall. */
    WALL_RUN_HORIZONTAL(true),
    /** Running up a wall. */
    WALL_RUN_VERTICAL(true),
    SLIDING(false);

    /** States that spend stamina while held. */
    public final boolean drainsStamina;

    ParkourState(boolean drainsStamina) {
        this.drainsStamina = drainsStamina;
    }

    /**
     * Cached once because values() builds a new array on every call.
     */
    private static final ParkourState[] VALUES = values();

    public static ParkourState byId(int id) {
        // Ids are ordinal positions, so reordering constants changes what a stored id means;
        // out-of-range ids fall back to NORMAL.
        return (id >= 0 && id < VALUES.length) ? VALUES[id] : NORMAL;
    }

    /** True for any of the four wall-based states (grab, run, climb). */
    public boolean isWallState() {
        return this == WALL_CLIMBING
                || this == WALL_GRABBING
                || this == WALL_RUN_HORIZONTAL
                || this == WALL_RUN_VERTICAL;
    }
}
