/*
 * Starts a second server while the shared state is at epoch 2. Datapack entries gated by an epoch
 * minimum should load only if that epoch reaches their minimum, and the new server should start
 * its own state at epoch 1. The finally block points the loader, the lifecycle hooks and
 * EpochManager back at the shared TestGame.SERVER and sets epoch 1 again, since later tests run on
 * it.
 */
package ru.evtetec.mechanized;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.registry.RegistryHandler;

class ServerStartTest {
    static { assertNotNull(TestGame.SERVER); }

    /** A second server start, with the epoch at 2 when the datapack loads; the shared game is put back afterwards. */
    @Test
    void newServerLoadsOnlyEntriesWhoseMinEpochIsReachedAndStartsAtEpoch1() throws Exception {
        EpochManager.getState().setCurrentEpoch(2);
        try {
            MinecraftServer fresh = TestGame.LOADER.startServer(false);
            Registry<?> actions = fresh.registryAccess().registryOrThrow(RegistryHandler.getRegistryKey("epoch_actions"));
            assertTrue(actions.containsKey(ResourceLocation.parse("mechanized_test:epoch_minimum_2")));
            assertFalse(actions.containsKey(ResourceLocation.parse("mechanized_test:epoch_minimum_3")));
            assertSame(fresh, EpochManager.getServer());
            assertEquals(1, EpochManager.getState().getCurrentEpoch());
            assertTrue(EpochDataManager.getEpochDefinition(1).description().startsWith("The Age of Copper and Iron"));
        } finally {
            // The loader's private "server" field is reset by reflection to make the shared server
            // current again.
            Field server = StandInLoader.class.getDeclaredField("server");
            server.setAccessible(true);
            server.set(TestGame.LOADER, TestGame.SERVER);
            ServerLifecycleHooks.handleServerAboutToStart(TestGame.SERVER);
            EpochManager.init(TestGame.SERVER);
            EpochManager.getState().setCurrentEpoch(1);
        }
    }
}
