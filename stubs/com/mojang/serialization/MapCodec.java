// Stand-in of the host (Mojang's serialization library): one named field of a record codec.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record MapCodec<A>(String name, Codec<A> codec, A defaultValue) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A read(JsonObject obj) {
        return obj.has(name) ? codec.decode(obj.get(name)) : defaultValue;
    }

    public void write(JsonObject obj, A value) {
        obj.add(name, codec.encode(value));
    }
}
