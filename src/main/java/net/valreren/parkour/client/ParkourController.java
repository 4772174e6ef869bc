/*
 * Runs the local player's parkour movement as a state machine, driven by one call to tick each
 * client tick. Each tick reads key edges and updates the airborne bookkeeping. It then advances
 * any roll and runs the handler for the current state, which may end that state. Next it tries to
 * start new moves from jump, dash, wall contact and falling, and finally eases the FOV and reports
 * a changed state. The move methods share the fields wall, climbTarget and stateTicks. setState
 * and endState are the only places the state changes, and endState also removes the dash attribute
 * and opens the grace window after a grab. The remembered wall faces and the air dash count last
 * until the player lands, and onServerCancel blocks new moves for a number of ticks.
 */
package net.valreren.parkour.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.core.Abilities;
import net.valreren.parkour.core.Ability;
import net.valreren.parkour.core.DashAttribute;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.core.ParkourSounds;
import net.valreren.parkour.core.ParkourState;
import net.valreren.parkour.detection.LedgeDetector;
import net.valreren.parkour.detection.WallDetector;
import net.valreren.parkour.detection.WallHit;
import net.valreren.parkour.network.ParkourNetwork;
import net.valreren.parkour.network.ParkourPackets;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side movement state machine. Runs each client tick and:
 *  - detects walls / ledges,
 *  - drives motion for every ability (dash, wall run, climb, grab, air dash, wall jump, slide, roll),
 *  - reports performed actions and state changes to the server.
 *
 * It only ever SETS velocity. For the recurring abilities (dash, wall run, climb, grab)
 * stamina is charged locally per tick via {@link ClientParkourData#predictSpend}.
 */
public final class ParkourController {

    /**
     * The one shared instance. With the private constructor, all movement state for the local
     * player lives in this object.
     */
    public static final ParkourController INSTANCE = new ParkourController();

    /**
     * Equals the vanilla per-tick gravity for living entities. It is added on top of a set
     * vertical speed in airDash and in the ledge boost.
     */
    private static final double GRAVITY = 0.08;
    /**
     * Length of a landing roll. rollTicks counts down from this value, and rollProgress divides by
     * it.
     */
    public static final int ROLL_TICKS = 16;

    private ParkourController() {}

    /**
     * syncState sends the state only when it differs from lastSentState, so each change goes out
     * once.
     */
    private ParkourState state = ParkourState.NORMAL;
    private ParkourState lastSentState = ParkourState.NORMAL;

    /**
     * The wall the current wall state is attached to. Each state handler refreshes it every tick,
     * and endState clears it.
     */
    @Nullable
    private WallHit wall;
    /**
     * Top of the ledge that a climb moves to. Only startClimb sets it.
     */
    @Nullable
    private LedgeDetector.LedgeHit climbTarget;
    /**
     * Face of the last wall jump. A second jump off the same face is refused, and landing clears
     * it.
     */
    @Nullable
    private Direction lastWallJumpFace;

    /** Face of the last wall ridden, cannot mount it again until landing. */
    @Nullable
    private Direction lastWallRunFace;

    /**
     * Ticks since the last setState or endState. tick increments it before the state handlers run,
     * so a handler's first tick sees 1. It drives the climb and slide timeouts and the particle
     * cadence.
     */
    private int stateTicks;
    /**
     * A grab starts from a value set by the catch speed and counts up to wallGrabMaxTicks.
     */
    private int grabTicks;
    /**
     * Ticks ridden in the current horizontal run. It is compared with the run duration and
     * reported when the run ends.
     */
    private int wallRunTicks;
    private int wallRunSide = 1;       // -1 left, +1 right
    /**
     * Y at which a vertical run started. The climbed height is measured from it.
     */
    private double verticalStartY;

    /**
     * Reset on landing and by a wall jump that costs stamina.
     */
    private int airDashesUsed;
    private int lockoutTicks;          // no new abilities after a server rejection

    /**
     * Face that a wall grab refuses. It is set when a grab times out or when a jump repeats the
     * same face, and cleared on landing or after a costed wall jump.
     */
    @Nullable
    private Direction grabBlockedFace;

    /**
     * Key states from the previous tick, used to detect a fresh press.
     */
    private boolean jumpHeld;
    private boolean dashHeld;
    /**
     * Set when a roll is announced during a fall. onLanded uses it, and landing then clears it.
     */
    private boolean rollSent;
    /**
     * Ground distance covered while dashing. It is reported in steps of 15.
     */
    private double dashDistance;
    /**
     * Horizontal position where the current airborne spell began, used for the long-jump distance.
     */
    private double takeoffX;
    private double takeoffZ;
    /**
     * True while a takeoff point is recorded for the current airborne spell.
     */
    private boolean airborneTracked;

    private float fovBoost;

    private int rollTicks;
    /**
     * Horizontal unit direction that a roll carries the player along.
     */
    private Vec3 rollDir = Vec3.ZERO;

    private int attachGrace;           // wall-jump window after a wall grab ends
    @Nullable
    private WallHit graceWall;


    // ---- Queries -----------------------------------------------------------

    public ParkourState getState() {
        return state;
    }

    public float getFovBoost() {
        return fovBoost;
    }

    public boolean isRolling() {
        return rollTicks > 0;
    }

    /** 0 → 1 over the roll. */
    public float rollProgress(float partialTick) {
        if (rollTicks <= 0) {
            return 0f;
        }
        // Example: rollTicks 12 with partialTick 0.5 gives t = 4.5, so progress is 4.5 / 16, about
        // 0.28.
        float t = ROLL_TICKS - rollTicks + partialTick;
        return Math.min(1f, t / ROLL_TICKS);
    }

    /**
     * The server vetoed the current action: drop out of it locally and block
     * new abilities for a short while.
     */
    public void onServerCancel(int reason) {
        endState();
        // A locked skill locks out for 20 ticks and any other reason for 8. endState runs first, so
        // an active dash loses its attribute.
        lockoutTicks = reason == ParkourPackets.Cancel.NOT_UNLOCKED ? 20 : 8;
    }

    public void reset() {
        // Clears all fields directly without calling endState, so no dash attribute is removed and
        // no grace window opens.
        state = lastSentState = ParkourState.NORMAL;
        wall = null;
        climbTarget = null;
        lastWallJumpFace = null;
        lastWallRunFace = null;
        lockoutTicks = 0;
        airDashesUsed = 0;
        wallRunTicks = grabTicks = stateTicks = 0;
        rollTicks = 0;
        rollDir = Vec3.ZERO;
        attachGrace = 0;
        graceWall = null;
        grabBlockedFace = null;
        rollSent = false;
        airborneTracked = false;
        dashDistance = 0;
        fovBoost = 0;
    }

    // ---- Tick --------------------------------------------------------------

    public void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        // With no player or world loaded, the whole state machine starts fresh.
        if (player == null || mc.level == null) {
            reset();
            return;
        }
        // In these modes parkour stops. endState drops any wall state and the dash attribute, and
        // the FOV eases back toward zero every tick.
        if (player.isSpectator() || player.getAbilities().flying || player.isPassenger()
                || player.isFallFlying() || player.isInWater() || player.isSleeping()) {
            endState();
            // The jump's takeoff point is dropped; leaving these modes in the air takes off anew.
            airborneTracked = false;
            updateFov(false);
            return;
        }

        ParkourData data = ClientParkourData.progress;
        boolean onGround = player.onGround();
        boolean jumpNow = mc.options.keyJump.isDown();
        // True only on the tick the key goes down.
        boolean jumpPressed = jumpNow && !jumpHeld;
        jumpHeld = jumpNow;
        // Dash input is ignored while a screen is open, which ends an active dash.
        boolean dashNow = ParkourKeys.DASH.isDown() && mc.screen == null;
        boolean dashPressed = dashNow && !dashHeld;
        dashHeld = dashNow;
        boolean sneak = mc.options.keyShift.isDown();

        if (lockoutTicks > 0) {
            lockoutTicks--;
        }
        // The grace window counts down here. Example: a grab that ends during tick N sets it to 6.
        // A jump in tick N sees 6, and ticks N+1 to N+5 see 5 down to 1. In tick N+6 it reaches 0
        // and graceWall is forgotten.
        if (attachGrace > 0 && --attachGrace == 0) {
            graceWall = null;
        }

        // The host has already moved the player this tick, so a jump that has just left the ground
        // is still a jump from the ground.
        boolean jumpedFromGround = onGround || !airborneTracked;

        // Landing restores every per-airtime limit: air dashes, blocked faces and the grace wall.
        if (onGround) {
            attachGrace = 0;
            graceWall = null;
            lastWallJumpFace = null;
            lastWallRunFace = null;
            airDashesUsed = 0;
            grabBlockedFace = null;
            // onLanded runs while the takeoff point and rollSent are still intact.
            if (airborneTracked) {
                onLanded(player);
                airborneTracked = false;
            }
            rollSent = false;
        } else if (!airborneTracked) {
            airborneTracked = true;
            takeoffX = player.getX();
            takeoffZ = player.getZ();
        }

        stateTicks++;

        // Advance an active roll.
        if (rollTicks > 0) {
            tickRoll(player);
        }

        // State handlers run before the jump and dash checks, so a state that ends here can be
        // replaced by a new move in the same tick.
        switch (state) {
            case WALL_CLIMBING -> tickClimb(player, data);
            case WALL_RUN_HORIZONTAL -> tickWallRunH(player, data);
            case WALL_RUN_VERTICAL -> tickWallRunV(player, data);
            case WALL_GRABBING -> tickGrab(player, data, sneak);
            case SLIDING -> tickSlide(player);
            case DASHING -> tickDash(player, data, dashNow, onGround);
            default -> {
            }
        }

        // Jump drives climbs, wall jumps and vertical runs.
        if (jumpPressed && lockoutTicks <= 0) {
            // jumpedFromGround is passed as handleJump's onGround parameter.
            handleJump(player, data, jumpedFromGround, dashNow);
        }

        // Dash / air dash / slide.
        if (lockoutTicks <= 0) {
            // In the air a new dash press calls airDash, which calls endState, so an air dash
            // breaks out of a wall run, grab or climb.
            handleDash(player, data, dashNow, dashPressed, onGround, sneak);
        }

        // Wall detection only runs while airborne and not in another wall state.
        if (!onGround && lockoutTicks <= 0 && (state == ParkourState.NORMAL || state == ParkourState.DASHING)) {
            tryWallRunHorizontal(player, data, dashNow);
            // Checked again because tryWallRunHorizontal may have just started a run.
            if (state == ParkourState.NORMAL || state == ParkourState.DASHING) {
                tryWallGrab(player, sneak);
            }
        }

        // Air control: each level adds a share of the host's air acceleration (0.02 a tick) toward
        // the input, while airborne and not on a wall, climbing or rolling.
        double airControl = Abilities.airControl(data);
        if (!onGround && !state.isWallState() && rollTicks <= 0 && airControl > 0
                && (player.input.forwardImpulse != 0 || player.input.leftImpulse != 0)) {
            player.setDeltaMovement(player.getDeltaMovement().add(inputDirection(player).scale(0.02 * airControl)));
        }

        // The roll check runs after this tick's velocity changes, so it sees the final fall speed.
        tryRoll(player, data, onGround, sneak);

        updateFov(state == ParkourState.DASHING || state == ParkourState.WALL_RUN_HORIZONTAL
                || state == ParkourState.WALL_RUN_VERTICAL);

        // Runs last, so only the state at the end of the tick is reported.
        syncState();
    }

    // ---- Dash & air dash ---------------------------------------------------

    private void handleDash(LocalPlayer player, ParkourData data, boolean dashHeldNow,
                            boolean dashPressed, boolean onGround, boolean sneak) {
        // Without DASH, neither the ground dash, the slide nor the air dash can happen.
        if (!Abilities.has(data, Ability.DASH)) {
            return;
        }

        if (onGround) {
            // Slide is a dash crouched on the ground. Checked before Shift ends the dash below.
            if (state == ParkourState.DASHING && sneak && Abilities.has(data, Ability.SLIDE)
                    && player.getDeltaMovement().horizontalDistance() > 0.15) {
                setState(ParkourState.SLIDING);
                ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.SLIDE.ordinal(), 0));
            }
            // Keeping up a dash needs forward input above 0.1, Shift up, and stamina above one
            // tick's cost.
            boolean wantDash = dashHeldNow && player.input.forwardImpulse > 0.1f && !sneak
                    && ClientParkourData.stamina > Abilities.dashCostPerTick(data);
            // Just after switching to SLIDING, sneak makes wantDash false, but the state is no
            // longer DASHING, so neither branch ends the slide.
            if (wantDash && state == ParkourState.NORMAL) {
                setState(ParkourState.DASHING);
                dashDistance = 0;
                // Applied once on entry. setState or endState removes it when DASHING ends.
                DashAttribute.apply(player, Abilities.dashSpeedBonus(data));
                spawnDashParticles(player);
            } else if (!wantDash && state == ParkourState.DASHING) {
                endState();
            }
        } else if (dashPressed && state != ParkourState.WALL_RUN_VERTICAL) {
            airDash(player, data);
        }
    }

    private void tickDash(LocalPlayer player, ParkourData data, boolean dashHeldNow, boolean onGround) {
        // Releasing the key or running down to 0.1 stamina ends the dash.
        if (!dashHeldNow || ClientParkourData.stamina <= 0.1f) {
            endState();
            return;
        }
        player.setSprinting(true);
        double cost = Abilities.dashCostPerTick(data);
        // Stamina is charged every dashing tick, on the ground or in the air.
        ClientParkourData.predictSpend(cost);
        if (onGround) {
            // Only ground movement counts. Example: at 0.4 a tick it takes 38 ticks to pass 15,
            // and any overshoot past 15 is dropped when the counter resets.
            dashDistance += player.getDeltaMovement().horizontalDistance();
            if (dashDistance >= 15.0) {
                dashDistance = 0;
                ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.DASH_DISTANCE.ordinal(), 15));
            }
            if (stateTicks % 4 == 0) {
                spawnDashParticles(player);
            }
        }
    }

    private void airDash(LocalPlayer player, ParkourData data) {
        if (!Abilities.has(data, Ability.AIR_DASH)) {
            return;
        }
        // Example: with 2 charges, a third press in the same airtime is refused until landing or a
        // costed wall jump.
        if (airDashesUsed >= Abilities.airDashCharges(data)) {
            return;
        }
        double cost = Abilities.airDashCost(data);
        if (!ClientParkourData.canAfford(cost)) {
            return;
        }
        airDashesUsed++;
        ClientParkourData.predictSpend(cost);

        Vec3 dir = inputDirection(player);
        double power = ParkourConfig.SERVER.airDashPower.get();
        Vec3 m = player.getDeltaMovement();
        // Push toward the input direction and reset fall; a little upward lift keeps it floaty.
        player.setDeltaMovement(dir.x * power, Math.max(m.y, 0.12) * 0.6 + GRAVITY, dir.z * power);
        player.fallDistance = 0;
        // Called after the velocity is set, so any wall state or dash attribute is dropped.
        endState();
        spawnBurst(player, 12);
        ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.AIR_DASH.ordinal(), 0));
    }

    // ---- Jumping -----------------------------------------------------------

    private void handleJump(LocalPlayer player, ParkourData data, boolean onGround, boolean dashHeldNow) {
        // While attached to a wall, the jump kicks off it instead of grabbing anything new.
        if (state.isWallState() && state != ParkourState.WALL_CLIMBING && wall != null) {
            // Jumping off a grab lifts you up onto the ledge when one is in reach.
            if (state == ParkourState.WALL_GRABBING) {
                // From a grab the ledge search uses a minimum height of 0. A jump from open air
                // uses climbMinHeight.
                LedgeDetector.LedgeHit ledge = LedgeDetector.find(player, wall,
                        Abilities.climbHeight(data), 0);
                if (ledge != null) {
                    startClimb(player, wall, ledge);
                    return;
                }
            }
            // Passes fromWallState true, so even without the WALL_JUMP skill the player can kick
            // off.
            tryWallJump(player, data, wall, true);
            return;
        }

        double reach = ParkourConfig.SERVER.wallClimbReach.get();
        WallHit front = WallDetector.front(player, reach);
        // A reachable ledge takes precedence over a vertical run up the same wall.
        if (front != null) {
            LedgeDetector.LedgeHit ledge = LedgeDetector.find(player, front,
                    Abilities.climbHeight(data), Abilities.climbMinHeight());
            if (ledge != null) {
                startClimb(player, front, ledge);
                return;
            }
            // No ledge in reach but a wall ahead with dash held: start a vertical run.
            if (dashHeldNow && front.face() != lastWallRunFace
                    && Abilities.has(data, Ability.WALL_RUN_VERTICAL)
                    && ClientParkourData.stamina > Abilities.verticalRunCostPerTick(data) * 5) {
                startVerticalRun(player, front);
                return;
            }
        }

        // Shortly after a grab ends, the jump still kicks off that wall.
        if (!onGround && attachGrace > 0 && graceWall != null) {
            tryWallJump(player, data, graceWall, true);
            return;
        }
        // In open air, only a skilled wall jump is tried, using the front wall or any wall within
        // 1.1.
        if (!onGround) {
            WallHit any = front != null ? front : WallDetector.any(player, 1.1);
            if (any != null) {
                tryWallJump(player, data, any, false);
            }
        }
    }

    private void tryWallJump(LocalPlayer player, ParkourData data, WallHit target, boolean fromWallState) {
        boolean skilled = Abilities.has(data, Ability.WALL_JUMP);
        // Without the skill, a kick-off is possible only from a wall state.
        if (!skilled && !fromWallState) {
            return;
        }
        if (lastWallJumpFace == target.face()) {
            // Can't jump the same wall twice in a row, peel off and block grabbing it.
            endState();
            // Blocking the face stops Shift from grabbing the same wall again straight away.
            grabBlockedFace = target.face();
            return;
        }
        double cost = skilled ? Abilities.wallJumpCost(data) : 0;
        // A skilled player short on stamina still gets the free, gentle kick when jumping from a
        // wall state.
        boolean costed = skilled && ClientParkourData.canAfford(cost);
        if (!costed && !fromWallState) {
            endState();
            return;
        }
        // An unskilled wall grab can still kick off the wall, just for free and gently.
        double hBase;
        double vBase;
        if (costed) {
            ClientParkourData.predictSpend(cost);
            double power = Abilities.wallJumpPower(data);
            hBase = ParkourConfig.SERVER.wallJumpHorizontal.get() * power;
            vBase = ParkourConfig.SERVER.wallJumpVertical.get() * power;
        } else {
            hBase = 0.26;
            vBase = 0.42;
        }
        Vec3 away = target.normal();
        Vec3 fwd = WallDetector.forward(player);
        // The direction mixes moving away from the wall with the facing. Example: wall normal
        // (1,0,0) while facing (0,0,1) gives (0.75,0,0.55), normalized to about (0.81,0,0.59).
        // With the unskilled 0.26 this is roughly (0.21,0.42,0.15) before the kept momentum is
        // added.
        Vec3 dir = away.scale(0.75).add(fwd.scale(0.55));
        if (dir.lengthSqr() < 0.0001) {
            dir = away;
        }
        dir = dir.normalize();
        if (dir.dot(away) < 0.25) {
            dir = dir.add(away.scale(0.6)).normalize();
        }
        // A quarter of the old horizontal speed carries over. The vertical speed is replaced by
        // vBase.
        Vec3 keep = player.getDeltaMovement().multiply(0.25, 0, 0.25);
        player.setDeltaMovement(dir.x * hBase + keep.x, vBase, dir.z * hBase + keep.z);
        player.fallDistance = 0;
        lastWallJumpFace = target.face();
        // After a wall jump, a previously ridden wall can be run on again.
        lastWallRunFace = null;
        grabBlockedFace = null;
        endState();
        // endState, when leaving a grab, reopens the grace window. Clearing it here stops a second
        // kick off the same wall.
        attachGrace = 0;
        graceWall = null;
        if (costed) {
            airDashesUsed = 0;  // a successful wall jump refreshes the air dashes
            spawnBurst(player, 8);
            ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.WALL_JUMP.ordinal(), 0));
        } else {
            spawnBurst(player, 4);
            // The free kick is not reported to the server and only plays the sound locally.
            player.playNotifySound(ParkourSounds.WALL_JUMP.event, SoundSource.PLAYERS, 0.4f, 1.0f);
        }
    }

    // ---- Climbing ----------------------------------------------------------

    private void startClimb(LocalPlayer player, WallHit hit, LedgeDetector.LedgeHit ledge) {
        wall = hit;
        climbTarget = ledge;
        // setState resets stateTicks, which the 60-tick climb timeout counts.
        setState(ParkourState.WALL_CLIMBING);
        player.fallDistance = 0;
        ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.WALL_CLIMB.ordinal(), 0));
    }

    private void tickClimb(LocalPlayer player, ParkourData data) {
        // At most 60 ticks, or three seconds at 20 ticks a second.
        if (climbTarget == null || wall == null || stateTicks > 60) {
            endState();
            return;
        }
        player.fallDistance = 0;
        double up = climbTarget.y() - player.getY();
        // The climb has two phases. First it rises at climbSpeed with a slight 0.03 push into the
        // wall until within 0.08 of the ledge height. Then it steps 0.26 a tick toward the ledge
        // point with a small lift.
        if (up > 0.08) {
            Vec3 in = wall.towards().scale(0.03);
            setMotion(player, in.x, Abilities.climbSpeed(data), in.z);
        } else {
            Vec3 to = new Vec3(climbTarget.x() - player.getX(), 0, climbTarget.z() - player.getZ());
            if (to.horizontalDistance() < 0.28 || player.onGround()) {
                // On arrival, a forward ledge boost is given only when the skill level provides
                // one.
                double boost = Abilities.ledgeBoost(data);
                if (boost > 0) {
                    Vec3 fwd = WallDetector.forward(player).scale(boost);
                    player.setDeltaMovement(fwd.x, GRAVITY, fwd.z);
                }
                endState();
                return;
            }
            Vec3 step = to.normalize().scale(0.26);
            setMotion(player, step.x, 0.04, step.z);
        }
    }

    // ---- Wall running ------------------------------------------------------

    private void tryWallRunHorizontal(LocalPlayer player, ParkourData data, boolean dashHeldNow) {
        if (!dashHeldNow || !Abilities.has(data, Ability.WALL_RUN_HORIZONTAL)) {
            return;
        }
        // You need speed to get onto a wall, not to ride it.
        if (player.getDeltaMovement().horizontalDistance() < 0.12) {
            return;
        }
        // Starting a run needs stamina for five ticks of it.
        if (ClientParkourData.stamina < Abilities.wallRunCostPerTick(data) * 5) {
            return;
        }
        // The right side is probed first, so with walls on both sides the right one wins.
        for (int side : new int[]{1, -1}) {
            WallHit hit = WallDetector.side(player, side, 0.85);
            if (hit == null || hit.face() == lastWallRunFace) {
                continue;
            }
            // Don't latch onto a wall we're running straight into, that's a climb, not a run.
            Vec3 move = WallDetector.movementDir(player);
            // A dot product above 0.75 means the player moves within about 41 degrees of straight
            // into the wall.
            if (Math.abs(move.dot(hit.normal())) > 0.75) {
                continue;
            }
            wall = hit;
            // The side is remembered so that each tick re-probes the same side.
            wallRunSide = side;
            wallRunTicks = 0;
            setState(ParkourState.WALL_RUN_HORIZONTAL);
            player.fallDistance = 0;
            return;
        }
    }

    private void tickWallRunH(LocalPlayer player, ParkourData data) {
        if (wall == null || player.onGround()) {
            endWallRun(player);
            return;
        }
        int duration = Abilities.wallRunDuration(data);
        double cost = Abilities.wallRunCostPerTick(data);
        if (wallRunTicks >= duration || ClientParkourData.stamina < cost) {
            endWallRun(player);
            return;
        }
        // The wall must still be hugging us on the same side.
        WallHit now = WallDetector.side(player, wallRunSide, 1.0);
        // A different face, as at a corner, ends the run.
        if (now == null || now.face() != wall.face()) {
            endWallRun(player);
            return;
        }
        wall = now;
        wallRunTicks++;
        ClientParkourData.predictSpend(cost);

        Vec3 tangent = tangentAlong(player, now);
        double speed = Abilities.wallRunSpeed(data);
        // Lift covers gravity at the start, then sinks as the run tires.
        double lift = 0.12 - 0.30 * ((double) wallRunTicks / duration);
        // Example with a duration of 40: tick 1 gives a lift of about 0.11, lift is 0 at tick 16,
        // and from about tick 30 it stays clamped at -0.10.
        lift = Math.max(-0.10, lift);
        // The small pull toward the wall keeps the side probe in contact.
        Vec3 pull = now.towards().scale(0.06);
        setMotion(player, tangent.x * speed + pull.x, lift, tangent.z * speed + pull.z);
        player.fallDistance = 0;
        if (wallRunTicks % 3 == 0) {
            spawnWallParticles(player, now);
        }
    }

    private void endWallRun(LocalPlayer player) {
        // A ridden wall can't be mounted again until landing.
        if (wall != null) {
            lastWallRunFace = wall.face();
        }
        // Only runs longer than 4 ticks are reported, with the count of ticks ridden.
        if (state == ParkourState.WALL_RUN_HORIZONTAL && wallRunTicks > 4) {
            ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.WALL_RUN.ordinal(), wallRunTicks));
        }
        wallRunTicks = 0;
        endState();
    }

    private static Vec3 tangentAlong(LocalPlayer player, WallHit hit) {
        Vec3 n = hit.normal();
        // A horizontal vector perpendicular to the wall normal. Its sign follows the facing.
        // Example: normal (1,0,0) gives (0,0,-1), which flips to (0,0,1) when the player faces +z.
        Vec3 t = new Vec3(n.z, 0, -n.x);
        Vec3 fwd = WallDetector.forward(player);
        return t.dot(fwd) >= 0 ? t : t.scale(-1);
    }

    private void startVerticalRun(LocalPlayer player, WallHit hit) {
        wall = hit;
        // No packet is sent at the start. The run is reported when it finishes or turns into a
        // climb.
        verticalStartY = player.getY();
        setState(ParkourState.WALL_RUN_VERTICAL);
        player.fallDistance = 0;
    }

    private void tickWallRunV(LocalPlayer player, ParkourData data) {
        if (wall == null) {
            endState();
            return;
        }
        double climbedHeight = player.getY() - verticalStartY;
        double cost = Abilities.verticalRunCostPerTick(data);
        int maxHeight = Abilities.verticalRunHeight(data);
        // Example: starting at y 64 with maxHeight 3, the run finishes once y reaches 67.
        if (climbedHeight >= maxHeight || ClientParkourData.stamina < cost) {
            finishVerticalRun(player, climbedHeight);
            return;
        }
        // Follow the wall; if the front probe misses it, cast toward the wall instead.
        WallHit now = WallDetector.front(player, 1.0);
        if (now == null || now.face() != wall.face()) {
            now = WallDetector.cast(player, wall.towards(), 1.0);
            if (now == null || now.face() != wall.face()) {
                finishVerticalRun(player, climbedHeight);
                return;
            }
        }
        wall = now;
        ClientParkourData.predictSpend(cost);

        // Reaching a ledge mid-run pops you over it.
        LedgeDetector.LedgeHit ledge = LedgeDetector.find(player, now, 2, 0);
        // The run is reported here because switching to a climb skips finishVerticalRun, so this
        // face is not marked as ridden.
        if (ledge != null) {
            ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.VERTICAL_RUN.ordinal(),
                    (int) Math.round(climbedHeight)));
            startClimb(player, now, ledge);
            return;
        }
        Vec3 pull = now.towards().scale(0.05);
        setMotion(player, pull.x, Abilities.verticalRunSpeed(data), pull.z);
        player.fallDistance = 0;
        if (stateTicks % 3 == 0) {
            spawnWallParticles(player, now);
        }
    }

    private void finishVerticalRun(LocalPlayer player, double climbedHeight) {
        if (wall != null) {
            lastWallRunFace = wall.face();
        }
        // Only heights above one block are reported, rounded. Example: 1.4 sends 1 and 2.6 sends
        // 3.
        if (climbedHeight > 1) {
            ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.VERTICAL_RUN.ordinal(),
                    (int) Math.round(climbedHeight)));
        }
        // Cap the upward speed as the run ends.
        Vec3 m = player.getDeltaMovement();
        player.setDeltaMovement(m.x, Math.min(m.y, 0.12), m.z);
        endState();
    }

    // ---- Wall grabbing -----------------------------------------------------

    private void tryWallGrab(LocalPlayer player, boolean sneak) {
        if (!sneak) {
            return;
        }
        // Positive while descending. A rising player gives a negative value, which clamps to a
        // slip factor of 0.
        double fallSpeed = -player.getDeltaMovement().y;
        if (fallSpeed > ParkourConfig.SERVER.wallGrabMaxCatchSpeed.get()) {
            return;
        }
        WallHit hit = WallDetector.any(player, 0.9);
        if (hit == null) {
            return;
        }
        if (hit.face() == grabBlockedFace) {
            return;
        }
        // Rising up the face of the wall you just launched off of.
        if (player.getDeltaMovement().y > 0.15 && hit.face() == lastWallJumpFace) {
            return;
        }
        wall = hit;
        double slip = ParkourConfig.SERVER.wallGrabSlipSpeed.get();
        double catchMax = ParkourConfig.SERVER.wallGrabMaxCatchSpeed.get();
        // A faster catch starts the grab further along, which shortens it and makes it slide
        // sooner. Example: slip 0.1, catchMax 0.5 and a fall at 0.3 give a factor of 0.5. With 100
        // max ticks, grabTicks then starts at 30. If catchMax is not above slip, the factor is 0.
        double slipFactor = catchMax > slip ? Mth.clamp((fallSpeed - slip) / (catchMax - slip), 0, 1) : 0;
        grabTicks = (int) (ParkourConfig.SERVER.wallGrabMaxTicks.get() * slipFactor * 0.6);
        setState(ParkourState.WALL_GRABBING);
        player.fallDistance = 0;
        // Particles show only for a hard catch.
        if (slipFactor > 0.3) {
            spawnWallParticles(player, hit);
        }
    }

    private void tickGrab(LocalPlayer player, ParkourData data, boolean sneak) {
        int maxTicks = ParkourConfig.SERVER.wallGrabMaxTicks.get();
        double cost = Abilities.wallGrabCostPerTick(data);
        // Releasing Shift, landing, timing out or running out of stamina ends the grab, and
        // endState then opens the wall-jump grace window.
        if (!sneak || wall == null || player.onGround() || grabTicks >= maxTicks
                || ClientParkourData.stamina < cost) {
            // Only a timeout blocks the face from being grabbed again.
            if (grabTicks >= maxTicks && wall != null) {
                grabBlockedFace = wall.face();
            }
            endState();
            return;
        }
        WallHit now = WallDetector.cast(player, wall.towards(), 1.0);
        if (now == null || now.face() != wall.face()) {
            endState();
            return;
        }
        wall = now;
        grabTicks++;
        ClientParkourData.predictSpend(cost);
        double t = (double) grabTicks / maxTicks;
        // The slide grows with the square of progress. Example: with a max slide of 0.3, halfway
        // through (t = 0.5) the slide is 0.075.
        double slide = ParkourConfig.SERVER.wallGrabMaxSlide.get() * t * t;
        Vec3 pull = now.towards().scale(0.04);
        // A negative y, because setMotion moves the player by exactly the requested amount.
        setMotion(player, pull.x, -slide, pull.z);
        player.fallDistance = 0;
    }

    // ---- Sliding -----------------------------------------------------------

    private void tickSlide(LocalPlayer player) {
        // A slide lasts at most 18 ticks, and ends early on leaving the ground or slowing below
        // 0.08.
        if (stateTicks > 18 || !player.onGround()
                || player.getDeltaMovement().horizontalDistance() < 0.08) {
            endState();
            return;
        }
        Vec3 m = player.getDeltaMovement();
        // Each tick scales the horizontal speed up by 2%.
        player.setDeltaMovement(m.x * 1.02, m.y, m.z * 1.02);
        if (stateTicks % 2 == 0) {
            spawnDashParticles(player);
        }
    }

    // ---- Roll --------------------------------------------------------------

    private void tryRoll(LocalPlayer player, ParkourData data, boolean onGround, boolean sneak) {
        if (onGround || rollSent || !sneak) {
            return;
        }
        if (!Abilities.has(data, Ability.ROLL)) {
            return;
        }
        if (player.getDeltaMovement().y > -0.35) {
            return;  // need to be actually falling
        }
        // Only worth rolling after a real drop.
        if (player.fallDistance < 2.0f) {
            return;
        }
        // Ground close below: announce the roll before touching down.
        if (!LedgeDetector.hasRoom(player, player.getX(), player.getY() - 1.6, player.getZ())) {
            rollSent = true;  // one roll per fall
            int drop = Math.round(player.fallDistance + 1.6f);
            ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.ROLL.ordinal(), drop));
        }
    }

    private void onLanded(LocalPlayer player) {
        double dx = player.getX() - takeoffX;
        double dz = player.getZ() - takeoffZ;
        double travelled = Math.sqrt(dx * dx + dz * dz);
        // Measured from the first airborne tick, so distance gained through wall moves in the same
        // airtime counts too.
        if (travelled > 4.0) {
            ParkourNetwork.toServer(new ParkourPackets.DoAction(ParkourAction.LONG_JUMP.ordinal(),
                    (int) Math.round(travelled)));
        }
        // A roll starts only if it was announced during the fall.
        if (rollSent) {
            startRoll(player);
        }
    }

    private void startRoll(LocalPlayer player) {
        Vec3 m = player.getDeltaMovement();
        Vec3 flat = new Vec3(m.x, 0, m.z);
        // Near-zero horizontal speed, below about 0.03, falls back to the facing direction.
        rollDir = flat.lengthSqr() < 0.001 ? WallDetector.forward(player) : flat.normalize();
        rollTicks = ROLL_TICKS;
        player.fallDistance = 0;
        // tickRoll stops the renderer when the roll runs out or the player leaves the ground.
        RollRenderer.start(player.getId());
        spawnBurst(player, 8);
    }

    private void tickRoll(LocalPlayer player) {
        // Decremented before use, so the first tick after startRoll sees 15.
        rollTicks--;
        if (rollTicks <= 0 || !player.onGround()) {
            rollTicks = 0;
            RollRenderer.stop(player.getId());
            return;
        }
        float t = 1f - rollTicks / (float) ROLL_TICKS;
        // Example: at rollTicks 15 the speed is about 0.386, and at rollTicks 1 it is about 0.194.
        // Horizontal speed is replaced and vertical speed is kept.
        double speed = 0.40 * (1.0 - t * 0.55);  // keep rolling, bleed into a walk
        Vec3 m = player.getDeltaMovement();
        player.setDeltaMovement(rollDir.x * speed, m.y, rollDir.z * speed);
        if (rollTicks % 3 == 0) {
            spawnDashParticles(player);
        }
    }

    // ---- Helpers -----------------------------------------------------------

    private void setState(ParkourState newState) {
        // Re-entering the same state does not reset stateTicks. Unlike endState, wall and
        // climbTarget are left alone, so callers set them first.
        if (state == newState) {
            return;
        }
        // Leaving DASHING for another state removes the dash speed attribute too.
        if (state == ParkourState.DASHING && Minecraft.getInstance().player != null) {
            DashAttribute.remove(Minecraft.getInstance().player);
        }
        state = newState;
        stateTicks = 0;
    }

    private void endState() {
        if (state == ParkourState.DASHING) {
            LocalPlayer p = Minecraft.getInstance().player;
            if (p != null) {
                DashAttribute.remove(p);
            }
        }
        if (state == ParkourState.WALL_GRABBING && wall != null) {
            // Leaving a grab can be a wall jump for a few ticks.
            graceWall = wall;
            attachGrace = 6;
        }
        // Resets unconditionally, so the caller sets any velocity before calling this.
        state = ParkourState.NORMAL;
        stateTicks = 0;
        climbTarget = null;
        wall = null;
    }

    /** Report state transitions to the server. */
    private void syncState() {
        if (state != lastSentState) {
            lastSentState = state;
            ParkourNetwork.toServer(new ParkourPackets.SetState(state.ordinal()));
        }
    }

    private void updateFov(boolean fast) {
        float target = fast ? ParkourConfig.CLIENT.dashFov.get().floatValue() : 0f;
        // Closes 14% of the gap each tick. Example: with a dash FOV of 10, the boost goes 0, then
        // 1.4, then about 2.6. Values below 0.001 snap to zero.
        fovBoost += (target - fovBoost) * 0.14f;
        if (Math.abs(fovBoost) < 0.001f) {
            fovBoost = 0f;
        }
    }

    /** The horizontal direction the player is steering toward, or facing on no input. */
    private static Vec3 inputDirection(LocalPlayer player) {
        float f = player.input.forwardImpulse;
        float s = player.input.leftImpulse;
        Vec3 fwd = WallDetector.forward(player);
        Vec3 right = WallDetector.right(player);
        // leftImpulse is subtracted along the right vector, so a positive value steers left of the
        // facing. Diagonals are normalized to unit length.
        Vec3 dir = fwd.scale(f).add(right.scale(-s));
        if (dir.lengthSqr() < 0.001) {
            return fwd;
        }
        return dir.normalize();
    }

    /** Set the velocity of the next move. */
    private static void setMotion(LocalPlayer player, double x, double y, double z) {
        // Vanilla moves with this velocity first and subtracts gravity after, so the player moves
        // by the requested y. Adding gravity here made a wall grab rise instead of slide.
        player.setDeltaMovement(x, y, z);
    }

    private static void spawnDashParticles(LocalPlayer player) {
        if (!ParkourConfig.CLIENT.particles.get() || player.level() == null) {
            return;
        }
        // Clouds drift backward at 30% of the horizontal motion.
        player.level().addParticle(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.1, player.getZ(),
                -player.getDeltaMovement().x * 0.3, 0.02, -player.getDeltaMovement().z * 0.3);
    }

    private static void spawnWallParticles(LocalPlayer player, WallHit hit) {
        if (!ParkourConfig.CLIENT.particles.get() || player.level() == null) {
            return;
        }
        // Placed 0.4 toward the wall and 0.9 above the feet.
        Vec3 p = player.position().add(hit.towards().scale(0.4));
        player.level().addParticle(ParticleTypes.CRIT, p.x, p.y + 0.9, p.z, 0, -0.02, 0);
    }

    private static void spawnBurst(LocalPlayer player, int count) {
        if (!ParkourConfig.CLIENT.particles.get() || player.level() == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // Spaced evenly around a circle. Example: a count of 8 places them 45 degrees apart.
            double a = i * (Math.PI * 2 / count);
            player.level().addParticle(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.2, player.getZ(),
                    Math.cos(a) * 0.18, 0.04, Math.sin(a) * 0.18);
        }
    }
}
