// Stand-in of the host (Minecraft): a namespaced id.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
