// Stand-in for Minecraft 1.21.1: who runs a command, where, with which permission; routes the command's output.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }
    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.source = source; this.worldPosition = worldPosition; this.level = level; this.permissionLevel = permissionLevel; this.textName = textName;
        this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent;
    }
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true); }
    public CommandSourceStack withPermission(int permissionLevel) { return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent); }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    @Nullable public Entity getEntity() { return entity; }
    @Nullable public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }
    /**
     * allowLogging is ignored here; vanilla also checks that the source accepts success output
     * and, when logging is allowed, echoes the message to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { if (!silent) source.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { if (!silent) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
    /**
     * silent mutes this call here; vanilla ignores silent and sends to the player entity if there
     * is one.
     */
    public void sendSystemMessage(Component message) { if (!silent) source.sendSystemMessage(message); }
}
