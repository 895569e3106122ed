// Stand-in for NeoForge 21.1: one JVM plays both sides, so a payload is encoded into a real buffer, decoded and handled at once.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private record Context(Player player) implements IPayloadContext {
        /**
         * Runs the task at once on the calling thread and returns a finished future, where
         * NeoForge queues it for the main thread.
         */
        public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server, the handler gets the client player rather than the ServerPlayer
        // that NeoForge passes to server-bound handlers.
        ServerPlayer player = client == null || server == null ? null : server.getPlayerList().getPlayer(client.getUUID());
        deliver(PayloadRegistrar.TO_SERVER, player != null ? player : client, payload, payloads);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player; // only this JVM's client plays; other players' clients are not here
        if (FMLEnvironment.dist == Dist.CLIENT && client != null && client.getUUID().equals(player.getUUID())) deliver(PayloadRegistrar.TO_CLIENT, client, payload, payloads);
    }

    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Registered<?>> handlers, Player player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        handle(handlers.get(payload.type().id()), player, payload);
        for (CustomPacketPayload p : payloads) handle(handlers.get(p.type().id()), player, p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registered<T> registered, Player player, CustomPacketPayload payload) {
        if (registered == null) throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server == null ? null : server.registryAccess());
        registered.codec().encode(buf, (T) payload);
        registered.handler().handle(registered.codec().decode(buf), new Context(player));
    }
}
