// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed config values with defaults, filled from a TOML-like file.
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Host: sets every value from raw strings keyed by dotted path ("section.key") or bare key; missing or bad ones get the default. */
    public void load(Map<String, String> raw) {
        for (ConfigValue<?> v : values) {
            String full = String.join(".", v.path);
            String s = raw.containsKey(full) ? raw.get(full) : raw.get(v.path.get(v.path.size() - 1));
            v.load(s);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder() {}

        public Builder comment(String comment) { this.comment.add(comment); return this; }

        public Builder push(String path) { current.addAll(Arrays.asList(path.split("\\."))); return this; }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + current.size() + " exist");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) { values.add(v); comment.clear(); return v; }

        private List<String> path(String key) {
            List<String> p = new ArrayList<>(current);
            p.addAll(Arrays.asList(key.split("\\.")));
            return p;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, List.copyOf(comment)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }
    }

    static Boolean parseBool(String s) {
        String t = s.trim();
        if (t.equalsIgnoreCase("true")) return true;
        if (t.equalsIgnoreCase("false")) return false;
        throw new IllegalArgumentException("not a boolean: " + s);
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private T value;

        /**
         * The comment list is passed in but never kept, whereas Forge writes each value's comments
         * into its config file.
         */
        ConfigValue(List<String> path, T defaultValue, List<String> comment, Function<String, T> parser) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        void load(String raw) {
            T v = null;
            if (raw != null) {
                try { v = parser.apply(raw); } catch (RuntimeException ignored) { }
            }
            value = v == null ? defaultValue : v;
        }

        @Override public T get() { return value; }

        @Override public String toString() { return String.join(".", path) + "=" + value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) { super(path, defaultValue, comment, ForgeConfigSpec::parseBool); }
    }
}
