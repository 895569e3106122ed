/*
 * A horizontal-facing block with a TaskBoardBlockEntity. The entity records its placer as owner,
 * ticks on the server, and opens its menu when the block is used with an empty hand. The block
 * state carries only FACING, set at placement to face the player. The entity type is resolved by
 * name from RegistryHandler each time it is needed, both to create the entity and to match it in
 * the ticker.
 */
package ru.evtetec.mechanized.taskboard;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.registry.RegistryHandler;

public class TaskBoardBlock extends BaseEntityBlock {
    public static final MapCodec<TaskBoardBlock> CODEC = simpleCodec(TaskBoardBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TaskBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        // strength with one value sets both hardness and blast resistance to 2.0.
        return BlockBehaviour.Properties.of().strength(2.0f);
    }

    @Override
    protected @NotNull MapCodec<TaskBoardBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only state property, so the block has exactly four states.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The board faces back toward the player; for example, a player looking north places a
        // board facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return RegistryHandler.getBlockEntity("task_board_be", TaskBoardBlockEntity.class).get().create(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // The client gets no ticker. On the server, createTickerHelper gives a ticker only when
        // the requested type is the task board type, and that ticker calls serverTick on the
        // board.
        return level.isClientSide ? null : createTickerHelper(
                type,
                RegistryHandler.getBlockEntity("task_board_be", TaskBoardBlockEntity.class).get(),
                (lvl, pos, st, be) -> be.serverTick()
        );
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner is set only on the server and only when a living entity placed the block.
        // Placement without a placer leaves the entity's owner as it was.
        if (!level.isClientSide && placer != null && level.getBlockEntity(pos) instanceof TaskBoardBlockEntity board) {
            board.setOwner(placer.getUUID());
        }
    }

    @Override
    public @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TaskBoardBlockEntity board) {
            // Passing the position writes it into the menu's opening data, so the client-side menu
            // can be built for this board.
            player.openMenu(board, pos);
        }
        // On the client this gives SUCCESS, which swings the arm; on the server it gives CONSUME,
        // whether or not a board entity was found.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Two translated lines are built from the description id plus ".desc" and ".instruction",
        // ahead of the parent's tooltip text.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(this.getDescriptionId() + ".instruction").withStyle(ChatFormatting.DARK_GREEN));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to draw.
        return RenderShape.MODEL;
    }
}
