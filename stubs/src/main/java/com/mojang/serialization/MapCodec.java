// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec: reads and writes fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject obj);

    public abstract void encode(A value, JsonObject obj);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this::decode, (o, obj) -> encode(getter.apply(o), obj));
    }

    /** A codec for a whole JSON object read by this map codec. */
    public Codec<A> codec() {
        return Codec.of((JsonElement json) -> {
            if (json == null || !json.isJsonObject()) throw new IllegalArgumentException("Not a JSON object: " + json);
            return decode(json.getAsJsonObject());
        }, value -> {
            JsonObject obj = new JsonObject();
            encode(value, obj);
            return obj;
        });
    }
}
