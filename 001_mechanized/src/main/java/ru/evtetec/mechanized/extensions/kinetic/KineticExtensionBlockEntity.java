/*
 * Create kinetic block entity that, on each server tick while CONNECTED, spinning and not
 * overstressed, reports its stress capacity to the task board directly behind it under the kind
 * kinetic. Because it extends KineticBlockEntity instead of the extension base, it carries its own
 * board lookup with the same rules.
 */
package ru.evtetec.mechanized.extensions.kinetic;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

public class KineticExtensionBlockEntity extends KineticBlockEntity {

    public KineticExtensionBlockEntity(BlockPos pos, BlockState state) {
        super(RegistryHandler.getBlockEntity("kinetic_extension_be", KineticExtensionBlockEntity.class).get(), pos, state);
    }

    @Override
    public void tick() {
        // super.tick runs first so Create's kinetic update happens even when the checks below
        // return early.
        super.tick();
        if (level == null || level.isClientSide()) return;

        if (!getBlockState().getValue(BaseExtensionBlock.CONNECTED)) return;
        if (getSpeed() == 0 || isOverStressed()) return;

        TaskBoardBlockEntity master = findMasterBoard();
        if (master != null && master.getOwnerUUID() != null && this.network != null && this.capacity > 0) {
            // Called on every qualifying tick with the current capacity and an amount of 1, with
            // the flag false as in the fluid extension's second call.
            master.processInput("kinetic", this.capacity, null, 1, false);
        }
    }

    private TaskBoardBlockEntity findMasterBoard() {
        if (level == null) return null;
        BlockState state = getBlockState();
        if (!state.hasProperty(BaseExtensionBlock.FACING)) return null;

        Direction toBoard = state.getValue(BaseExtensionBlock.FACING).getOpposite();
        BlockPos boardPos = worldPosition.relative(toBoard);

        BlockEntity be = level.getBlockEntity(boardPos);
        if (be instanceof TaskBoardBlockEntity board) {
            return board;
        }
        return null;
    }
}
