// Stand-in for NeoForge 21.1: config spec whose values are their defaults (no config file).
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) { return this; }
        public LongValue defineInRange(String path, long defaultValue, long min, long max) { return new LongValue(defaultValue); }
        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }
        /**
         * Always the default; NeoForge returns the value loaded from the config file.
         */
        public T get() { return defaultValue; }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Long defaultValue) { super(defaultValue); }
    }
}
