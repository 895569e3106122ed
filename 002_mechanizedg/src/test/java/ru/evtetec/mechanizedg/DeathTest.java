/*
 * Checks what death does to a player's items, driving the events by hand through die() instead of
 * killing anyone. The static drops list and the swapped online player are what die() leaves behind
 * for the assertions. lying() matches item entities by exact coordinates, so each test uses its
 * own x. The cases are: a plain death, a full inventory at respawn, a kill by another player, the
 * void, keepInventory, and a resource nested two containers deep.
 */
package ru.evtetec.mechanizedg;

import static org.junit.jupiter.api.Assertions.*;
import static ru.evtetec.mechanizedg.Game.*;
import static net.minecraft.world.item.Items.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeathTest {
    /**
     * Respawn x and z; the .5 matches the exact coordinates that lying compares.
     */
    static final double RESPAWN = -50.5;
    /**
     * Reset by each die() and handed to LivingDropsEvent, so it shows what handlers left in it.
     */
    static List<ItemEntity> drops;

    /** As the game: LivingDeathEvent, the inventory dropped (unless keepInventory), LivingDropsEvent, then a new player at the respawn point
     * in the old one's place among the online players (its inventory full if asked; the old one's with keepInventory),
     * PlayerEvent.Clone and PlayerRespawnEvent. */
    static ServerPlayer die(ServerPlayer p, DamageSource source, boolean full) {
        post(new LivingDeathEvent(p, source));
        boolean keep = LEVEL.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
        Inventory inv = p.getInventory();
        drops = new ArrayList<>();
        // removeItemNoUpdate empties each old slot as its drop is built, so with keepInventory off
        // the old player ends with nothing.
        for (int i = 0; !keep && i < inv.getContainerSize(); i++)
            if (!inv.getItem(i).isEmpty()) drops.add(new ItemEntity(LEVEL, p.getX(), p.getY(), p.getZ(), inv.removeItemNoUpdate(i)));
        if (!post(new LivingDropsEvent(p, source, drops)).isCanceled()) drops.forEach(LEVEL::addFreshEntity);
        ServerPlayer n = new ServerPlayer(SERVER, LEVEL, p.getGameProfile());
        n.setPos(RESPAWN, 70, RESPAWN);
        List<ServerPlayer> online = SERVER.getPlayerList().getPlayers();
        // The new player takes the old one's index, so later ticks and broadcasts reach it; p must
        // be online, or set fails on index -1.
        online.set(online.indexOf(p), n);
        // With keepInventory the old stacks themselves are handed over; a full inventory fills
        // only the 36 main slots with cobblestone, leaving armour and offhand empty.
        for (int i = 0; i < inv.getContainerSize(); i++) n.getInventory().setItem(i, keep ? inv.getItem(i) : full && i < 36 ? new ItemStack(COBBLESTONE, 64) : ItemStack.EMPTY);
        post(new PlayerEvent.Clone(n, p, true));
        post(new PlayerEvent.PlayerRespawnEvent(n, false));
        return n;
    }

    static DamageSource by(Entity killer) { return new DamageSource(DamageTypes.GENERIC, killer, killer); }

    /**
     * Indices 0 to 40 span main, armour and offhand; only occupied ones are listed as "index:
     * count id".
     */
    static List<String> inv(ServerPlayer p) {
        return IntStream.range(0, 41).filter(i -> !p.getInventory().getItem(i).isEmpty()).mapToObj(i -> i + ": " + s(p.getInventory().getItem(i))).toList();
    }

    static ServerPlayer fill(ServerPlayer p, int gold) {
        p.getInventory().setItem(0, new ItemStack(DIAMOND_SWORD));
        p.getInventory().setItem(3, new ItemStack(IRON_INGOT, 64));
        if (gold > 0) p.getInventory().setItem(4, new ItemStack(GOLD_INGOT, gold));
        return p;
    }

    static final DataComponentType<List<ItemStack>> CONTENTS = DataComponentType.<List<ItemStack>>builder().build();

    /** A container item as NeoForge's ComponentItemHandler makes one: its slot lives in an immutable component of the stack and is handed out as a copy. */
    static IItemHandler container(ItemStack stack) {
        return new ItemStackHandler(1) {
            { stacks.set(0, stack.getOrDefault(CONTENTS, List.of(ItemStack.EMPTY)).get(0).copy()); }
            // A copy, so changing the returned stack never changes the component.
            @Override public ItemStack getStackInSlot(int slot) { return super.getStackInSlot(slot).copy(); }
            // Every change writes a new list back; each container() call is a fresh view over the
            // same stack, so the state lives only in the component.
            @Override protected void onContentsChanged(int slot) { stack.set(CONTENTS, List.of(stacks.get(0).copy())); }
        };
    }

    /** The respawned player gets the carry rule, so the diamond sword they keep needs the epoch of diamonds. */
    @BeforeEach
    void diamondAge() { epoch(3); }

    @Test
    void deathKeepsMostAndRestoresSlotsDroppingWhatDoesNotFitAtRespawn() {
        // Worked: of 64 iron, 6 stay at the death spot and 58 come back in slot 3; the sword
        // returns whole.
        ServerPlayer n = die(fill(join("Dnatural", 50.5), 0), by(null), false);
        assertEquals(List.of("6 iron_ingot"), lying(50.5, 0));
        assertEquals(List.of("0: 1 diamond_sword", "3: 58 iron_ingot"), inv(n));
        n.setPos(51.5, 64, 0);
        // With all 36 main slots full of cobblestone, the sword and 52 iron (58 less another 6)
        // cannot be restored and land at the respawn point.
        ServerPlayer full = die(n, by(null), true);
        assertEquals(List.of("6 iron_ingot"), lying(51.5, 0));
        assertEquals(List.of("1 diamond_sword", "52 iron_ingot"), lying(RESPAWN, RESPAWN));
        assertEquals(36, inv(full).size());
    }

    @Test
    void killerTakesHalfVoidTakesAllKeepInventoryNothing() {
        // A player killer halves the iron, 32 lying and 32 kept, and the single gold ingot lies
        // entirely.
        ServerPlayer n = die(fill(join("Dpvp", 52.5), 1), by(join("Dkiller", 53.5)), false);
        assertEquals(List.of("32 iron_ingot", "1 gold_ingot"), lying(52.5, 0));
        assertEquals(List.of("0: 1 diamond_sword", "3: 32 iron_ingot"), inv(n));
        ServerPlayer v = die(fill(n, 1), new DamageSource(DamageTypes.FELL_OUT_OF_WORLD, null, null), false);
        assertEquals(List.of(), drops);
        assertEquals(List.of(), inv(v));
        epoch(1);
        v.setPos(54.5, 64, 0);
        // At epoch 1 the emerald may not be carried, so the tick drops it at the feet with a
        // _carry message.
        v.getInventory().setItem(9, new ItemStack(EMERALD, 4));
        tick();
        assertEquals(List.of(), inv(v));
        assertEquals(List.of("4 emerald"), lying(54.5, 0));
        told(v, "_carry");
        epoch(3);
        GameRules.BooleanValue keep = SERVER.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY);
        keep.set(true, SERVER);
        // The server is shared by the whole JVM, so the rule is reset in finally whatever the
        // assertions do.
        try {
            ServerPlayer k = die(fill(v, 1), by(null), false);
            assertEquals(List.of(), drops);
            assertEquals(List.of("0: 1 diamond_sword", "3: 64 iron_ingot", "4: 1 gold_ingot"), inv(k));
        } finally {
            keep.set(false, SERVER);
        }
    }

    @Test
    void resourcesInAContainerInAContainerAreSplitNotCopied() {
        // Chests and water buckets get the component-backed one-slot handler.
        new RegisterCapabilitiesEvent().registerItem(Capabilities.ItemHandler.ITEM, (stack, context) -> container(stack), CHEST, WATER_BUCKET);
        ItemStack bucket = new ItemStack(WATER_BUCKET), chest = new ItemStack(CHEST);
        container(bucket).insertItem(0, new ItemStack(IRON_INGOT, 10), false);
        container(chest).insertItem(0, bucket, false);
        ServerPlayer p = join("Dnested", 55.5);
        p.getInventory().setItem(2, chest);
        ServerPlayer n = die(p, by(null), false);
        // Worked: the 10 ingots in the bucket inside the chest split into 1 lying and 9 still
        // nested, 10 in all.
        assertEquals(List.of("1 iron_ingot"), lying(55.5, 0));
        assertEquals("9 iron_ingot", s(container(container(n.getInventory().getItem(2)).getStackInSlot(0)).getStackInSlot(0)));
    }
}
