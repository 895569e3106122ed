/*
 * Makes a block that can hold water or lava. The held fluid is recorded in the FLUID_LOGGED
 * property next to the vanilla WATERLOGGED flag, which is true only for water. Buckets and fluid
 * placement move fluid in and out through placeLiquid and pickupBlock, and updateShape keeps
 * FLUID_LOGGED matched to WATERLOGGED. On the server, onPlace, neighborChanged and a
 * neighbor-notify listener do three things: fill an empty grate that has two horizontal water
 * sources beside it, spread sources from a filled grate into the cell beside it, and turn air that
 * touches water, lava and a grate into cobblestone. Fluid queries made from rendering code on a
 * physical client see no fluid in the grate.
 */
package ru.evtetec.mechanized.grate_fluid;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.registry.RegistryHandler;

/**
 * Subscribed to the event bus so the static onNeighborNotify listener hears about block changes
 * anywhere, not only at grates.
 */
@EventBusSubscriber(modid = "mechanized")
public class CopperGrateBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {
    /**
     * Codec that rebuilds the block from its properties; codec() returns it.
     */
    public static final MapCodec<CopperGrateBlock> CODEC = simpleCodec(CopperGrateBlock::new);
    /**
     * Which fluid the grate holds. updateShape keeps WATER in step with WATERLOGGED, while LAVA is
     * stored here alone.
     */
    public static final EnumProperty<GrateFluid> FLUID_LOGGED = EnumProperty.create("fluid_logged", GrateFluid.class);

    public CopperGrateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FLUID_LOGGED, GrateFluid.NONE).setValue(BlockStateProperties.WATERLOGGED, false));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Creates the block entity from the type registered under this name; it holds the fluid
        // amount that GrateFluidHandler reads and writes.
        return RegistryHandler.getBlockEntity("fluid_grate_be", CopperGrateBlockEntity.class).get().create(pos, state);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FLUID_LOGGED, BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Captures the fluid already in the target cell. Flowing fluid matches the tags too, so
        // placing into flowing water gives a grate that reports a water source. Placing into lava
        // gives LAVA with WATERLOGGED still false.
        FluidState currentFluid = context.getLevel().getFluidState(context.getClickedPos());
        GrateFluid logged = GrateFluid.NONE;
        boolean waterlogged = false;
        
        if (currentFluid.is(FluidTags.WATER)) {
            logged = GrateFluid.WATER;
            waterlogged = true;
        } else if (currentFluid.is(FluidTags.LAVA)) {
            logged = GrateFluid.LAVA;
        }
        
        return this.defaultBlockState()
            .setValue(FLUID_LOGGED, logged)
            .setValue(BlockStateProperties.WATERLOGGED, waterlogged);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // На стороне клиента при рендере возвращаем пустое состояние жидкости.
        if (isClientSideForRendering()) {
            return Fluids.EMPTY.defaultFluidState();
        }

        boolean hasWater = state.getValue(BlockStateProperties.WATERLOGGED);
        GrateFluid logged = state.getValue(FLUID_LOGGED);
        
        // Water needs both FLUID_LOGGED=WATER and WATERLOGGED, while lava needs only FLUID_LOGGED.
        // Either one is reported as a full, non-falling source whatever the block entity's buffer
        // holds.
        if (logged == GrateFluid.WATER) {
            return hasWater ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState();
        }
        if (logged == GrateFluid.LAVA) {
            return Fluids.LAVA.getSource(false);
        }
        
        // NONE falls back to the block default, which is the empty fluid state.
        return super.getFluidState(state);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        boolean hasWater = state.getValue(BlockStateProperties.WATERLOGGED);
        GrateFluid logged = state.getValue(FLUID_LOGGED);
        
        // Приводим FLUID_LOGGED в соответствие со значением WATERLOGGED
        if (!hasWater && logged == GrateFluid.WATER) {
            // WATERLOGGED decides here: a LAVA grate without water passes through this step
            // unchanged.
            state = state.setValue(FLUID_LOGGED, GrateFluid.NONE);
        } else if (hasWater && logged != GrateFluid.WATER) {
            // A LAVA grate that becomes waterlogged is switched to WATER, so the lava is replaced.
            state = state.setValue(FLUID_LOGGED, GrateFluid.WATER);
        }
        
        if (hasWater) {
            // Schedules a water tick at this position so the held water can flow into the cells
            // around it, as vanilla waterlogged blocks do.
            level.scheduleTick(currentPos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighborState, level, currentPos, neighborPos);
    }

    @Override
    public boolean canPlaceLiquid(@Nullable Player player, BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        GrateFluid logged = state.getValue(FLUID_LOGGED);
        boolean hasWater = state.getValue(BlockStateProperties.WATERLOGGED);
        
        // Only an empty grate accepts liquid, and only water or lava. isSame also matches the
        // flowing forms of these fluids.
        return logged == GrateFluid.NONE && !hasWater && (fluid.isSame(Fluids.WATER) || fluid.isSame(Fluids.LAVA));
    }

    @Override
    public boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
        GrateFluid logged = state.getValue(FLUID_LOGGED);
        boolean hasWater = state.getValue(BlockStateProperties.WATERLOGGED);

        // Repeats the emptiness check from canPlaceLiquid. A false result means the block was left
        // unchanged.
        if (logged == GrateFluid.NONE && !hasWater) {
            Fluid fluid = fluidState.getType();
            if (fluid.isSame(Fluids.WATER)) {
                level.setBlock(pos, state.setValue(FLUID_LOGGED, GrateFluid.WATER).setValue(BlockStateProperties.WATERLOGGED, true), 3);
                return true;
            }
            if (fluid.isSame(Fluids.LAVA)) {
                // Lava sets only FLUID_LOGGED, and WATERLOGGED stays false so updateShape does not
                // turn it into water.
                level.setBlock(pos, state.setValue(FLUID_LOGGED, GrateFluid.LAVA).setValue(BlockStateProperties.WATERLOGGED, false), 3);
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack pickupBlock(@Nullable Player player, LevelAccessor level, BlockPos pos, BlockState state) {
        GrateFluid logged = state.getValue(FLUID_LOGGED);
        boolean hasWater = state.getValue(BlockStateProperties.WATERLOGGED);

        // Water is taken first, keyed on WATERLOGGED, and both properties are cleared. The buffer
        // is left alone here; GrateFluidHandler zeroes it on its next access once the state reads
        // NONE.
        if (hasWater) {
            BlockState newState = state.setValue(FLUID_LOGGED, GrateFluid.NONE).setValue(BlockStateProperties.WATERLOGGED, false);
            level.setBlock(pos, newState, 3);
            
            // Проверяем источник воды еще раз после изменения блока
            if (!level.isClientSide() && level instanceof Level serverLevel) {
                // Needs a full Level, so a LevelAccessor that is not one skips this step. With two
                // horizontal water sources around, the grate fills with water again at once, and
                // the bucket is still returned.
                checkInfiniteWater(newState, serverLevel, pos);
            }
            
            return new ItemStack(Items.WATER_BUCKET);
        }
        if (logged == GrateFluid.LAVA) {
            // Only FLUID_LOGGED is cleared, because a LAVA grate set by this class already has
            // WATERLOGGED false.
            BlockState newState = state.setValue(FLUID_LOGGED, GrateFluid.NONE);
            level.setBlock(pos, newState, 3);
            return new ItemStack(Items.LAVA_BUCKET);
        }
        // An empty grate has nothing to pick up.
        return ItemStack.EMPTY;
    }

    @Override
    public Optional<SoundEvent> getPickupSound() {
        // No pickup sound is played for either fluid.
        return Optional.empty();
    }

    /**
     * A grate is judged by its FLUID_LOGGED value alone, ignoring WATERLOGGED. Any other block is
     * judged by its fluid state, so flowing water counts too.
     */
    public static boolean isWater(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof CopperGrateBlock) {
            return state.getValue(FLUID_LOGGED) == GrateFluid.WATER;
        }
        return level.getFluidState(pos).is(FluidTags.WATER);
    }

    /**
     * Lava counterpart of isWater, with the same split between grates and other blocks.
     */
    public static boolean isLava(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof CopperGrateBlock) {
            return state.getValue(FLUID_LOGGED) == GrateFluid.LAVA;
        }
        return level.getFluidState(pos).is(FluidTags.LAVA);
    }

    /**
     * Turns an air cell into cobblestone when its six neighbors include water, lava and at least
     * one grate. A grate counts both as a grate and as its fluid. Example: a LAVA grate to the
     * west and flowing water to the east of an air cell give cobblestone. Water and lava with no
     * grate beside the cell do nothing here.
     */
    private static void tryGenerateCobblestoneAt(Level level, BlockPos targetPos) {
        BlockState targetState = level.getBlockState(targetPos);
        if (targetState.isAir()) {
            boolean hasWater = false;
            boolean hasLava = false;
            boolean hasGrate = false;
            for (Direction adjDir : Direction.values()) {
                BlockPos adj = targetPos.relative(adjDir);
                if (isWater(level, adj)) hasWater = true;
                if (isLava(level, adj)) hasLava = true;
                if (level.getBlockState(adj).getBlock() instanceof CopperGrateBlock) hasGrate = true;
            }
            if (hasWater && hasLava && hasGrate) {
                level.setBlockAndUpdate(targetPos, Blocks.COBBLESTONE.defaultBlockState());
                level.levelEvent(1501, targetPos, 0);
            }
        }
    }

    /**
     * Checks each of the six cells next to pos; onPlace calls this for a grate that holds fluid.
     */
    private static void tryGenerateCobblestoneAround(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            tryGenerateCobblestoneAt(level, pos.relative(dir));
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel() instanceof Level level && !level.isClientSide()) {
            BlockPos sourcePos = event.getPos();
            for (Direction dir : Direction.values()) {
                BlockPos targetPos = sourcePos.relative(dir);
                tryGenerateCobblestoneAt(level, targetPos);
            }
        }
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.neighborChanged(state, level, pos, block, fromPos, isMoving);
        if (!level.isClientSide()) {
            // The changed cell may now be air touching water, lava and this grate.
            tryGenerateCobblestoneAt(level, fromPos);
            // Проверяем, не стала ли решетка источником воды
            checkInfiniteWater(state, level, pos);
            // Если соседний блок - вода или лава, пробуем создать источник в его клетке
            if (block == Blocks.WATER || block == Blocks.LAVA) {
                // block is the neighbor's block as passed in, so only water or lava blocks trigger
                // source forming into fromPos.
                checkAndFormNeighborInfiniteSource(level, pos, fromPos, block);
            }
        }
    }

    /**
     * Walks the current call stack for a class whose name contains the matched text. Any failure
     * of the walk counts as false.
     */
    private static boolean isPlacedBySchematicannon() {
        try {
            return StackWalker.getInstance().walk(frames ->
                frames.anyMatch(frame -> frame.getClassName().contains("Schematicannon"))
            );
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        if (!level.isClientSide()) {
            // A fluid-holding grate placed from that caller is stripped to empty and its buffer is
            // zeroed. The method then returns, so neither the water check nor the cobblestone
            // check runs for it.
            if (state.getValue(FLUID_LOGGED) != GrateFluid.NONE && isPlacedBySchematicannon()) {
                BlockState cleanState = state.setValue(FLUID_LOGGED, GrateFluid.NONE).setValue(BlockStateProperties.WATERLOGGED, false);
                level.setBlock(pos, cleanState, 3);
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof CopperGrateBlockEntity grateBe) {
                    grateBe.setFluidAmount(0);
                }
                return;
            }
            // checkInfiniteWater reads the state back from the level, while the fluid test below
            // still uses the state passed in.
            checkInfiniteWater(state, level, pos);
            if (state.getValue(FLUID_LOGGED) != GrateFluid.NONE) {
                tryGenerateCobblestoneAround(level, pos);
            }
        }
    }

    /**
     * Если решетка содержит ту же жидкость, что и соседний блок, а клетка напротив — воздух, вода или лава
     * с не менее чем двумя горизонтальными источниками этой жидкости рядом, ставим туда источник.
     */
    private void checkAndFormNeighborInfiniteSource(Level level, BlockPos pos, BlockPos targetPos, Block neighborBlock) {
        // Re-reads the state from the level, and stops if the block here is no longer this grate.
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() != this) return;
        
        GrateFluid logged = state.getValue(FLUID_LOGGED);
        if (logged == GrateFluid.NONE) return;

        BlockState targetState = level.getBlockState(targetPos);
        if (targetState.isAir() || targetState.is(Blocks.WATER) || targetState.is(Blocks.LAVA)) {
            // Проверяем возможность создания нового источника
            if (logged == GrateFluid.WATER && neighborBlock == Blocks.WATER) {
                // Counts water sources on the four horizontal sides of the target. When the grate
                // is one of those sides and holds water, it counts, because its server-side fluid
                // state is a source. Example: a water grate west of the target plus a source east
                // of it gives 2, and the target becomes a source.
                int neighborSources = 0;
                for (Direction adjDir : Direction.Plane.HORIZONTAL) {
                    BlockPos checkPos = targetPos.relative(adjDir);
                    FluidState checkFluid = level.getFluidState(checkPos);
                    if (checkFluid.is(FluidTags.WATER) && checkFluid.isSource()) {
                        neighborSources++;
                    }
                }
                if (neighborSources >= 2) {
                    level.setBlock(targetPos, Blocks.WATER.defaultBlockState(), 3);
                }
            } else if (logged == GrateFluid.LAVA && neighborBlock == Blocks.LAVA) {
                // Same count for lava. A horizontally adjacent LAVA grate reports a lava source,
                // so one more lava source beside the target is enough.
                int neighborSources = 0;
                for (Direction adjDir : Direction.Plane.HORIZONTAL) {
                    BlockPos checkPos = targetPos.relative(adjDir);
                    FluidState checkFluid = level.getFluidState(checkPos);
                    if (checkFluid.is(FluidTags.LAVA) && checkFluid.isSource()) {
                        neighborSources++;
                    }
                }
                if (neighborSources >= 2) {
                    level.setBlock(targetPos, Blocks.LAVA.defaultBlockState(), 3);
                }
            }
        }
    }

    /**
     * Fills an empty grate with water when at least two of its four horizontal neighbors are water
     * sources. Grates that already hold fluid are left alone. Example: sources to the north and
     * south give a count of 2 and the grate becomes WATER and waterlogged. One source plus one
     * flowing water leaves it empty.
     */
    private void checkInfiniteWater(BlockState state, Level level, BlockPos pos) {
        BlockState currentState = level.getBlockState(pos);
        if (currentState.getBlock() == this) {
            // Если в решетке нет жидкости, проверяем условие 2 источников
            if (currentState.getValue(FLUID_LOGGED) == GrateFluid.NONE) {
                int waterSources = 0;
                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    BlockPos adjPos = pos.relative(dir);
                    FluidState adjFluid = level.getFluidState(adjPos);
                    if (adjFluid.is(FluidTags.WATER) && adjFluid.isSource()) {
                        waterSources++;
                    }
                }
                if (waterSources >= 2) {
                    level.setBlock(pos, currentState.setValue(FLUID_LOGGED, GrateFluid.WATER).setValue(BlockStateProperties.WATERLOGGED, true), 3);
                }
            }
        }
    }

    /**
     * Cached result of isPhysicalClient; it stays null until first asked.
     */
    private static Boolean physicalClient = null;

    /**
     * True only on a physical client and only while a class in a renderer package is on the call
     * stack. This way rendering sees an empty grate, while game logic on the same client still
     * sees the fluid.
     */
    private static boolean isClientSideForRendering() {
        if (!isPhysicalClient()) return false;

        try {
            return StackWalker.getInstance().walk(frames ->
                frames.anyMatch(frame -> frame.getClassName().contains(".renderer."))
            );
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the distribution once and caches it. Any error while reading counts as not a client.
     */
    private static boolean isPhysicalClient() {
        if (physicalClient == null) {
            try {
                physicalClient = FMLEnvironment.dist == Dist.CLIENT;
            } catch (Throwable t) {
                physicalClient = false;
            }
        }
        return physicalClient;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Adds two translated lines, keyed by the description id with .desc and .instruction
        // suffixes, ahead of the default tooltip lines.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(this.getDescriptionId() + ".instruction").withStyle(ChatFormatting.DARK_GREEN));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
