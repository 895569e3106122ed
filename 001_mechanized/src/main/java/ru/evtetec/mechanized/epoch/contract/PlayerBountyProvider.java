/*
 * Serves player-posted bounties from the shared epoch state and treats a missing state as no
 * bounties and no active contract. Completing a bounty removes it and queues its rewards for the
 * largest contributor. The creator is refunded with items matching each task's target. Finally the
 * completing player's active contract is cleared and the state is marked dirty for saving.
 */
package ru.evtetec.mechanized.epoch.contract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.contract.ContractProvider;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.task.ComponentTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;

public class PlayerBountyProvider implements ContractProvider {
    @Override
    public Collection<Contract> getAvailableContracts(UUID player) {
        return EpochManager.getState() != null ? EpochManager.getState().getBounties() : List.of();
    }

    @Override
    public Contract getActiveContract(UUID player) {
        if (EpochManager.getState() == null) return null;
        UUID activeId = EpochManager.getState().getActiveContractFor(player);
        if (activeId == null) return null;
        // An active id that matches no bounty, such as a contract from another provider, gives
        // null.
        return EpochManager.getState().getBounties().stream().filter(c -> c.getId().equals(activeId)).findFirst().orElse(null);
    }

    @Override
    public void completeContract(Contract contract, UUID player) {
        if (EpochManager.getState() == null) return;
        EpochManager.getState().getBounties().remove(contract);

        // The top contributor takes the whole reward list. Among tied weights the winner depends
        // on HashMap iteration order, and with no contributors no rewards are queued.
        UUID top = contract.getContributions().entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);

        if (top != null) {
            EpochManager.getState().addPendingRewards(top, contract.getRewards());
        }

        if (contract.getCreatorId() != null) {
            // Создатель заказа получает обратно предметы, требуемые задачами
            List<Reward> creatorRewards = new ArrayList<>();
            // Only item and component tasks are refunded; other task types add nothing.
            for (Task t : contract.getTasks()) {
                Item item = null;
                DataComponentPatch patch = null;
                long amount = t.getTargetAmount();

                if (t instanceof ComponentTask ct) {
                    item = ct.getItem();
                    patch = ct.getComponents();
                } else if (t instanceof ItemTask it) {
                    item = it.getItem();
                }

                if (item != null) {
                    int maxStack = item.getDefaultMaxStackSize();
                    // Splits the target into stacks of the item's default maximum size: for
                    // example, 150 with a maximum of 64 gives 64, 64 and 22.
                    while (amount > 0) {
                        int toAdd = (int) Math.min(amount, maxStack);
                        ItemStack out = new ItemStack(item, toAdd);
                        if (patch != null) out.applyComponents(patch);
                        creatorRewards.add(new ItemReward(out));
                        amount -= toAdd;
                    }
                }
            }
            if (!creatorRewards.isEmpty()) {
                EpochManager.getState().addPendingRewards(contract.getCreatorId(), creatorRewards);
            }
        }

        // Only the completing player's active contract is cleared. Other players still pointing at
        // this bounty keep an id that getActiveContract then resolves to null.
        EpochManager.getState().setActiveContractFor(player, null);
        EpochManager.getState().setDirty();
    }

    @Override
    public void setActiveContract(UUID player, UUID id) { if (EpochManager.getState() != null) EpochManager.getState().setActiveContractFor(player, id); }
}
