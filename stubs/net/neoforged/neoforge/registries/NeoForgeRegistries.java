// Stand-in of the host (NeoForge): the names of its registries.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    public static final class Keys {
        public static final ResourceLocation ATTACHMENT_TYPES = ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types");

        private Keys() {}
    }
}
