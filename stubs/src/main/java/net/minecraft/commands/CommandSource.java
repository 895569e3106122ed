// Stand-in for Minecraft 1.21.1: something that receives command output (a player, the server).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component component);
}
