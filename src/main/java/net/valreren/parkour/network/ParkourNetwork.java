/*
 * Wires the mod's custom payloads into NeoForge networking and wraps the send calls the server
 * logic uses. register binds three client-to-server payloads, each forwarded to the
 * ServerParkourManager singleton when the sender is a ServerPlayer. It also binds four
 * server-to-client payloads, each routed to ClientPacketHandler only on the physical client. The
 * send helpers build the matching ParkourPackets record and hand it to PacketDistributor, so
 * server code never constructs outgoing payloads itself.
 */
package net.valreren.parkour.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.parkour.client.ClientPacketHandler;
import net.valreren.parkour.core.ParkourAction;
import net.valreren.parkour.core.ParkourData;
import net.valreren.parkour.core.ParkourState;
import net.valreren.parkour.server.ServerParkourManager;

/** Registers the payload handlers and exposes thin send helpers. */
public final class ParkourNetwork {

    private ParkourNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under version "1". NeoForge compares this version
        // between client and server when it negotiates the channel.
        PayloadRegistrar r = event.registrar("1");

        r.playToServer(ParkourPackets.SetState.TYPE, ParkourPackets.SetState.CODEC,
                (p, ctx) -> {
                    // Payloads whose context player is not a ServerPlayer are dropped. The raw int
                    // from the client is turned into a ParkourState by ParkourState.byId before
                    // the manager sees it.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        ServerParkourManager.get().onStateChange(sp, ParkourState.byId(p.state()));
                    }
                });

        r.playToServer(ParkourPackets.DoAction.TYPE, ParkourPackets.DoAction.CODEC,
                (p, ctx) -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // param reaches the manager unclamped; onAction limits it to 0..400 before
                        // scoring.
                        ServerParkourManager.get().onAction(sp, ParkourAction.byId(p.action()), p.param());
                    }
                });

        r.playToServer(ParkourPackets.BuySkill.TYPE, ParkourPackets.BuySkill.CODEC,
                (p, ctx) -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // The skill id string is passed through as sent. onBuySkill silently
                        // ignores ids that SkillRegistry does not know.
                        ServerParkourManager.get().onBuySkill(sp, p.skillId());
                    }
                });

        r.playToClient(ParkourPackets.SyncRuntime.TYPE, ParkourPackets.SyncRuntime.CODEC,
                (p, ctx) -> { if (FMLEnvironment.dist == Dist.CLIENT) ClientPacketHandler.runtime(p); });
        r.playToClient(ParkourPackets.SyncProgress.TYPE, ParkourPackets.SyncProgress.CODEC,
                (p, ctx) -> { if (FMLEnvironment.dist == Dist.CLIENT) ClientPacketHandler.progress(p); });
        r.playToClient(ParkourPackets.Cancel.TYPE, ParkourPackets.Cancel.CODEC,
                (p, ctx) -> { if (FMLEnvironment.dist == Dist.CLIENT) ClientPacketHandler.cancel(p); });
        r.playToClient(ParkourPackets.RollFx.TYPE, ParkourPackets.RollFx.CODEC,
                (p, ctx) -> { if (FMLEnvironment.dist == Dist.CLIENT) ClientPacketHandler.rollFx(p); });
    }

    // ---- client -> server ----

    public static void toServer(CustomPacketPayload payload) {
        // Accepts any payload, but only the three playToServer types above have server handlers.
        PacketDistributor.sendToServer(payload);
    }

    // ---- server -> client ----

    public static void sendRuntime(ServerPlayer player, float stamina, float max) {
        PacketDistributor.sendToPlayer(player, new ParkourPackets.SyncRuntime(stamina, max));
    }

    public static void sendProgress(ServerPlayer player, ParkourData data) {
        // Passes data.copy() rather than the live attachment object into the payload.
        PacketDistributor.sendToPlayer(player, new ParkourPackets.SyncProgress(data.copy()));
    }

    public static void sendCancel(ServerPlayer player, int reason) {
        PacketDistributor.sendToPlayer(player, new ParkourPackets.Cancel(reason));
    }

    public static void sendRollToTrackers(ServerPlayer player) {
        // Uses sendToPlayersTrackingEntity rather than the ...AndSelf variant, so the player who
        // rolled is not among the recipients.
        PacketDistributor.sendToPlayersTrackingEntity(player, new ParkourPackets.RollFx(player.getId()));
    }
}
