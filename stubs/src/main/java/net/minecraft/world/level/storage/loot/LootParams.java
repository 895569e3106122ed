// Stand-in for Minecraft 1.21.1: the level and parameters a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;

    LootParams(ServerLevel level) { this.level = level; }
    public ServerLevel getLevel() { return level; }

    public static class Builder {
        private final ServerLevel level;
        public Builder(ServerLevel level) { this.level = level; }
        /**
         * The value is dropped; vanilla keeps it for loot conditions and functions.
         */
        public <T> LootParams.Builder withParameter(LootContextParam<T> parameter, T value) { return this; }
        public LootParams create(LootContextParamSet contextParamSet) { return new LootParams(level); }
    }
}
