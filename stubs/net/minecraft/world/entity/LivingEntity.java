// Stand-in of the host (Minecraft): a living entity with health and a movement speed attribute.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeInstance movementSpeed = new AttributeInstance(Attributes.MOVEMENT_SPEED);
    private float health = 20;
    public float yBodyRot;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attributes.MOVEMENT_SPEED ? movementSpeed : null;
    }

    public float getHealth() { return health; }
    /**
     * Clamped only at 0 here, while the game also caps health at the max health attribute.
     */
    public void setHealth(float health) { this.health = Math.max(0, health); }
    public boolean isFallFlying() { return false; }
    public boolean isSleeping() { return false; }
}
