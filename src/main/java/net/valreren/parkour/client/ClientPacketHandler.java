package net.valreren.parkour.client;

import net.minecraft.client.Minecraft;
import net.valreren.parkour.network.ParkourPackets;

/**
 * Receptores de los paquetes servidor→cliente. Encolan la escritura en el
 * hilo del cliente para mantener su estado mono-hilo.
 */
public final class ClientPacketHandler {

    private ClientPacketHandler() {}

    public static void runtime(ParkourPackets.SyncRuntime p) {
        var mc = Minecraft.getInstance();
        mc.execute(() -> {
            // This is compared against the old value, so it must run before the next line
            // overwrites stamina. The 0.05 margin keeps tiny differences from counting as a drain.
            boolean drained = p.stamina() < ClientParkourData.stamina - 0.05F;
            ClientParkourData.stamina = p.stamina();
            ClientParkourData.maxStamina = p.maxStamina();
            // Al gastarse se despliega: si la stamina baja, conviene verla.
            if (drained) ClientParkourData.visibleTicks = 60;
        });
    }

    public static void progress(ParkourPackets.SyncProgress p) {
        // This replaces the whole progress object rather than updating it field by field.
        Minecraft.getInstance().execute(() -> ClientParkourData.progress = p.data());
    }

    public static void rollFx(ParkourPackets.RollFx p) {
        Minecraft.getInstance().execute(() -> RollRenderer.start(p.entityId()));
    }

    public static void cancel(ParkourPackets.Cancel p) {
        // El servidor rechazo una accion que habiamos predicho.
        Minecraft.getInstance().execute(
                () -> ParkourController.INSTANCE.onServerCancel(p.reason()));
    }
}
