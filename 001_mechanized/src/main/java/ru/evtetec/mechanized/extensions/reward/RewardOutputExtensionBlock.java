/*
 * An extension block whose block entity is RewardOutputExtensionBlockEntity. This class supplies
 * only its codec and its block entity factory; everything else is inherited from
 * BaseExtensionBlock.
 */
package ru.evtetec.mechanized.extensions.reward;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class RewardOutputExtensionBlock extends BaseExtensionBlock {
    /**
     * simpleCodec builds the codec from block properties alone, so the block has no other
     * serialized fields.
     */
    public static final MapCodec<RewardOutputExtensionBlock> CODEC = simpleCodec(RewardOutputExtensionBlock::new);

    public RewardOutputExtensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<RewardOutputExtensionBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // The entity is created through the registered type under the same name its constructor
        // uses, so the entity and its type agree.
        return RegistryHandler.getBlockEntity("reward_output_extension_be", RewardOutputExtensionBlockEntity.class)
                .get().create(blockPos, blockState);
    }
}
