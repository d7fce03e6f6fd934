// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: decodes (and encodes) Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    /** Decodes the JSON; throws IllegalArgumentException when it does not fit. */
    A parse(JsonElement json);

    /**
     * A codec made with a single lambda cannot encode in this stub. DataFixerUpper codecs both
     * encode and decode, and they report a bad input as a DataResult error instead of throwing an
     * exception.
     */
    default JsonElement encode(A value) { throw new UnsupportedOperationException("This codec does not encode"); }

    static <A> Codec<A> of(Function<JsonElement, ? extends A> decoder, Function<? super A, ? extends JsonElement> encoder) {
        return new Codec<>() {
            @Override public A parse(JsonElement json) { return decoder.apply(json); }
            @Override public JsonElement encode(A value) { return encoder.apply(value); }
        };
    }

    private static JsonPrimitive primitive(JsonElement json, boolean number, String what) {
        if (json == null || !json.isJsonPrimitive()) throw new IllegalArgumentException("Not a " + what + ": " + json);
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (number ? !p.isNumber() : what.equals("string") ? !p.isString() : !p.isBoolean()) throw new IllegalArgumentException("Not a " + what + ": " + json);
        return p;
    }

    Codec<Float> FLOAT = of(j -> primitive(j, true, "number").getAsFloat(), JsonPrimitive::new);
    Codec<Double> DOUBLE = of(j -> primitive(j, true, "number").getAsDouble(), JsonPrimitive::new);
    Codec<String> STRING = of(j -> primitive(j, false, "string").getAsString(), JsonPrimitive::new);

    /** The value under key name of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override public A decode(JsonObject obj) {
                if (!obj.has(name)) throw new IllegalArgumentException("No key " + name + " in " + obj);
                return codec.parse(obj.get(name));
            }
            @Override public void encode(A value, JsonObject obj) { obj.add(name, codec.encode(value)); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> to.apply(parse(json)), s -> encode(from.apply(s)));
    }
}
