/*
 * Checks that items above the current epoch are kept from players. Carried ones are dropped at the
 * feet on a tick, and pickup, equipping, crafting and smelting are undone. Each refusal sends an
 * epoch_too_low message, checked through told(). Required epochs can also come from recipes
 * swapped in with recipes(), and cached verdicts last until an epoch change or a datapack sync.
 * Each test joins at its own x so lying() keeps their drops apart.
 */
package ru.evtetec.mechanizedg;

import static org.junit.jupiter.api.Assertions.*;
import static ru.evtetec.mechanizedg.Game.*;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import ru.evtetec.mechanized.extensions.market.MarketExtensionMenu;
import ru.evtetec.mechanized.registry.RegistryHandler;

import static net.minecraft.world.item.Items.*;

class GatingTest {
    /**
     * A recipe that is nothing but a result and a list of ingredients.
     */
    record R(ItemStack out, NonNullList<Ingredient> in) implements Recipe<Object> {
        public ItemStack getResultItem(HolderLookup.Provider registries) { return out; }
        public NonNullList<Ingredient> getIngredients() { return in; }
    }

    /**
     * Each array is one ingredient slot listing the items accepted there; every recipe gets the id
     * minecraft:test.
     */
    static RecipeHolder<?> r(Item out, Item[]... in) {
        NonNullList<Ingredient> list = NonNullList.create();
        for (Item[] choices : in) list.add(Ingredient.of(choices));
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace("test"), new R(new ItemStack(out), list));
    }

    static Item[] of(Item... choices) { return choices; }

    /** The server's recipes are replaced; sync: then sent to the players, as a reload does. */
    static void recipes(boolean sync, RecipeHolder<?>... recipes) {
        SERVER.getRecipeManager().replaceRecipes(List.of(recipes));
        // A null player makes the event cover the whole player list, as a reload does.
        if (sync) post(new OnDatapackSyncEvent(SERVER.getPlayerList(), null));
    }

    /** The player touching a lying stack of the item is held off (pickup delayed). */
    static boolean blocked(ServerPlayer p, Item item) {
        // A fresh stack at the origin; only the event is posted, so nothing is really picked up.
        ItemEntity e = new ItemEntity(LEVEL, 0, 0, 0, new ItemStack(item));
        post(new ItemEntityPickupEvent.Pre(p, e));
        // A pickup delay set by a handler is the sign that pickup was refused.
        return e.hasPickUpDelay();
    }

    @Test
    void carriedBlockedItemIsDroppedAtFeetOnBroadcast() {
        ServerPlayer p = join("Gcarry", 10.5);
        epoch(1);
        p.getInventory().setItem(9, new ItemStack(DIAMOND));
        tick();
        assertTrue(p.getInventory().getItem(9).isEmpty());
        assertEquals(List.of("1 diamond"), lying(10.5, 0));
        told(p, "_carry");
        epoch(3);
        p.getInventory().setItem(9, new ItemStack(DIAMOND));
        tick();
        assertEquals("1 diamond", s(p.getInventory().getItem(9)));
        told(p);
        p.getInventory().clearContent();
        // Empties the inventory and ticks, so nothing carried is left before the menu case.
        tick();
        epoch(1);
        BlockPos pos = new BlockPos(10, 64, 3);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, true);
        // The block item places a market extension; the CHEST stack only fills the placement
        // context.
        RegistryHandler.getBlockItem("market_extension").get().place(new BlockPlaceContext(p, InteractionHand.MAIN_HAND, new ItemStack(CHEST), hit));
        LEVEL.getBlockState(pos).useWithoutItem(LEVEL, p, hit);
        assertInstanceOf(MarketExtensionMenu.class, p.containerMenu);
        p.getInventory().setItem(9, new ItemStack(DIAMOND));
        tick();
        assertTrue(p.getInventory().getItem(9).isEmpty());
        // The drop still happens with the market extension's menu open, adding a second diamond at
        // the same spot.
        assertEquals(List.of("1 diamond", "1 diamond"), lying(10.5, 0));
        told(p, "_carry");
    }

    @Test
    void pickupEquipCraftAndSmeltOfBlockedItemsAreUndone() {
        ServerPlayer p = join("Ggate", 20.5);
        epoch(1);
        assertTrue(blocked(p, DIAMOND));
        told(p, "_pickup");
        ItemStack helmet = new ItemStack(DIAMOND_HELMET);
        p.setItemSlot(EquipmentSlot.HEAD, helmet);
        post(new LivingEquipmentChangeEvent(p, EquipmentSlot.HEAD, ItemStack.EMPTY, helmet));
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        told(p, "_equip");
        ItemStack block = new ItemStack(DIAMOND_BLOCK), sticks = new ItemStack(STICK, 4), smelted = new ItemStack(DIAMOND, 2);
        // An empty grid, so the result itself is refused, giving _craft.
        post(new PlayerEvent.ItemCraftedEvent(p, block, new SimpleContainer(4)));
        SimpleContainer grid = new SimpleContainer(4);
        grid.setItem(2, new ItemStack(DIAMOND));
        // Sticks are allowed, but the grid held a diamond, giving _craft_ingredient instead.
        post(new PlayerEvent.ItemCraftedEvent(p, sticks, grid));
        post(new PlayerEvent.ItemSmeltedEvent(p, smelted));
        // Undoing empties each event's stack in place.
        assertEquals(List.of(0, 0, 0), Stream.of(block, sticks, smelted).map(ItemStack::getCount).toList());
        told(p, "_craft", "_craft_ingredient", "_smelt");
        p.inventoryMenu.getSlot(0).set(new ItemStack(DIAMOND_BLOCK)); // the grid's recipe shows its result, nothing is crafted yet
        tick();
        assertTrue(p.inventoryMenu.getSlot(0).getItem().isEmpty());
        told(p, "_carry");
        assertEquals(List.of("1 diamond_helmet", "1 diamond_block", "4 stick", "2 diamond"), lying(20.5, 0));
    }

    @Test
    void recipeDerivedEpochs() {
        ServerPlayer p = join("Grecipe", 30.5);
        epoch(1);
        recipes(true, r(GOLD_BLOCK, of(DIAMOND), of(STICK)), r(GOLD_BLOCK, of(EMERALD, LAPIS_LAZULI), of(STICK)),
                r(CHEST, of(DIAMOND), of(STICK)), r(CHEST, of(DIAMOND, COPPER_INGOT), of(STICK)),
                r(NETHER_STAR, of(IRON_PICKAXE), of(DIAMOND)), r(NETHER_STAR, of(NETHER_STAR), of(DIAMOND)), r(NETHER_STAR, of(DIAMOND)));
        List<Item> items = List.of(GOLD_BLOCK, CHEST, NETHER_STAR);
        assertEquals(List.of(true, false, false), items.stream().map(i -> blocked(p, i)).toList());
        // Expected epochs are 2, 1 and 1, so at epoch 1 only the gold block is blocked, and epoch
        // 2 frees it.
        assertEquals(List.of(2, 1, 1), items.stream().map(i -> MechanizedGameplay.getRequiredEpoch(new ItemStack(i), LEVEL)).toList());
        epoch(2);
        assertFalse(blocked(p, GOLD_BLOCK));
    }

    @Test
    void epochChangeAndDatapackSyncClearCachedVerdicts() {
        ServerPlayer p = join("Gcache", 0);
        epoch(1);
        recipes(true, r(GOLD_BLOCK, of(DIAMOND), of(STICK)));
        assertTrue(blocked(p, GOLD_BLOCK));
        // Changed without a sync: the copper-only recipe would not block, yet the cached verdict
        // stands.
        recipes(false, r(GOLD_BLOCK, of(COPPER_INGOT)));
        assertTrue(blocked(p, GOLD_BLOCK));
        // The sync clears the cache, so the copper recipe now decides.
        post(new OnDatapackSyncEvent(SERVER.getPlayerList(), null));
        assertFalse(blocked(p, GOLD_BLOCK));
        recipes(true, r(GOLD_BLOCK, of(DIAMOND), of(STICK)));
        assertTrue(blocked(p, GOLD_BLOCK));
        recipes(false, r(GOLD_BLOCK, of(LAPIS_LAZULI), of(STICK)));
        // Advancing the epoch also clears the cache, so the verdict is worked out again from the
        // lapis recipe set silently above.
        run("mechanized epoch advance");
        assertFalse(blocked(p, GOLD_BLOCK));
    }
}
