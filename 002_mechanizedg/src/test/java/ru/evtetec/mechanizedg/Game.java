package ru.evtetec.mechanizedg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import ru.evtetec.mechanized.Mechanized;
import ru.evtetec.mechanized.epoch.EpochManager;

/** Test helper: both mods loaded once per JVM as a dedicated server; joins and ticks go to this server even after another is started. */
final class Game {
    /**
     * Static fields: both mods boot once when the class loads, and every test shares this server
     * and level.
     */
    static final StandInLoader LOADER = StandInLoader.boot(Dist.DEDICATED_SERVER, Mechanized.class, MechanizedGameplay.class);
    /**
     * true gives levels that do not save; WorldRulesTest shows false gives saving ones.
     */
    static final MinecraftServer SERVER = LOADER.startServer(true);
    static final ServerLevel LEVEL = SERVER.overworld();

    /** A player joins (PlayerLoggedInEvent) standing at (x, 64, 0). */
    static ServerPlayer join(String name, double x) {
        // The UUID comes from the name, so each test's distinct name gives a distinct, repeatable
        // player.
        ServerPlayer p = new ServerPlayer(SERVER, LEVEL, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.setPos(x, 64, 0);
        SERVER.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /**
     * The supplier always reports time left, so the tick never cuts its work short.
     */
    static void tick() { SERVER.tickServer(() -> true); }

    static void run(String command) { SERVER.getCommands().performPrefixedCommand(SERVER.createCommandSourceStack(), command); }

    static void epoch(int n) {
        run("mechanized epoch set " + n);
        // The command's result is not checked; this assert catches a rejected set.
        assertEquals(n, EpochManager.getState().getCurrentEpoch());
    }

    static <E extends Event> E post(E event) { return NeoForge.EVENT_BUS.post(event); }

    /** The player was told exactly these mechanized_g messages (key suffixes after epoch_too_low) since the last check. */
    static void told(ServerPlayer p, String... keys) {
        // Order and count must match exactly; no keys means no message was sent.
        assertEquals(java.util.Arrays.stream(keys).map(k -> Component.translatable("mechanized_g.message.epoch_too_low" + k).getString()).toList(),
                p.messages.stream().map(Component::getString).toList());
        // Cleared so the next check sees only newer messages.
        p.messages.clear();
    }

    static String s(ItemStack stack) { return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath(); }

    /** The item stacks lying in the level at (x, z). */
    static List<String> lying(double x, double z) {
        // Exact x and z match, y ignored: stacks must be spawned at that very spot, not scattered.
        return StreamSupport.stream(LEVEL.getAllEntities().spliterator(), false).filter(e -> e instanceof ItemEntity && e.getX() == x && e.getZ() == z)
                .map(e -> s(((ItemEntity) e).getItem())).toList();
    }
}
