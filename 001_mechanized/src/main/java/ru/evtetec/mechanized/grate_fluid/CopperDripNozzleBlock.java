/*
 * When random ticked, reads the fluid held by a CopperGrateBlock directly above and fills a
 * cauldron directly below. Water turns an empty cauldron into a water cauldron at its default
 * level and raises a water cauldron one level at a time until full. Lava only turns an empty
 * cauldron into a lava cauldron. Any other block above, or any other cauldron state below, leaves
 * the world unchanged.
 */
package ru.evtetec.mechanized.grate_fluid;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hung under a copper grate, drips the grate's fluid into a cauldron below,
 * as a pointed dripstone stalactite does.
 */
public class CopperDripNozzleBlock extends Block {
    public static final MapCodec<CopperDripNozzleBlock> CODEC = simpleCodec(CopperDripNozzleBlock::new);

    public CopperDripNozzleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only the block directly above counts as the source.
        BlockState grate = level.getBlockState(pos.above());
        if (!(grate.getBlock() instanceof CopperGrateBlock)) return;

        // Only the WATER and LAVA values of FLUID_LOGGED lead to any change below.
        GrateFluid fluid = grate.getValue(CopperGrateBlock.FLUID_LOGGED);
        BlockPos cauldronPos = pos.below();
        BlockState cauldron = level.getBlockState(cauldronPos);

        if (fluid == GrateFluid.WATER) {
            if (cauldron.is(Blocks.CAULDRON)) {
                // A water cauldron's default state is its first level, so an empty cauldron gains
                // one level per successful tick.
                level.setBlockAndUpdate(cauldronPos, Blocks.WATER_CAULDRON.defaultBlockState());
            } else if (cauldron.is(Blocks.WATER_CAULDRON) && cauldron.getValue(LayeredCauldronBlock.LEVEL) < LayeredCauldronBlock.MAX_FILL_LEVEL) {
                // The level check keeps the value within range. For example, level 2 becomes 3,
                // and a cauldron already at MAX_FILL_LEVEL is left alone.
                level.setBlockAndUpdate(cauldronPos, cauldron.setValue(LayeredCauldronBlock.LEVEL, cauldron.getValue(LayeredCauldronBlock.LEVEL) + 1));
            }
        } else if (fluid == GrateFluid.LAVA && cauldron.is(Blocks.CAULDRON)) {
            // A lava cauldron has no fill levels, so only an empty cauldron is changed.
            level.setBlockAndUpdate(cauldronPos, Blocks.LAVA_CAULDRON.defaultBlockState());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Two translated lines are built from the description id plus ".desc" and ".instruction",
        // placed before the parent's tooltip text.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(this.getDescriptionId() + ".instruction").withStyle(ChatFormatting.DARK_GREEN));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
