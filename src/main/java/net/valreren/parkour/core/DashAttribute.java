/*
 * Adds the dash speed bonus to a player's movement speed as a transient modifier under one fixed
 * id. Because of that id, apply replaces the modifier instead of stacking it, and remove and
 * isActive find it by the same id.
 */
package net.valreren.parkour.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.valreren.parkour.ParkourMod;

/**
 * Applies/removes the dash speed bonus as a transient movement-speed
 * attribute modifier.
 */
public final class DashAttribute {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(ParkourMod.MOD_ID, "dash_speed");

    private DashAttribute() {
    }

    public static void apply(Player player, double bonus) {
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // A player without the movement-speed attribute gets no bonus.
        if (attr == null) {
            return;
        }
        AttributeModifier current = attr.getModifier(ID);
        // Returns early when the amount is already within 1e-4, so calling apply every tick does
        // not replace the modifier each time.
        if (current != null && Math.abs(current.amount() - bonus) < 1.0e-4) {
            return;
        }
        // ADD_MULTIPLIED_TOTAL multiplies the final speed by (1 + bonus): a bonus of 0.5 makes
        // speed 1.5 times the total.
        attr.addOrUpdateTransientModifier(
                new AttributeModifier(ID, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    public static void remove(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr != null) {
            attr.removeModifier(ID);
        }
    }

    public static boolean isActive(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        return attr != null && attr.getModifier(ID) != null;
    }
}
