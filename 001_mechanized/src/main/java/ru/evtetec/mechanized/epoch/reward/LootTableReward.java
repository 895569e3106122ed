/*
 * A loot-table reward stores only a loot table key, under the codec key "loot_table". On a server
 * player, grant rolls that table in gift context, with the player as both the entity and the
 * origin. Each rolled stack is handed out through ItemReward, so anything the inventory refuses is
 * dropped. The title names the table by its id, and the display stack is a chest.
 */
package ru.evtetec.mechanized.epoch.reward;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.api.reward.RewardType;
import ru.evtetec.mechanized.registry.RegistryHandler;

/**
 * Rolls a loot table for the player when granted.
 */
public class LootTableReward implements Reward {
    public static final MapCodec<LootTableReward> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    ResourceKey.codec(Registries.LOOT_TABLE).fieldOf("loot_table").forGetter(LootTableReward::getLootTable)
            ).apply(instance, LootTableReward::new));

    private final ResourceKey<LootTable> lootTable;

    public LootTableReward(ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    @Override
    public RewardType<?> getType() {
        return RegistryHandler.getCustom("reward_type", "loot_table", RewardType.class).get();
    }

    @Override
    public void grant(Player player) {
        // Loot tables are reached only through the server, so on the client grant returns without
        // giving anything.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // The table is looked up by key at grant time from the reloadable registries, so a
        // datapack reload changes what is rolled. For an unknown key, vanilla returns the empty
        // table.
        LootTable table = serverPlayer.getServer().reloadableRegistries().getLootTable(lootTable);
        // Both parameters come from the player, so conditions and functions in the table see the
        // player as this entity and the player's position as the origin.
        LootParams params = new LootParams.Builder(serverPlayer.serverLevel())
                .withParameter(LootContextParams.THIS_ENTITY, serverPlayer)
                .withParameter(LootContextParams.ORIGIN, serverPlayer.position())
                .create(LootContextParamSets.GIFT);

        // Each rolled stack is granted on its own. ItemReward copies before inserting, so the
        // rolled list itself is not consumed.
        for (ItemStack stack : table.getRandomItems(params)) {
            new ItemReward(stack).grant(player);
        }
    }

    @Override
    public Component getTitle() {
        // The table id is the translation argument; for example, a key for
        // minecraft:chests/simple_dungeon fills in that exact string.
        return Component.translatable("reward.mechanized.loot_table", lootTable.location().toString());
    }

    @Override
    public ItemStack getDisplayStack() {
        // A new chest stack is made on each call, so a caller changing it affects nothing else.
        return new ItemStack(Items.CHEST);
    }
}
