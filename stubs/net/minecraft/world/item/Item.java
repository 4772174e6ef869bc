// Stand-in of the host (Minecraft): an item, known by its name.
package net.minecraft.world.item;

public record Item(String name) {}
