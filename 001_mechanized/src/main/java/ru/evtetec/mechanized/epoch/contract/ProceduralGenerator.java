/*
 * Builds one randomized side contract for the current epoch, using epoch 1 if no state exists. A
 * budget derived from the epoch definition picks, by selection weight, one task template from the
 * weight data. The template's target is sized from its cost per unit and the market multipliers. A
 * reward of a different item is then bought from the reward pool. The contract may be shared or an
 * emergency, each tripling the budget, and it expires 24 hours after creation.
 */
package ru.evtetec.mechanized.epoch.contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.data.EpochDefinition;
import ru.evtetec.mechanized.epoch.data.WeightDefinition;
import ru.evtetec.mechanized.epoch.reward.ItemReward;

public class ProceduralGenerator {
    public static Contract generateGlobalContract(int index) {
        Contract contract = new Contract(false);
        // Seeded from a fresh random UUID, so index only offsets the seed and results cannot be
        // reproduced.
        Random random = new Random(UUID.randomUUID().getMostSignificantBits() + index);
        int epoch = EpochManager.getState() != null ? EpochManager.getState().getCurrentEpoch() : 1;
        EpochDefinition def = EpochDataManager.getEpochDefinition(epoch);

        int baseBudget = def != null ? def.secondaryBudget() : 150;
        // Without a definition the base is 150. Example at epoch 1: 150 × 1.2 × a factor between
        // 0.9 and 1.1 gives 162 to 198. Later epochs also add 150 for each epoch past the first.
        int budget = (int) (baseBudget * (1.0f + (epoch * 0.2f)) * (0.9f + random.nextFloat() * 0.2f));
        budget += (epoch - 1) * 150;

        boolean isMulti = random.nextFloat() < 0.25f;
        boolean isEmergency = random.nextFloat() < 0.1f;

        contract.setMultiContributor(isMulti);
        contract.setEmergency(isEmergency);
        contract.setExpirationTime(System.currentTimeMillis() + 3600000L * 24);

        if (isMulti) budget *= 3;
        if (isEmergency) budget *= 3;

        List<EpochDataManager.WeightEntry> availableTasks = EpochDataManager.getAvailableWeights();

        if (def != null && def.allowedSecondaryTasks() != null && !def.allowedSecondaryTasks().isEmpty()) {
            availableTasks = availableTasks.stream()
                    .filter(w -> def.allowedSecondaryTasks().contains(w.def().baseTask().getMarketId()))
                    .toList();
        }

        // With no eligible templates the contract is returned with no tasks or rewards.
        if (availableTasks.isEmpty()) return contract;

        int totalWeight = availableTasks.stream().mapToInt(e -> e.def().selectionWeight()).sum();
        // Weighted pick: with weights 3 and 1, rolls 0 to 2 choose the first template and 3
        // chooses the second. A zero total falls back to the first template.
        int roll = random.nextInt(Math.max(1, totalWeight));

        WeightDefinition weightDef = availableTasks.get(0).def();
        for (EpochDataManager.WeightEntry entry : availableTasks) {
            roll -= entry.def().selectionWeight();
            if (roll < 0) {
                weightDef = entry.def();
                break;
            }
        }

        ResourceLocation marketId = weightDef.baseTask().getMarketId();

        double fatigueMultiplier = EpochManager.getState() != null ? EpochManager.getState().getSatietyManager().getRewardMultiplier(marketId) : 1.0;
        double inflationMultiplier = EpochManager.getState() != null ? EpochManager.getState().getSatietyManager().getInflationMultiplier(marketId) : 1.0;

        double effectiveWeight = weightDef.costPerUnit() * fatigueMultiplier;
        // The required amount is the budget over the fatigue-scaled cost, times inflation, and at
        // least 1. An emergency doubles it, and the weight requirement is computed after the
        // doubling.
        long amountRequired = Math.max(1L, (long)((budget / effectiveWeight) * inflationMultiplier));
        if (isEmergency) amountRequired *= 2;

        contract.getTasks().add(weightDef.baseTask().copyWithTarget(amountRequired));
        contract.setTotalWeightRequired((long)(amountRequired * effectiveWeight));

        List<EpochDataManager.RewardEntry> pool = new ArrayList<>();
        // В награду не предлагается тот же предмет, что требует задача
        for (EpochDataManager.RewardEntry r : EpochDataManager.getRewardPool()) {
            // Excludes rewards whose item registry key equals the task's market id. An emerald
            // entry valued 20 fills the pool if it ends up empty.
            if (!BuiltInRegistries.ITEM.getKey(r.stack().getItem()).equals(marketId)) {
                pool.add(r);
            }
        }
        if (pool.isEmpty()) pool.add(new EpochDataManager.RewardEntry(new ItemStack(Items.EMERALD, 1), 20));

        EpochDataManager.RewardEntry entry = pool.get(random.nextInt(pool.size()));
        // The entry value must be above zero. Example: budget 180, value 20, stack of 1 and
        // maximum stack 64 give 9 items in one reward. The total is capped at one full stack, or
        // three for a shared contract, and split into stacks.
        int quantity = Math.max(1, budget / entry.value());
        int finalCount = Math.min(entry.stack().getMaxStackSize() * (isMulti ? 3 : 1), quantity * entry.stack().getCount());

        while (finalCount > 0) {
            int toAdd = Math.min(entry.stack().getMaxStackSize(), finalCount);
            ItemStack rewardStack = entry.stack().copy();
            rewardStack.setCount(toAdd);
            contract.getRewards().add(new ItemReward(rewardStack));
            finalCount -= toAdd;
        }

        return contract;
    }
}
