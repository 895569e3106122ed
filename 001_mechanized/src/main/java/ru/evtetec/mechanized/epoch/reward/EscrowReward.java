/*
 * A reward that, when granted, withdraws the item list held in the epoch state's escrow under one
 * bounty id and hands those stacks to the player. Only the bounty id is serialized by the codec,
 * so the reward carries a link to the escrow rather than the items themselves. The reward type is
 * looked up from the registry by name each time getType is called, and the title and chest icon
 * are fixed.
 */
package ru.evtetec.mechanized.epoch.reward;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.reward.RewardType;
import ru.evtetec.mechanized.registry.RegistryHandler;

/**
 * A special reward meaning "Claim items from Escrow Bank".
 */
public class EscrowReward implements Reward {
    /**
     * The codec has a single required field "bounty_id", decoded with the UUID codec and read back
     * through getBountyId.
     */
    public static final MapCodec<EscrowReward> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    UUIDUtil.CODEC.fieldOf("bounty_id").forGetter(EscrowReward::getBountyId)
            ).apply(instance, EscrowReward::new));

    private final UUID bountyId;

    public EscrowReward(UUID bountyId) {
        this.bountyId = bountyId;
    }

    public UUID getBountyId() {
        return bountyId;
    }

    @Override
    public RewardType<?> getType() {
        return RegistryHandler.getCustom("reward_type", "escrow", RewardType.class).get();
    }

    @Override
    public void grant(Player player) {
        // claimEscrow removes the entry, so granting a second time for the same id finds nothing
        // and yields an empty list, and no items are given twice.
        List<ItemStack> items = EpochManager.getState().claimEscrow(bountyId);

        // Give items directly to player, dropping if full
        for (ItemStack stack : items) {
            // A stack that the inventory reports it could not add is dropped at the player's
            // position instead, so no escrowed item is discarded.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    @Override
    public Component getTitle() {
        return Component.translatable("reward.mechanized.escrow_claim");
    }

    @Override
    public ItemStack getDisplayStack() {
        return new ItemStack(Items.CHEST);
    }
}
