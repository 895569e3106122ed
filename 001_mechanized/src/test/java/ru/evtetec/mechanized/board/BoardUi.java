package ru.evtetec.mechanized.board;

import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import ru.evtetec.mechanized.TestGame;

/** The client side of one player: Minecraft's player and screen, rendered to texts and clicked. */
final class BoardUi {
    /**
     * The client's own player, saved once so done() can restore it.
     */
    private static Player was;

    /** Makes the named player the client's; other players' menus close so their syncs do not reach its screen. */
    static ServerPlayer client(String name) {
        ServerPlayer p = TestGame.player(name);
        // Only the first switch saves it, so chains of client() calls still restore the original.
        if (was == null) was = Minecraft.getInstance().player;
        Minecraft.getInstance().player = p;
        TestGame.SERVER.getPlayerList().getPlayers().forEach(o -> { if (o != p) o.closeContainer(); });
        return p;
    }

    static void done() {
        // Closes every menu and the screen so the next test starts with nothing open.
        TestGame.SERVER.getPlayerList().getPlayers().forEach(ServerPlayer::closeContainer);
        Minecraft.getInstance().setScreen(null);
        if (was != null) Minecraft.getInstance().player = was;
        was = null;
    }

    /** Right-click on the block, as the game calls it through its state. */
    static void use(ServerPlayer p, BlockPos pos) {
        TestGame.level().getBlockState(pos).useWithoutItem(TestGame.level(), p, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static List<String> render() {
        GuiGraphics g = new GuiGraphics();
        // Mouse at 0,0 and partial tick 0; the test GuiGraphics collects the drawn texts in drawn.
        Minecraft.getInstance().screen.render(g, 0, 0, 0);
        return g.drawn;
    }

    static void click(double x, double y) { Minecraft.getInstance().screen.mouseClicked(x, y, 0); }

    /** TaskBoardScreen's tab buttons (MAIN, SECONDARY, LOGS, REWARDS) sit left of the board at 640x360. */
    static void tab(int i) { click(110, 96 + 28 * i); }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
