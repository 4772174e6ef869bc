// Stand-in of the host (NeoForge): the kinds of config.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { CLIENT, SERVER }

    private ModConfig() {}
}
