// Stand-in of the host (NeoForge): config values held in memory under their dotted path.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public Map<String, ConfigValue<?>> values() { return values; }

    /** Values live in memory; there is no file to write. */
    public void save() {}

    /** Sets a value by its path from text, as the host's config command does; refuses one out of range. */
    public void set(String path, String text) {
        ConfigValue<?> value = values.get(path);
        if (value == null) throw new IllegalArgumentException("no config value " + path);
        value.setText(text);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * Drops the lines, while NeoForge keeps them as comments written beside the values in the
         * config file.
         */
        public Builder comment(String... lines) { return this; }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T config = consumer.apply(this);
            return Pair.of(config, new ModConfigSpec(values));
        }
    }

    public abstract static class ConfigValue<T extends Comparable<T>> {
        private final T min;
        private final T max;
        private T value;

        ConfigValue(T defaultValue, T min, T max) {
            this.value = defaultValue;
            this.min = min;
            this.max = max;
        }

        public T get() { return value; }
        public void set(T value) { this.value = value; }

        abstract T parse(String text);

        void setText(String text) {
            T parsed = parse(text);
            if (min != null && (parsed.compareTo(min) < 0 || parsed.compareTo(max) > 0)) {
                throw new IllegalArgumentException(text + " is outside " + min + " to " + max);
            }
            value = parsed;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, null, null); }

        @Override
        Boolean parse(String text) {
            if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException("not true or false: " + text);
            return Boolean.parseBoolean(text);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) { super(defaultValue, min, max); }

        @Override
        Integer parse(String text) { return Integer.parseInt(text); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) { super(defaultValue, min, max); }

        @Override
        Double parse(String text) { return Double.parseDouble(text); }
    }
}
