// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed config values with defaults, filled from a TOML-like file.
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Host: sets every value from raw strings keyed by dotted path ("section.key") or bare key; missing or bad ones get the default. */
    public void load(Map<String, String> raw) {
        for (ConfigValue<?> v : values) {
            String full = String.join(".", v.path);
            String s = raw.containsKey(full) ? raw.get(full) : raw.get(v.path.get(v.path.size() - 1));
            v.load(s);
        }
    }

    /** Host: every value back to its default. */
    public void reset() { values.forEach(v -> v.load(null)); }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder() {}

        public Builder comment(String comment) { this.comment.add(comment); return this; }

        public Builder comment(String... comment) { this.comment.addAll(Arrays.asList(comment)); return this; }

        public Builder translation(String key) { return this; }

        public Builder worldRestart() { return this; }

        public Builder push(String path) { current.addAll(Arrays.asList(path.split("\\."))); return this; }

        public Builder push(List<String> path) { current.addAll(path); return this; }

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

        public <T> ConfigValue<T> define(String path, T defaultValue) { return define(path, defaultValue, o -> true); }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Class<?> cls = defaultValue.getClass();
            return add(new ConfigValue<>(path(path), defaultValue, List.copyOf(comment),
                    s -> { Object o = convert(s, cls); return validator.test(o) ? (T) o : null; }));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, List.copyOf(comment), s -> inRange(Integer.valueOf(s.trim()), min, max)));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(path(path), defaultValue, List.copyOf(comment), s -> inRange(Long.valueOf(s.trim()), min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, List.copyOf(comment), s -> inRange(Double.valueOf(s.trim()), min, max)));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), defaultValue, List.copyOf(comment), s -> {
                List<Object> list = parseList(s);
                return list.stream().allMatch(elementValidator) ? (List<? extends T>) list : null;
            }));
        }

        @SuppressWarnings("unchecked")
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> cls = (Class<V>) defaultValue.getDeclaringClass();
            return add(new EnumValue<>(path(path), defaultValue, List.copyOf(comment), s -> Enum.valueOf(cls, unquote(s))));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }

        private static <N extends Comparable<N>> N inRange(N v, N min, N max) { return v.compareTo(min) < 0 || v.compareTo(max) > 0 ? null : v; }

        private static Object convert(String s, Class<?> cls) {
            if (cls == Boolean.class) return parseBool(s);
            if (cls == Integer.class) return Integer.valueOf(s.trim());
            if (cls == Long.class) return Long.valueOf(s.trim());
            if (cls == Double.class) return Double.valueOf(s.trim());
            if (List.class.isAssignableFrom(cls)) return parseList(s);
            return unquote(s);
        }

        private static List<Object> parseList(String s) {
            s = s.trim();
            if (!s.startsWith("[") || !s.endsWith("]")) throw new IllegalArgumentException("not a list: " + s);
            List<Object> out = new ArrayList<>();
            for (String part : s.substring(1, s.length() - 1).split(",")) {
                String p = part.trim();
                if (p.isEmpty()) continue;
                if (p.startsWith("\"") || p.startsWith("'")) out.add(unquote(p));
                else if (p.equals("true") || p.equals("false")) out.add(Boolean.valueOf(p));
                else if (p.matches("-?\\d+")) out.add(Integer.valueOf(p));
                else if (p.matches("-?[\\d.eE+-]+")) out.add(Double.valueOf(p));
                else out.add(p);
            }
            return out;
        }
    }

    static Boolean parseBool(String s) {
        String t = s.trim();
        if (t.equalsIgnoreCase("true")) return true;
        if (t.equalsIgnoreCase("false")) return false;
        throw new IllegalArgumentException("not a boolean: " + s);
    }

    static String unquote(String s) {
        String t = s.trim();
        if (t.length() >= 2 && (t.startsWith("\"") && t.endsWith("\"") || t.startsWith("'") && t.endsWith("'"))) return t.substring(1, t.length() - 1);
        return t;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final List<String> comment;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comment, Function<String, T> parser) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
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

        public void set(T value) { this.value = value; }

        public T getDefault() { return defaultValue; }

        public List<String> getPath() { return path; }

        public List<String> getComment() { return comment; }

        @Override public String toString() { return String.join(".", path) + "=" + value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comment) { super(path, defaultValue, comment, ForgeConfigSpec::parseBool); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int d, List<String> c, Function<String, Integer> p) { super(path, d, c, p); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long d, List<String> c, Function<String, Long> p) { super(path, d, c, p); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double d, List<String> c, Function<String, Double> p) { super(path, d, c, p); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T d, List<String> c, Function<String, T> p) { super(path, d, c, p); }
    }
}
