package net.valreren.parkour.core;

/**
 * What a parkour point is being earned for. The base amount can be scaled by
 * the specific feat via {@link #bonusPoints}.
 */
public enum ParkourAction {
    WALL_JUMP(0.15f),
    WALL_CLIMB(0.08f),
    VERTICAL_RUN(0.30f),
    WALL_RUN(0.20f),
    AIR_DASH(0.15f),
    ROLL(0.20f),
    SLIDE(0.08f),

    /** Base points for one completed dash. */
    DASH_DISTANCE(0.12f),
    /** Base points for one long jump; scaled via {@link #bonusPoints}. */
    LONG_JUMP(0.35f);

    public final float basePoints;

    ParkourAction(float basePoints) {
        this.basePoints = basePoints;
    }

    /**
     * Ids are ordinals, so reordering or inserting constants changes what existing ids mean.
     */
    private static final ParkourAction[] VALUES = values();

    public static ParkourAction byId(int id) {
        // Any out-of-range id falls back to WALL_JUMP instead of throwing.
        return id >= 0 && id < VALUES.length ? VALUES[id] : WALL_JUMP;
    }

    /**
     * Extra points awarded for the feat itself, on top of the base, scaled by
     * its quality. Zero for actions without a quality bonus.
     */
    public float bonusPoints(int quality) {
        return switch (this) {
            // Starts above quality 2. Example: quality 5 gives 0.36; the 0.50 cap is reached at
            // quality 7.
            case VERTICAL_RUN -> Math.min(0.50f, Math.max(0, quality - 2) * 0.12f);
            // 0.008 per quality point; the cap is reached at quality 63.
            case WALL_RUN -> Math.min(0.50f, quality * 0.008f);
            // Starts above quality 5; the 0.60 cap is reached at quality 15.
            case ROLL -> Math.min(0.60f, Math.max(0, quality - 5) * 0.06f);
            case DASH_DISTANCE -> 0f; // flat: every dash pays the same
            // Starts above quality 4; the 0.80 cap is reached at quality 12.
            case LONG_JUMP -> Math.min(0.80f, Math.max(0, quality - 4) * 0.10f);
            default -> 0f;
        };
    }
}
