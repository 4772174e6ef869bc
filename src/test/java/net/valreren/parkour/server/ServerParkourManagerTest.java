/*
 * Calls the server manager's buy, action and state-change handlers directly, then inspects the
 * saved data and the per-player runtime state that M.state returns. Tests stage each case by
 * setting fields of that state such as ticks, stamina and regenCooldown, then check what the
 * handler changed or left alone. The payout test restores the points multiplier afterwards.
 */
package net.valreren.parkour.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.server.level.ServerPlayer;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.TestHost;
import net.valreren.parkour.client.ClientParkourData;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.core.ParkourState;
import org.junit.jupiter.api.Test;

class ServerParkourManagerTest {
    private static final ServerParkourManager M = ServerParkourManager.get();

    @Test
    void buyChecksIdMaxLevelPrerequisiteAndRisingCost() {
        ServerPlayer sp = TestHost.join(4, "stamina_up", 3, "dash", 1, "wall_jump_power", 1);
        // An unknown id, dash already at its top level and wall_kick without its prerequisite each
        // buy nothing, so all 4 points stay.
        M.onBuySkill(sp, "no_such_skill");
        M.onBuySkill(sp, "dash");
        M.onBuySkill(sp, "wall_kick");
        ParkourData d = ModAttachments.get(sp);
        assertEquals(4, d.getPoints());
        assertEquals(1, d.level("dash"));
        assertEquals(0, d.level("wall_kick"));
        // Level 4 of stamina_up costs all 4 points; a further buy with none left changes nothing.
        M.onBuySkill(sp, "stamina_up");
        assertEquals(0, ModAttachments.get(sp).getPoints());
        assertEquals(4, ModAttachments.get(sp).level("stamina_up"));
        M.onBuySkill(sp, "stamina_up");
        assertEquals(4, ModAttachments.get(sp).level("stamina_up"));
        assertEquals(0, ModAttachments.get(sp).getPoints());
        // One tick delivers the new progress to the client's copy.
        TestHost.tick(1);
        assertEquals(4, ClientParkourData.progress.level("stamina_up"));
        assertEquals(0, ClientParkourData.progress.getPoints());
    }

    @Test
    void actionsNeedTheirAbilityStaminaAndTheMinimumGap() {
        ServerPlayer sp = TestHost.join(0, "wall_jump", 1);
        ServerParkourState rt = M.state(sp);
        // Setting the player's tick count to 100 gives the gap checks below a known starting
        // point.
        rt.ticks = 100;
        // Without the air dash ability the action is refused: no stamina is taken and no time is
        // recorded.
        M.onAction(sp, ParkourAction.AIR_DASH, 0);
        assertEquals(100F, rt.stamina);
        assertFalse(rt.lastActionTick.containsKey(ParkourAction.AIR_DASH));
        // 9.9 stamina is below the wall jump's cost of 10, so it is refused.
        rt.stamina = 9.9F;
        M.onAction(sp, ParkourAction.WALL_JUMP, 0);
        assertEquals(9.9F, rt.stamina);
        rt.stamina = 100F;
        rt.regenCooldown = 0;
        // An accepted wall jump takes 10 stamina, sets a 20-tick regen cooldown and adds 0.15 to
        // the point buffer.
        M.onAction(sp, ParkourAction.WALL_JUMP, 0);
        assertEquals(90F, rt.stamina, 1e-4F);
        assertEquals(20, rt.regenCooldown);
        assertEquals(0.15F, rt.pointBuffer, 1e-5F);
        // Four ticks later is too soon; at five ticks the jump is accepted, and the repeat pays
        // 0.15 times 0.8.
        rt.ticks = 104;
        M.onAction(sp, ParkourAction.WALL_JUMP, 0);
        assertEquals(90F, rt.stamina, 1e-4F);
        rt.ticks = 105;
        M.onAction(sp, ParkourAction.WALL_JUMP, 0);
        assertEquals(80F, rt.stamina, 1e-4F);
        assertEquals(0.15F + 0.15F * 0.8F, rt.pointBuffer, 1e-5F);
    }

    @Test
    void payoutIsBasePlusBonusTimesDiminishingAndMultiplier() {
        ServerPlayer sp = TestHost.join(0, "roll", 1, "precision_landing", 1);
        ServerParkourState rt = M.state(sp);
        double mult = ParkourConfig.SERVER.pointsMultiplier.get();
        try {
            rt.ticks = 100;
            // Quality 12 pays 1.15: the whole point goes to the player and 0.15 stays in the
            // buffer.
            M.onAction(sp, ParkourAction.LONG_JUMP, 12);
            assertEquals(1, ModAttachments.get(sp).getPoints());
            assertEquals(0.15F, rt.pointBuffer, 1e-5F);
            rt.ticks = 104;
            // The repeat pays 1.15 times 0.8, or 0.92; 0.15 plus 0.92 is 1.07, so a second point
            // is paid out, 0.07 stays, and the lifetime total follows.
            M.onAction(sp, ParkourAction.LONG_JUMP, 12);
            assertEquals(2, ModAttachments.get(sp).getPoints());
            assertEquals(2, ModAttachments.get(sp).getTotalEarned());
            assertEquals(0.07F, rt.pointBuffer, 1e-5F);
            ParkourConfig.SERVER.pointsMultiplier.set(2.0);
            // The roll sets rollUntilTick to 16 past the current tick of 104; with the multiplier
            // at 2 it pays 0.88 times 2, so the buffer reaches 1.83, a third point is paid and
            // 0.83 stays.
            M.onAction(sp, ParkourAction.ROLL, 8);
            assertEquals(120, rt.rollUntilTick);
            assertEquals(0.07F + (0.38F + 0.5F) * 2 - 1, rt.pointBuffer, 1e-5F);
            rt.ticks = 108;
            // The next roll pays 0.32 times 0.8 times 2, about 0.51, taking the buffer to about
            // 1.34 and the points to 4.
            M.onAction(sp, ParkourAction.ROLL, 7);
            assertEquals(0.83F + 0.32F * 0.8F * 2 - 1, rt.pointBuffer, 1e-5F);
            assertEquals(4, ModAttachments.get(sp).getPoints());
        } finally {
            ParkourConfig.SERVER.pointsMultiplier.set(mult);
        }
    }

    @Test
    void statesNeedTheirAbilityAndStaminaForTheFirstTick() {
        ServerPlayer sp = TestHost.join(0, "dash", 1);
        ServerParkourState rt = M.state(sp);
        // Without a wall run skill the state stays NORMAL, and 0.5 stamina is too little to start
        // a dash.
        M.onStateChange(sp, ParkourState.WALL_RUN_HORIZONTAL);
        assertEquals(ParkourState.NORMAL, rt.state);
        rt.stamina = 0.5F;
        M.onStateChange(sp, ParkourState.DASHING);
        assertEquals(ParkourState.NORMAL, rt.state);
        rt.stamina = 100F;
        // Wall grabbing needs no ability, and an accepted change resets stateTicks, here from 7 to
        // 0.
        M.onStateChange(sp, ParkourState.WALL_GRABBING);
        assertEquals(ParkourState.WALL_GRABBING, rt.state);
        rt.stateTicks = 7;
        M.onStateChange(sp, ParkourState.DASHING);
        assertEquals(ParkourState.DASHING, rt.state);
        assertEquals(0, rt.stateTicks);
    }
}
