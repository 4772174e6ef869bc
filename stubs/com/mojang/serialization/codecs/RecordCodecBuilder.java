// Stand-in of the host (Mojang's serialization library): builds a record codec from its fields (four of them).
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void write(JsonObject obj, O value) {
        field.write(obj, getter.apply(value));
    }

    public static final class Instance<O> {
        /**
         * Only four-field groups exist here, while Minecraft's builder offers groups of one up to
         * sixteen fields.
         */
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public Codec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> factory) {
            return new Codec<>() {
                @Override
                public JsonElement encode(O value) {
                    JsonObject obj = new JsonObject();
                    a.write(obj, value);
                    b.write(obj, value);
                    c.write(obj, value);
                    d.write(obj, value);
                    return obj;
                }

                @Override
                public O decode(JsonElement json) {
                    JsonObject obj = json.getAsJsonObject();
                    // Decoding here returns the value or throws on malformed JSON, where
                    // Minecraft's codecs give a DataResult.
                    return factory.apply(a.field.read(obj), b.field.read(obj), c.field.read(obj), d.field.read(obj));
                }
            };
        }
    }
}
