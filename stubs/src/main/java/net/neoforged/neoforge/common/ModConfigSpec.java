// Stand-in for the host's net.neoforged.neoforge.common.ModConfigSpec (NeoForge 21.1 / Minecraft 1.21.1): plain, written from the mod's calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.neoforged.fml.config.IConfigSpec;

/**
 * A config specification built with {@link Builder}: sections, values with defaults, comments,
 * translation keys, ranges, enum and list validation. Values read from the bound config (a TOML
 * file loaded by ModConfig); before that, reading a value throws, as in the host.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Config spec;
    private final Config values;
    private final Map<List<String>, String> sectionComments;
    private final List<ValueSpec> allSpecs;
    private CommentedConfig data;

    private ModConfigSpec(Config spec, Config values, Map<List<String>, String> sectionComments, List<ValueSpec> allSpecs) {
        this.spec = spec;
        this.values = values;
        this.sectionComments = sectionComments;
        this.allSpecs = allSpecs;
    }

    private static Config newTree() {
        return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    }

    /** True once a config is bound (values can be read). */
    public boolean isLoaded() {
        return data != null;
    }

    /** The tree of ConfigValue objects (sections are sub-configs). */
    public UnmodifiableConfig getValues() {
        return values;
    }

    /** The tree of ValueSpec objects. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    @Override
    public boolean isEmpty() {
        return allSpecs.isEmpty();
    }

    @Override
    public void acceptConfig(CommentedConfig config) {
        this.data = config;
    }

    /** Writes the bound config to its file (when it is a file). */
    public void save() {
        if (data instanceof FileConfig f) {
            f.save();
        }
    }

    /**
     * In NeoForge, entries in the file that no value of the spec defines make the config
     * incorrect, but here such extra entries are ignored.
     */
    @Override
    public boolean isCorrect(UnmodifiableConfig config) {
        for (ValueSpec vs : allSpecs) {
            Object v = config.get(vs.path);
            if (v == null || !vs.test(v)) {
                return false;
            }
        }
        return true;
    }

    /**
     * NeoForge removes entries that no value of the spec defines and counts them, but this stub
     * leaves them in the file and counts only the values it replaces.
     */
    @Override
    public int correct(CommentedConfig config) {
        int fixed = 0;
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (e.getValue() != null && !(config.get(e.getKey()) instanceof UnmodifiableConfig)) {
                config.set(e.getKey(), config.createSubConfig());
            }
            if (e.getValue() != null) {
                config.setComment(e.getKey(), e.getValue());
            }
        }
        for (ValueSpec vs : allSpecs) {
            Object v = config.get(vs.path);
            Object c = vs.correct(v);
            if (c != v) {
                config.set(vs.path, c);
                fixed++;
            }
            if (vs.comment != null) {
                config.setComment(vs.path, vs.commentWithRange());
            }
        }
        return fixed;
    }

    CommentedConfig data() {
        return data;
    }

    /** Builds a spec: push/pop sections; comment/translation apply to the next value or section. */
    public static class Builder {
        private final Config spec = newTree();
        private final Config values = newTree();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ValueSpec> allSpecs = new ArrayList<>();
        private final List<ConfigValue<?>> allValues = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment;
        private String translationKey;
        private boolean worldRestart;
        private boolean gameRestart;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.translationKey = translationKey;
            return this;
        }

        public Builder worldRestart() {
            this.worldRestart = true;
            return this;
        }

        public Builder gameRestart() {
            this.gameRestart = true;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        /**
         * A translation key set before push is cleared without being stored, whereas NeoForge
         * keeps one per section.
         */
        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> full = List.copyOf(currentPath);
            sectionComments.put(full, joinedComment());
            if (!(values.get(full) instanceof Config)) {
                values.set(full, newTree());
            }
            if (!(spec.get(full) instanceof Config)) {
                spec.set(full, newTree());
            }
            clearContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private String joinedComment() {
            return comment == null ? null : String.join("\n", comment);
        }

        private void clearContext() {
            comment = null;
            translationKey = null;
            worldRestart = false;
            gameRestart = false;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private <T, V extends ConfigValue<T>> V add(String path, ValueSpec vs, V value) {
            spec.set(vs.path, vs);
            values.set(vs.path, value);
            allSpecs.add(vs);
            allValues.add(value);
            clearContext();
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(path));
            return List.copyOf(p);
        }

        private ValueSpec newSpec(String path, Supplier<?> defaultSupplier, Predicate<Object> validator, Class<?> clazz, Range<?> range) {
            return new ValueSpec(fullPath(path), defaultSupplier, validator, clazz, range, joinedComment(), translationKey, worldRestart, gameRestart);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return define(path, () -> defaultValue, o -> o != null && clazz.isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return define(path, () -> defaultValue, validator);
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            Objects.requireNonNull(defaultSupplier.get(), "Default value can not be null");
            ValueSpec vs = newSpec(path, defaultSupplier, validator, Object.class, null);
            return add(path, vs, new ConfigValue<>(this, vs));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            ValueSpec vs = newSpec(path, () -> defaultValue, o -> o instanceof Boolean
                    || (o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))), Boolean.class, null);
            return add(path, vs, new BooleanValue(this, vs));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> r = new Range<>(Integer.class, min, max);
            ValueSpec vs = newSpec(path, () -> defaultValue, r::test, Integer.class, r);
            return add(path, vs, new IntValue(this, vs));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Range<Long> r = new Range<>(Long.class, min, max);
            ValueSpec vs = newSpec(path, () -> defaultValue, r::test, Long.class, r);
            return add(path, vs, new LongValue(this, vs));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> r = new Range<>(Double.class, min, max);
            ValueSpec vs = newSpec(path, () -> defaultValue, r::test, Double.class, r);
            return add(path, vs, new DoubleValue(this, vs));
        }

        @SafeVarargs
        public final <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue, V... acceptable) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            List<V> allowed = acceptable.length == 0 ? Arrays.asList(clazz.getEnumConstants()) : Arrays.asList(acceptable);
            Predicate<Object> validator = o -> {
                V v = EnumValue.convert(clazz, o);
                return v != null && allowed.contains(v);
            };
            ValueSpec vs = newSpec(path, () -> defaultValue, validator, clazz, null);
            return add(path, vs, new EnumValue<>(this, vs, clazz));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                            Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, newElementSupplier, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                      Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, newElementSupplier, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                             Supplier<T> newElementSupplier, Predicate<Object> elementValidator,
                                                             boolean allowEmpty) {
            List<? extends T> def = List.copyOf(defaultValue);
            Predicate<Object> validator = o -> {
                if (!(o instanceof List<?> l) || (l.isEmpty() && !allowEmpty)) {
                    return false;
                }
                for (Object e : l) {
                    if (!elementValidator.test(e)) {
                        return false;
                    }
                }
                return true;
            };
            ValueSpec vs = newSpec(path, () -> def, validator, List.class, null);
            vs.listElementValidator = elementValidator;
            vs.listAllowEmpty = allowEmpty;
            vs.newListElement = newElementSupplier;
            return add(path, vs, new ConfigValue<>(this, vs));
        }

        public ModConfigSpec build() {
            ModConfigSpec s = new ModConfigSpec(spec, values, sectionComments, List.copyOf(allSpecs));
            for (ConfigValue<?> v : allValues) {
                v.owner = s;
            }
            return s;
        }
    }

    /** A numeric range (inclusive). */
    public static class Range<V extends Comparable<? super V>> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        public Class<? extends V> getClazz() {
            return clazz;
        }

        private V coerce(Object o) {
            if (clazz.isInstance(o)) {
                return clazz.cast(o);
            }
            if (o instanceof Number n) {
                Object v = clazz == Integer.class ? (Object) n.intValue() : clazz == Long.class ? (Object) n.longValue() : (Object) n.doubleValue();
                if (((Number) v).doubleValue() == n.doubleValue() || clazz == Double.class) {
                    return clazz.cast(v);
                }
            }
            return null;
        }

        public boolean test(Object o) {
            V v = coerce(o);
            return v != null && v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        /** The value clamped into the range, or the default when it is not a number of this kind. */
        public Object correct(Object o, Object def) {
            V v = coerce(o);
            if (v == null) {
                return def;
            }
            if (v.compareTo(min) < 0) {
                return min;
            }
            if (v.compareTo(max) > 0) {
                return max;
            }
            return v;
        }

        @Override
        public String toString() {
            return "Range: " + min + " ~ " + max;
        }
    }

    /** The specification of one value: default, validation, comment, translation key. */
    public static class ValueSpec {
        private final List<String> path;
        private final Supplier<?> defaultSupplier;
        private final Predicate<Object> validator;
        private final Class<?> clazz;
        private final Range<?> range;
        private final String comment;
        private final String translationKey;
        private final boolean worldRestart;
        private final boolean gameRestart;
        Predicate<Object> listElementValidator;
        boolean listAllowEmpty;
        Supplier<?> newListElement;

        ValueSpec(List<String> path, Supplier<?> defaultSupplier, Predicate<Object> validator, Class<?> clazz, Range<?> range,
                  String comment, String translationKey, boolean worldRestart, boolean gameRestart) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.clazz = clazz;
            this.range = range;
            this.comment = comment;
            this.translationKey = translationKey;
            this.worldRestart = worldRestart;
            this.gameRestart = gameRestart;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public boolean needsWorldRestart() {
            return worldRestart;
        }

        /**
         * Gives only whether gameRestart() was called, while NeoForge returns a RestartType of
         * none, world or game.
         */
        public boolean restartType() {
            return gameRestart;
        }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() {
            return (Range<V>) range;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public Object getDefault() {
            return defaultSupplier.get();
        }

        public Supplier<?> getNewListElement() {
            return newListElement;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        /** A valid value for the stored one: itself if valid, clamped, filtered, or the default. */
        public Object correct(Object value) {
            if (value != null && test(value)) {
                return value;
            }
            Object def = getDefault();
            if (clazz.isEnum() && def instanceof Enum<?> e) {
                def = e.name();
            }
            if (range != null) {
                return value == null ? def : range.correct(value, def);
            }
            if (listElementValidator != null && value instanceof List<?> l) {
                List<Object> kept = new ArrayList<>();
                for (Object o : l) {
                    if (listElementValidator.test(o)) {
                        kept.add(o);
                    }
                }
                return kept.isEmpty() && !listAllowEmpty ? def : kept;
            }
            return def;
        }

        String commentWithRange() {
            StringBuilder b = new StringBuilder(comment);
            if (range != null) {
                b.append("\n").append(range);
            }
            if (clazz.isEnum()) {
                b.append("\nAllowed Values: ");
                Object[] all = clazz.getEnumConstants();
                for (int i = 0; i < all.length; i++) {
                    b.append(i == 0 ? "" : ", ").append(((Enum<?>) all[i]).name());
                }
            }
            return b.toString();
        }
    }

    /** One value of the spec, read from the bound config. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final ValueSpec valueSpec;
        ModConfigSpec owner;

        ConfigValue(Builder parent, ValueSpec valueSpec) {
            this.valueSpec = valueSpec;
        }

        public List<String> getPath() {
            return valueSpec.path;
        }

        public ValueSpec getSpec() {
            return valueSpec;
        }

        @SuppressWarnings("unchecked")
        public T getDefault() {
            return (T) valueSpec.getDefault();
        }

        private CommentedConfig data() {
            CommentedConfig d = owner == null ? null : owner.data();
            if (d == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return d;
        }

        /** The current value (the default when absent). Throws before the config is loaded. */
        @Override
        public T get() {
            Object raw = data().get(valueSpec.path);
            if (raw == null) {
                return getDefault();
            }
            T v = convert(raw);
            return v == null ? getDefault() : v;
        }

        /**
         * This is the same as get() here because nothing is cached, while NeoForge's getRaw reads
         * the config directly, past its cache.
         */
        public T getRaw() {
            return get();
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        protected Object toStored(T value) {
            return value;
        }

        /** Sets the value in the bound config (write to the file with {@link #save()}). */
        public void set(T value) {
            data().set(valueSpec.path, toStored(value));
        }

        public void save() {
            if (owner != null) {
                owner.save();
            }
        }

        /**
         * The body is empty because get() reads the bound config on every call, whereas NeoForge
         * caches the value and this call drops that cache.
         */
        public void clearCache() {
        }

        @Override
        public String toString() {
            return "ConfigValue" + valueSpec.path;
        }
    }

    /** A boolean value. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, ValueSpec spec) {
            super(parent, spec);
        }

        @Override
        protected Boolean convert(Object raw) {
            if (raw instanceof Boolean b) {
                return b;
            }
            return raw instanceof String s ? Boolean.valueOf(s.equalsIgnoreCase("true")) : null;
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    /** An int value in a range. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, ValueSpec spec) {
            super(parent, spec);
        }

        @Override
        protected Integer convert(Object raw) {
            return raw instanceof Number n ? n.intValue() : null;
        }

        public int getAsInt() {
            return get();
        }
    }

    /** A long value in a range. */
    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder parent, ValueSpec spec) {
            super(parent, spec);
        }

        @Override
        protected Long convert(Object raw) {
            return raw instanceof Number n ? n.longValue() : null;
        }

        public long getAsLong() {
            return get();
        }
    }

    /** A double value in a range. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, ValueSpec spec) {
            super(parent, spec);
        }

        @Override
        protected Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }

        public double getAsDouble() {
            return get();
        }
    }

    /** An enum value, stored by constant name (case-insensitive on read). */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(Builder parent, ValueSpec spec, Class<T> clazz) {
            super(parent, spec);
            this.clazz = clazz;
        }

        static <T extends Enum<T>> T convert(Class<T> clazz, Object raw) {
            if (clazz.isInstance(raw)) {
                return clazz.cast(raw);
            }
            if (raw instanceof String s) {
                for (T c : clazz.getEnumConstants()) {
                    if (c.name().equalsIgnoreCase(s)) {
                        return c;
                    }
                }
            }
            if (raw instanceof Number n) {
                T[] all = clazz.getEnumConstants();
                int i = n.intValue();
                return i >= 0 && i < all.length ? all[i] : null;
            }
            return null;
        }

        @Override
        protected T convert(Object raw) {
            return convert(clazz, raw);
        }

        @Override
        protected Object toStored(T value) {
            return value.name();
        }
    }
}
