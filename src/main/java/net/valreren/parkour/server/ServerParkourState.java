/*
 * Holds one player's server-side parkour bookkeeping: stamina, state, tick counters and per-action
 * use counts. registerUse raises a count, diminishing turns it into a multiplier, and decay lowers
 * each count by one and removes the zeros.
 */
package net.valreren.parkour.server;

import java.util.EnumMap;
import java.util.Map;

import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourState;

public class ServerParkourState {
    public float stamina = -1;
    public ParkourState state = ParkourState.NORMAL;
    public int stateTicks;
    public int regenCooldown;
    public int ticks;
    public float pointBuffer;

    public final Map<ParkourAction, Integer> recentUses = new EnumMap<>(ParkourAction.class);
    public final Map<ParkourAction, Integer> lastActionTick = new EnumMap<>(ParkourAction.class);
    public int decayTimer;
    public boolean wasOnGround = true;
    public int rollUntilTick = -1;
    public int secondWindCooldown;

    public float syncedStamina = Float.NaN;
    public int syncCooldown;

    /**
     * Each recorded use cuts the multiplier by step, with a floor of 0.1: step 0.25 with two uses
     * gives 0.5, and with four uses gives 0.1 rather than 0.
     */
    public double diminishing(ParkourAction action, double step) {
        int uses = recentUses.getOrDefault(action, 0);
        return Math.max(0.1, 1.0 - step * uses);
    }

    public void registerUse(ParkourAction action) {
        recentUses.merge(action, 1, Integer::sum);
    }

    public void decay() {
        recentUses.replaceAll((a, v) -> Math.max(0, v - 1));
        recentUses.values().removeIf(v -> v <= 0);
    }
}
