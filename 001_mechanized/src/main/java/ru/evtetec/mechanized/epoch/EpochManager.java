/*
 * Holds the single server-wide EpochState and the current server in static fields, and wires them
 * to game events. init must run first: it loads datapack parameters, loads or creates the saved
 * state on the overworld, and sets up the main contract. Login, logout and tick handlers then pass
 * through to the state, and they do nothing while the state is still null. advanceEpoch posts a
 * cancellable Pre event, updates the state and tells every player. It then posts a Post event,
 * which this class also handles by running the datapack actions for the new epoch.
 */
package ru.evtetec.mechanized.epoch;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.evtetec.mechanized.Config;
import ru.evtetec.mechanized.epoch.contract.ContractManager;
import ru.evtetec.mechanized.epoch.contract.PlayerBountyProvider;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.events.EpochChangeEvent;
import ru.evtetec.mechanized.epoch.state.EpochState;

@EventBusSubscriber(modid = "mechanized")
public class EpochManager {
    /**
     * This stays null until init runs, so getState returns null before then.
     */
    private static EpochState state;
    private static MinecraftServer currentServer;

    // Solo Mode: if at most one player has been active within Config.SOLO_BYPASS_HOURS.
    public static boolean DEBUG_FORCE_SOLO = false;
    public static boolean DEBUG_FORCE_ENFORCE_CAP = false;
    /**
     * This works out to 48 × 60 × 60 × 1000 = 172,800,000 milliseconds.
     */
    public static final long SOLO_BYPASS_THRESHOLD = 48L * 60 * 60 * 1000;

    public static void init(MinecraftServer server) {
        currentServer = server;
        // Загружаем пользовательские параметры эпохи из datapacks
        EpochDataManager.loadRegistries(server.registryAccess());

        ServerLevel level = server.overworld();
        // computeIfAbsent returns the saved state stored under this key in the overworld's data
        // storage, or creates one from the factory. Either way the state is saved with the
        // overworld.
        state = level.getDataStorage().computeIfAbsent(EpochState.FACTORY, "mechanized_epoch_state");
        state.ensureMainContractInitialized(server.registryAccess());

        // Регистрация базового провайдера если еще не было
        if (ContractManager.getProviders().isEmpty()) {
            // The provider is registered only when none exist yet, so calling init again does not
            // add a second PlayerBountyProvider.
            ContractManager.registerProvider(new PlayerBountyProvider());
        }
    }

    public static MinecraftServer getServer() {
        return currentServer;
    }

    public static EpochState getState() {
        return state;
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (state != null) {
            // Login and logout both record activity for the player's UUID. A player who stays
            // online therefore stays active only as far as these two events (and anything in the
            // state) record it.
            state.updatePlayerActivity(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (state != null) {
            state.updatePlayerActivity(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (state != null) {
            state.tick();
        }
    }

    /**
     * Checks if the server is in "Solo Mode".
     * Solo mode is active if there is 0 or 1 player active within Config.SOLO_BYPASS_HOURS.
     */
    public static boolean isSoloMode() {
        // DEBUG_FORCE_ENFORCE_CAP is checked first, so it wins when both debug flags are set.
        if (DEBUG_FORCE_ENFORCE_CAP) return false;
        if (DEBUG_FORCE_SOLO) return true;
        if (state == null) return true; // No server state? Assume solo.

        long now = System.currentTimeMillis();
        // With 48 hours configured, cutoff = now − 172,800,000 ms. Only stored times later than
        // that count as active.
        long cutoff = now - (Config.SOLO_BYPASS_HOURS.get() * 60 * 60 * 1000);
        
        // Each stored time later than the cutoff counts as one player. For example, three entries
        // with two older than the cutoff give a count of 1, which means solo mode.
        long activePlayers = state.getLastActiveTimes().values().stream()
                .filter(time -> time > cutoff)
                .count();

        // If only 1 or 0 players have been active recently, enable bypass
        return activePlayers <= 1;
    }

    public static void advanceEpoch() {
        if (state == null || currentServer == null) return;
        int oldEpoch = state.getCurrentEpoch();
        int newEpoch = oldEpoch + 1;

        EpochChangeEvent.Pre preEvent = new EpochChangeEvent.Pre(oldEpoch, newEpoch);
        // A listener that cancels the Pre event stops the advance before the state is touched.
        if (NeoForge.EVENT_BUS.post(preEvent).isCanceled()) return;

        // The epoch number is stored before the main contract is reset, so the reset runs with the
        // new epoch already set.
        state.setCurrentEpoch(newEpoch);
        state.resetMainContract(currentServer.registryAccess());

        // Broadcast Global Message & Sound
        currentServer.getPlayerList().getPlayers().forEach(p -> {
            p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.MASTER, 1.0F, 1.0F);
            // The § codes are Minecraft formatting codes, making the prefix gold and the rest
            // yellow.
            p.sendSystemMessage(Component.literal("§6[Epoch]§e A New Era Begins: Epoch " + newEpoch));
        });

        // Post is fired only after the state and players are updated. onEpochChange below receives
        // it and runs the new epoch's actions.
        NeoForge.EVENT_BUS.post(new EpochChangeEvent.Post(oldEpoch, newEpoch));
        state.addLog("A New Era Begins: Epoch " + newEpoch);
        state.setDirty();
    }

    @SubscribeEvent
    public static void onEpochChange(EpochChangeEvent.Post event) {
        if (currentServer != null) {
            // This handler needs currentServer, so epoch actions are skipped if a Post event
            // arrives before init.
            EpochDataManager.executeEpochActions(currentServer, event.getNewEpoch());
        }
    }
}
