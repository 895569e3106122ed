package ru.evtetec.mechanized;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import ru.evtetec.mechanized.registry.RegistryHandler;

/** Test helper: the mod loaded once per JVM through the stand-in loader, as a single-player game (client and integrated server). */
public final class TestGame {
    /**
     * Must come before SERVER, which starts through it. Booting the CLIENT dist also loads the
     * client-side class, so screens can be tested.
     */
    public static final StandInLoader LOADER = StandInLoader.boot(Dist.CLIENT, Mechanized.class, MechanizedClient.class);
    public static final MinecraftServer SERVER = LOADER.startServer(false);

    private TestGame() {}

    public static ServerLevel level() {
        return SERVER.overworld();
    }

    /** The online player of that name, joining (PlayerLoggedInEvent) on first use; permission level 2. */
    public static ServerPlayer player(String name) {
        ServerPlayer player = SERVER.getPlayerList().getPlayerByName(name);
        // Joins only when no online player has that name, so repeated calls return the same
        // player.
        if (player == null) player = LOADER.join(name);
        // Set on every call, so a test that lowered the level is undone on the next lookup.
        player.permissionLevel = 2;
        return player;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) LOADER.tick();
    }

    /** Runs a command as the player and returns the texts it was sent. */
    public static List<String> run(ServerPlayer player, String command) {
        // Cleared first so only this command's replies are returned; the command runs before the
        // call returns.
        player.messages.clear();
        SERVER.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return player.messages.stream().map(Component::getString).toList();
    }

    /** The player places the mod's block at pos, clicking the face of the block below it, as its block item does. */
    public static BlockPos place(ServerPlayer player, String block, BlockPos pos) {
        BlockItem item = RegistryHandler.getBlockItem(block).get();
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, true);
        item.place(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, new ItemStack(item), hit));
        // Returns pos whether or not the placement took.
        return pos;
    }
}
