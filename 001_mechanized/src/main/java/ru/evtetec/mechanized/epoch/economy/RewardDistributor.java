/*
 * Splits a contract's rewards among contributors keyed by UUID. Stackable item rewards holding
 * more than one item are divided in proportion to each contribution, with rounding leftovers going
 * to the largest contributor. Every other reward goes whole to one contributor, picked by majority
 * or by weighted chance. The caller passes the total weight separately from the contribution map,
 * and every share and roll is measured against that total.
 */
package ru.evtetec.mechanized.epoch.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.reward.ItemReward;

public class RewardDistributor {

    public static Map<UUID, List<Reward>> distribute(
            Map<UUID, Long> contributions,
            long totalWeightContributed,
            List<Reward> rewards) {
        Map<UUID, List<Reward>> distributions = new HashMap<>();

        // Every contributor gets a list up front, even one who ends with nothing, so later lookups
        // by any contributor key find a list.
        contributions.keySet().forEach(u -> distributions.put(u, new ArrayList<>()));

        UUID highestContributor = getHighestContributor(contributions);

        for (Reward reward : rewards) {

            if (reward instanceof ItemReward itemReward) {
                ItemStack stack = itemReward.getStack();

                // Stackable rewards are split proportionally to each contribution
                if (stack.getMaxStackSize() > 1 && stack.getCount() > 1) {
                    int totalItems = stack.getCount();
                    int distributedItems = 0;

                    for (Map.Entry<UUID, Long> entry : contributions.entrySet()) {
                        double pct = (double) entry.getValue() / totalWeightContributed;
                        // Flooring keeps the shares from exceeding the stack. With 2 items and
                        // contributions of 2 and 1 out of 3, the shares are floor(1.33)=1 and
                        // floor(0.67)=0, leaving a remainder of 1.
                        int share = (int) Math.floor(totalItems * pct);

                        if (share > 0) {
                            // Each share is a copy with its own count, so the reward's own stack
                            // keeps its count.
                            ItemStack shareStack = stack.copy();
                            shareStack.setCount(share);
                            distributions.get(entry.getKey()).add(new ItemReward(shareStack));
                            distributedItems += share;
                        }
                    }

                    // Rounding leftovers go to the highest contributor
                    int remainder = totalItems - distributedItems;
                    // If the passed total is larger than the sum of contributions, the unassigned
                    // part also lands here.
                    if (remainder > 0 && highestContributor != null) {
                        ItemStack remainderStack = stack.copy();
                        remainderStack.setCount(remainder);
                        distributions.get(highestContributor).add(new ItemReward(remainderStack));
                    }
                } else {
                    // A single item or an unstackable item cannot be split, so one winner receives
                    // a copy of the whole stack.
                    UUID winner = determineWinnerForUnique(contributions, totalWeightContributed);
                    if (winner != null) {
                        distributions.get(winner).add(new ItemReward(stack.copy()));
                    }
                }
            }
            else {
                // Non-item rewards are handed over as the same instance rather than a copy.
                UUID winner = determineWinnerForUnique(contributions, totalWeightContributed);
                if (winner != null) {
                    distributions.get(winner).add(reward);
                }
            }
        }

        return distributions;
    }

    /**
     * Returns null for an empty map; among equal contributions, the one met first in map iteration
     * wins.
     */
    private static UUID getHighestContributor(Map<UUID, Long> contributions) {
        return contributions.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
    }

    /**
     * Returns null only when contributions is empty. With 6 and 4 out of 10, the first loop picks
     * the 6 outright.
     */
    private static UUID determineWinnerForUnique(Map<UUID, Long> contributions, long totalWeight) {
        // A contributor with more than half of the total weight always wins
        for (Map.Entry<UUID, Long> entry : contributions.entrySet()) {
            if ((double) entry.getValue() / totalWeight > 0.5) {
                return entry.getKey();
            }
        }

        // Otherwise pick randomly, weighted by contribution
        double roll = Math.random() * totalWeight;
        double current = 0.0;

        for (Map.Entry<UUID, Long> entry : contributions.entrySet()) {
            current += entry.getValue();
            // The contributor whose running sum first reaches the roll is chosen. With 4, 3 and 3
            // out of 10, a roll of 5.2 passes 4 and stops at 7, picking the second.
            if (roll <= current) {
                return entry.getKey();
            }
        }

        // Reached when the roll exceeds the sum of contributions, which can happen when the passed
        // total is larger than that sum, or when the map is empty.
        return getHighestContributor(contributions);
    }
}
