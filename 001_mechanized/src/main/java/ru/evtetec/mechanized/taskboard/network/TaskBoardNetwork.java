/*
 * Registers the task board's network handlers under the mechanized namespace: one client-bound
 * sync that refreshes an open task board screen, and four server-bound requests for claiming
 * rewards, choosing or cancelling a secondary contract and creating a market bounty. Every handler
 * defers its body with enqueueWork so it runs on the game thread, where the screen and the shared
 * EpochState from EpochManager may be touched. Each server handler reads the sender from the
 * context and does nothing when the player is missing, and the three contract and reward handlers
 * also stop when the epoch state is missing.
 */
package ru.evtetec.mechanized.taskboard.network;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.contract.ContractManager;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.extensions.market.CreateBountyPayload;
import ru.evtetec.mechanized.extensions.market.MarketExtensionMenu;
import ru.evtetec.mechanized.taskboard.client.TaskBoardScreen;

@EventBusSubscriber(modid = "mechanized")
public class TaskBoardNetwork {

    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("mechanized");

        registrar.playToClient(
                TaskBoardSyncPayload.TYPE,
                TaskBoardSyncPayload.STREAM_CODEC,
            (payload, context) -> {
                // Sync data is dropped if the player has closed or left the task board screen by
                // the time the work runs.
                context.enqueueWork(() -> {
                    Screen currentScreen = Minecraft.getInstance().screen;
                    if (currentScreen instanceof TaskBoardScreen screen) {
                        screen.syncData(payload);
                    }
                });
            }
        );

        registrar.playToServer(
                ClaimRewardsPayload.TYPE,
                ClaimRewardsPayload.STREAM_CODEC,
            (payload, context) -> {
                context.enqueueWork(() -> {
                    Player player = context.player();
                    EpochState state = EpochManager.getState();
                    if (player != null && state != null) {
                        // Each reward returned by claimRewards is granted to the player; an empty
                        // list grants nothing and, below, writes no log line.
                        List<Reward> claimed = state.claimRewards(player.getUUID());
                        for (Reward r : claimed) {
                            r.grant(player);
                        }
                        // Record the claim in the log
                        if (!claimed.isEmpty()) state.addLog(player.getName().getString() + " claimed their rewards.");
                    }
                });
            }
        );

        registrar.playToServer(
                SelectSecondaryPayload.TYPE,
                SelectSecondaryPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        Player player = context.player();
                        EpochState state = EpochManager.getState();
                        if (player != null && state != null) {
                            UUID current = state.getActiveContractFor(player.getUUID());
                            // A new selection is accepted only while the player has no active
                            // contract, so switching needs a cancel first.
                            if (current == null) {
                                UUID contractId;
                                try {
                                    // A malformed id makes fromString throw; the request is then
                                    // dropped without any change.
                                    contractId = UUID.fromString(payload.id());
                                } catch (IllegalArgumentException e) {
                                    return;
                                }
                                // Global contracts are recorded in EpochState directly; otherwise
                                // every provider that lists this id among the player's available
                                // contracts is told to activate it, and an id no provider offers
                                // changes nothing.
                                if (state.getGlobalContract(contractId) != null) {
                                    state.setActiveContractFor(player.getUUID(), contractId);
                                } else for (var provider : ContractManager.getProviders()) {
                                    if (provider.getAvailableContracts(player.getUUID()).stream().anyMatch(c -> c.getId().equals(contractId))) provider.setActiveContract(player.getUUID(), contractId);
                                }
                            }
                        }
                    });
                }
        );

        registrar.playToServer(
                CancelSecondaryPayload.TYPE,
                CancelSecondaryPayload.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        Player player = context.player();
                        EpochState state = EpochManager.getState();
                        if (player != null && state != null) {
                            UUID activeId = state.getActiveContractFor(player.getUUID());
                            if (activeId != null) {
                                Contract contract = state.getGlobalContract(activeId);
                                // An active id that is not a global contract is looked up among
                                // the bounties.
                                if (contract == null) contract = state.getBounties().stream().filter(c -> c.getId().equals(activeId)).findFirst().orElse(null);
                                if (contract != null) {
                                    contract.removePlayerContributions(player.getUUID());
                                }
                                // The active slot is cleared even when no contract with that id is
                                // found, so the player can select again.
                                state.setActiveContractFor(player.getUUID(), null);
                            }
                        }
                    });
                }
        );

        registrar.playToServer(
            CreateBountyPayload.TYPE,
            CreateBountyPayload.STREAM_CODEC,
            (payload, context) -> {
                context.enqueueWork(() -> {
                    Player player = context.player();
                    // The bounty is created only while the sender has a market extension menu
                    // open, and goes to that menu's block entity with the requested amount.
                    if (player != null && player.containerMenu instanceof MarketExtensionMenu menu) {
                        menu.getBlockEntity().createBounty(player, payload.amount());
                    }
                });
            }
        );
    }
}
