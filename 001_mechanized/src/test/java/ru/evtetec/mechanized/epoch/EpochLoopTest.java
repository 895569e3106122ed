/*
 * Exercises the epoch loop against the shared TestGame server. Items and fluids fed into
 * extensions on a task board advance the player's active global contract, a bounty or the main
 * contract. Completed contracts queue rewards and change the satiety multipliers, and finishing
 * the main contract moves the epoch on. Board packets are sent as a chosen player through send.
 * fresh clears satiety, the main contract, pending rewards and active contracts for the given
 * players, since EpochManager state outlives each test. Each board takes a new x column from the
 * static counter.
 */
package ru.evtetec.mechanized.epoch;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.evtetec.mechanized.TestGame;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.contract.ContractManager;
import ru.evtetec.mechanized.epoch.contract.PlayerBountyProvider;
import ru.evtetec.mechanized.epoch.economy.SatietyManager;
import ru.evtetec.mechanized.epoch.events.EpochChangeEvent;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.epoch.task.FluidTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;
import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.taskboard.network.CancelSecondaryPayload;
import ru.evtetec.mechanized.taskboard.network.ClaimRewardsPayload;
import ru.evtetec.mechanized.taskboard.network.SelectSecondaryPayload;

class EpochLoopTest {
    static final ServerPlayer FIRST = TestGame.player("Bea");
    static final ResourceLocation IRON = ResourceLocation.parse("minecraft:iron_ingot");
    /**
     * Next free x column. onBoard and the loose extension in the deposit test both advance it, so
     * no two placed blocks share a spot.
     */
    static int x = 100;

    /**
     * Both debug flags are static, so leaving one set would change solo and cap behaviour in later
     * tests.
     */
    @AfterEach
    void reset() { EpochManager.DEBUG_FORCE_SOLO = EpochManager.DEBUG_FORCE_ENFORCE_CAP = false; }

    static EpochState st() { return EpochManager.getState(); }

    /** A task board placed by the player with an extension placed on its top; returns the extension's position. */
    static BlockPos onBoard(ServerPlayer p, String extension) {
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(x++, 64, 0));
        return TestGame.place(p, extension, board.above());
    }

    /**
     * Item handler, taken from its upper face, of a logistics extension on top of a new board
     * placed by p.
     */
    static IItemHandler hopper(ServerPlayer p) {
        return TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK, onBoard(p, "logistics_extension"), Direction.UP);
    }

    /**
     * Inserts into slot 0 for real and returns how many items came back. 0 means the whole stack
     * was taken; giving 10 with 2 back means 8 were accepted.
     */
    static int give(IItemHandler h, Item item, int n) { return h.insertItem(0, new ItemStack(item, n), false).getCount(); }

    static Contract contract(boolean main, Task... tasks) {
        Contract c = new Contract(main);
        c.getTasks().addAll(List.of(tasks));
        // Never expires, so the sweep of expired global contracts leaves these in place unless a
        // test sets an earlier time.
        c.setExpirationTime(Long.MAX_VALUE);
        return c;
    }

    static long done(Contract c, int task) { return c.getTasks().get(task).getCurrentAmount(); }

    /**
     * Lists queued rewards as count plus item path, for example "3emerald". Every queued reward
     * must be an ItemReward or the cast throws.
     */
    static List<String> pending(Player p) {
        return st().peekRewards(p.getUUID()).stream().map(r -> ((ItemReward) r).getStack())
                .map(s -> s.getCount() + BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
    }

    static void send(Player p, CustomPacketPayload payload) {
        // Makes p the client's player for the duration of the send so the server handles the
        // payload as coming from p, then puts the previous player back.
        Minecraft mc = Minecraft.getInstance();
        Player was = mc.player;
        mc.player = p;
        PacketDistributor.sendToServer(payload);
        mc.player = was;
    }

    static void fresh(Player... players) {
        // Loading an empty tag wipes fatigue and inflation. Claiming rewards empties each player's
        // queue so pending() starts from nothing.
        st().getSatietyManager().load(new CompoundTag());
        st().setMainContract(contract(true));
        for (Player p : players) { st().claimRewards(p.getUUID()); st().setActiveContractFor(p.getUUID(), null); }
    }

    @Test
    void serverStartFillsMainContractFromEpoch1AndRegistersBountyProviderOnce() {
        EpochState s = st();
        s.setCurrentEpoch(1);
        s.setMainContract(new Contract(true));
        // Posting the start event must keep the same state object, which is also the one stored in
        // the level's data storage. It must refill the empty main contract from epoch 1: 32 iron
        // and 64 copper, with a total weight of 640.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(TestGame.SERVER));
        assertSame(s, EpochManager.getState());
        assertSame(s, TestGame.level().getDataStorage().computeIfAbsent(EpochState.FACTORY, "mechanized_epoch_state"));
        assertEquals(List.of("minecraft:iron_ingot 32", "minecraft:copper_ingot 64"),
                s.getMainContract().getTasks().stream().map(t -> t.getMarketId() + " " + t.getTargetAmount()).toList());
        assertEquals(640, s.getMainContract().getTotalWeightRequired());
        // Only one provider is registered, the bounty provider, after the start event.
        assertEquals(1, ContractManager.getProviders().size());
        assertInstanceOf(PlayerBountyProvider.class, ContractManager.getProviders().get(0));
    }

    @Test
    void depositsGoToActiveGlobalThenBountyThenMainAndUntakenStacksComeBack() {
        ServerPlayer p = TestGame.player("Bern");
        EpochState s = st();
        fresh(p);
        Contract g = contract(false, new ItemTask(Items.IRON_INGOT, 100)), b = contract(false, new ItemTask(Items.IRON_INGOT, 100));
        Contract m = contract(true, new ItemTask(Items.IRON_INGOT, 100), new ItemTask(Items.COPPER_INGOT, 100), new FluidTask(Fluids.WATER, 5000));
        s.getGlobalContracts().add(g);
        s.addBounty(b);
        s.setMainContract(m);
        // This extension sits on a board, so it is connected; the loose one placed further down is
        // not.
        BlockPos ext = onBoard(p, "logistics_extension");
        assertTrue(TestGame.level().getBlockState(ext).getValue(BaseExtensionBlock.CONNECTED));
        IItemHandler h = TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK, ext, Direction.UP);
        // With g active, iron goes to g, while copper, which g does not ask for, falls through to
        // the main contract's copper task. With b active, iron goes to b, and with nothing active
        // it goes to main. That gives progress 8, 4, 3 and 2.
        s.setActiveContractFor(p.getUUID(), g.getId());
        assertEquals(0, give(h, Items.IRON_INGOT, 8));
        assertEquals(0, give(h, Items.COPPER_INGOT, 2));
        s.setActiveContractFor(p.getUUID(), b.getId());
        assertEquals(0, give(h, Items.IRON_INGOT, 4));
        s.setActiveContractFor(p.getUUID(), null);
        assertEquals(0, give(h, Items.IRON_INGOT, 3));
        assertEquals(List.of(8L, 4L, 3L, 2L), List.of(done(g, 0), done(b, 0), done(m, 0), done(m, 1)));
        // Sticks match no task, so all five come back. An extension with no board under it returns
        // all three iron.
        assertEquals(5, give(h, Items.STICK, 5));
        IItemHandler loose = TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK,
                TestGame.place(p, "logistics_extension", new BlockPos(x++, 70, 0)), Direction.UP);
        assertEquals(3, give(loose, Items.IRON_INGOT, 3));

        // The fluid extension accepts 1000 mB at once but credits the water task only on the next
        // tick, after which its tank is empty.
        IFluidHandler tank = TestGame.level().getCapability(Capabilities.FluidHandler.BLOCK, onBoard(p, "fluid_extension"), Direction.UP);
        assertEquals(1000, tank.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(0, done(m, 2));
        TestGame.tick(1);
        assertEquals(1000, done(m, 2));
        assertTrue(tank.getFluidInTank(0).isEmpty());
    }

    @Test
    void globalSelectCancelAndCompletionPaysTopContributor() {
        ServerPlayer p = TestGame.player("Ben"), q = TestGame.player("Bo");
        IItemHandler hp = hopper(p), hq = hopper(q);
        EpochState s = st();
        fresh(p, q);
        // Only c and other are left as global contracts, and only c pays a reward, three emeralds.
        s.getGlobalContracts().clear();
        Contract c = contract(false, new ItemTask(Items.IRON_INGOT, 5)), other = contract(false, new ItemTask(Items.IRON_INGOT, 5));
        c.getRewards().add(new ItemReward(new ItemStack(Items.EMERALD, 3)));
        s.getGlobalContracts().addAll(List.of(c, other));
        // An id that is not a UUID is ignored. Once c is selected, a second select for other does
        // not replace it.
        send(p, new SelectSecondaryPayload("not-a-uuid"));
        assertNull(s.getActiveContractFor(p.getUUID()));
        send(p, new SelectSecondaryPayload(c.getId().toString()));
        send(p, new SelectSecondaryPayload(other.getId().toString()));
        assertEquals(c.getId(), s.getActiveContractFor(p.getUUID()));
        assertEquals(0, give(hp, Items.IRON_INGOT, 2));
        assertEquals(2, done(c, 0));
        // Cancelling drops p's active contract and also undoes the 2 iron p gave: progress returns
        // to 0 and contributions to empty.
        send(p, new CancelSecondaryPayload());
        assertNull(s.getActiveContractFor(p.getUUID()));
        assertEquals(0, done(c, 0));
        assertTrue(c.getContributions().isEmpty());

        send(p, new SelectSecondaryPayload(c.getId().toString()));
        send(q, new SelectSecondaryPayload(c.getId().toString()));
        // p gives 3, and q gives 3 of which 1 comes back, since only 2 were left of 5. p, with 3
        // of the 5, is top contributor and alone gets the emeralds. Both players lose c as active
        // contract, c leaves the list, and the list is filled back to five.
        assertEquals(0, give(hp, Items.IRON_INGOT, 3));
        assertEquals(1, give(hq, Items.IRON_INGOT, 3));
        assertEquals(List.of("3emerald"), pending(p));
        assertEquals(List.of(), pending(q));
        assertNull(s.getActiveContractFor(p.getUUID()));
        assertNull(s.getActiveContractFor(q.getUUID()));
        assertFalse(s.getGlobalContracts().contains(c));
        assertEquals(5, s.getGlobalContracts().size());
        SatietyManager sm = s.getSatietyManager();
        // One completed iron contract, starting from reset satiety, leaves iron at a 0.92 reward
        // multiplier and 1.15 inflation.
        assertEquals(0.92f, sm.getRewardMultiplier(IRON), 1e-5);
        assertEquals(1.15f, sm.getInflationMultiplier(IRON), 1e-5);
    }

    @Test
    void multiContractCapsTheLoneContributorUnlessSoloAndSharesRewardsByContribution() {
        ServerPlayer p = TestGame.player("Bud"), q = TestGame.player("Bix");
        IItemHandler hp = hopper(p), hq = hopper(q);
        EpochState s = st();
        fresh(p, q);
        // With exactly p and q marked active, solo mode is off, so the lone-contributor cap
        // applies.
        s.getLastActiveTimes().clear();
        s.updatePlayerActivity(p.getUUID());
        s.updatePlayerActivity(q.getUUID());
        Contract c = contract(false, new ItemTask(Items.IRON_INGOT, 10));
        c.setMultiContributor(true);
        c.setTotalWeightRequired(100);
        c.getRewards().addAll(List.of(new ItemReward(new ItemStack(Items.DIAMOND, 10)), new ItemReward(new ItemStack(Items.DIAMOND_SWORD, 1))));
        s.getGlobalContracts().add(c);
        s.setActiveContractFor(p.getUUID(), c.getId());
        s.setActiveContractFor(q.getUUID(), c.getId());
        // p's 10 iron are capped at 8 taken, worth a contribution of 76. A further 2 from p are
        // refused outright, leaving the last 2 for q to complete the contract.
        assertEquals(2, give(hp, Items.IRON_INGOT, 10));
        assertEquals(76L, c.getContributions().get(p.getUUID()));
        assertEquals(2, give(hp, Items.IRON_INGOT, 2));
        assertEquals(0, give(hq, Items.IRON_INGOT, 2));
        // The ten diamonds are split by contribution: 8 to p as stacks of 7 and 1, and 2 to q. The
        // single sword goes to p.
        assertEquals(List.of("7diamond", "1diamond", "1diamond_sword"), pending(p));
        assertEquals(List.of("2diamond"), pending(q));

        // Forgetting q's activity leaves p as the only active player, so solo mode lifts the cap.
        // All 10 iron go in, and p's contribution on d reaches the full weight of 100.
        s.getLastActiveTimes().remove(q.getUUID());
        Contract d = contract(false, new ItemTask(Items.IRON_INGOT, 20));
        d.setMultiContributor(true);
        d.setTotalWeightRequired(100);
        s.getGlobalContracts().add(d);
        s.setActiveContractFor(p.getUUID(), d.getId());
        assertEquals(0, give(hp, Items.IRON_INGOT, 10));
        assertEquals(100L, d.getContributions().get(p.getUUID()));
        // Forcing the cap back on makes the next 4 iron come back untaken.
        EpochManager.DEBUG_FORCE_ENFORCE_CAP = true;
        assertEquals(4, give(hp, Items.IRON_INGOT, 4));
    }

    @Test
    void mainContractCompletionAdvancesEpochUnlessPreIsCanceled() {
        ServerPlayer p = TestGame.player("Bram"), q = TestGame.player("Brix");
        IItemHandler h = hopper(p);
        EpochState s = st();
        fresh(p);
        s.setCurrentEpoch(1);
        List<EpochChangeEvent> seen = new ArrayList<>();
        // cancel starts true so the first Pre event is cancelled; the loop then sets it false for
        // the second main contract.
        boolean[] cancel = {true};
        Consumer<EpochChangeEvent.Pre> pre = e -> { seen.add(e); e.setCanceled(cancel[0]); };
        Consumer<EpochChangeEvent.Post> post = seen::add;
        NeoForge.EVENT_BUS.addListener(EpochChangeEvent.Pre.class, pre);
        NeoForge.EVENT_BUS.addListener(EpochChangeEvent.Post.class, post);
        // The listeners are unregistered in finally so a failed assertion does not leave them on
        // the shared event bus.
        try {
            for (int i = 0; i < 2; i++) {
                Contract m = contract(true, new ItemTask(Items.IRON_INGOT, 2));
                m.getRewards().add(new ItemReward(new ItemStack(Items.EMERALD, 4)));
                s.setMainContract(m);
                p.messages.clear();
                q.messages.clear();
                // Each pass completes a fresh 2-iron main contract that pays 4 emeralds. Only the
                // uncancelled second pass fires Post and advances the epoch.
                assertEquals(0, give(h, Items.IRON_INGOT, 2));
                cancel[0] = false;
            }
        } finally {
            NeoForge.EVENT_BUS.unregister(pre);
            NeoForge.EVENT_BUS.unregister(post);
        }
        // Two Pre events for 1 to 2, one per completion, and a single Post.
        assertEquals(List.of("Pre 1>2", "Pre 1>2", "Post 1>2"),
                seen.stream().map(e -> e.getClass().getSimpleName() + " " + e.getOldEpoch() + ">" + e.getNewEpoch()).toList());
        assertEquals(List.of("4emerald", "4emerald"), pending(p));
        // After the two completions, iron sits at a 0.2 reward multiplier while inflation stays at
        // 1.
        assertEquals(0.2f, s.getSatietyManager().getRewardMultiplier(IRON), 1e-5);
        assertEquals(1f, s.getSatietyManager().getInflationMultiplier(IRON), 1e-5);
        assertEquals(2, s.getCurrentEpoch());
        // Epoch 2's main contract asks for 32 gold and 128 redstone. Both players get the
        // announcement, q included, though q delivered nothing. The log is newest first, so the
        // announcement comes before the line the epoch action logged just earlier.
        assertEquals(List.of("minecraft:gold_ingot 32", "minecraft:redstone 128"),
                s.getMainContract().getTasks().stream().map(t -> t.getMarketId() + " " + t.getTargetAmount()).toList());
        for (ServerPlayer pl : List.of(p, q))
            assertTrue(pl.messages.stream().map(Component::getString).toList().contains("§6[Epoch]§e A New Era Begins: Epoch 2"));
        assertEquals(List.of("A New Era Begins: Epoch 2", "B epoch action ran"), s.getLogs().subList(0, 2));
        // Restores epoch 1 and its main contract for the other tests.
        s.setCurrentEpoch(1);
        s.resetMainContract(TestGame.SERVER.registryAccess());
    }

    @Test
    void claimRewardsGrantsAllPendingAndLogs() {
        ServerPlayer p = TestGame.player("Bela");
        EpochState s = st();
        fresh(p);
        // Empties the inventory so the assertion sees only the claimed items.
        p.getInventory().clearContent();
        s.addPendingRewards(p.getUUID(), List.of(new ItemReward(new ItemStack(Items.DIAMOND, 3)), new ItemReward(new ItemStack(Items.EMERALD, 2))));
        send(p, new ClaimRewardsPayload());
        // The pending rewards land in the inventory in queue order, the queue empties, and a claim
        // line becomes the newest log entry.
        assertEquals(List.of("3diamond", "2emerald"), p.getInventory().items.stream().filter(i -> !i.isEmpty())
                .map(i -> i.getCount() + BuiltInRegistries.ITEM.getKey(i.getItem()).getPath()).toList());
        assertEquals(List.of(), pending(p));
        assertEquals("Bela claimed their rewards.", s.getLogs().get(0));
    }

    @Test
    void satietyDecaysEvery72000TicksAndExpiredGlobalsLeaveEvery1200() {
        ServerPlayer p = TestGame.player("Bix");
        EpochState s = st();
        fresh(p);
        SatietyManager sm = s.getSatietyManager();
        // One unit each of fatigue and inflation put iron at 0.92. Nothing changes after 71999
        // ticks; the 72000th tick eases it to 0.96 and inflation to 1.12.
        sm.addFatigue(IRON, 1);
        sm.addInflation(IRON, 1);
        TestGame.tick(71999);
        assertEquals(0.92f, sm.getRewardMultiplier(IRON), 1e-5);
        TestGame.tick(1);
        assertEquals(0.96f, sm.getRewardMultiplier(IRON), 1e-5);
        assertEquals(1.12f, sm.getInflationMultiplier(IRON), 1e-5);

        Contract old = contract(false, new ItemTask(Items.IRON_INGOT, 5)), kept = contract(false, new ItemTask(Items.IRON_INGOT, 5));
        // old expired a millisecond ago and is also p's active contract.
        old.setExpirationTime(System.currentTimeMillis() - 1);
        s.getGlobalContracts().clear();
        s.getGlobalContracts().addAll(List.of(old, kept));
        s.setActiveContractFor(p.getUUID(), old.getId());
        // Ticks up to one short of the next multiple of 1200; with a tick count of 300, 899 ticks
        // bring it to 1199 mod 1200. old is still listed then. One more tick removes it, refills
        // the list to five with kept first, and clears p's selection.
        TestGame.tick(1199 - TestGame.SERVER.getTickCount() % 1200);
        assertEquals(List.of(old, kept), s.getGlobalContracts());
        TestGame.tick(1);
        assertEquals(5, s.getGlobalContracts().size());
        assertEquals(kept, s.getGlobalContracts().get(0));
        assertNull(s.getActiveContractFor(p.getUUID()));
    }

    @Test
    void loginsAndLogoutsUpdateTheActivitySoloModeReads() {
        ServerPlayer a = TestGame.player("Bart");
        EpochState s = st();
        s.getLastActiveTimes().clear();
        // The only entry is an unknown player last seen 49 hours ago, which does not keep solo
        // mode from holding.
        s.getLastActiveTimes().put(UUID.randomUUID(), System.currentTimeMillis() - 49L * 3600 * 1000);
        assertTrue(EpochManager.isSoloMode());
        // Logging out records a's time, and with a as the only recent entry solo mode still holds.
        // Bert's login makes two, which ends it.
        TestGame.LOADER.leave(a);
        assertTrue(s.getLastActiveTimes().containsKey(a.getUUID()));
        assertTrue(EpochManager.isSoloMode());
        TestGame.player("Bert");
        assertFalse(EpochManager.isSoloMode());
    }
}
