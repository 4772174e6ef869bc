// Stand-in of the host (Minecraft): a stack of one item.
package net.minecraft.world.item;

public record ItemStack(Item item) {}
