/*
 * Checks that EpochState and three of the mod's block entities keep their data across a save and
 * load. The first test fills one state with every kind of data and writes it through the
 * overworld's DimensionDataStorage under its own name. It then reads the state back as a new
 * instance and compares each part, along with a re-save of the whole tag. The second test places
 * blocks as player P, fills them, and loads each saved tag into a new block entity of the same
 * type.
 */
package ru.evtetec.mechanized;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.reward.EscrowReward;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.epoch.task.ItemTask;
import ru.evtetec.mechanized.extensions.fluid.FluidExtensionBlockEntity;
import ru.evtetec.mechanized.extensions.market.MarketExtensionBlockEntity;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

class PersistenceTest {
    static final ServerPlayer P = TestGame.player("Apers");
    static final HolderLookup.Provider REG = TestGame.SERVER.registryAccess();

    /**
     * Main contracts get a single contributor and others get several. Each contract has one 32
     * iron ingot task with progress done, and its contribution weight is done * 10, so done 7
     * gives 70.
     */
    static Contract contract(boolean main, UUID who, long done) {
        Contract c = new Contract(main);
        c.setMultiContributor(!main);
        c.setExpirationTime(99);
        c.setTotalWeightRequired(320);
        c.getTasks().add(new ItemTask(Items.IRON_INGOT, 32, done));
        c.getRewards().add(new ItemReward(new ItemStack(Items.GOLD_INGOT, 8)));
        c.addContribution(who, done * 10, 0, done);
        return c;
    }

    @Test
    void epochStateSavedAndLoadedKeepsEverything() {
        DimensionDataStorage storage = TestGame.level().getDataStorage();
        // A separate data name keeps this state apart from the shared game's epoch state.
        EpochState s = storage.computeIfAbsent(EpochState.FACTORY, "mechanized_persistence_test");
        UUID a = P.getUUID(), b = UUID.randomUUID();
        ResourceLocation iron = ResourceLocation.parse("minecraft:iron_ingot");
        s.setCurrentEpoch(3);
        s.setMainContract(contract(true, a, 7));
        Contract global = contract(false, b, 5), bounty = contract(false, a, 2);
        s.getGlobalContracts().add(global);
        bounty.setIsBounty(true);
        bounty.setCreatorId(b);
        s.addBounty(bounty);
        s.setActiveContractFor(a, global.getId());
        s.addPendingRewards(a, List.of(new ItemReward(new ItemStack(Items.DIAMOND, 2)), new EscrowReward(b)));
        s.escrowBountyRewards(b, List.of(new ItemStack(Items.EMERALD, 4)));
        s.getSatietyManager().addFatigue(iron, 3);
        s.getSatietyManager().addInflation(iron, 2);
        s.addLog("log one");
        s.updatePlayerActivity(a);

        // save returns the whole file tag with the state under "data". load replaces the stored
        // entry, so get returns a new instance, which assertNotSame checks.
        CompoundTag file = storage.save("mechanized_persistence_test");
        storage.load("mechanized_persistence_test", file);
        EpochState l = storage.get(EpochState.FACTORY, "mechanized_persistence_test");
        assertNotSame(s, l);
        // Saving the loaded state must give the same compound as the file, so every saved key
        // comes back with its value.
        assertEquals(file.getCompound("data"), l.save(new CompoundTag(), REG));
        assertEquals(3, l.getCurrentEpoch());
        assertEquals(7, l.getMainContract().getTasks().get(0).getCurrentAmount());
        // 70 is the main contract's 7 done times 10, and 50 on the next check is 5 times 10.
        assertEquals(Map.of(a, 70L), l.getMainContract().getContributions());
        assertEquals(global.getId(), l.getGlobalContracts().get(0).getId());
        assertEquals(Map.of(b, 50L), l.getGlobalContracts().get(0).getContributions());
        assertTrue(l.getBounties().get(0).isBounty() && b.equals(l.getBounties().get(0).getCreatorId()));
        assertEquals(global.getId(), l.getActiveContractFor(a));
        // The pending rewards keep their order: the item reward first, then the escrow reward.
        assertTrue(l.peekRewards(a).get(0) instanceof ItemReward r && r.getStack().getCount() == 2 && l.peekRewards(a).get(1) instanceof EscrowReward);
        assertEquals(s.getSatietyManager().getRewardMultiplier(iron), l.getSatietyManager().getRewardMultiplier(iron));
        assertEquals(s.getSatietyManager().getInflationMultiplier(iron), l.getSatietyManager().getInflationMultiplier(iron));
        assertEquals(List.of("log one"), l.getLogs());
        assertEquals(s.getLastActiveTimes(), l.getLastActiveTimes());
        // Escrow recorded for b before saving must be claimable after loading and return the same
        // 4 emeralds.
        List<ItemStack> escrow = l.claimEscrow(b);
        assertTrue(escrow.size() == 1 && escrow.get(0).is(Items.EMERALD) && escrow.get(0).getCount() == 4);
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T placedAndReloaded(String block, int x, java.util.function.Consumer<T> fill) {
        // Places the block as P at height 64, row z 0. Callers use different x values so blocks do
        // not overlap.
        T be = (T) TestGame.level().getBlockEntity(TestGame.place(P, block, new BlockPos(x, 64, 0)));
        fill.accept(be);
        // The copy is never added to the level, so anything it holds must have come through the
        // saved tag.
        T copy = (T) be.getType().create(be.getBlockPos(), be.getBlockState());
        copy.loadWithComponents(be.saveWithoutMetadata(REG), REG);
        return copy;
    }

    @Test
    void boardFluidAndMarketBlockEntitiesKeepOwnerTankAndSlots() {
        TaskBoardBlockEntity board = placedAndReloaded("task_board", 20, be -> {});
        // The board's owner is the player who placed it.
        assertEquals(P.getUUID(), board.getOwnerUUID());
        FluidExtensionBlockEntity fluid = placedAndReloaded("fluid_extension", 23, be -> be.tank.fill(new FluidStack(Fluids.WATER, 1500), IFluidHandler.FluidAction.EXECUTE));
        assertTrue(fluid.tank.getFluid().getFluid() == Fluids.WATER && fluid.tank.getFluidAmount() == 1500);
        MarketExtensionBlockEntity market = placedAndReloaded("market_extension", 26, be -> {
            be.itemHandler.setStackInSlot(0, new ItemStack(Items.DIAMOND, 3));
            be.itemHandler.setStackInSlot(1, new ItemStack(Items.IRON_INGOT));
        });
        assertTrue(market.itemHandler.getStackInSlot(0).is(Items.DIAMOND) && market.itemHandler.getStackInSlot(0).getCount() == 3);
        assertTrue(market.itemHandler.getStackInSlot(1).is(Items.IRON_INGOT));
    }
}
