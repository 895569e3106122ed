// Stand-in for Minecraft 1.21.1: the server with its levels, players, registries and commands; ticks on demand.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer implements CommandSource {
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final GameRules gameRules = new GameRules();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private RegistryAccess.Frozen registryAccess;
    private Commands commands;
    private int tickCount;

    public MinecraftServer(boolean dedicated) { this.dedicated = dedicated; }

    /** Stand-in only: takes the loaded registries, creates the levels and commands and posts the start-up events. */
    public void startServer(RegistryAccess.Frozen registries) {
        registryAccess = registries;
        ServerLifecycleHooks.handleServerAboutToStart(this);
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), CommandBuildContext.simple(registries, FeatureFlags.DEFAULT_FLAGS)));
        levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new LevelEvent.Load(level)));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /**
     * hasTimeLeft is never read here, while the game passes it on to ServerTickEvent and to each
     * level's tick.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        // Only block entities tick here, while the game's level tick also runs entities, chunks
        // and weather.
        levels.values().forEach(Level::tickBlockEntities);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        // Menus sync after the Post event here, while the game syncs each player's menu during
        // that player's tick, before Post.
        for (ServerPlayer player : playerList.getPlayers()) player.containerMenu.broadcastChanges();
    }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public GameRules getGameRules() { return gameRules; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public PlayerList getPlayerList() { return playerList; }
    @Nullable public GameProfileCache getProfileCache() { return profileCache; }
    public Commands getCommands() { return commands; }
    public boolean isDedicatedServer() { return dedicated; }
    public int getTickCount() { return tickCount; }
    public final ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public CommandSourceStack createCommandSourceStack() {
        // Positioned at the origin here, while the game places the server's source at the
        // overworld spawn point.
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    /**
     * Printed to standard output here, while the game sends it to its logger.
     */
    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }
}
