// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: decodes (and encodes) Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    /** Decodes the JSON; throws IllegalArgumentException when it does not fit. */
    A parse(JsonElement json);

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

    Codec<Boolean> BOOL = of(j -> primitive(j, false, "boolean").getAsBoolean(), JsonPrimitive::new);
    Codec<Integer> INT = of(j -> primitive(j, true, "number").getAsInt(), JsonPrimitive::new);
    Codec<Long> LONG = of(j -> primitive(j, true, "number").getAsLong(), JsonPrimitive::new);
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

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override public Optional<A> decode(JsonObject obj) { return obj.has(name) ? Optional.of(codec.parse(obj.get(name))) : Optional.empty(); }
            @Override public void encode(Optional<A> value, JsonObject obj) { value.ifPresent(v -> obj.add(name, codec.encode(v))); }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> optional = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override public A decode(JsonObject obj) { return optional.decode(obj).orElse(defaultValue); }
            @Override public void encode(A value, JsonObject obj) { optional.encode(Optional.ofNullable(value), obj); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            if (json == null || !json.isJsonArray()) throw new IllegalArgumentException("Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) out.add(parse(e));
            return out;
        }, list -> {
            JsonArray arr = new JsonArray();
            for (A a : list) arr.add(encode(a));
            return arr;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> to.apply(parse(json)), s -> encode(from.apply(s)));
    }
}
