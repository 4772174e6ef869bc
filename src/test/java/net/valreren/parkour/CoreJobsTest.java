/*
 * Plays the mod's core flow end to end by joining a player through TestHost, pressing keys and
 * ticking. It then compares the client view (ParkourController, ClientParkourData) with the
 * server's ServerParkourState and the player's attachment. Skills are passed to join as name and
 * level pairs. Tests that change config or the profile restore it in a finally block so later
 * tests start from the defaults.
 */
package net.valreren.parkour;

import static com.mojang.blaze3d.platform.InputConstants.KEY_LALT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_LSHIFT;
import static com.mojang.blaze3d.platform.InputConstants.KEY_W;
import static net.valreren.parkour.TestHost.MC;
import static net.valreren.parkour.TestHost.join;
import static net.valreren.parkour.TestHost.key;
import static net.valreren.parkour.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.parkour.client.ClientParkourData;
import net.valreren.parkour.client.ParkourController;
import net.valreren.parkour.client.ParkourKeys;
import net.valreren.parkour.core.DashAttribute;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourState;
import net.valreren.parkour.server.ServerParkourManager;
import net.valreren.parkour.server.ServerParkourState;

import org.junit.jupiter.api.Test;

/** Loading, joining, stamina, dash, slide, server refusal and leaving, played through the stand-in host. */
class CoreJobsTest {

    /**
     * The state is looked up again on every call, so after a rejoin it belongs to the new server
     * player.
     */
    private static ServerParkourState server() {
        return ServerParkourManager.get().state(MC.serverPlayer());
    }

    @Test
    void loadingRegistersKeysLayerPayloadsConfigsAndSubscribers() {
        // A join is needed first so the mod is loaded and a player exists.
        join(0);
        assertTrue(KeyMapping.ALL.containsAll(java.util.List.of(ParkourKeys.DASH, ParkourKeys.SKILL_TREE, ParkourKeys.HUD_EDITOR)));
        var layers = VanillaGuiLayers.LAYERS.stream().map(e -> e.getKey()).toList();
        // The stamina layer must sit directly after the experience bar: its index is that bar's
        // index plus one.
        assertEquals(layers.indexOf(VanillaGuiLayers.EXPERIENCE_BAR) + 1,
                layers.indexOf(ResourceLocation.fromNamespaceAndPath("parkour", "stamina")));
        // The mod registers exactly three payloads to the server and four to the client.
        assertEquals(3, PayloadRegistrar.TO_SERVER.size());
        assertEquals(4, PayloadRegistrar.TO_CLIENT.size());
        assertEquals(ParkourConfig.SERVER_SPEC, TestHost.MOD.configs().get(ModConfig.Type.SERVER));
        assertEquals(ParkourConfig.CLIENT_SPEC, TestHost.MOD.configs().get(ModConfig.Type.CLIENT));
        // The server state's tick counter rises by exactly one per tick, which shows the tick
        // handler runs once a tick.
        int before = server().ticks;
        tick(1);
        assertEquals(before + 1, server().ticks);
    }

    @Test
    void firstLoginWelcomesOnceAndProgressSurvivesRelogDeathAndDimension() {
        // The player leaves and takes a fresh random profile, so the next join is a first login.
        // staminaMax is set to 80 to check that the configured maximum reaches the client.
        join(0);
        MC.leave();
        MC.profile = UUID.randomUUID();
        ParkourConfig.SERVER.staminaMax.set(80.0);
        try {
            int chat = MC.chat.size();
            MC.join(0.5, 64, 0.5);
            tick(1);
            // The welcome is exactly one chat line, and it mentions the 3 starting points.
            assertEquals(chat + 1, MC.chat.size());
            assertTrue(MC.chat.get(chat).contains("3"), MC.chat.get(chat));
            assertEquals(3, ClientParkourData.progress.getPoints());
            assertEquals(80F, ClientParkourData.maxStamina);
            // Buying dash costs one point, leaving 2. The chat size stays at chat + 1 after the
            // relog, so the welcome is sent only once.
            ServerParkourManager.get().onBuySkill(MC.serverPlayer(), "dash");
            MC.leave();
            MC.join(0.5, 64, 0.5);
            tick(1);
            assertEquals(chat + 1, MC.chat.size());
            assertEquals(2, ModAttachments.get(MC.serverPlayer()).getPoints());
            assertEquals(1, ClientParkourData.progress.level("dash"));
            // Client data is wiped before the respawn and the dimension change, so the values
            // asserted afterwards must come from a new sync.
            ClientParkourData.reset();
            MC.respawn();
            tick(1);
            assertEquals(2, ClientParkourData.progress.getPoints());
            assertEquals(1, ModAttachments.get(MC.serverPlayer()).level("dash"));
            ClientParkourData.reset();
            MC.changeDimension();
            tick(1);
            assertEquals(1, ClientParkourData.progress.level("dash"));
            assertEquals(chat + 1, MC.chat.size());
        } finally {
            // Restores the default maximum and the fixed profile derived from "Player".
            ParkourConfig.SERVER.staminaMax.set(100.0);
            MC.leave();
            MC.profile = UUID.nameUUIDFromBytes("Player".getBytes());
        }
    }

    @Test
    void dashStartsWithSkillDrainsAndEndsOnRelease() {
        // Without the dash skill, holding W and Alt for 5 ticks leaves the state NORMAL and no
        // dash modifier.
        join(0);
        TestHost.pos(0.5, 64, -18);
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(5);
        assertEquals(ParkourState.NORMAL, ParkourController.INSTANCE.getState());
        assertFalse(DashAttribute.isActive(MC.player));

        // With dash level 1, both sides go to DASHING. Exactly one sweep sound plays, both players
        // carry the modifier, the FOV boost is positive and stamina has dropped.
        ServerPlayer sp = join(0, "dash", 1);
        TestHost.pos(0.5, 64, -18);
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(5);
        assertEquals(ParkourState.DASHING, ParkourController.INSTANCE.getState());
        assertEquals(ParkourState.DASHING, server().state);
        assertEquals(1, java.util.Collections.frequency(TestHost.level().sounds, "player_attack_sweep"));
        assertTrue(DashAttribute.isActive(MC.player) && DashAttribute.isActive(sp));
        assertTrue(ParkourController.INSTANCE.getFovBoost() > 0);
        assertTrue(server().stamina < 100);
        // Holding for 80 more ticks records the DASH_DISTANCE action.
        tick(80);
        assertTrue(server().lastActionTick.containsKey(ParkourAction.DASH_DISTANCE));
        // Releasing Alt returns both sides to NORMAL within 2 ticks and removes the modifier from
        // both players.
        key(KEY_LALT, false);
        tick(2);
        assertEquals(ParkourState.NORMAL, ParkourController.INSTANCE.getState());
        assertEquals(ParkourState.NORMAL, server().state);
        assertFalse(DashAttribute.isActive(MC.player) || DashAttribute.isActive(sp));
    }

    @Test
    void staminaDrainsRegeneratesAndRunsOutWithCancelAndSound() {
        join(0, "dash", 1);
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(10);
        float drained = server().stamina;
        // After 10 ticks the stamina must be below 100 − 9×0.55 + 0.01 = 95.06, so at least nine
        // ticks of drain have been applied.
        assertTrue(drained < 100 - 9 * 0.55 + 0.01, "stamina " + drained);
        key(KEY_LALT, false);
        // For 20 ticks after release the stamina does not change. It rises only in the next 5
        // ticks, so regeneration waits more than 20 ticks.
        tick(20);
        assertEquals(drained, server().stamina, 1.0e-4);
        tick(5);
        assertTrue(server().stamina > drained);

        key(KEY_LALT, true);
        tick(2);
        // Forcing stamina to 0.3 empties it within 2 ticks. Both sides drop to NORMAL and the weak
        // attack sound plays.
        server().stamina = 0.3F;
        tick(2);
        assertEquals(ParkourState.NORMAL, server().state);
        assertEquals(ParkourState.NORMAL, ParkourController.INSTANCE.getState());
        assertTrue(TestHost.level().sounds.contains("player_attack_weak"));
    }

    @Test
    void slideFollowsADashWhenShiftIsHeldWithTheSkill() {
        // The same dash-then-Shift input is run with slide at level 1 and then at level 0. Only
        // with the skill do both sides reach SLIDING with the SLIDE action recorded and horizontal
        // speed above 0.15. The last pass leaves no dash modifier.
        for (int skill = 1; skill >= 0; skill--) {
            join(0, "dash", 1, "slide", skill);
            TestHost.pos(0.5, 64, -18);
            key(KEY_W, true);
            key(KEY_LALT, true);
            tick(6);
            key(KEY_LSHIFT, true);
            tick(2);
            ParkourState expected = skill == 1 ? ParkourState.SLIDING : ParkourState.NORMAL;
            assertEquals(expected, ParkourController.INSTANCE.getState());
            assertEquals(expected, server().state);
            assertEquals(skill == 1, server().lastActionTick.containsKey(ParkourAction.SLIDE));
            assertTrue(skill == 0 || MC.player.getDeltaMovement().horizontalDistance() > 0.15);
        }
        assertFalse(DashAttribute.isActive(MC.player));
    }

    @Test
    void refusedStateIsDroppedAndLocksOut() {
        // Dash is granted only to the client's copy of the progress, so the server refuses it.
        join(0);
        ClientParkourData.progress.setLevel("dash", 1);
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(1);
        // The client enters DASHING on the first tick, and the refusal drops it back to NORMAL on
        // the second. It stays NORMAL through 18 more ticks with the keys held and dashes again on
        // tick 21, so a refusal locks the dash out for that long.
        assertEquals(ParkourState.DASHING, ParkourController.INSTANCE.getState());
        tick(1);
        assertEquals(ParkourState.NORMAL, ParkourController.INSTANCE.getState());
        tick(18);
        assertEquals(ParkourState.NORMAL, ParkourController.INSTANCE.getState());
        tick(1);
        assertEquals(ParkourState.DASHING, ParkourController.INSTANCE.getState());
    }

    @Test
    void leavingRemovesModifierAndForgetsState() {
        // The player leaves in the middle of a dash. The server player loses the modifier, its
        // state reports stamina −1, and the client is back to NORMAL with 0 points.
        ServerPlayer sp = join(5, "dash", 1);
        key(KEY_W, true);
        key(KEY_LALT, true);
        tick(5);
        MC.leave();
        assertFalse(DashAttribute.isActive(sp));
        assertEquals(-1F, ServerParkourManager.get().state(sp).stamina);
        assertEquals(ParkourState.NORMAL, ParkourController.INSTANCE.getState());
        assertEquals(0, ClientParkourData.progress.getPoints());
    }
}
