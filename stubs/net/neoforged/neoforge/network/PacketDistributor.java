// Stand-in of the host (NeoForge): sends payloads between the client and the integrated server in one JVM.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.function.BiConsumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Sees each payload the server sends, with the player it is for; the host shows some of them. */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> listener = (player, payload) -> {};

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer receiver = mc.player == null ? null : mc.getSingleplayerServer().getPlayer(mc.player.getUUID());
        if (receiver != null) deliver(PayloadRegistrar.TO_SERVER, payload, receiver);
    }

    /** Reaches the client when the player is the client's own; other players have no client here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        listener.accept(player, payload);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(player.getUUID())) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, mc.player);
        }
    }

    /** The other connected players in the same level. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer p : Minecraft.getInstance().getSingleplayerServer().getPlayers()) {
            if (p != entity && p.level() == entity.level()) sendToPlayer(p, payload);
        }
    }

    /** Encodes with the registered codec, decodes, and hands the copy to the other side's handler. */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registry,
                                    CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) registry.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("payload not registered: " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, (T) payload);
        reg.handler().accept(reg.codec().decode(buf), () -> receiver);
    }
}
