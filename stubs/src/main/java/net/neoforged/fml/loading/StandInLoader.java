// Stand-in for NeoForge 21.1 (FML loader): constructs @Mod classes, subscribes their @EventBusSubscriber classes, posts the start-up events, then starts and ticks a server.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ConditionalOps;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class StandInLoader {
    private static StandInLoader loaded;
    public final Dist dist;
    public final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final DataPackRegistryEvent.NewRegistry dataPackRegistries = new DataPackRegistryEvent.NewRegistry();
    private MinecraftServer server;

    private StandInLoader(Dist dist) { this.dist = dist; }

    /** Loads the mods once per JVM (registries are global); a later call for the same Dist returns the first result. */
    public static synchronized StandInLoader boot(Dist dist, Class<?>... modClasses) {
        if (loaded != null && loaded.dist != dist) throw new IllegalStateException("Mods already loaded for " + loaded.dist);
        if (loaded != null) return loaded;
        loaded = new StandInLoader(dist);
        FMLEnvironment.dist = dist;
        try {
            loaded.load(modClasses);
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return loaded;
    }

    private void load(Class<?>... modClasses) throws Exception {
        Set<String> scanned = new HashSet<>();
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (!Arrays.asList(mod.dist()).contains(dist)) continue;
            ModContainer container = mods.computeIfAbsent(mod.value(), id -> new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
            // Takes the first public constructor; FML requires exactly one and fails otherwise.
            Constructor<?> ctor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(ctor.getParameterTypes()).map(t -> t == IEventBus.class ? container.getEventBus()
                    : t == ModContainer.class ? container : t == Dist.class ? dist : fail("Unsupported mod constructor argument " + t)).toArray();
            ctor.newInstance(args);
            if (scanned.add(modClass.getPackageName())) subscribe(modClass, container);
        }
        postToMods(new NewRegistryEvent());
        postToMods(dataPackRegistries);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) postToMods(new RegisterEvent(registry.key(), registry));
        postToMods(new RegisterCapabilitiesEvent());
        postToMods(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            postToMods(new RegisterMenuScreensEvent());
            postToMods(new RegisterColorHandlersEvent.Block());
            postToMods(new EntityRenderersEvent.RegisterRenderers());
            postToMods(new FMLClientSetupEvent());
        }
    }

    private static <T> T fail(String message) { throw new IllegalStateException(message); }

    private void postToMods(Event event) { mods.values().forEach(m -> m.getEventBus().post(event)); }

    /** Subscribes each @EventBusSubscriber class found beside the mod class (same classpath root, same package tree). */
    private void subscribe(Class<?> modClass, ModContainer container) throws Exception {
        Path location = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path root = Files.isDirectory(location) ? location : FileSystems.newFileSystem(location, (ClassLoader) null).getPath("/");
        String pkg = modClass.getPackageName().replace('.', '/');
        for (String file : list(root.resolve(pkg)).keySet()) {
            if (!file.endsWith(".class")) continue;
            Class<?> cls;
            try {
                cls = Class.forName((pkg + "/" + file).replace(".class", "").replace('/', '.'), false, modClass.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
            ModContainer owner = sub.modid().isEmpty() ? container : mods.get(sub.modid());
            if (owner == null) continue;
            boolean modBus = Arrays.stream(cls.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                    .allMatch(m -> IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
            (modBus ? owner.getEventBus() : NeoForge.EVENT_BUS).register(cls);
        }
    }

    /** Regular files under dir, by path relative to dir ('/'-separated). */
    private static Map<String, Path> list(Path dir) throws IOException {
        Map<String, Path> files = new TreeMap<>();
        if (!Files.isDirectory(dir)) return files;
        try (Stream<Path> s = Files.walk(dir)) {
            s.filter(Files::isRegularFile).forEach(p -> files.put(dir.relativize(p).toString().replace('\\', '/'), p));
        }
        return files;
    }

    /** Starts a server: datapack registries from the classpath, levels, commands, RegisterCommandsEvent, LevelEvent.Load, ServerStartingEvent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public MinecraftServer startServer(boolean dedicated) {
        server = new MinecraftServer(dedicated);
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        try {
            for (Map.Entry<ResourceKey<? extends Registry<?>>, Codec<?>> e : dataPackRegistries.getDataPackRegistries().entrySet()) registries.add(loadDataPackRegistry((ResourceKey) e.getKey(), e.getValue()));
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Datapack loading failed", e);
        }
        server.startServer(new RegistryAccess.ImmutableRegistryAccess(registries).freeze());
        return server;
    }

    /** Entries of one datapack registry: data/<ns>/<registry ns>/<registry path>/<name>.json, left out when a neoforge:conditions entry fails. */
    private static <T> Registry<T> loadDataPackRegistry(ResourceKey<? extends Registry<T>> key, Codec<T> codec) throws IOException, java.net.URISyntaxException {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        String dir = key.location().getNamespace() + "/" + key.location().getPath();
        for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("data"))) {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
            try (Stream<Path> namespaces = Files.list(Paths.get(uri))) {
                for (Path ns : namespaces.toList()) {
                    for (Map.Entry<String, Path> e : list(ns.resolve(dir)).entrySet()) {
                        if (!e.getKey().endsWith(".json")) continue;
                        JsonElement json = JsonParser.parseString(Files.readString(e.getValue(), StandardCharsets.UTF_8));
                        JsonElement conditions = json.getAsJsonObject().get(ConditionalOps.DEFAULT_CONDITIONS_KEY);
                        // Conditions are tested with ICondition.IContext.EMPTY rather than the
                        // server's condition context.
                        if (conditions != null && !ICondition.CODEC.listOf().parse(JsonOps.INSTANCE, conditions).getOrThrow().stream().allMatch(c -> c.test(ICondition.IContext.EMPTY))) continue;
                        String name = e.getKey().substring(0, e.getKey().length() - 5);
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), name);
                        // Any entry that fails to parse aborts the whole load here; vanilla
                        // collects the errors of every entry and reports them together.
                        registry.register(ResourceKey.create(key, id), codec.parse(JsonOps.INSTANCE, json).getOrThrow());
                    }
                }
            }
        }
        return registry;
    }

    public MinecraftServer getServer() { return server; }

    public void tick() { server.tickServer(() -> true); }

    /** A player joins: a ServerPlayer in the overworld, added to the player list (PlayerLoggedInEvent). On the client the first one is also Minecraft's player. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        if (dist == Dist.CLIENT && Minecraft.getInstance().player == null) Minecraft.getInstance().player = player;
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void leave(ServerPlayer player) { server.getPlayerList().remove(player); }
}
