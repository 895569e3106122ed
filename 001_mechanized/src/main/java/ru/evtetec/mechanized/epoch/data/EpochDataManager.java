/*
 * Gives access to epoch data: it caches three datapack registries, looks up epoch definitions by
 * number, lists task weights, and runs the commands tied to an epoch. Weight and reward lookups
 * fall back to a hard-coded table held in static collections, and injectFallbackData refills that
 * table on every registry load. All state is static, so one copy is shared across the server.
 * Epoch and weight lookups read through the server held by EpochManager rather than through the
 * cached registry fields.
 */
package ru.evtetec.mechanized.epoch.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.task.FluidTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class EpochDataManager {
    private static Registry<WeightDefinition> weightRegistry;
    private static Registry<EpochDefinition> epochRegistry;

    public record WeightEntry(ResourceLocation id, WeightDefinition def) {}
    /**
     * Hard-coded weights keyed by id, used only when the weights registry yields no entries; being
     * a HashMap, the order its entries come out in is unspecified.
     */
    private static final Map<ResourceLocation, WeightDefinition> WEIGHTS_FALLBACK = new HashMap<>();

    public record RewardEntry(ItemStack stack, int value) {}
    /**
     * Items paired with a value, returned by getRewardPool and filled only by injectFallbackData.
     */
    private static final List<RewardEntry> REWARD_POOL = new ArrayList<>();
    /**
     * Set by loadRegistries and null until then; executeEpochActions does nothing while it is
     * null.
     */
    private static Registry<EpochActionDefinition> actionsRegistry;

    /**
     * The three registry keys must exist in the given access, or registryOrThrow throws before the
     * fallback data is refilled.
     */
    public static void loadRegistries(RegistryAccess access) {
        epochRegistry = access.registryOrThrow(RegistryHandler.getRegistryKey("epochs"));
        weightRegistry = access.registryOrThrow(RegistryHandler.getRegistryKey("weights"));
        actionsRegistry = access.registryOrThrow(RegistryHandler.getRegistryKey("epoch_actions"));

        injectFallbackData();
    }

    public static void executeEpochActions(MinecraftServer server, int newEpoch) {
        if (actionsRegistry == null) return;

        for (EpochActionDefinition action : actionsRegistry) {
            if (action.epochId() == newEpoch) {
                // Every definition with a matching epoch runs, so several entries for one epoch
                // all execute. Permission level 4 lets any command run, and suppressed output
                // silences command feedback.
                CommandSourceStack src = server.createCommandSourceStack().withSuppressedOutput().withPermission(4);

                for (String cmd : action.commands()) {
                    server.getCommands().performPrefixedCommand(src, cmd);
                }
            }
        }
    }

    /**
     * Returns null when no server is set, the epochs registry is absent, or neither id exists. For
     * epoch 3 it tries mechanized:epoch_3 first, then mechanized:epoch3.
     */
    public static EpochDefinition getEpochDefinition(int epoch) {
        if (EpochManager.getServer() == null) return null;

        return EpochManager.getServer().registryAccess()
                .<EpochDefinition>registry(RegistryHandler.getRegistryKey("epochs"))
                .map(reg -> {
                    EpochDefinition def = reg.get(ResourceLocation.fromNamespaceAndPath("mechanized", "epoch_" + epoch));
                    if (def == null) def = reg.get(ResourceLocation.fromNamespaceAndPath("mechanized", "epoch" + epoch));
                    return def;
                })
                .orElse(null);
    }

    /**
     * Prefers the live weights registry. The fallback table is returned only when there is no
     * server, no registry, or an empty registry, and it is refilled first if it has been cleared.
     * Each call builds a new list.
     */
    public static List<WeightEntry> getAvailableWeights() {
        List<WeightEntry> list = new ArrayList<>();
        if (EpochManager.getServer() != null) {
            Registry<WeightDefinition> reg = EpochManager.getServer().registryAccess()
                    .<WeightDefinition>registry(RegistryHandler.getRegistryKey("weights"))
                    .orElse(null);
            if (reg != null) {
                for (var entry : reg.entrySet()) {
                    list.add(new WeightEntry(entry.getKey().location(), entry.getValue()));
                }
                if (!list.isEmpty()) return list;
            }
        }

        if (WEIGHTS_FALLBACK.isEmpty()) injectFallbackData();
        WEIGHTS_FALLBACK.forEach((k, v) -> list.add(new WeightEntry(k, v)));
        return list;
    }

    /**
     * Does a linear scan and returns the cost of the first weight whose base task market id equals
     * the given location. Anything unlisted gets 1.0. Each call rebuilds the list through
     * getAvailableWeights.
     */
    public static double getWeightFor(ResourceLocation resourceLocation) {
        for (WeightEntry entry : getAvailableWeights()) {
            if (entry.def().baseTask().getMarketId().equals(resourceLocation)) {
                return entry.def().costPerUnit();
            }
        }
        return 1.0D;
    }

    /**
     * Returns the shared list itself, not a copy, so a caller's changes are seen by every later
     * call.
     */
    public static List<RewardEntry> getRewardPool() {
        if (REWARD_POOL.isEmpty()) injectFallbackData();
        return REWARD_POOL;
    }

    /**
     * Clears and rebuilds both tables, so repeated calls never duplicate entries. Every fallback
     * weight has a selection weight of 10, and costs range from 1.0 (andesite, water) to 20.0
     * (gold).
     */
    public static void injectFallbackData() {
        WEIGHTS_FALLBACK.clear();
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:iron_ingot"), new WeightDefinition(new ItemTask(Items.IRON_INGOT, 1), 10.0D, 10));
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:copper_ingot"), new WeightDefinition(new ItemTask(Items.COPPER_INGOT, 1), 5.0D, 10));
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:gold_ingot"), new WeightDefinition(new ItemTask(Items.GOLD_INGOT, 1), 20.0D, 10));
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:wheat"), new WeightDefinition(new ItemTask(Items.WHEAT, 1), 2.0D, 10));
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:andesite"), new WeightDefinition(new ItemTask(Items.ANDESITE, 1), 1.0D, 10));
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:redstone"), new WeightDefinition(new ItemTask(Items.REDSTONE, 1), 4.0D, 10));

        // Fluids are resolved from the built-in fluid registry by their vanilla ids.
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:water"), new WeightDefinition(new FluidTask(BuiltInRegistries.FLUID.get(ResourceLocation.parse("minecraft:water")), 1), 1.0D, 10));
        WEIGHTS_FALLBACK.put(ResourceLocation.parse("mechanized:lava"), new WeightDefinition(new FluidTask(BuiltInRegistries.FLUID.get(ResourceLocation.parse("minecraft:lava")), 1), 10.0D, 10));

        REWARD_POOL.clear();
        REWARD_POOL.add(new RewardEntry(new ItemStack(Items.DIAMOND, 1), 50));
        REWARD_POOL.add(new RewardEntry(new ItemStack(Items.EMERALD, 1), 20));
        REWARD_POOL.add(new RewardEntry(new ItemStack(Items.LAPIS_LAZULI, 3), 15));
        REWARD_POOL.add(new RewardEntry(new ItemStack(Items.EXPERIENCE_BOTTLE, 1), 10));
        REWARD_POOL.add(new RewardEntry(new ItemStack(Items.GOLD_INGOT, 2), 25));
    }

    /**
     * Only delegates to injectFallbackData.
     */
    public static void injectMockData() {
        injectFallbackData();
    }
}
