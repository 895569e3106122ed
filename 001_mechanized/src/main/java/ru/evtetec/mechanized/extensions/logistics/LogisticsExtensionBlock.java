/*
 * Defines the logistics extension block, a BaseExtensionBlock whose added behaviour is its codec
 * and the block entity it creates. That block entity is built from the type registered as
 * "logistics_extension_be" in RegistryHandler, so that type must be registered before such a block
 * is placed or loaded.
 */
package ru.evtetec.mechanized.extensions.logistics;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class LogisticsExtensionBlock extends BaseExtensionBlock {
    /**
     * The codec rebuilds the block from its Properties alone, so the block carries no other
     * construction data.
     */
    public static final MapCodec<LogisticsExtensionBlock> CODEC = simpleCodec(LogisticsExtensionBlock::new);

    public LogisticsExtensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<LogisticsExtensionBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return RegistryHandler.getBlockEntity("logistics_extension_be", LogisticsExtensionBlockEntity.class)
                .get().create(blockPos, blockState);
    }
}
