/*
 * Periodically builds a snapshot of epoch state and sends it to the viewing player as a
 * TaskBoardSyncPayload. broadcastChanges runs that sync only for server players, on every tenth
 * call, and skips it when the state version matches the last one sent. Before reading contracts it
 * makes sure the main and global contracts are initialized. The snapshot holds main-contract
 * progress, the player's own share, the top contributors, one summary per global contract or
 * bounty, and the player's pending item rewards. Shift-clicking moves nothing, and a menu built
 * without a block entity always stays valid.
 */
package ru.evtetec.mechanized.taskboard;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.data.EpochDefinition;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.network.TaskBoardSyncPayload;

public class TaskBoardMenu extends AbstractContainerMenu {
    @Nullable
    private final TaskBoardBlockEntity blockEntity;
    private final Player player;
    /**
     * Because of the post-increment, the sync runs on calls 0, 10, 20 and so on. The `&&`
     * short-circuits, so the counter only advances for server players.
     */
    private int syncTick = 0;
    /**
     * Starts at -1 so the first sync is sent, unless the state itself reports version -1.
     */
    private int lastStateVersion = -1;

    /**
     * Builds the menu with no block entity. stillValid then accepts any player.
     */
    public TaskBoardMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, null);
    }

    public TaskBoardMenu(int containerId, Inventory playerInventory, @Nullable TaskBoardBlockEntity blockEntity) {
        super(RegistryHandler.getMenu("task_board", TaskBoardMenu.class).get(), containerId);
        this.blockEntity = blockEntity;
        this.player = playerInventory.player;
    }

    public @Nullable TaskBoardBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (player instanceof ServerPlayer serverPlayer && syncTick++ % 10 == 0) {
            EpochState state = EpochManager.getState();
            if (state != null) {
                // The version is only recorded when a payload is actually built. An unchanged
                // state therefore costs one comparison every tenth call.
                if (state.getStateVersion() == lastStateVersion) {
                    return;
                }
                lastStateVersion = state.getStateVersion();

                // Make sure the contracts exist before reading them
                state.ensureMainContractInitialized(serverPlayer.getServer().registryAccess());
                state.ensureGlobalContractsInitialized();

                // Gather data from EpochState/Contract
                Contract main = state.getMainContract();
                int epoch = state.getCurrentEpoch();
                EpochDefinition def = EpochDataManager.getEpochDefinition(epoch);
                String description = def != null ? def.description() : "Unknown Epoch";
                
                // The overall progress is the mean of the per-task fractions, each capped at 1.
                // Tasks with a zero target add nothing but still count in the divisor. For
                // example, tasks at 50/100 and 30/20 give (0.5 + 1.0) / 2 = 0.75.
                float progress = 0.0F;
                if (main != null && !main.getTasks().isEmpty()) {
                    float totalTaskProgress = 0.0F;
                    for (Task t : main.getTasks()) {
                        if (t.getTargetAmount() > 0) {
                            totalTaskProgress += Math.min(1.0F, (float) t.getCurrentAmount() / t.getTargetAmount());
                        }
                    }
                    progress = totalTaskProgress / main.getTasks().size();
                }

                long myWeight = main.getContributions().getOrDefault(player.getUUID(), 0L);
                // The player's share is measured against the contract's required total weight, not
                // against what has been contributed so far. For example, a weight of 250 against a
                // requirement of 1000 gives 0.25. If the required weight is 0, the share is 0.
                float myContrib = main.getTotalWeightRequired() > 0 ? (float) myWeight / main.getTotalWeightRequired() : 0.0F;

                var reqs = new ArrayList<String>();
                for (Task t : main.getTasks()) {
                    reqs.add(t.getRequirementStr().getString() + " " + t.getTitle().getString());
                }
                
                // Calculate top contributors list
                var leaderStrs = new ArrayList<String>();
                // Contributors are sorted by weight, highest first, and cut to five. Each entry is
                // formatted as "name::weight pts". Names come from the server profile cache, and
                // "Unknown" is used when a UUID is not cached.
                main.getContributions().entrySet().stream()
                    .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed())
                    .limit(5)
                    .forEach(entry -> {
                        String name = serverPlayer.getServer().getProfileCache().get(entry.getKey())
                                .map(GameProfile::getName).orElse("Unknown");
                        leaderStrs.add(name + "::" + entry.getValue() + " pts");
                    });

                // Extract ItemReward stacks from main contract
                var mainRewards = new ArrayList<ItemStack>();
                // Only ItemReward stacks are sent. Rewards of any other type are left out of the
                // display list.
                for (Reward r : main.getRewards()) {
                    if (r instanceof ItemReward ir) {
                        mainRewards.add(ir.getStack());
                    }
                }

                // Gather Secondary Info (Global, Bounties)
                var secInfos = new ArrayList<TaskBoardSyncPayload.SecondaryInfo>();
                // An empty string tells the client that the player has no active global contract.
                String activeGlobalIdStr = "";
                UUID activeId = state.getActiveContractFor(player.getUUID());
                if (activeId != null) {
                    activeGlobalIdStr = activeId.toString();
                }

                // Global contracts are listed first, followed by bounties, each in the order the
                // state returns them.
                var secs = new ArrayList<Contract>();
                secs.addAll(state.getGlobalContracts());
                secs.addAll(state.getBounties());

                for (Contract c : secs) {
                    String title = "Target Material";
                    String reqStr = "None";
                    String rewStr = "No Reward";
                    float secProg = 0.0F;
                    float secFatigue = 1.0F;
                    
                    // Each secondary contract is summarized by its first task and its first reward
                    // only. Missing tasks or rewards keep the defaults above. Unlike the main
                    // progress, secProg is not capped at 1.
                    if (!c.getTasks().isEmpty()) {
                        Task t = c.getTasks().get(0); // take first task
                        title = t.getTitle().getString().toUpperCase();
                        reqStr = t.getRequirementStr().getString();
                        if (t.getTargetAmount() > 0) secProg = (float) t.getCurrentAmount() / t.getTargetAmount();
                        secFatigue = t.getFatigue(state);
                    }
                    if (!c.getRewards().isEmpty()) {
                        Reward r = c.getRewards().get(0);
                        rewStr = r.getTitle().getString();
                    }

                    secInfos.add(new TaskBoardSyncPayload.SecondaryInfo(
                            c.getId().toString(), title, reqStr, rewStr, secProg, secFatigue,
                            c.isMultiContributor(), c.isEmergency(), c.isBounty()
                    ));
                }

                // Fetch pending item rewards from state
                var pending = new ArrayList<ItemStack>();
                // Only item rewards are gathered from the player's pending rewards. Other reward
                // types are not shown.
                for (Reward r : state.peekRewards(player.getUUID())) {
                    if (r instanceof ItemReward ir) {
                        pending.add(ir.getStack());
                    }
                }

                PacketDistributor.sendToPlayer(serverPlayer, 
                    new TaskBoardSyncPayload(
                        epoch, 
                        description, 
                        progress, 
                        myContrib, 
                        reqs, 
                        leaderStrs, 
                        state.getLogs(), 
                        pending,
                        mainRewards,
                        activeGlobalIdStr,
                        secInfos
                    )
                );
            }
        }
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        // The menu adds no slots of its own, so a shift-click always returns an empty stack and
        // moves nothing.
        return ItemStack.EMPTY;
    }

    /**
     * Checks if the player can interact with this menu.
     * If block entity is null, always returns true.
     *
     * @param player The player to check.
     * @return True if the player can interact, false otherwise.
     */
    @Override
    public boolean stillValid(@NotNull Player player) {
        return blockEntity == null || blockEntity.stillValid(player);
    }
}
