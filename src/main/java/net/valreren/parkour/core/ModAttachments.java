/*
 * Registers one data attachment that holds each player's ParkourData: it is built with the
 * ParkourData constructor when first needed, saved through ParkourData.CODEC, and copied to the
 * new player on death. PARKOUR resolves only after ATTACHMENTS has been registered with the mod
 * event bus.
 */
package net.valreren.parkour.core;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.valreren.parkour.ParkourMod;

public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, ParkourMod.MOD_ID);

    public static final Supplier<AttachmentType<ParkourData>> PARKOUR = ATTACHMENTS.register(
            "parkour_data",
            () -> AttachmentType.builder(ParkourData::new)
                    .serialize(ParkourData.CODEC)
                    .copyOnDeath()
                    .build());

    private ModAttachments() {
    }

    public static ParkourData get(Player player) {
        // getData creates and stores the default instance when the player has none yet, so this
        // returns a value rather than null.
        return player.getData(PARKOUR.get());
    }

    public static void set(Player player, ParkourData data) {
        player.setData(PARKOUR.get(), data);
    }
}
