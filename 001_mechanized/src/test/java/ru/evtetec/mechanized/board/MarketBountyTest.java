/*
 * Covers bounties from creation on the market extension screen to completion at a different task
 * board. BoardUi makes a named player the client, opens screens by right-clicking blocks, renders
 * them to text and clicks screen coordinates. The AfterEach hook closes every menu and restores
 * the client player. Both tests first clear the shared bounty list and the players' active
 * contracts.
 */
package ru.evtetec.mechanized.board;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import ru.evtetec.mechanized.TestGame;
import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.state.EpochState;
import ru.evtetec.mechanized.epoch.task.ComponentTask;
import ru.evtetec.mechanized.extensions.market.CreateBountyPayload;
import ru.evtetec.mechanized.extensions.market.MarketExtensionScreen;

class MarketBountyTest {
    @AfterEach
    void close() { BoardUi.done(); }

    /**
     * Returns the first child widget of the given type, and throws if the screen has none.
     */
    static <T> T widget(Class<T> type) {
        return Minecraft.getInstance().screen.children().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Slot 0 holds the offered reward (diamonds) and slot 1 the sample item (copper ingot). The
     * posted bounty takes its task item from slot 1 and its reward from slot 0.
     */
    static void fill(AbstractContainerMenu menu, int diamonds) {
        menu.getSlot(0).set(new ItemStack(Items.DIAMOND, diamonds));
        menu.getSlot(1).set(new ItemStack(Items.COPPER_INGOT));
    }

    static boolean holds(Reward r, ItemStack stack) { return r instanceof ItemReward ir && ItemStack.matches(stack, ir.getStack()); }

    @Test
    void postPressedWithQuantityPostsBountyEmptiesOfferAndBoardListsIt() {
        ServerPlayer p = BoardUi.client("Cole");
        EpochState s = EpochManager.getState();
        s.getBounties().clear();
        s.setActiveContractFor(p.getUUID(), null);
        BlockPos board = TestGame.place(p, "task_board", new BlockPos(240, 64, 0));
        BoardUi.use(p, TestGame.place(p, "market_extension", board.above()));
        MarketExtensionScreen screen = (MarketExtensionScreen) Minecraft.getInstance().screen;
        // Both the server player's menu and the open screen's menu are filled, so each side sees
        // the offer.
        fill(p.containerMenu, 3);
        fill(screen.getMenu(), 3);
        EditBox qty = widget(EditBox.class);
        Button post = widget(Button.class);
        // Rendering updates the button state. Post stays inactive with an empty quantity and with
        // 0, and clicking it then posts nothing.
        BoardUi.render();
        assertFalse(post.active);
        qty.charTyped('0', 0);
        BoardUi.render();
        assertFalse(post.active);
        BoardUi.click(post.getX() + 1, post.getY() + 1);
        assertTrue(s.getBounties().isEmpty());
        // Clearing the box and typing 1 then 6 gives a quantity of 16.
        qty.setValue("");
        qty.charTyped('1', 0);
        qty.charTyped('6', 0);
        BoardUi.render();
        BoardUi.click(post.getX() + 1, post.getY() + 1);
        Contract b = s.getBounties().get(0);
        ComponentTask t = (ComponentTask) b.getTasks().get(0);
        assertEquals(List.of(Items.COPPER_INGOT, 16L, p.getUUID()), List.of(t.getItem(), t.getTargetAmount(), b.getCreatorId()));
        assertTrue(holds(b.getRewards().get(0), new ItemStack(Items.DIAMOND, 3)));
        // The offered diamonds leave the slot once the bounty is posted.
        assertTrue(p.containerMenu.getSlot(0).getItem().isEmpty());
        assertTrue(p.messages.stream().anyMatch(m -> m.getString().contains("Bounty posted")));
        BoardUi.use(p, board);
        // One tick lets the board's contract sync reach the client before switching to the
        // secondary tab.
        TestGame.tick(1);
        BoardUi.tab(1);
        assertTrue(BoardUi.render().contains("Get: " + b.getRewards().get(0).getTitle().getString()));
    }

    /** Clicks the bounty's note on the secondary tab, first dragging the canvas (210x200 at 140,80) so the note is in view. */
    static void clickNote(UUID id) {
        // The canvas starts at screen point 140,80 and notes sit at their own x,y shifted by the
        // pan. dx and dy are the extra pan, zero or negative, needed to bring the note's far edge
        // inside about 200 by 190. For example, x 150, w 120 and pan 0 give dx = min(0, 200 - 120
        // - 150) = -70.
        Screen s = Minecraft.getInstance().screen;
        List<Object> notes = BoardUi.get(s, "secondaryContracts");
        Object n = notes.stream().filter(o -> id.toString().equals(BoardUi.get(o, "id"))).findFirst().orElseThrow();
        int x = BoardUi.get(n, "x"), y = BoardUi.get(n, "y"), w = BoardUi.get(n, "w"), h = BoardUi.get(n, "h");
        double px = BoardUi.<Double>get(s, "targetPanX"), py = BoardUi.<Double>get(s, "targetPanY");
        double dx = Math.min(0, 200 - w - x - px), dy = Math.min(0, 190 - h - y - py);
        // Runs only when a pan is needed. It scans the canvas in 3-pixel steps for a point outside
        // every note, treating each note's hit area as 122 wide with a 1-pixel margin. This way
        // the press starts a drag instead of selecting a note.
        for (int ex = 141; dx + dy < 0 && ex < 350; ex += 3) for (int ey = 81; ey < 280; ey += 3) {
            double mx = ex - 140 - px, my = ey - 80 - py;
            if (notes.stream().noneMatch(o -> mx >= BoardUi.<Integer>get(o, "x") - 1 && mx <= BoardUi.<Integer>get(o, "x") + 121
                    && my >= BoardUi.<Integer>get(o, "y") - 1 && my <= BoardUi.<Integer>get(o, "y") + BoardUi.<Integer>get(o, "h") + 1)) {
                BoardUi.click(ex, ey);
                s.mouseDragged(ex, ey, 0, dx, dy);
                // Forty ticks let the pan move toward its target before the new pan is read back.
                for (int i = 0; i < 40; i++) s.tick();
                px = BoardUi.get(s, "targetPanX");
                py = BoardUi.get(s, "targetPanY");
                dx = dy = 0;
                break;
            }
        }
        // Clicks the note's centre in screen coordinates.
        BoardUi.click(140 + px + x + w / 2.0, 80 + py + y + h / 2.0);
    }

    @Test
    void bountySelectedOnAnotherBoardIsFilledThereAndPaysBothWhileCancelKeepsIt() {
        EpochState s = EpochManager.getState();
        s.getBounties().clear();
        ServerPlayer a = BoardUi.client("Cass");
        BoardUi.use(a, TestGame.place(a, "market_extension", new BlockPos(250, 64, 0)));
        fill(a.containerMenu, 2);
        // Sent as the current client player, Cass, with a quantity of 8 and 2 diamonds as the
        // reward.
        PacketDistributor.sendToServer(new CreateBountyPayload(8));
        Contract bounty = s.getBounties().get(0);
        ServerPlayer b = BoardUi.client("Cruz");
        // Claiming empties both players' pending lists, so index 0 later is this bounty's payout.
        for (ServerPlayer p : List.of(a, b)) { s.claimRewards(p.getUUID()); s.setActiveContractFor(p.getUUID(), null); }
        BlockPos board = TestGame.place(b, "task_board", new BlockPos(260, 64, 0));
        // The logistics extension sits on top of the board, and its item handler is taken from the
        // top face.
        IItemHandler in = TestGame.level().getCapability(Capabilities.ItemHandler.BLOCK, TestGame.place(b, "logistics_extension", board.above()), Direction.UP);
        BoardUi.use(b, board);
        TestGame.tick(1);
        BoardUi.tab(1);
        clickNote(bounty.getId());
        assertEquals(bounty.getId(), s.getActiveContractFor(b.getUUID()));
        // An empty return stack means all 3 copper ingots were accepted.
        assertTrue(in.insertItem(0, new ItemStack(Items.COPPER_INGOT, 3), false).isEmpty());
        TestGame.tick(10);
        // The click at 375,260 cancels the selection. The bounty stays listed and the 3 copper do
        // not remain as progress.
        BoardUi.click(375, 260);
        assertNull(s.getActiveContractFor(b.getUUID()));
        assertEquals(List.of(bounty), s.getBounties());
        assertEquals(0, bounty.getTasks().get(0).getCurrentAmount());
        TestGame.tick(10);
        clickNote(bounty.getId());
        // 8 copper meets the target of 8. The bounty completes, the diamonds go to Cruz and the
        // copper goes to its creator, Cass.
        assertTrue(in.insertItem(0, new ItemStack(Items.COPPER_INGOT, 8), false).isEmpty());
        assertTrue(s.getBounties().isEmpty());
        assertTrue(holds(s.peekRewards(b.getUUID()).get(0), new ItemStack(Items.DIAMOND, 2)));
        assertTrue(holds(s.peekRewards(a.getUUID()).get(0), new ItemStack(Items.COPPER_INGOT, 8)));
    }
}
