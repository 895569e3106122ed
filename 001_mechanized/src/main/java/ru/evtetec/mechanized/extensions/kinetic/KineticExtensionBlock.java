/*
 * A directional Create kinetic block that also carries the CONNECTED flag of extension blocks. The
 * flag is computed at placement and recomputed whenever the neighbour behind the block (opposite
 * its facing) changes, using BaseExtensionBlock.isPathToBoardValid on the block's own state.
 * Updates from other sides go to the parent. Rotation runs along the facing axis through one shaft
 * on the facing side. The block entity is KineticExtensionBlockEntity, whose type is fetched from
 * the registry by name.
 */
package ru.evtetec.mechanized.extensions.kinetic;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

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
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;

public class KineticExtensionBlock extends DirectionalKineticBlock implements IBE<KineticExtensionBlockEntity> {

    public KineticExtensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The block starts disconnected. CONNECTED is already part of the state definition here
        // because createBlockStateDefinition runs inside the super constructor.
        registerDefaultState(defaultBlockState().setValue(BaseExtensionBlock.CONNECTED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The super call keeps the parent's properties, FACING among them, and CONNECTED is added
        // alongside; dropping it would leave FACING undefined for the getValue calls below.
        builder.add(BaseExtensionBlock.CONNECTED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces the way of the clicked face. For example, clicking the top of a block
        // gives FACING up, so the back of the new block (down) touches the clicked block.
        BlockState state = defaultBlockState().setValue(FACING, context.getClickedFace());
        // The path check runs against the state about to be placed, since the block is not yet in
        // the world.
        return state.setValue(BaseExtensionBlock.CONNECTED, BaseExtensionBlock.isPathToBoardValid(context.getLevel(), context.getClickedPos(), state));
    }

    @Override
    public @NotNull BlockState updateShape(BlockState state, @NotNull Direction facing, @NotNull BlockState facingState, @NotNull LevelAccessor level, @NotNull BlockPos currentPos, @NotNull BlockPos facingPos) {
        // Only an update from behind re-checks the path to the board. That branch returns at once,
        // so the parent's updateShape is not consulted for that side.
        if (facing == state.getValue(FACING).getOpposite()) {
            return state.setValue(BaseExtensionBlock.CONNECTED, BaseExtensionBlock.isPathToBoardValid(level, currentPos, state));
        }
        return super.updateShape(state, facing, facingState, level, currentPos, facingPos);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // The only shaft is on the facing side, so kinetic neighbours connect only from that
        // direction.
        return face == state.getValue(FACING);
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The axis follows from facing; for example, FACING north or south gives the Z axis.
        return state.getValue(FACING).getAxis();
    }

    @Override
    public Class<KineticExtensionBlockEntity> getBlockEntityClass() {
        return KineticExtensionBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends KineticExtensionBlockEntity> getBlockEntityType() {
        // The type is looked up by name on each call rather than cached.
        return RegistryHandler.getBlockEntity("kinetic_extension_be", KineticExtensionBlockEntity.class).get();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Two translated lines are built from the description id plus ".desc" and ".instruction",
        // shown gray and dark green above the parent's tooltip text.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(this.getDescriptionId() + ".instruction").withStyle(ChatFormatting.DARK_GREEN));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
