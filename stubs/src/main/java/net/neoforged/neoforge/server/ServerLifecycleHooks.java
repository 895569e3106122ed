// Stand-in for NeoForge 21.1: the running server (set by MinecraftServer when it starts).
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }
    @Nullable public static MinecraftServer getCurrentServer() { return currentServer; }
}
