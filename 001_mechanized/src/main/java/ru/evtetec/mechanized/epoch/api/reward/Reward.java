/*
 * Describes a reward that can be granted to a player and shown by title and display item. CODEC
 * writes the RewardType, looked up in the "reward_type" registry, and hands the rest to that
 * type's codec.
 */
package ru.evtetec.mechanized.epoch.api.reward;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import ru.evtetec.mechanized.registry.RegistryHandler;

public interface Reward {
    Codec<Reward> CODEC = RegistryHandler.<RewardType<?>>getRegistryCodec("reward_type")
            .dispatch(Reward::getType, RewardType::codec);
    RewardType<?> getType();
    void grant(Player player);
    Component getTitle();
    ItemStack getDisplayStack();
}
