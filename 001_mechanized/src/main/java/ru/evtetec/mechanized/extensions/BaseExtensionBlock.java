/*
 * Shared block behaviour for add-ons that attach to a task board: each stores the face it was
 * placed against, a horizontal facing toward the placer and a CONNECTED flag. The flag is computed
 * at placement and again whenever the neighbour behind the block changes, both times through
 * isPathToBoardValid, which only accepts a task board directly behind on an allowed side.
 * Subclasses supply the block entity and codec, and their block entities read CONNECTED before
 * doing any work.
 */
package ru.evtetec.mechanized.extensions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.taskboard.TaskBoardBlock;

public abstract class BaseExtensionBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * Second, horizontal-only facing set at placement to face the player; it is independent of
     * FACING, so a block on a top face still gets a yaw.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("horizontal_facing", Direction.Plane.HORIZONTAL);
    public static final BooleanProperty CONNECTED = BooleanProperty.create("connected");
    protected BaseExtensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(HORIZONTAL_FACING, Direction.NORTH)
            .setValue(CONNECTED, false));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Tooltip lines come from translation keys built from the block's description id plus
        // .desc and .instruction.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(this.getDescriptionId() + ".instruction").withStyle(ChatFormatting.DARK_GREEN));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HORIZONTAL_FACING, CONNECTED);
    }


    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face becomes FACING, so the board is on the opposite side; clicking a
        // board's east face gives FACING EAST and a lookup to the west.
        Direction facing = context.getClickedFace();
        Direction horizontalFacing = context.getHorizontalDirection().getOpposite();

        BlockState state = defaultBlockState()
                .setValue(FACING, facing)
                .setValue(HORIZONTAL_FACING, horizontalFacing);

        // CONNECTED is checked against the state that already carries the new FACING, because the
        // lookup direction depends on it.
        return state.setValue(CONNECTED, isPathToBoardValid(context.getLevel(), context.getClickedPos(), state));
    }

    @Override
    public @NotNull BlockState updateShape(BlockState state, @NotNull Direction facing, @NotNull BlockState facingState, @NotNull LevelAccessor level, @NotNull BlockPos currentPos, @NotNull BlockPos facingPos) {
        Direction backDirection = state.getValue(FACING).getOpposite();

        // Only a change on the board side can alter connectivity, so other neighbour updates fall
        // through to the default handling.
        if (facing == backDirection) {
            return state.setValue(CONNECTED, isPathToBoardValid(level, currentPos, state));
        }

        return super.updateShape(state, facing, facingState, level, currentPos, facingPos);
    }

    /**
     * Example: a board facing NORTH with an extension on its east side gives toBoard WEST and
     * attachedFace EAST, which passes; on its north face attachedFace equals the board facing and
     * fails; under the board attachedFace is DOWN and fails; any other block behind gives false.
     */
    public static boolean isPathToBoardValid(LevelAccessor level, BlockPos pos, BlockState state) {
        Direction toBoard = state.getValue(FACING).getOpposite();
        BlockPos nextPos = pos.relative(toBoard);

        BlockState nextState = level.getBlockState(nextPos);

        if (nextState.getBlock() instanceof TaskBoardBlock) {
            Direction boardFacing = nextState.getValue(TaskBoardBlock.FACING);
            Direction attachedFace = toBoard.getOpposite();

            // Not allowed on the board's front face or underneath it
            return attachedFace != boardFacing && attachedFace != Direction.DOWN;
        }

        return false;
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so this override is what makes
        // the block model draw.
        return RenderShape.MODEL;
    }

    @SuppressWarnings("deprecation")
    @Override
    public @NotNull BlockState rotate(BlockState state, Rotation rot) {
        // Both facings rotate together; a vertical FACING such as UP is left unchanged by
        // Rotation.
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)))
                .setValue(HORIZONTAL_FACING, rot.rotate(state.getValue(HORIZONTAL_FACING)));
    }
}
