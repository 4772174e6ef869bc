// Stand-in of the host (Minecraft): the frame's timing, handed to GUI layers.
package net.minecraft.client;

public interface DeltaTracker {}
