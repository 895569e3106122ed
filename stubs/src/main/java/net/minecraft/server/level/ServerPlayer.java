// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the server's player; opens menus (and with a client, their screens), keeps its messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Stand-in only: the system and overlay messages sent to this player. */
    public final List<Component> messages = new ArrayList<>();
    /** Stand-in only: vanilla reads the op list. */
    public int permissionLevel;
    private int containerCounter;

    /** Stand-in: vanilla also takes ClientInformation. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) { super(level, BlockPos.ZERO, 0.0F, gameProfile); this.server = server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }
    @Override public void sendSystemMessage(Component message) { messages.add(message); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), permissionLevel, getName().getString(), getDisplayName(), server, this);
    }

    @Override public OptionalInt openMenu(@Nullable MenuProvider menu) { return menu == null ? OptionalInt.empty() : openMenu(menu, buf -> {}); }
    @Override public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // The written extra data is discarded here. NeoForge sends it to the client, which hands
        // it to the menu type's factory.
        extraDataWriter.accept(new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess()));
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null) MenuScreens.create(menu.getType(), mc, containerCounter, menuProvider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }
    @Override public void closeContainer() {
        // No close packet is sent here, and the inventory menu does not take over the closed
        // menu's state through transferState, as in the game's closeContainer.
        containerMenu.removed(this);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
        containerMenu = inventoryMenu;
    }
}
