// Stand-in of the host (Minecraft): a modifier of an attribute, by id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation { ADD_MULTIPLIED_TOTAL }
}
