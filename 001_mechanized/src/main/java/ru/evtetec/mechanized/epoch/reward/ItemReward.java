/*
 * An item reward: a stack read and written under the codec key "stack". Granting hands the player
 * a copy of it, and the title and display stack both come from the same stack.
 */
package ru.evtetec.mechanized.epoch.reward;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.reward.RewardType;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class ItemReward implements Reward {
    public static final MapCodec<ItemReward> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    ItemStack.CODEC.fieldOf("stack").forGetter(ItemReward::getStack)
            ).apply(instance, ItemReward::new));

    private final ItemStack stack;

    public ItemReward(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    @Override
    public RewardType<?> getType() {
        // Resolves the type registered under reward_type/item each time it is called.
        return RegistryHandler.getCustom("reward_type", "item", RewardType.class).get();
    }

    @Override
    public void grant(Player player) {
        // The copy leaves the stored stack intact, so the reward can be granted again and still
        // shown, even though inventory insertion can shrink the stack it is given.
        ItemStack copy = stack.copy();
        if (!player.getInventory().add(copy)) {
            // When add reports failure, the copy is dropped at the player instead of being lost.
            player.drop(copy, false);
        }
    }

    @Override
    public Component getTitle() {
        // For a stack of three, this reads "3x " followed by the item's hover name.
        return Component.literal(stack.getCount() + "x ").append(stack.getHoverName());
    }

    @Override
    public ItemStack getDisplayStack() {
        // Returns the stored stack itself, not a copy, so callers must not modify it.
        return stack;
    }
}
