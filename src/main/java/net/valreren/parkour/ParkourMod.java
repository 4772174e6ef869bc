/*
 * Sets the mod up when the loader constructs it: registers the data attachments and the network
 * payloads on the mod event bus, then registers the server and client config specs.
 */
package net.valreren.parkour;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.valreren.parkour.core.ModAttachments;
import net.valreren.parkour.network.ParkourNetwork;

@Mod(ParkourMod.MOD_ID)
public class ParkourMod {

    /**
     * The namespace for resource locations and for the event subscribers' modid.
     */
    public static final String MOD_ID = "parkour";

    public ParkourMod(IEventBus modBus, ModContainer container) {
        ModAttachments.ATTACHMENTS.register(modBus);
        modBus.addListener(ParkourNetwork::register);

        container.registerConfig(ModConfig.Type.SERVER, ParkourConfig.SERVER_SPEC);
        // Registering the specs here is what makes the loader read them, so values are only valid
        // once the matching config has loaded.
        container.registerConfig(ModConfig.Type.CLIENT, ParkourConfig.CLIENT_SPEC);
    }
}
