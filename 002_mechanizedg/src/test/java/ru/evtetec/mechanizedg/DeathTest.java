package ru.evtetec.mechanizedg;

import static org.junit.jupiter.api.Assertions.*;
import static ru.evtetec.mechanizedg.Game.*;
import static net.minecraft.world.item.Items.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeathTest {
    static final double RESPAWN = -50.5;
    static List<ItemEntity> drops;

    /** As the game: LivingDeathEvent, the inventory dropped (unless keepInventory), LivingDropsEvent, then a new player at the respawn point
     * in the old one's place among the online players (its inventory full if asked; the old one's with keepInventory),
     * PlayerEvent.Clone and PlayerRespawnEvent. */
    static ServerPlayer die(ServerPlayer p, DamageSource source, boolean full) {
        post(new LivingDeathEvent(p, source));
        boolean keep = LEVEL.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
        Inventory inv = p.getInventory();
        drops = new ArrayList<>();
        for (int i = 0; !keep && i < inv.getContainerSize(); i++)
            if (!inv.getItem(i).isEmpty()) drops.add(new ItemEntity(LEVEL, p.getX(), p.getY(), p.getZ(), inv.removeItemNoUpdate(i)));
        if (!post(new LivingDropsEvent(p, source, drops)).isCanceled()) drops.forEach(LEVEL::addFreshEntity);
        ServerPlayer n = new ServerPlayer(SERVER, LEVEL, p.getGameProfile());
        n.setPos(RESPAWN, 70, RESPAWN);
        List<ServerPlayer> online = SERVER.getPlayerList().getPlayers();
        online.set(online.indexOf(p), n);
        for (int i = 0; i < inv.getContainerSize(); i++) n.getInventory().setItem(i, keep ? inv.getItem(i) : full && i < 36 ? new ItemStack(COBBLESTONE, 64) : ItemStack.EMPTY);
        post(new PlayerEvent.Clone(n, p, true));
        post(new PlayerEvent.PlayerRespawnEvent(n, false));
        return n;
    }

    static DamageSource by(Entity killer) { return new DamageSource(DamageTypes.GENERIC, killer, killer); }

    static List<String> inv(ServerPlayer p) {
        return IntStream.range(0, 41).filter(i -> !p.getInventory().getItem(i).isEmpty()).mapToObj(i -> i + ": " + s(p.getInventory().getItem(i))).toList();
    }

    static ServerPlayer fill(ServerPlayer p, int gold) {
        p.getInventory().setItem(0, new ItemStack(DIAMOND_SWORD));
        p.getInventory().setItem(3, new ItemStack(IRON_INGOT, 64));
        if (gold > 0) p.getInventory().setItem(4, new ItemStack(GOLD_INGOT, gold));
        return p;
    }

    /** The respawned player gets the carry rule, so the diamond sword they keep needs the epoch of diamonds. */
    @BeforeEach
    void diamondAge() { epoch(3); }

    @Test
    void deathKeepsMostAndRestoresSlotsDroppingWhatDoesNotFitAtRespawn() {
        ServerPlayer n = die(fill(join("Dnatural", 50.5), 0), by(null), false);
        assertEquals(List.of("6 iron_ingot"), lying(50.5, 0));
        assertEquals(List.of("0: 1 diamond_sword", "3: 58 iron_ingot"), inv(n));
        n.setPos(51.5, 64, 0);
        ServerPlayer full = die(n, by(null), true);
        assertEquals(List.of("6 iron_ingot"), lying(51.5, 0));
        assertEquals(List.of("1 diamond_sword", "52 iron_ingot"), lying(RESPAWN, RESPAWN));
        assertEquals(36, inv(full).size());
    }

    @Test
    void killerTakesHalfVoidTakesAllKeepInventoryNothing() {
        ServerPlayer n = die(fill(join("Dpvp", 52.5), 1), by(join("Dkiller", 53.5)), false);
        assertEquals(List.of("32 iron_ingot", "1 gold_ingot"), lying(52.5, 0));
        assertEquals(List.of("0: 1 diamond_sword", "3: 32 iron_ingot"), inv(n));
        ServerPlayer v = die(fill(n, 1), new DamageSource(DamageTypes.FELL_OUT_OF_WORLD, null, null), false);
        assertEquals(List.of(), drops);
        assertEquals(List.of(), inv(v));
        epoch(1);
        v.setPos(54.5, 64, 0);
        v.getInventory().setItem(9, new ItemStack(EMERALD, 4));
        tick();
        assertEquals(List.of(), inv(v));
        assertEquals(List.of("4 emerald"), lying(54.5, 0));
        told(v, "_carry");
        epoch(3);
        GameRules.BooleanValue keep = SERVER.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY);
        keep.set(true, SERVER);
        try {
            ServerPlayer k = die(fill(v, 1), by(null), false);
            assertEquals(List.of(), drops);
            assertEquals(List.of("0: 1 diamond_sword", "3: 64 iron_ingot", "4: 1 gold_ingot"), inv(k));
        } finally {
            keep.set(false, SERVER);
        }
    }
}
