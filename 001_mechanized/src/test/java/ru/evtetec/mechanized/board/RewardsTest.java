/*
 * Checks that a bounty with a component-matched task, an item reward and a loot table reward keeps
 * all of them when saved alone and when saved inside EpochState. It also checks that claiming
 * completed-contract rewards gives the items and the loot to the player and drops into the world
 * what the inventory cannot hold. TINY names a loot table in the mechanized_test namespace, which
 * the claim test's count shows yielding 7 emeralds.
 */
package ru.evtetec.mechanized.board;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;
import ru.evtetec.mechanized.TestGame;
import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.reward.LootTableReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.epoch.task.ComponentTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;

class RewardsTest {
    static final ResourceKey<LootTable> TINY = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("mechanized_test", "tiny"));

    @Test
    void contractWithItemLootAndComponentSavesAndLoadsAloneAndInEpochState() {
        HolderLookup.Provider reg = TestGame.SERVER.registryAccess();
        // The sample carries custom data, so its component patch is not empty and the task can
        // tell it from plain copper.
        ItemStack sample = new ItemStack(Items.COPPER_INGOT);
        CompoundTag data = new CompoundTag();
        data.putString("mark", "C");
        sample.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        Contract c = new Contract(false);
        c.setIsBounty(true);
        // The task targets 16 with 5 already done.
        c.getTasks().add(new ComponentTask(Items.COPPER_INGOT, sample.getComponentsPatch(), 16, 5));
        c.getRewards().add(new ItemReward(new ItemStack(Items.DIAMOND, 3)));
        c.getRewards().add(new LootTableReward(TINY));
        EpochState s = new EpochState();
        s.addBounty(c);
        // The same checks run on the contract loaded on its own and on the one read back from the
        // state's bounty list.
        for (Contract l : List.of(Contract.load(c.save(reg), reg), EpochState.load(s.save(new CompoundTag(), reg), reg).getBounties().get(0))) {
            assertEquals(c.getId(), l.getId());
            ComponentTask t = (ComponentTask) l.getTasks().get(0);
            assertEquals(List.of(Items.COPPER_INGOT, sample.getComponentsPatch(), 16L, 5L), List.of(t.getItem(), t.getComponents(), t.getTargetAmount(), t.getCurrentAmount()));
            // Plain copper has no custom data, so the task refuses it.
            assertTrue(t.canAccept("item", sample) && !t.canAccept("item", new ItemStack(Items.COPPER_INGOT)));
            assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 3), ((ItemReward) l.getRewards().get(0)).getStack()));
            assertEquals(TINY, ((LootTableReward) l.getRewards().get(1)).getLootTable());
        }
    }

    @Test
    void claimForGivesItemAndLootRewardsAndDropsWhatDoesNotFit() {
        ServerPlayer p = TestGame.player("Crow");
        EpochState s = EpochManager.getState();
        s.claimRewards(p.getUUID());
        Contract c = new Contract(false);
        // Expiration is in milliseconds, one hour ahead, so the contract is still open when the
        // copper arrives.
        c.setExpirationTime(System.currentTimeMillis() + 3600_000);
        c.getTasks().add(new ItemTask(Items.COPPER_INGOT, 4));
        c.getRewards().addAll(List.of(new ItemReward(new ItemStack(Items.DIAMOND, 3)), new LootTableReward(TINY), new ItemReward(new ItemStack(Items.GOLD_BLOCK))));
        s.getGlobalContracts().add(c);
        s.setActiveContractFor(p.getUUID(), c.getId());
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(200, 64, 0));
        // Four copper completes the task, so the contract leaves the global list and its rewards
        // become pending.
        TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK, TestGame.place(p, "logistics_extension", board.above()), Direction.UP)
                .insertItem(0, new ItemStack(Items.COPPER_INGOT, 4), false);
        assertFalse(s.getGlobalContracts().contains(c));
        // Slots 2 to 35 are filled with full cobblestone, leaving slots 0 and 1 for the diamonds
        // and the emeralds. The gold block then has nowhere to go and is dropped.
        for (int i = 2; i < 36; i++) p.getInventory().items.set(i, new ItemStack(Items.COBBLESTONE, 64));
        // The player is moved so the drop can be found within 2 blocks of them.
        p.setPos(205, 64, 3);
        TestGame.run(p, "/mechanized debug claim_for Crow");
        assertEquals(List.of(3, 7), List.of(count(p, Items.DIAMOND), count(p, Items.EMERALD)));
        assertTrue(StreamSupport.stream(TestGame.level().getAllEntities().spliterator(), false).anyMatch(e -> e instanceof ItemEntity ie
                && ie.getItem().is(Items.GOLD_BLOCK) && ie.position().distanceTo(p.position()) < 2));
        // After claiming, nothing is left pending, including the reward that was dropped.
        assertTrue(s.peekRewards(p.getUUID()).isEmpty());
    }

    static int count(ServerPlayer p, Item item) {
        return p.getInventory().items.stream().filter(st -> st.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
