/*
 * Checks the fluid grate block. It takes the water or lava it is placed in or given through its
 * fluid capability, and it drains, saves, and empties into buckets. It also reacts with
 * neighbouring fluids, feeds a drip nozzle, and is tinted on the client. grate places one and
 * optionally fills it with 1000 mB through pipe, and logged reads the FLUID_LOGGED value the
 * assertions compare. Each test uses its own x range from 320 on so grates do not affect one
 * another.
 */
package ru.evtetec.mechanized.grate_fluid;

import static org.junit.jupiter.api.Assertions.*;
import static ru.evtetec.mechanized.grate_fluid.CopperGrateBlock.FLUID_LOGGED;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;
import ru.evtetec.mechanized.TestGame;

class CopperGrateTest {
    static final IFluidHandler.FluidAction GO = IFluidHandler.FluidAction.EXECUTE;
    /**
     * JUnit builds a new instance for each test method, so these are fetched again for every test.
     */
    final ServerLevel level = TestGame.level();
    final ServerPlayer p = TestGame.player("Dasha");

    BlockPos grate(BlockPos pos, Fluid fluid) {
        TestGame.place(p, "fluid_grate", pos);
        // With EMPTY the grate is left as placed, with no fill.
        if (fluid != Fluids.EMPTY) pipe(pos).fill(new FluidStack(fluid, 1000), GO);
        return pos;
    }

    /**
     * The grate's fluid handler as reached from above, the way a pipe would.
     */
    IFluidHandler pipe(BlockPos pos) { return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP); }

    GrateFluid logged(BlockPos pos) { return level.getBlockState(pos).getValue(FLUID_LOGGED); }

    @Test
    void grateTakesTheFluidItIsPlacedIn() {
        // Water and lava source blocks are set first; the grates are then placed into them.
        level.setBlockAndUpdate(new BlockPos(320, 64, 0), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(320, 64, 5), Blocks.LAVA.defaultBlockState());
        assertEquals(GrateFluid.WATER, logged(grate(new BlockPos(320, 64, 0), Fluids.EMPTY)));
        // A water grate also sets the standard WATERLOGGED property.
        assertTrue(level.getBlockState(new BlockPos(320, 64, 0)).getValue(BlockStateProperties.WATERLOGGED));
        assertEquals(GrateFluid.LAVA, logged(grate(new BlockPos(320, 64, 5), Fluids.EMPTY)));
    }

    @Test
    void pipeFillsAndDrainsGrateThroughItsCapability() {
        BlockPos pos = grate(new BlockPos(325, 64, 0), Fluids.EMPTY);
        IFluidHandler h = pipe(pos);
        assertEquals(1000, h.fill(new FluidStack(Fluids.LAVA, 1000), GO));
        assertEquals(GrateFluid.LAVA, logged(pos));
        // Holding lava, the grate refuses water. A 600 drain leaves 400, and a 1000 drain returns
        // only that 400 and leaves the grate unlogged and empty.
        assertEquals(0, h.fill(new FluidStack(Fluids.WATER, 1000), GO));
        FluidStack out = h.drain(600, GO);
        assertEquals(Fluids.LAVA, out.getFluid());
        assertEquals(600, out.getAmount());
        assertEquals(400, h.getFluidInTank(0).getAmount());
        assertEquals(400, h.drain(1000, GO).getAmount());
        assertEquals(GrateFluid.NONE, logged(pos));
        assertTrue(h.getFluidInTank(0).isEmpty());
    }

    @Test
    void grateSavedWith400mBLoadsWith400mB() {
        BlockPos pos = grate(new BlockPos(330, 64, 0), Fluids.EMPTY);
        pipe(pos).fill(new FluidStack(Fluids.WATER, 400), GO);
        // A round trip through NBT into a new block entity keeps the 400 mB.
        CompoundTag tag = level.getBlockEntity(pos).saveWithoutMetadata(level.registryAccess());
        CopperGrateBlockEntity loaded = new CopperGrateBlockEntity(pos, level.getBlockState(pos));
        loaded.loadWithComponents(tag, level.registryAccess());
        assertEquals(400, loaded.getFluidAmount());
    }

    @Test
    void bucketTakesFluidOutOfGrate() {
        for (Fluid f : new Fluid[] {Fluids.WATER, Fluids.LAVA}) {
            BlockPos pos = grate(new BlockPos(335, 64, f == Fluids.WATER ? 0 : 5), f);
            BlockState state = level.getBlockState(pos);
            // A bucket pickup yields the matching filled bucket and empties the grate, clearing
            // WATERLOGGED too.
            ItemStack bucket = ((BucketPickup) state.getBlock()).pickupBlock(p, level, pos, state);
            assertTrue(bucket.is(f == Fluids.WATER ? Items.WATER_BUCKET : Items.LAVA_BUCKET));
            assertEquals(GrateFluid.NONE, logged(pos));
            assertFalse(level.getBlockState(pos).getValue(BlockStateProperties.WATERLOGGED));
        }
    }

    @Test
    void waterAndLavaGratesMakeCobblestoneInAirBetweenPlainFluidsDoNot() {
        // Grates with water at z 0 and lava at z 2 turn the air at z 1 into cobblestone as soon as
        // both are placed. Plain water and lava blocks with the same gap leave it air, with no
        // ticks run.
        grate(new BlockPos(340, 64, 0), Fluids.WATER);
        grate(new BlockPos(340, 64, 2), Fluids.LAVA);
        assertTrue(level.getBlockState(new BlockPos(340, 64, 1)).is(Blocks.COBBLESTONE));
        level.setBlockAndUpdate(new BlockPos(340, 64, 5), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(340, 64, 7), Blocks.LAVA.defaultBlockState());
        assertTrue(level.getBlockState(new BlockPos(340, 64, 6)).isAir());
    }

    @Test
    void infiniteWaterFormsInAndBesideGrate() {
        BlockPos pos = grate(new BlockPos(345, 64, 0), Fluids.EMPTY);
        // One water neighbour leaves an empty grate alone. Water on the opposite side as well
        // makes it water, as with an infinite source.
        level.setBlockAndUpdate(pos.relative(Direction.WEST), Blocks.WATER.defaultBlockState());
        assertEquals(GrateFluid.NONE, logged(pos));
        level.setBlockAndUpdate(pos.relative(Direction.EAST), Blocks.WATER.defaultBlockState());
        assertEquals(GrateFluid.WATER, logged(pos));
        BlockPos gap = new BlockPos(345, 64, 5);
        // A water grate and a water source flank a gap. Water set in the gap and then replaced by
        // air comes straight back, so the grate counts toward refilling the block beside it.
        grate(gap.relative(Direction.WEST), Fluids.WATER);
        level.setBlockAndUpdate(gap.relative(Direction.EAST), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(gap, Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(gap, Blocks.AIR.defaultBlockState());
        assertTrue(level.getBlockState(gap).is(Blocks.WATER));
        BlockPos lava = grate(new BlockPos(345, 64, 10), Fluids.LAVA);
        // A lava grate between two water blocks stays lava.
        level.setBlockAndUpdate(lava.relative(Direction.WEST), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(lava.relative(Direction.EAST), Blocks.WATER.defaultBlockState());
        assertEquals(GrateFluid.LAVA, logged(lava));
    }

    @Test
    void nozzleDripsGrateFluidIntoCauldronBelow() {
        assertEquals(Blocks.WATER_CAULDRON, drip(350, Fluids.WATER, 1).getBlock());
        // Random ticks on the nozzle move the grate's fluid into the cauldron below. One tick of
        // water gives a water cauldron and two raise it to level 2. Lava gives a lava cauldron,
        // and an empty grate leaves a plain cauldron.
        assertEquals(2, drip(352, Fluids.WATER, 2).getValue(LayeredCauldronBlock.LEVEL));
        assertEquals(Blocks.LAVA_CAULDRON, drip(354, Fluids.LAVA, 1).getBlock());
        assertEquals(Blocks.CAULDRON, drip(356, Fluids.EMPTY, 1).getBlock());
    }

    BlockState drip(int x, Fluid fluid, int ticks) {
        // The nozzle is at y 65, with the cauldron below and the grate above. Each call passes a
        // different x so setups do not overlap.
        BlockPos nozzle = new BlockPos(x, 65, 0);
        level.setBlockAndUpdate(nozzle.below(), Blocks.CAULDRON.defaultBlockState());
        TestGame.place(p, "fluid_drip_nozzle", nozzle);
        grate(nozzle.above(), fluid);
        for (int i = 0; i < ticks; i++) level.randomTick(nozzle);
        return level.getBlockState(nozzle.below());
    }

    @Test
    void clientTintsOnlyWaterLoggedGrateWithBiomeWaterColour() {
        BlockColors colors = Minecraft.getInstance().getBlockColors();
        BlockPos pos = grate(new BlockPos(360, 64, 0), Fluids.WATER);
        BlockState water = level.getBlockState(pos);
        // Tint index 0 of a water grate gives 0x3F76E4 both with and without a level and position.
        // The same state set to lava or none gives -1.
        assertEquals(0x3F76E4, colors.getColor(water, level, pos, 0));
        assertEquals(0x3F76E4, colors.getColor(water, null, null, 0));
        assertEquals(-1, colors.getColor(water.setValue(FLUID_LOGGED, GrateFluid.LAVA), level, pos, 0));
        assertEquals(-1, colors.getColor(water.setValue(FLUID_LOGGED, GrateFluid.NONE), level, pos, 0));
    }
}
