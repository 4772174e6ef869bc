// Stand-in of the host (Minecraft): an entity's value of one attribute, with its modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final double base;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    /** Changed since the last sync to the client. */
    private boolean dirty;

    public AttributeInstance(Attribute attribute) {
        this.base = attribute.defaultValue();
    }

    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        dirty |= !modifier.equals(modifiers.put(modifier.id(), modifier));
    }

    public void removeModifier(ResourceLocation id) {
        dirty |= modifiers.remove(id) != null;
    }

    /** The server's modifiers, once changed, replace the client's copy, as the game syncs attributes. */
    public void syncTo(AttributeInstance client) {
        if (!dirty) return;
        client.modifiers.clear();
        client.modifiers.putAll(modifiers);
        dirty = false;
    }

    /** The base value, multiplied by 1 + amount for each modifier. */
    public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) value *= 1 + m.amount();
        return value;
    }
}
