/*
 * Defines the mod's three key bindings (dash on left Alt, skill tree on K, HUD editor on H) in one
 * category and registers them during key-mapping registration.
 */
package net.valreren.parkour.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class ParkourKeys {

    /**
     * The translation key shared by all three bindings, so they appear together in the controls
     * screen.
     */
    public static final String CATEGORY = "key.categories.parkour";

    public static final KeyMapping DASH = new KeyMapping(
            "key.parkour.dash", InputConstants.Type.KEYSYM,
            InputConstants.KEY_LALT, CATEGORY);

    public static final KeyMapping SKILL_TREE = new KeyMapping(
            "key.parkour.skill_tree", InputConstants.Type.KEYSYM,
            InputConstants.KEY_K, CATEGORY);

    /** Abre el editor para mover y redimensionar la barra de stamina. */
    public static final KeyMapping HUD_EDITOR = new KeyMapping(
            "key.parkour.hud_editor", InputConstants.Type.KEYSYM,
            InputConstants.KEY_H, CATEGORY);

    private ParkourKeys() {}

    /**
     * Bindings that are not registered here would not appear in the controls screen.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(DASH);
        event.register(SKILL_TREE);
        event.register(HUD_EDITOR);
    }
}
