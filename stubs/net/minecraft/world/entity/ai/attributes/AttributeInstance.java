// Stand-in of the host (Minecraft): an entity's value of one attribute, with its modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final double base;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.base = attribute.defaultValue();
    }

    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }

    public void removeModifier(ResourceLocation id) { modifiers.remove(id); }

    /** The base value, multiplied by 1 + amount for each modifier. */
    public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) value *= 1 + m.amount();
        return value;
    }
}
