/*
 * Lists the fluids a copper grate can hold, with the lowercase names stored in its fluid_logged
 * property.
 */
package ru.evtetec.mechanized.grate_fluid;

import net.minecraft.util.StringRepresentable;

public enum GrateFluid implements StringRepresentable {
    NONE("none"),
    WATER("water"),
    LAVA("lava");

    private final String name;

    GrateFluid(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
