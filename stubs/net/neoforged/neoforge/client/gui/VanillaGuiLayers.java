// Stand-in of the host (NeoForge): the game's GUI layers, drawn in order with those the mods add.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation EXPERIENCE_BAR = ResourceLocation.fromNamespaceAndPath("minecraft", "experience_bar");

    /** Every layer in drawing order. This host draws nothing for the game's own. */
    public static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> LAYERS =
            new ArrayList<>(List.of(Map.entry(EXPERIENCE_BAR, (graphics, delta) -> {})));

    private VanillaGuiLayers() {}
}
