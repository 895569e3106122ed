// Stand-in for Minecraft 1.21.1: the water cauldron with its fill level.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Vanilla extends AbstractCauldronBlock; here it is a plain Block.
 */
public class LayeredCauldronBlock extends Block {
    public static final int MIN_FILL_LEVEL = 1, MAX_FILL_LEVEL = 3;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    /** Stand-in: vanilla also takes the precipitation and the cauldron interactions. */
    public LayeredCauldronBlock(Properties properties) { super(properties); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }
}
