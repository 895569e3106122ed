/*
 * Drives the task board in the shared TestGame world. A player places a board and opens its
 * screen, and the test reads the rendered text of each tab. Another test checks which faces of the
 * board let a logistics extension connect. A third renders the board's block entity to see when
 * the epoch label is drawn. Each test uses its own x column (210, 220, 230) so boards from
 * different tests do not touch. epoch1 puts the shared epoch state back to epoch 1 with a fresh
 * main contract before a board reads it.
 */
package ru.evtetec.mechanized.board;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import ru.evtetec.mechanized.TestGame;
import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.data.EpochDefinition;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlock;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;
import ru.evtetec.mechanized.taskboard.client.TaskBoardScreen;

class TaskBoardTest {
    /**
     * Runs after every test, failed ones included, so BoardUi state from one test does not carry
     * into the next.
     */
    @AfterEach
    void close() { BoardUi.done(); }

    /**
     * Sets the shared state to epoch 1 and rebuilds its main contract from the server's
     * registries, so checks against the epoch 1 definition from EpochDataManager hold whatever an
     * earlier test left behind.
     */
    static EpochState epoch1() {
        EpochState s = EpochManager.getState();
        s.setCurrentEpoch(1);
        s.resetMainContract(TestGame.SERVER.registryAccess());
        return s;
    }

    @Test
    void placerOwnsBoardAndItsScreenShowsEpochMainContractNotesAndLogs() {
        ServerPlayer p = BoardUi.client("Cato");
        EpochState s = epoch1();
        // Clears both contract lists and the player's active contract before the board is placed.
        // The log line added next is what the logs tab is later checked for.
        s.getBounties().clear();
        s.getGlobalContracts().clear();
        s.setActiveContractFor(p.getUUID(), null);
        s.addLog("Cato was here");
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(210, 64, 0));
        assertEquals(p.getUUID(), ((TaskBoardBlockEntity) TestGame.level().getBlockEntity(board)).getOwnerUUID());
        BoardUi.use(p, board);
        assertInstanceOf(TaskBoardScreen.class, Minecraft.getInstance().screen);
        TestGame.tick(1);
        EpochDefinition def = EpochDataManager.getEpochDefinition(1);
        List<String> main = BoardUi.render();
        // The main tab names the epoch in Roman numerals. The description is checked against all
        // lines joined with spaces because it may span several. Each task must appear as its own
        // line of bullet, requirement and title.
        assertTrue(main.contains("Epoch I"), main::toString);
        assertTrue(String.join(" ", main).contains(def.description()));
        for (Task t : def.mainContract().tasks()) assertTrue(main.contains("• " + t.getRequirementStr().getString() + " " + t.getTitle().getString()), main::toString);
        BoardUi.tab(1);
        // Tab 1 must list five contract entries, each labelled SOLO or MULTI with an optional
        // EMERGENCY prefix, even though both contract lists were cleared above.
        assertEquals(5, BoardUi.render().stream().filter(x -> x.matches("(EMERGENCY )?(SOLO|MULTI)")).count());
        BoardUi.tab(2);
        // Log entries are shown with a "> " prefix.
        assertTrue(BoardUi.render().contains("> Cato was here"));
    }

    /**
     * Places a logistics extension as if the player clicked the given face of the board, so it
     * lands at board.relative(face), and reports that block's CONNECTED property.
     */
    static boolean connected(ServerPlayer p, BlockPos board, Direction face) {
        BlockItem item = RegistryHandler.getBlockItem("logistics_extension").get();
        item.place(new BlockPlaceContext(p, InteractionHand.MAIN_HAND, new ItemStack(item), new BlockHitResult(Vec3.atCenterOf(board), face, board, false)));
        return TestGame.level().getBlockState(board.relative(face)).getValue(BaseExtensionBlock.CONNECTED);
    }

    @Test
    void extensionConnectsOnSideOrTopOnlyAndDisconnectsWhenBoardBreaks() {
        ServerPlayer p = TestGame.player("Cid");
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(220, 64, 0));
        // side is the horizontal direction after the front in 2D data order. from2DDataValue wraps
        // the index modulo 4, so a front with value 3 gives the direction with value 0.
        Direction front = TestGame.level().getBlockState(board).getValue(TaskBoardBlock.FACING), side = Direction.from2DDataValue(front.get2DDataValue() + 1);
        assertTrue(connected(p, board, side));
        assertTrue(connected(p, board, Direction.UP));
        // Side and top connect, while extensions placed on the front and bottom stay unconnected.
        assertFalse(connected(p, board, front));
        assertFalse(connected(p, board, Direction.DOWN));
        // Removing the board with a block update must flip the side extension back to unconnected.
        TestGame.level().setBlockAndUpdate(board, Blocks.AIR.defaultBlockState());
        assertFalse(TestGame.level().getBlockState(board.relative(side)).getValue(BaseExtensionBlock.CONNECTED));
    }

    @Test
    @SuppressWarnings("unchecked")
    void gogglesShowEpochWithinTenBlocksOnly() {
        ServerPlayer p = BoardUi.client("Cyra");
        epoch1();
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(230, 64, 0));
        TaskBoardBlockEntity be = (TaskBoardBlockEntity) TestGame.level().getBlockEntity(board);
        // Builds the renderers afresh and takes the one registered for the board's block entity
        // type. font.drawn collects each string the client font draws, and clearing it first
        // leaves only this test's output.
        BlockEntityRenderer<TaskBoardBlockEntity> r = (BlockEntityRenderer<TaskBoardBlockEntity>) BlockEntityRenderers
                .createEntityRenderers(new BlockEntityRendererProvider.Context()).get(be.getType());
        List<String> drawn = Minecraft.getInstance().font.drawn;
        drawn.clear();
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("create:goggles"))));
        // With goggles on and the player 3 blocks off on x and 6 on z from the board's position,
        // one render draws exactly "Epoch: 1".
        p.setPos(233, 64, 6);
        r.render(be, 0, new PoseStack(), null, 0, 0);
        assertEquals(List.of("Epoch: 1"), drawn);
        // Rendering from 12 blocks off on x, then again back in range without goggles, must draw
        // nothing more, so the list keeps its single entry.
        p.setPos(242, 64, 0);
        r.render(be, 0, new PoseStack(), null, 0, 0);
        p.setPos(233, 64, 6);
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        r.render(be, 0, new PoseStack(), null, 0, 0);
        assertEquals(1, drawn.size());
    }
}
