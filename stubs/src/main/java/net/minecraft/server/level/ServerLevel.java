// Stand-in for Minecraft 1.21.1: a server-side level of a MinecraftServer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private DimensionDataStorage dataStorage;
    public boolean noSave;

    /** Stand-in: vanilla builds a level from the server's world data and chunk generator. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }
    @Override public MinecraftServer getServer() { return server; }
    @Override public RecipeManager getRecipeManager() { return server.getRecipeManager(); }
    @Override public List<ServerPlayer> players() { return players; }
    public Iterable<Entity> getAllEntities() { return entities; }

    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) dataStorage = new DimensionDataStorage(registryAccess());
        return dataStorage;
    }

    /** Stand-in: gives the block at pos one random tick, as the chunk ticking would. */
    public void randomTick(BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
    }
}
