// Stand-in of the host (Minecraft): a sound, known by its name.
package net.minecraft.sounds;

public record SoundEvent(String name) {}
