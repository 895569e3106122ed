// Stand-in for NeoForge 21.1: datapack data is sent to one player (on join) or to all (player null).
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;
import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;

    /**
     * playerList is ignored, unlike NeoForge.
     */
    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) { this.player = player; }
    @Nullable public ServerPlayer getPlayer() { return player; }
}
