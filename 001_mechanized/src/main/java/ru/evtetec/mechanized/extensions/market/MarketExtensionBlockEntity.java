/*
 * Holds a two-slot inventory, slot 0 for the offered reward and slot 1 for a sample of the
 * demanded item, and turns it into a bounty contract on request. createBounty builds a Contract
 * with one ComponentTask from the sample, derives its required weight from the item's base weight,
 * attaches a copy of the reward, adds it to the epoch state and clears the reward slot. The
 * inventory is saved under the "Inventory" tag and shown through MarketExtensionMenu.
 */
package ru.evtetec.mechanized.extensions.market;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.task.ComponentTask;
import ru.evtetec.mechanized.extensions.BaseExtensionBlockEntity;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class MarketExtensionBlockEntity extends BaseExtensionBlockEntity implements MenuProvider {

    public final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity changed on every slot edit so the inventory gets saved.
            setChanged();
        }
    };

    public MarketExtensionBlockEntity(BlockPos pos, BlockState blockState) {
        super(RegistryHandler.getBlockEntity("market_extension_be", MarketExtensionBlockEntity.class).get(), pos, blockState);
    }

    public void createBounty(Player player, long amount) {
        ItemStack rewardStack = itemHandler.getStackInSlot(0);
        ItemStack sampleStack = itemHandler.getStackInSlot(1);

        // With an empty slot or an amount of zero or below, nothing is posted and both slots keep
        // their items.
        if (rewardStack.isEmpty() || sampleStack.isEmpty() || amount <= 0) return;

        Contract bounty = new Contract(false);
        bounty.setIsBounty(true);
        bounty.setCreatorId(player.getUUID());

        // The task records the sample's item, its component patch and the demanded amount.
        bounty.getTasks().add(new ComponentTask(
                sampleStack.getItem(),
                sampleStack.getComponentsPatch(),
                amount
        ));

        double baseWeight = EpochDataManager.getWeightFor(BuiltInRegistries.ITEM.getKey(sampleStack.getItem()));

        // Weight is amount times base weight, raised to at least 1, then truncated; amount 10 at
        // weight 0.05 gives 0.5, raised to 1, and amount 100 at weight 2.5 gives 250.
        long totalWeight = (long) Math.max(1.0, amount * baseWeight);
        bounty.setTotalWeightRequired(totalWeight);

        // The reward is copied before slot 0 is cleared below, so the contract keeps its own
        // stack.
        bounty.getRewards().add(new ItemReward(rewardStack.copy()));

        EpochManager.getState().addBounty(bounty);
        // Marking the epoch state dirty makes the new bounty part of what gets saved.
        EpochManager.getState().setDirty();

        // Only the reward slot is emptied; the sample stays in slot 1.
        itemHandler.setStackInSlot(0, ItemStack.EMPTY);
        player.sendSystemMessage(Component.literal("§a[Market] Bounty posted successfully to the Nexus!"));
    }

    @Override
    public @NotNull Component getDisplayName() {
        return Component.translatable("gui.mechanized.market_title");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new MarketExtensionMenu(containerId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Inventory contents are stored beside the base class data under the "Inventory" key and
        // read back from the same key in loadAdditional.
        tag.put("Inventory", itemHandler.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        itemHandler.deserializeNBT(registries, tag.getCompound("Inventory"));
    }
}
