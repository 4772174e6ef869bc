/*
 * Keeps per-player runtime state in a UUID-keyed map and runs the server side of the movement
 * economy. tick drains or regenerates stamina, applies the dash attribute, detects landings and
 * throttles stamina syncs. onStateChange and onAction are entered from client packets and check
 * unlocks and stamina before accepting anything. Accepted actions turn into fractional points that
 * build up until whole points are added to ParkourData. onBuySkill spends points to raise levels,
 * and onJoin resets the runtime entry while ModAttachments holds the stored points and levels.
 */
package net.valreren.parkour.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.core.Abilities;
import net.valreren.parkour.core.Ability;
import net.valreren.parkour.core.DashAttribute;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.core.ParkourSounds;
import net.valreren.parkour.core.ParkourState;
import net.valreren.parkour.network.ParkourNetwork;
import net.valreren.parkour.network.ParkourPackets;
import net.valreren.parkour.skill.SkillDef;
import net.valreren.parkour.skill.SkillRegistry;

/**
 * The authoritative parkour brain.
 *
 * <p>Every value that carries progress or pays out is validated and computed
 * <b>here</b>: stamina, points and the skill tree.</p>
 */
public final class ServerParkourManager {

    private static final ServerParkourManager INSTANCE = new ServerParkourManager();

    public static ServerParkourManager get() {
        return INSTANCE;
    }

    /**
     * Holds runtime-only values such as stamina, timers and the point buffer. Entries are created
     * lazily by state() and removed by forget() on logout.
     */
    private final Map<UUID, ServerParkourState> states = new HashMap<>();

    private ServerParkourManager() {
    }

    public ServerParkourState state(ServerPlayer p) {
        // Any lookup creates an entry, so a fall or action for an unseen player starts from a
        // fresh ServerParkourState.
        return states.computeIfAbsent(p.getUUID(), u -> new ServerParkourState());
    }

    public void forget(ServerPlayer p) {
        states.remove(p.getUUID());
    }

    // ---------------------------------------------------------- per-tick ---

    /** Stamina, attribute application and edge detection — once per server tick. */
    public void tick(ServerPlayer p) {
        ParkourData data = ModAttachments.get(p);
        ServerParkourState rt = state(p);
        // The cap is recomputed from skill levels every tick, so a purchased capacity level takes
        // effect on the next tick.
        float max = (float) Abilities.maxStamina(data);

        // A negative or NaN value resets to full, and a value above a lowered cap is clamped down
        // to it.
        if (rt.stamina < 0 || Float.isNaN(rt.stamina)) rt.stamina = max; // uninitialised or invalid
        if (rt.stamina > max) rt.stamina = max;

        if (rt.secondWindCooldown > 0) rt.secondWindCooldown--;

        // Stamina economy.
        if (rt.state.drainsStamina) {
            // Example: with stamina 0.3 and a cost of 0.5, stamina becomes 0 and the player is
            // stopped with OUT_OF_STAMINA.
            double cost = Abilities.stateCost(data, rt.state);
            if (rt.stamina < cost) {
                rt.stamina = 0;
                stop(p, rt, ParkourPackets.Cancel.OUT_OF_STAMINA);
            } else {
                rt.stamina -= (float) cost;
                // The regen delay is reset on every draining tick, so regeneration begins only
                // after regenDelay consecutive non-draining ticks.
                rt.regenCooldown = Abilities.regenDelay(data);
                rt.stateTicks++;
            }
        } else if (rt.regenCooldown > 0) {
            rt.regenCooldown--;
        } else if (rt.stamina < max) {
            // Example: max 100, stamina 99.5 and regen 1 per tick gives 100, not 100.5.
            rt.stamina = Math.min(max, rt.stamina + (float) Abilities.regenPerTick(data));
        }

        // Dashing -> apply the transient speed attribute, otherwise clear it.
        if (rt.state == ParkourState.DASHING) DashAttribute.apply(p, Abilities.dashSpeedBonus(data));
        else DashAttribute.remove(p);

        // This counter is the clock for action gaps and the roll window; onJoin resets it to 0.
        rt.ticks++;

        // Second Wind: refund a slice of stamina on landing.
        if (p.onGround() && !rt.wasOnGround) onLanded(p, data, rt);
        // Updated after the check so a landing fires onLanded once, on the first grounded tick.
        rt.wasOnGround = p.onGround();

        // Diminishing returns decays over time.
        if (++rt.decayTimer >= ParkourConfig.SERVER.diminishingDecayTicks.get()) {
            // With a period of 100, decay() runs every 100th tick. The timer is not reset by
            // onJoin.
            rt.decayTimer = 0;
            rt.decay();
        }

        // Uses the max computed at the start of this tick.
        syncIfNeeded(p, rt, max);
    }

    private void onLanded(ServerPlayer p, ParkourData data, ServerParkourState rt) {
        double wind = Abilities.secondWind(data);
        // Requires the skill, an expired cooldown and stamina below the cap.
        if (wind > 0 && rt.secondWindCooldown <= 0 && rt.stamina < Abilities.maxStamina(data)) {
            float max = (float) Abilities.maxStamina(data);
            // Example: max 100, wind 0.2 and stamina 30 give 50.
            rt.stamina = Math.min(max, rt.stamina + (float) (max * wind));
            // tick() decrements this once per tick, so the next refund needs 200 ticks.
            rt.secondWindCooldown = 200; // ~10 s
        }
    }

    /** Only push fresh numbers when stamina has actually moved (throttled to keep bandwidth flat). */
    private void syncIfNeeded(ServerPlayer p, ServerParkourState rt, float max) {
        // The cooldown counts down every tick, whether or not anything is sent.
        if (rt.syncCooldown > 0) {
            rt.syncCooldown--;
        }
        // A NaN synced value forces a send; onJoin and onBuySkill set it. The full-cap case makes
        // sure the client sees the exact max: synced 99.8 rising to 100 differs by only 0.2 but
        // still counts.
        boolean changed = Float.isNaN(rt.syncedStamina) || Math.abs(rt.syncedStamina - rt.stamina) > 0.45f
                || (rt.stamina >= max && rt.syncedStamina < max); // reaching the maximum counts as moved
        if (changed && rt.syncCooldown <= 0) {
            rt.syncedStamina = rt.stamina;
            // The next ticks bring the cooldown to 1 and then 0, so the earliest next send is two
            // ticks later.
            rt.syncCooldown = 2; // refresh at most every other tick while stamina moves
            ParkourNetwork.sendRuntime(p, rt.stamina, max);
        }
    }

    // ------------------------------------------------------ movement state ---

    public void onStateChange(ServerPlayer p, ParkourState newState) {
        ParkourData data = ModAttachments.get(p);
        ServerParkourState rt = state(p);
        // Repeating the current state is ignored without resetting stateTicks.
        if (newState == rt.state) return;

        Ability needed = Abilities.requiredFor(newState);
        // A refused request falls back to NORMAL rather than keeping the previous state.
        if (needed != null && !Abilities.has(data, needed)) {
            rt.state = ParkourState.NORMAL;
            ParkourNetwork.sendCancel(p, ParkourPackets.Cancel.NOT_UNLOCKED);
            return;
        }
        // Only checks that the first tick's cost is affordable; tick() deducts the cost.
        if (newState.drainsStamina && rt.stamina < Abilities.stateCost(data, newState)) {
            rt.state = ParkourState.NORMAL;
            ParkourNetwork.sendCancel(p, ParkourPackets.Cancel.OUT_OF_STAMINA);
            return;
        }
        rt.state = newState;
        rt.stateTicks = 0;
        switch (newState) {
            case DASHING -> ParkourSounds.DASH_START.playAt(p);
            case WALL_GRABBING -> ParkourSounds.WALL_GRAB.playAt(p);
            case WALL_RUN_HORIZONTAL -> ParkourSounds.WALL_RUN.playAt(p);
            default -> {
            }
        }
    }

    /**
     * Used by tick() when stamina cannot cover a state's per-tick cost.
     */
    private void stop(ServerPlayer p, ServerParkourState rt, int reason) {
        rt.state = ParkourState.NORMAL;
        rt.stateTicks = 0;
        ParkourNetwork.sendCancel(p, reason);
        ParkourSounds.EXHAUSTED.playAt(p);
    }

    // ------------------------------------------------------------ actions ---

    public void onAction(ServerPlayer p, ParkourAction action, int param) {
        ParkourData data = ModAttachments.get(p);
        ServerParkourState rt = state(p);
        int now = rt.ticks;

        // Anti-spam: refuse to pay out for the same action twice in quick succession.
        Integer last = rt.lastActionTick.get(action);
        // Example: a WALL_JUMP paid at tick 100 and repeated at 104 (gap 4, under 5) is dropped
        // with no cancel packet. At tick 105 it is accepted.
        if (last != null && (now - last) < minGap(action)) return;

        // Costs & gating.
        double cost = actionCost(data, action);
        // The unlock is checked before stamina. Refused actions never update lastActionTick, so
        // retries are not gap-limited.
        Ability need = actionAbility(action);
        if (need != null && !Abilities.has(data, need)) {
            ParkourNetwork.sendCancel(p, ParkourPackets.Cancel.NOT_UNLOCKED);
            return;
        }
        if (cost > 0) {
            if (rt.stamina < cost) {
                ParkourNetwork.sendCancel(p, ParkourPackets.Cancel.OUT_OF_STAMINA);
                ParkourSounds.EXHAUSTED.playAt(p);
                return;
            }
            // Only WALL_JUMP and AIR_DASH have a nonzero cost, per actionCost.
            rt.stamina -= (float) cost;
            rt.regenCooldown = Abilities.regenDelay(data);
        }

        rt.lastActionTick.put(action, now);
        // Example: 1000 becomes 400 and -5 becomes 0 before scoring.
        param = Math.max(0, Math.min(param, 400));

        // Roll arms the fall reduction.
        if (action == ParkourAction.ROLL) {
            // Sets the roll window read by ParkourServerEvents.onFall.
            rt.rollUntilTick = now + 16;
            ParkourNetwork.sendRollToTrackers(p);
        }

        // Payout, scaled by diminishing returns and the configured multiplier.
        double dim = rt.diminishing(action, ParkourConfig.SERVER.diminishingStep.get());
        double pts = (action.basePoints + action.bonusPoints(param)) * dim
                * ParkourConfig.SERVER.pointsMultiplier.get();

        // Precision Landing: a clear bonus for a properly-plotted roll.
        if (action == ParkourAction.ROLL && param >= 8
                && Abilities.hasSkill(data, "precision_landing")) {
            pts += 0.5 * ParkourConfig.SERVER.pointsMultiplier.get();
        }

        rt.registerUse(action);
        rt.pointBuffer += (float) pts;
        // Fractions carry over: a buffer of 0.4 plus 0.9 is 1.3, so 1 point is awarded and 0.3
        // kept. The buffer is lost when forget() drops the entry.
        int whole = (int) rt.pointBuffer;
        if (whole > 0) {
            rt.pointBuffer -= whole;
            award(p, data, whole);
        }

        playActionSound(p, action);
    }

    /** Award points and push the new totals. */
    private void award(ServerPlayer p, ParkourData data, int points) {
        if (points <= 0) return;
        data.addPoints(points);
        // The mutated data is stored back before the progress snapshot is sent.
        ModAttachments.set(p, data);
        ParkourNetwork.sendProgress(p, data);
        ParkourSounds.POINT_GAIN.playAt(p);
    }

    /**
     * Minimum number of ticks between paid uses of the same action.
     */
    private static int minGap(ParkourAction a) {
        return switch (a) {
            case WALL_JUMP, AIR_DASH -> 5;
            case DASH_DISTANCE -> 40;
            case WALL_CLIMB -> 8;
            default -> 4;
        };
    }

    private static double actionCost(ParkourData d, ParkourAction a) {
        return switch (a) {
            case WALL_JUMP -> Abilities.wallJumpCost(d);
            case AIR_DASH -> Abilities.airDashCost(d);
            default -> 0;
        };
    }

    /**
     * null means the action needs no unlock.
     */
    private static Ability actionAbility(ParkourAction a) {
        return switch (a) {
            case WALL_JUMP -> Ability.WALL_JUMP;
            case AIR_DASH -> Ability.AIR_DASH;
            case ROLL -> Ability.ROLL;
            case SLIDE -> Ability.SLIDE;
            default -> null;
        };
    }

    private static void playActionSound(ServerPlayer p, ParkourAction a) {
        switch (a) {
            case WALL_JUMP -> ParkourSounds.WALL_JUMP.playAt(p);
            case AIR_DASH -> ParkourSounds.AIR_DASH.playAt(p);
            case WALL_CLIMB -> ParkourSounds.WALL_CLIMB.playAt(p);
            case ROLL -> ParkourSounds.LAND_ROLL.playAt(p);
            case SLIDE -> ParkourSounds.SLIDE.playAt(p);
            case VERTICAL_RUN -> ParkourSounds.LEDGE_GRAB.playAt(p);
            default -> {
            }
        }
    }

    // -------------------------------------------------------------- skills ---

    public void onBuySkill(ServerPlayer p, String skillId) {
        SkillDef skill = SkillRegistry.get(skillId);
        // Unknown ids are ignored without any reply to the client.
        if (skill == null) return;
        ParkourData data = ModAttachments.get(p);

        int current = data.level(skillId);
        // Each failed check (max level, prerequisite, points) returns silently.
        if (current >= skill.maxLevel()) return;
        if (skill.requires() != null && data.level(skill.requires()) < skill.requiresLvl()) return;

        // The cost depends on the level being bought from.
        int cost = skill.costFor(current);
        if (!data.spend(cost)) return;

        data.setLevel(skillId, current + 1);
        ModAttachments.set(p, data);
        ParkourNetwork.sendProgress(p, data);
        ParkourSounds.SKILL_UNLOCK.playAt(p);

        // Stamina capacity may have changed — push a fresh cap on the next sync.
        state(p).syncedStamina = Float.NaN; // force a resend
    }

    // ------------------------------------------------------------ joining ---

    public void onJoin(ServerPlayer p) {
        ParkourData data = ModAttachments.get(p);
        // The welcomed flag is stored with the points, so the starting grant happens once per
        // player.
        if (!data.isWelcomed()) {
            data.setWelcomed(true);
            data.grant(ParkourConfig.SERVER.startingPoints.get());
            ModAttachments.set(p, data);
            p.sendSystemMessage(Component.translatable("parkour.msg.welcome",
                    ParkourConfig.SERVER.startingPoints.get()));
        }
        ServerParkourState rt = state(p);
        // rollUntilTick of -1 keeps the roll window closed from tick 0.
        rt.ticks = 0;
        rt.rollUntilTick = -1;
        rt.lastActionTick.clear();
        // Starting as grounded stops the first tick from counting as a landing.
        rt.wasOnGround = true;
        rt.stamina = (float) Abilities.maxStamina(data);
        rt.syncedStamina = Float.NaN;
        rt.state = ParkourState.NORMAL;

        ParkourNetwork.sendProgress(p, data);
        // stamina was just set to the cap, so it is sent as both the value and the max.
        ParkourNetwork.sendRuntime(p, rt.stamina, rt.stamina);
    }
}
