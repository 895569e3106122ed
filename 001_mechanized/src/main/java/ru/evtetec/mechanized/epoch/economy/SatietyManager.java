/*
 * Tracks two per-resource pressures: fatigue, which lowers a reward multiplier, and inflation,
 * which raises another multiplier. Each add call caps its value, and the getters turn the stored
 * value into a multiplier. tick brings values back toward zero in steps, while save and load keep
 * both maps and the tick counter in an NBT tag.
 */
package ru.evtetec.mechanized.epoch.economy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class SatietyManager {

    /**
     * Fatigue per resource, held at or below 10 by addFatigue.
     */
    private final Map<ResourceLocation, Float> marketFatigue = new HashMap<>();

    /**
     * Inflation per resource, held at or below 30 by addInflation.
     */
    private final Map<ResourceLocation, Float> inflationTracker = new HashMap<>();

    /**
     * Ticks since the last decay step; saved so that progress survives a reload.
     */
    private int tickCounter = 0;

    public void addFatigue(ResourceLocation resource, float amount) {
        float currentFatigue = marketFatigue.getOrDefault(resource, 0.0f);
        marketFatigue.put(resource, Math.min(10.0f, currentFatigue + amount));
    }

    public void addInflation(ResourceLocation resource, float amount) {
        float currentInflation = inflationTracker.getOrDefault(resource, 0.0f);
        inflationTracker.put(resource, Math.min(30.0f, currentInflation + amount));
    }

    public float getRewardMultiplier(ResourceLocation resource) {
        float fatigue = marketFatigue.getOrDefault(resource, 0f);
        // Each point of fatigue removes 8 percent: fatigue 5 gives 0.6 and the cap of 10 gives
        // 0.2. The 0.1 floor only applies above 11.25, a value that can arrive through load.
        return Math.max(0.1f, 1.0f - (fatigue * 0.08f));
    }

    public float getInflationMultiplier(ResourceLocation resource) {
        float rate = inflationTracker.getOrDefault(resource, 0f);
        // Each point adds 15 percent: rate 2 gives 1.3, and the cap of 30 gives 5.5.
        return 1.0f + (rate * 0.15f);
    }

    // Decays fatigue and inflation once every 72000 ticks; returns true if anything changed
    public boolean tick() {
        tickCounter++;
        if (tickCounter >= 72000) {
            boolean changed = false;

            // Entries already at zero stay in the map but are skipped, so they no longer count as
            // a change.
            for (var entry : marketFatigue.entrySet()) {
                if (entry.getValue() > 0) {
                    // Fatigue drops by 0.5 per step, so a full 10 clears after 20 steps.
                    entry.setValue(Math.max(0f, entry.getValue() - 0.5f));
                    changed = true;
                }
            }

            for (var entry : inflationTracker.entrySet()) {
                if (entry.getValue() > 0) {
                    // Inflation drops by 0.2 per step, so a full 30 takes about 150 steps.
                    entry.setValue(Math.max(0f, entry.getValue() - 0.2f));
                    changed = true;
                }
            }

            // The counter is reset only when the threshold is reached, so decay runs once every
            // 72000 calls.
            tickCounter = 0;
            return changed;
        }
        return false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Fatigue is written as top-level float keys named by resource id. Those ids contain a
        // colon, so they cannot clash with Inflation or TickCounter.
        marketFatigue.forEach((res, val) -> tag.putFloat(res.toString(), val));

        CompoundTag inflationTag = new CompoundTag();
        inflationTracker.forEach((res, val) -> inflationTag.putFloat(res.toString(), val));
        tag.put("Inflation", inflationTag);

        tag.putInt("TickCounter", tickCounter);
        return tag;
    }

    public void load(CompoundTag tag) {
        marketFatigue.clear();
        for (String key : tag.getAllKeys()) {
            // Every key except the two reserved ones is read back as a fatigue entry, mirroring
            // save.
            if (!key.equals("TickCounter") && !key.equals("Inflation")) {
                marketFatigue.put(ResourceLocation.parse(key), tag.getFloat(key));
            }
        }

        inflationTracker.clear();
        if (tag.contains("Inflation")) {
            CompoundTag inf = tag.getCompound("Inflation");
            for (String key : inf.getAllKeys()) {
                inflationTracker.put(ResourceLocation.parse(key), inf.getFloat(key));
            }
        }

        // A tag without TickCounter yields 0, which restarts the decay count.
        tickCounter = tag.getInt("TickCounter");
    }
}
