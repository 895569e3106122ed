/*
 * Defines the mod's one common setting, hours of inactivity for the solo bypass, defaulting to 48
 * and confined to 1 through 720.
 */
package ru.evtetec.mechanized;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.LongValue SOLO_BYPASS_HOURS = BUILDER
            .comment("Hours of inactivity before a player is considered offline for solo mode bypass")
            .defineInRange("soloBypassHours", 48L, 1L, 720L);

    /**
     * Built after the setting because static fields initialize in text order; a value defined
     * after this line would not be in the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
