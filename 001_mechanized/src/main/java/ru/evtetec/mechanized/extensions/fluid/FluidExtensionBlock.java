/*
 * Fluid variant of the extension block: it creates a FluidExtensionBlockEntity for each placed
 * block and, on the server only, ticks it through serverTick.
 */
package ru.evtetec.mechanized.extensions.fluid;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class FluidExtensionBlock extends BaseExtensionBlock {
    public static final MapCodec<FluidExtensionBlock> CODEC = simpleCodec(FluidExtensionBlock::new);

    public FluidExtensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<FluidExtensionBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // The block entity type is looked up in the registry under the name fluid_extension_be on
        // every call, the same name the ticker and the entity constructor use.
        return RegistryHandler.getBlockEntity("fluid_extension_be", FluidExtensionBlockEntity.class).get().create(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Returning null on the client means no client ticks; createTickerHelper also gives null
        // when the type differs from the registered fluid extension type, so the lambda only ever
        // receives a FluidExtensionBlockEntity.
        return level.isClientSide ? null : createTickerHelper(
                type,
                RegistryHandler.getBlockEntity("fluid_extension_be", FluidExtensionBlockEntity.class).get(),
                (lvl, pos, st, be) -> be.serverTick()
        );
    }
}
