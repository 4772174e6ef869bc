// Stand-in of the host (Minecraft): the sound categories.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
