// Stand-in of the host (NeoForge): entries made on first use, once the register was handed to a bus.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final String namespace;
    private boolean registered;

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceLocation registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        return new Supplier<>() {
            private I value;

            @Override
            public I get() {
                if (!registered) throw new IllegalStateException(namespace + ":" + name + " is not registered yet");
                if (value == null) value = factory.get();
                return value;
            }
        };
    }

    /**
     * Only sets a flag, where NeoForge subscribes to the bus and creates the entries during
     * registration rather than on first get.
     */
    public void register(IEventBus bus) {
        registered = true;
    }
}
