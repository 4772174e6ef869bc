// Stand-in of the host (NeoForge): which side is running.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
