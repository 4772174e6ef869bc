/*
 * Listens on the NeoForge game bus and forwards server-player events to ServerParkourManager.
 * Every post-tick runs the stamina step, and login and respawn both go through onJoin, which
 * resets runtime state. A dimension change resends progress only, and logout removes the dash
 * attribute before the player's runtime entry is dropped. onFall combines the skill-based
 * reduction with the roll window into one damage multiplier, reading the rollUntilTick that
 * onAction sets.
 */
package net.valreren.parkour.server;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.ParkourMod;
import net.valreren.parkour.core.Abilities;
import net.valreren.parkour.core.DashAttribute;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.network.ParkourNetwork;

/** Server-side glue: ticking, join handling, fall-damage reductions. */
@EventBusSubscriber(modid = ParkourMod.MOD_ID)
public final class ParkourServerEvents {

    private ParkourServerEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // PlayerTickEvent fires on both logical sides; the instanceof filter limits the manager to
        // server players.
        if (event.getEntity() instanceof ServerPlayer sp) {
            ServerParkourManager.get().tick(sp);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ServerParkourManager.get().onJoin(sp);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Respawn reuses onJoin, so stamina refills, state returns to NORMAL and the action
            // clock restarts at 0. The welcome grant is not repeated because the welcomed flag is
            // stored in ParkourData.
            ServerParkourManager.get().onJoin(sp);
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Only progress is resent here. Stamina reaches the client on a later tick through
            // syncIfNeeded, and only once it differs enough from the last synced value.
            ParkourNetwork.sendProgress(sp, ModAttachments.get(sp));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The dash speed attribute is cleared here because tick() will no longer run for a
            // player who logs out mid-dash.
            DashAttribute.remove(sp);
            ServerParkourManager.get().forget(sp);
        }
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        ParkourData data = ModAttachments.get(sp);
        double mult = event.getDamageMultiplier();

        // Skill-based fall damage reduction, applied only when levelled.
        double fallReduce = Abilities.fallReduction(data);
        // Example: a base multiplier of 1.0 with a 0.25 reduction becomes 0.75.
        if (fallReduce > 0) mult *= (1.0 - fallReduce);

        // Roll: short drops are cancelled outright, bigger ones are reduced.
        var rt = ServerParkourManager.get().state(sp);
        // state() creates a default entry if none exists. rollUntilTick is now+16 after a roll and
        // -1 after onJoin, so the window covers the roll tick through 16 ticks later.
        if (rt.ticks <= rt.rollUntilTick) {
            // Drops within the safe distance cancel the event outright, and the return skips
            // setDamageMultiplier.
            if (event.getDistance() <= ParkourConfig.SERVER.rollSafeDistance.get()) {
                event.setCanceled(true);
                return;
            }
            // Reductions multiply rather than add: 0.75 with a 0.5 roll reduction gives 0.375.
            mult *= (1.0 - ParkourConfig.SERVER.rollDamageReduction.get());
        }

        event.setDamageMultiplier((float) mult);
    }
}
