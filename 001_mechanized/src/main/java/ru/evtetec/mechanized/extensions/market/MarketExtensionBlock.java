/*
 * Market extension block: creates the market block entity and, when used without an item, opens
 * that entity's menu. The menu opens only on the server, with the block position passed along so
 * the client can find the same block entity, while the client side only reports the interaction as
 * successful.
 */
package ru.evtetec.mechanized.extensions.market;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class MarketExtensionBlock extends BaseExtensionBlock {
    public static final MapCodec<MarketExtensionBlock> CODEC = simpleCodec(MarketExtensionBlock::new);

    public MarketExtensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<MarketExtensionBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // The type is looked up by the name "market_extension_be" and must already be registered.
        return RegistryHandler.getBlockEntity("market_extension_be", MarketExtensionBlockEntity.class)
                .get().create(blockPos, blockState);
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            // If the block entity at this position is missing or of another class, no menu opens,
            // yet the use still counts as handled.
            if (be instanceof MarketExtensionBlockEntity market) {
                player.openMenu(market, pos);
            }
        }
        // sidedSuccess gives SUCCESS on the client, which plays the arm swing, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
