/*
 * Checks two extensions on a task board. A reward output hands the player's pending rewards to an
 * item pipe, and a kinetic extension adds progress to the active contract from rotation. Each test
 * compares an extension that is connected to a board with one that is not.
 */
package ru.evtetec.mechanized.extensions;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;
import ru.evtetec.mechanized.TestGame;
import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.task.Task;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.extensions.kinetic.KineticExtensionBlockEntity;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlock;

class ExtensionOutputTest {
    @Test
    void rewardOutputHandsOutOnePendingStackPerExtractOnlyWhenConnected() {
        ServerPlayer p = TestGame.player("Dora");
        EpochState s = EpochManager.getState();
        // Claiming first empties any queue an earlier test left, so exactly the diamond and gold
        // stacks are pending.
        s.claimRewards(p.getUUID());
        s.addPendingRewards(p.getUUID(), List.of(new ItemReward(new ItemStack(Items.DIAMOND, 3)), new ItemReward(new ItemStack(Items.GOLD_INGOT))));
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(300, 64, 0));
        BlockPos on = TestGame.place(p, "reward_output_extension", board.above());
        BlockPos off = TestGame.place(p, "reward_output_extension", new BlockPos(302, 64, 0));
        IItemHandler loose = TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK, off, Direction.UP);
        // The extension with no board yields nothing and leaves both rewards queued.
        assertTrue(loose.extractItem(0, 64, false).isEmpty());
        assertEquals(2, s.peekRewards(p.getUUID()).size());
        IItemHandler pipe = TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK, on, Direction.UP);
        // Each extract returns one whole pending stack in queue order, whatever amount is asked,
        // and removes it from the queue. Once the queue is empty, extraction returns empty.
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 3), pipe.extractItem(0, 64, false)));
        assertTrue(ItemStack.matches(new ItemStack(Items.GOLD_INGOT), pipe.extractItem(0, 64, false)));
        assertTrue(s.peekRewards(p.getUUID()).isEmpty());
        assertTrue(pipe.extractItem(0, 64, false).isEmpty());
    }

    @Test
    void kineticExtensionAddsATickPerServerTickOnlyWhenConnectedTurningAndStrongEnough() {
        ServerPlayer p = TestGame.player("Dmitri");
        EpochState s = EpochManager.getState();
        // The command supplies the first global contract, which the player takes as active, and a
        // second player is marked active too.
        TestGame.run(p, "/mechanized board force_kinetic");
        Contract c = s.getGlobalContracts().get(0);
        s.setActiveContractFor(p.getUUID(), c.getId());
        s.updatePlayerActivity(TestGame.player("Dina").getUUID());
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(310, 64, 0));
        KineticExtensionBlockEntity on = spin(TestGame.place(p, "kinetic_extension", board.above()), 32, 256, 0);
        Direction front = TestGame.level().getBlockState(board).getValue(TaskBoardBlock.FACING);
        BlockItem item = RegistryHandler.getBlockItem("kinetic_extension").get();
        // A second kinetic extension goes on the board's front face, where extensions do not
        // connect, and is spun the same way.
        item.place(new BlockPlaceContext(p, InteractionHand.MAIN_HAND, new ItemStack(item), new BlockHitResult(Vec3.atCenterOf(board), front, board, false)));
        spin(board.relative(front), 32, 256, 0);
        Task t = c.getTasks().get(0);
        // Three ticks give 3, one per tick from the top extension alone, so the front one adds
        // nothing.
        TestGame.tick(3);
        assertEquals(3, t.getCurrentAmount());
        // One tick each follows at zero speed, at stress 512 over capacity 256, and at a capacity
        // of only 128. Progress stays at 3 through all of them.
        on.setSpeed(0);
        TestGame.tick(1);
        spin(on.getBlockPos(), 32, 256, 512);
        TestGame.tick(1);
        spin(on.getBlockPos(), 32, 128, 0);
        TestGame.tick(1);
        assertEquals(3, t.getCurrentAmount());
    }

    /**
     * Puts the kinetic block entity on network 1 at the given speed and pushes capacity and stress
     * to it as a network update would.
     */
    private static KineticExtensionBlockEntity spin(BlockPos pos, float speed, float capacity, float stress) {
        KineticExtensionBlockEntity be = (KineticExtensionBlockEntity) TestGame.level().getBlockEntity(pos);
        be.network = 1L;
        be.setSpeed(speed);
        be.updateFromNetwork(capacity, stress, 2);
        return be;
    }
}
