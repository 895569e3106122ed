/*
 * Runs /mechanized subcommands as an operator and compares the chat lines each one sends with the
 * resolved lang text. It then inspects the shared EpochState that EpochManager holds for the
 * running server. That state outlives each test, so tests put back what they change: epoch 1, a
 * reset main contract, a refreshed board. The last test checks that a player below level 2 gets
 * the command's unknown error and changes nothing.
 */
package ru.evtetec.mechanized;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.economy.SatietyManager;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.epoch.task.FluidTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;
import ru.evtetec.mechanized.epoch.task.KineticTask;

class EpochCommandsTest {
    /**
     * run uses the same name, and TestGame.player sets permission level 2 on every call, so
     * commands always run as an operator.
     */
    static final ServerPlayer OP = TestGame.player("Acmd");

    static EpochState state() { return EpochManager.getState(); }

    static List<String> run(String args) { return TestGame.run(TestGame.player("Acmd"), "/mechanized " + args); }

    /** The text of a lang key; fails when the key has no line. */
    static List<String> said(String key, Object... args) {
        String s = Component.translatable(key, args).getString();
        assertNotEquals(key, s);
        return List.of(s);
    }

    /**
     * A rejected command must send exactly one message containing the hint, for example the
     * integer parser's text.
     */
    static void refused(String args, String hint) {
        List<String> m = run(args);
        assertTrue(m.size() == 1 && m.get(0).contains(hint), m.toString());
    }

    @Test
    void epochGetSetAdvance() {
        state().setCurrentEpoch(1);
        assertEquals(said("command.mechanized.epoch.get", 1), run("epoch get"));
        // Setting the epoch to 2 also rebuilds the main contract, whose required weight for epoch
        // 2 is 1152.
        assertEquals(said("command.mechanized.epoch.set", 2), run("epoch set 2"));
        assertEquals(1152, state().getMainContract().getTotalWeightRequired());
        // contains is used because advance may send more than one line. Advancing from 2 leads to
        // epoch 3 and puts "A New Era Begins: Epoch 3" at the head of the log.
        assertTrue(run("epoch advance").contains(said("command.mechanized.epoch.advance", 3).get(0)));
        assertEquals(3, state().getCurrentEpoch());
        assertEquals("A New Era Begins: Epoch 3", state().getLogs().get(0));
        // The epoch argument has a minimum of 1, and non-numeric text fails to parse. Neither
        // refusal changes the epoch.
        refused("epoch set 0", "less than 1, found 0");
        refused("epoch set two", "Expected integer");
        assertEquals(3, state().getCurrentEpoch());
        state().setCurrentEpoch(1);
        state().resetMainContract(TestGame.SERVER.registryAccess());
    }

    @Test
    void economyFatigueInfoClear() {
        SatietyManager sm = state().getSatietyManager();
        ResourceLocation iron = ResourceLocation.parse("minecraft:iron_ingot");
        // Loading an empty tag clears fatigue left by other tests, so 5 fatigue on iron is the
        // only input and info reports 60.
        sm.load(new CompoundTag());
        assertEquals(said("command.mechanized.economy.fatigue.add", 5.0f, iron), run("economy fatigue minecraft:iron_ingot 5"));
        assertEquals(said("command.mechanized.economy.info", iron, 60), run("economy info minecraft:iron_ingot"));
        // The fatigue amount is bounded, and 11 is out of range.
        refused("economy fatigue minecraft:iron_ingot 11", "found 11");
        refused("economy info Not:An:Id", "Invalid");
        assertEquals(said("command.mechanized.economy.fatigue.clear"), run("economy clear_fatigue"));
        assertEquals(1f, sm.getRewardMultiplier(iron));
    }

    @Test
    void boardRefreshForceAndClearActive() {
        // The marker shows that refresh replaces the list instead of appending. Five fresh
        // contracts remain and the marker is gone.
        Contract marker = new Contract(false);
        state().getGlobalContracts().add(marker);
        assertEquals(said("command.mechanized.board.refresh"), run("board refresh"));
        assertEquals(5, state().getGlobalContracts().size());
        assertFalse(state().getGlobalContracts().contains(marker));
        // Each force_* subcommand regenerates the five contracts so that every one matches its
        // rule. Map.of has no fixed order, so each branch must pass regardless of which one ran
        // before it.
        Map<String, Predicate<Contract>> forced = Map.of(
                "force_multi", Contract::isMultiContributor,
                "force_fluid", c -> c.getTasks().size() == 1 && c.getTasks().get(0) instanceof FluidTask,
                "force_kinetic", c -> c.isMultiContributor() && c.getTasks().get(0) instanceof KineticTask,
                "force_item", c -> c.getTasks().get(0) instanceof ItemTask t && t.getItem() == Items.COPPER_INGOT,
                "force_emergency", c -> c.isEmergency() && ((ItemReward) c.getRewards().get(0)).getStack().is(Items.NETHER_STAR));
        forced.forEach((branch, rule) -> {
            assertEquals(said("command.mechanized.board." + branch), run("board " + branch));
            assertEquals(5, state().getGlobalContracts().size());
            assertTrue(state().getGlobalContracts().stream().allMatch(rule), branch);
        });
        // Any stored id works here, even one no longer on the board, because the command only
        // clears the player's active entry.
        state().setActiveContractFor(OP.getUUID(), marker.getId());
        assertEquals(said("command.mechanized.board.clear_active"), run("board clear_player_active Acmd"));
        assertNull(state().getActiveContractFor(OP.getUUID()));
        refused("board clear_player_active Anobody", "No player");
        // Leaves an ordinary board for later tests.
        run("board refresh");
    }

    @Test
    void debugClaimLogMockInject() {
        // Claiming first empties the player's pending list, so only the 3 emeralds below are
        // pending.
        state().claimRewards(OP.getUUID());
        state().addPendingRewards(OP.getUUID(), List.of(new ItemReward(new ItemStack(Items.EMERALD, 3))));
        assertEquals(said("command.mechanized.debug.claim", "Acmd"), run("debug claim_for Acmd"));
        assertEquals(3, OP.getInventory().items.stream().filter(s -> s.is(Items.EMERALD)).mapToInt(ItemStack::getCount).sum());
        assertTrue(state().peekRewards(OP.getUUID()).isEmpty());
        // add_log sends no reply. The new entry is read at index 0, the newest position.
        assertEquals(List.of(), run("debug add_log shipped 5 gears"));
        assertEquals("shipped 5 gears", state().getLogs().get(0));
        assertEquals(said("command.mechanized.debug.mock_main"), run("debug mock_main"));
        Contract mock = state().getMainContract();
        // The mock main contract needs weight 1000 and one task for 100 iron ingots.
        assertTrue(mock.getTotalWeightRequired() == 1000 && mock.getTasks().get(0) instanceof ItemTask t && t.getItem() == Items.IRON_INGOT && t.getTargetAmount() == 100);
        // An extra entry is added before injecting. A pool size of 5 afterwards shows that inject
        // replaces the pool rather than adding to it.
        EpochDataManager.getRewardPool().add(new EpochDataManager.RewardEntry(ItemStack.EMPTY, 1));
        assertEquals(said("command.mechanized.debug.inject"), run("debug inject_mock_data"));
        assertEquals(5, EpochDataManager.getRewardPool().size());
        state().resetMainContract(TestGame.SERVER.registryAccess());
    }

    @Test
    void playerBelowLevel2CannotRunThem() {
        ServerPlayer guest = TestGame.player("Aguest");
        // This is set after TestGame.player, which would otherwise raise the level back to 2.
        guest.permissionLevel = 1;
        state().setCurrentEpoch(1);
        List<String> m = TestGame.run(guest, "/mechanized epoch set 3");
        // Below level 2 the command fails as unknown, and the epoch stays at 1.
        assertTrue(m.size() == 1 && m.get(0).startsWith("Unknown"), m.toString());
        assertEquals(1, state().getCurrentEpoch());
    }
}
