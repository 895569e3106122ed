/*
 * Base block entity for extensions that finds the task board block entity directly behind the
 * block, on the side opposite its FACING.
 */
package ru.evtetec.mechanized.extensions;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

public abstract class BaseExtensionBlockEntity extends BlockEntity {
    public BaseExtensionBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Nullable
    public TaskBoardBlockEntity findMasterBoard() {
        if (level == null) return null;

        BlockState state = getBlockState();
        if (!state.hasProperty(BaseExtensionBlock.FACING)) return null;

        Direction toBoard = state.getValue(BaseExtensionBlock.FACING).getOpposite();
        BlockPos boardPos = this.worldPosition.relative(toBoard);

        BlockEntity be = level.getBlockEntity(boardPos);
        if (be instanceof TaskBoardBlockEntity board) {
            return board;
        }
        return null;
    }
}
