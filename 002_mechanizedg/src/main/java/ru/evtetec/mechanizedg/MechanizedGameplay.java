/*
 * Enforces an epoch-based progression on the server and replaces the vanilla death-drop handling
 * for players. Each gate reads the current epoch from EpochManager and tests items with
 * isItemBlocked, which combines a fixed id table (isRawBlocked) with a check over an index of
 * recipes keyed by output; verdicts are cached and cleared whenever the epoch changes or datapacks
 * resync. Event handlers use that test to refuse pickup, equipping, crafting, smelting and holding
 * items in player-inventory, crafting-grid and result slots, while block breaking and dimension
 * travel compare the epoch against fixed thresholds directly. A player death runs as a chain over
 * three UUID-keyed maps: onLivingDeath snapshots the inventory, onPlayerDrops splits it into kept
 * and dropped parts, onPlayerClone puts the kept part back on the new player, and onPlayerRespawn
 * drops whatever did not fit.
 */
package ru.evtetec.mechanizedg;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.slf4j.Logger;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.events.EpochChangeEvent;

@Mod("mechanized_g")
public class MechanizedGameplay {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Mapping: player UUID -> saved inventory items
    private static final java.util.Map<java.util.UUID, java.util.List<SavedItem>> SAVED_INVENTORIES = new java.util.concurrent.ConcurrentHashMap<>();
    // Mapping: player UUID -> snapshot of inventory at death (used to process items on drop)
    private static final java.util.Map<java.util.UUID, java.util.List<SavedItem>> DEATH_SNAPSHOTS = new java.util.concurrent.ConcurrentHashMap<>();
    // Mapping: player UUID -> critical drops that should be spawned when player respawns
    private static final java.util.Map<java.util.UUID, java.util.List<ItemStack>> PENDING_RESPAWN_DROPS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The outer key is the epoch number and the inner map holds the isItemBlocked verdict per
     * Item, so an answer computed for one epoch is never reused for another; clearCaches drops the
     * whole structure.
     */
    private static final java.util.Map<Integer, java.util.Map<Item, Boolean>> BLOCKED_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Not keyed by epoch because getRequiredEpoch depends only on item ids and recipes, never on
     * the current epoch; only clearCaches empties it.
     */
    private static final java.util.Map<Item, Integer> REQUIRED_EPOCH_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Filled lazily by ensureRecipesIndexed; each list holds every recipe whose result item is the
     * key. The map object also serves as the lock for building and clearing the index.
     */
    private static final java.util.Map<Item, java.util.List<RecipeHolder<?>>> RECIPES_BY_OUTPUT = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Volatile so the unlocked fast-path read in ensureRecipesIndexed sees a true that was written
     * under the lock; false means the index is rebuilt on the next recipe lookup.
     */
    private static volatile boolean recipesIndexed = false;

    /**
     * One inventory entry captured at death: onLivingDeath and captureCurios create these,
     * onPlayerDrops rebuilds them with only the kept portion, and onPlayerClone routes each back
     * by type and slot.
     */
    public static class SavedItem {
        public final String type; // "main", "armor", "offhand", "curios"
        /**
         * Index into the list named by type (the player inventory's items, armor or offhand lists)
         * or into the curio slot handler for curioIdentifier.
         */
        public final int slot;
        /**
         * Set only through the four-argument constructor; null for main, armor and offhand
         * entries.
         */
        public final String curioIdentifier; // identifier inside curios category (null otherwise)
        /**
         * Every caller in this class passes a copy, so changing the live inventory later does not
         * alter a stored entry.
         */
        public final ItemStack itemStack;

        public SavedItem(String type, int slot, ItemStack itemStack) {
            this.type = type;
            this.slot = slot;
            this.curioIdentifier = null;
            this.itemStack = itemStack;
        }

        public SavedItem(String type, int slot, String curioIdentifier, ItemStack itemStack) {
            this.type = type;
            this.slot = slot;
            this.curioIdentifier = curioIdentifier;
            this.itemStack = itemStack;
        }
    }

    public MechanizedGameplay(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.register(this);
        LOGGER.info("[MechanizedGameplay] Mod constructor called and registered to NeoForge.EVENT_BUS");
    }

    /**
     * The two verdict maps are concurrent and are cleared without the lock. The recipe index and
     * its flag are reset together under the lock ensureRecipesIndexed builds with, so a build that
     * was already running finishes before the clear and cannot mark a stale index as complete
     * afterwards.
     */
    public static void clearCaches() {
        BLOCKED_CACHE.clear();
        REQUIRED_EPOCH_CACHE.clear();
        synchronized (RECIPES_BY_OUTPUT) {
            RECIPES_BY_OUTPUT.clear();
            recipesIndexed = false;
        }
    }

    /**
     * Double-checked build: the first test skips locking once the index exists, and the second
     * stops a thread that waited on the lock from building again. Results are gathered in a local
     * map and copied in only after the scan, so an exception during the scan leaves the shared
     * index empty and the flag false, and the next call retries.
     */
    private static void ensureRecipesIndexed(Level level) {
        if (recipesIndexed) return;
        synchronized (RECIPES_BY_OUTPUT) {
            if (recipesIndexed) return;
            RECIPES_BY_OUTPUT.clear();
            try {
                net.minecraft.world.item.crafting.RecipeManager recipeManager = level.getRecipeManager();
                net.minecraft.core.RegistryAccess registryAccess = level.registryAccess();
                java.util.Map<Item, java.util.List<RecipeHolder<?>>> tempMap = new java.util.HashMap<>();

                for (RecipeHolder<?> holder : recipeManager.getRecipes()) {
                    Recipe<?> recipe = holder.value();
                    // A recipe whose result is empty for this registry access is skipped and never
                    // counts as a way to obtain anything.
                    ItemStack result = recipe.getResultItem(registryAccess);
                    if (!result.isEmpty()) {
                        Item resultItem = result.getItem();
                        tempMap.computeIfAbsent(resultItem, k -> new java.util.ArrayList<>()).add(holder);
                    }
                }

                // Lists are wrapped read-only, so callers iterating them cannot change the shared
                // index.
                tempMap.forEach((item, list) -> RECIPES_BY_OUTPUT.put(item, java.util.Collections.unmodifiableList(list)));
                recipesIndexed = true;
                // The logged figure is the total recipe count, including recipes skipped for an
                // empty result.
                LOGGER.info("[MechanizedGameplay] Indexed {} recipes for fast lookup", recipeManager.getRecipes().size());
            } catch (Exception e) {
                LOGGER.error("[MechanizedGameplay] Failed to index recipes", e);
            }
        }
    }

    /**
     * True when the item's id is in the table for this epoch, or, given a level, when every
     * counted recipe producing it needs an ingredient whose choices are all blocked. Verdicts are
     * cached per epoch and per Item, so stack components never change the answer. The first
     * computed value sticks until clearCaches runs: a call with a null level stores the id-only
     * answer.
     */
    public static boolean isItemBlocked(ItemStack stack, int currentEpoch, Level level) {
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        // ConcurrentHashMap.computeIfAbsent runs its function at most once per key, so each epoch
        // map is created once and each item is evaluated once per epoch.
        java.util.Map<Item, Boolean> epochCache = BLOCKED_CACHE.computeIfAbsent(currentEpoch, k -> new java.util.concurrent.ConcurrentHashMap<>());

        return epochCache.computeIfAbsent(item, i -> {
            // Example: at epoch 2 a diamond sword is blocked here by id, and its recipes are never
            // examined.
            if (isRawBlocked(stack, currentEpoch)) {
                return true;
            }

            // Without a level there is no recipe manager, so only the id table decides.
            if (level != null) {
                return doesRecipeContainBlockedItem(stack, currentEpoch, level);
            }

            return false;
        });
    }

    /**
     * Thresholds are cumulative, because a low epoch also fails every later test. Epoch 1 or lower
     * rejects ids containing lapis_, diamond, emerald or netherite, plus obsidian, crying obsidian
     * and ancient debris; epoch 2 drops lapis from that set; epoch 3 leaves only ancient debris
     * and netherite; epoch 4 or higher blocks nothing. Matching uses contains on the full
     * namespaced id, so an id from any namespace that contains diamond matches.
     */
    private static boolean isRawBlocked(ItemStack stack, int currentEpoch) {
        if (stack.isEmpty()) return false;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

        if (currentEpoch < 2) {
            if (id.contains("lapis_") || id.contains("diamond") || id.contains("emerald") ||
                    id.equals("minecraft:obsidian") || id.equals("minecraft:crying_obsidian") ||
                    id.equals("minecraft:ancient_debris") || id.contains("netherite")) {
                return true;
            }
        }
        if (currentEpoch < 3) {
            if (id.contains("diamond") || id.contains("emerald") || id.equals("minecraft:obsidian") ||
                    id.equals("minecraft:crying_obsidian") || id.equals("minecraft:ancient_debris") || id.contains("netherite")) {
                return true;
            }
        }
        if (currentEpoch < 4) {
            if (id.equals("minecraft:ancient_debris") || id.contains("netherite")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a way to craft the item from inputs allowed in this epoch. Recipes that consume
     * the item itself, use a tool, or take only higher-epoch inputs are not counted. The first
     * counted recipe in which every ingredient has at least one unblocked choice returns false. If
     * recipes were counted and all were blocked, the result is true; no recipes, no counted
     * recipe, or an exception give false.
     */
    private static boolean doesRecipeContainBlockedItem(ItemStack stack, int currentEpoch, Level level) {
        if (stack.isEmpty()) return false;
        if (level == null) return false;

        Item targetItem = stack.getItem();
        try {
            ensureRecipesIndexed(level);
            java.util.List<RecipeHolder<?>> recipes = RECIPES_BY_OUTPUT.get(targetItem);
            if (recipes == null || recipes.isEmpty()) {
                return false; // No recipes found means we can't "re-obtain" it via crafting. Epoch is free.
            }

            // Records whether any recipe survived the three skips; if none did, the item is
            // treated as free even though recipes for it exist.
            boolean hasAtLeastOneGeneratingRecipe = false;

            for (RecipeHolder<?> holder : recipes) {
                Recipe<?> recipe = holder.value();

                if (isTargetUsedInRecipe(stack, recipe)) {
                    continue;
                }
                if (recipeContainsTool(recipe)) {
                    continue; // Crafting this way is just wearing out a tool, it doesn't grant progression access
                }
                if (isRecyclingRecipe(stack, recipe)) {
                    continue; // Ingredients come from a higher epoch than the result; recycling doesn't grant access
                }

                hasAtLeastOneGeneratingRecipe = true;

                // A recipe is blocked if any of its ingredients has only blocked choices
                boolean recipeBlocked = false;
                // Example at epoch 1: a recipe with ingredients {diamond} and {stick} is blocked,
                // because the diamond ingredient has only blocked choices; an ingredient offering
                // both diamond and iron_ingot would not block, since iron is an open alternative.
                for (Ingredient ingredient : recipe.getIngredients()) {
                    ItemStack[] ingItems = ingredient.getItems();
                    // An ingredient that lists no items never blocks a recipe.
                    if (ingItems.length > 0) {
                        boolean ingredientFullyBlocked = true;
                        for (ItemStack ingStack : ingItems) {
                            if (!isRawBlocked(ingStack, currentEpoch)) {
                                ingredientFullyBlocked = false;
                                break;
                            }
                        }
                        if (ingredientFullyBlocked) {
                            recipeBlocked = true;
                            break;
                        }
                    }
                }

                if (!recipeBlocked) {
                    // Found a valid way to obtain this item that doesn't involve all-blocked inputs.
                    // Player can already get this item legitimately. Don't block it!
                    return false;
                }
            }

            // If all found recipes were blocked, and there was at least one valid generating recipe,
            // the player is locked out of the only ways to get this item!
            if (hasAtLeastOneGeneratingRecipe) {
                // Example at epoch 2: an item whose only counted recipe needs a diamond ingredient
                // is blocked, even though its own id is absent from the table.
                return true;
            }

        } catch (Exception e) {
            // After logging, the method falls through to false, and isItemBlocked caches that
            // false for the epoch.
            LOGGER.error("[MechanizedGameplay] Failed to evaluate recipe gating for item: {}", targetItem, e);
        }

        return false;
    }

    /**
     * Finds the minimum epoch required to access an item.
     */
    public static int getRequiredEpoch(ItemStack stack, Level level) {
        // An empty stack counts as epoch 1. Otherwise an id-table epoch above 1 wins outright. For
        // items that map to 1, the result is the cheapest counted recipe, where a recipe's epoch
        // is the highest among its ingredients and an ingredient's epoch is the lowest among its
        // choices. Each result, including the fallback 1 after an exception, is cached per Item.
        if (stack.isEmpty()) return 1;
        Item item = stack.getItem();

        return REQUIRED_EPOCH_CACHE.computeIfAbsent(item, i -> {
            // First check raw blocked status
            int rawReq = getRawRequiredEpoch(stack);
            // Example: a netherite_sword gives 4 here, and its recipes are not consulted.
            if (rawReq > 1) {
                return rawReq;
            }

            // Next, check recipes
            if (level != null) {
                try {
                    ensureRecipesIndexed(level);
                    java.util.List<RecipeHolder<?>> recipes = RECIPES_BY_OUTPUT.get(item);
                    if (recipes == null || recipes.isEmpty()) {
                        return 1;
                    }

                    // Stays at MAX_VALUE only when no recipe is counted; each counted recipe
                    // lowers it to a value from 1 to 4.
                    int minRequiredEpochAcrossRecipes = Integer.MAX_VALUE;
                    boolean hasAtLeastOneGeneratingRecipe = false;

                    for (RecipeHolder<?> holder : recipes) {
                        Recipe<?> recipe = holder.value();

                        if (isTargetUsedInRecipe(stack, recipe)) {
                            continue; // The target is its own ingredient (processing, waxing) - not a way to obtain it!
                        }
                        if (recipeContainsTool(recipe)) {
                            continue; // Crafting this way is just wearing out a tool, it doesn't grant progression access
                        }
                        if (isRecyclingRecipe(stack, recipe)) {
                            continue; // Ingredients come from a higher epoch than the result; recycling doesn't grant access
                        }

                        hasAtLeastOneGeneratingRecipe = true;
                        int recipeEpoch = 1;

                        // Example: ingredients {iron_ingot} and {diamond, emerald} give 1 and 3,
                        // so the recipe needs 3; if another counted recipe for the same output
                        // needs only 1, the answer is 1.
                        for (Ingredient ingredient : recipe.getIngredients()) {
                            ItemStack[] ingItems = ingredient.getItems();
                            if (ingItems.length > 0) {
                                int minIngChoiceEpoch = Integer.MAX_VALUE;
                                for (ItemStack ingStack : ingItems) {
                                    // Choices are rated by the id table alone, so an ingredient
                                    // that can itself be crafted only from diamonds still rates as
                                    // 1.
                                    int choiceEpoch = getRawRequiredEpoch(ingStack);
                                    if (choiceEpoch < minIngChoiceEpoch) {
                                        minIngChoiceEpoch = choiceEpoch;
                                    }
                                }
                                if (minIngChoiceEpoch != Integer.MAX_VALUE && minIngChoiceEpoch > recipeEpoch) {
                                    recipeEpoch = minIngChoiceEpoch;
                                }
                            }
                        }
                        if (recipeEpoch < minRequiredEpochAcrossRecipes) {
                            minRequiredEpochAcrossRecipes = recipeEpoch;
                        }
                    }

                    // If every recipe was skipped, this falls through to 1, the same as an item
                    // with no recipes.
                    if (hasAtLeastOneGeneratingRecipe && minRequiredEpochAcrossRecipes != Integer.MAX_VALUE) {
                        return minRequiredEpochAcrossRecipes;
                    }

                } catch (Exception e) {
                    // Ignore and return epoch 1
                }
            }
            return 1;
        });
    }

    /**
     * The epoch at which an id stops being blocked. Checks run from the highest epoch down, so an
     * id containing both netherite and diamond gets 4. Examples: minecraft:diamond gives 3, and
     * minecraft:lapis_lazuli gives 2 because it contains lapis_.
     */
    private static int getRawRequiredEpoch(ItemStack stack) {
        if (stack.isEmpty()) return 1;
        // Reads the same namespaced id as isRawBlocked, and the tables line up: isRawBlocked
        // returns true for an item at epoch e exactly when this method returns a value above e.
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

        if (id.equals("minecraft:ancient_debris") || id.contains("netherite")) {
            return 4;
        }
        if (id.contains("diamond") || id.contains("emerald") || id.equals("minecraft:obsidian") || id.equals("minecraft:crying_obsidian")) {
            return 3;
        }
        if (id.contains("lapis_")) {
            return 2;
        }
        return 1;
    }

    /**
     * True when any ingredient choice is the target item itself, or has the same path once waxed_,
     * weathered_, exposed_ and oxidized_ are removed. Paths are compared without namespace, so
     * same-named items from different namespaces also match. Example: waxed_copper_block and
     * copper_block both reduce to copper_block, so a waxing recipe is not counted as a source of
     * the block.
     */
    private static boolean isTargetUsedInRecipe(ItemStack target, Recipe<?> recipe) {
        if (target.isEmpty()) return false;

        Item targetItem = target.getItem();
        net.minecraft.resources.ResourceLocation targetResourceLocation = BuiltInRegistries.ITEM.getKey(targetItem);
        if (targetResourceLocation == null) return false;

        // Only the lower-cased path is compared; the namespace is dropped.
        String targetId = targetResourceLocation.getPath().toLowerCase();

        // Waxed and oxidized variants are compared by their base id
        for (Ingredient ingredient : recipe.getIngredients()) {
            for (ItemStack ingStack : ingredient.getItems()) {
                if (!ingStack.isEmpty()) {
                    Item ingItem = ingStack.getItem();
                    if (ingItem == targetItem) {
                        return true;
                    }

                    net.minecraft.resources.ResourceLocation ingResourceLocation = BuiltInRegistries.ITEM.getKey(ingItem);
                    if (ingResourceLocation != null) {
                        String ingId = ingResourceLocation.getPath().toLowerCase();

                        String cleanTarget = targetId
                                .replace("waxed_", "")
                                .replace("weathered_", "")
                                .replace("exposed_", "")
                                .replace("oxidized_", "");
                        String cleanIng = ingId
                                .replace("waxed_", "")
                                .replace("weathered_", "")
                                .replace("exposed_", "")
                                .replace("oxidized_", "");

                        if (cleanTarget.equals(cleanIng)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A recipe counts as a tool recipe if any choice in any ingredient has a path containing one
     * of these words. The test is a substring match, so a path ending in _pickaxe also contains
     * axe, and an ingredient offering a tool as just one of several alternatives still marks the
     * whole recipe.
     */
    private static boolean recipeContainsTool(Recipe<?> recipe) {
        for (Ingredient ingredient : recipe.getIngredients()) {
            for (ItemStack ingStack : ingredient.getItems()) {
                if (!ingStack.isEmpty()) {
                    net.minecraft.resources.ResourceLocation resLoc = BuiltInRegistries.ITEM.getKey(ingStack.getItem());
                    if (resLoc != null) {
                        String id = resLoc.getPath().toLowerCase();
                        if (id.contains("axe") ||
                                id.contains("pickaxe") ||
                                id.contains("shovel") ||
                                id.contains("hoe") ||
                                id.contains("shears") ||
                                id.contains("hammer")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when the recipe has at least one non-empty choice and every choice in every
     * ingredient has a higher id-table epoch than the target. Example: an iron_nugget target
     * (epoch 1) made only from netherite_scrap (epoch 4) is recycling; adding any epoch-1 choice
     * anywhere makes the result false. A recipe with no inputs returns false.
     */
    private static boolean isRecyclingRecipe(ItemStack target, Recipe<?> recipe) {
        int targetEpoch = getRawRequiredEpoch(target);
        boolean anyInput = false;
        for (Ingredient ingredient : recipe.getIngredients()) {
            for (ItemStack ingStack : ingredient.getItems()) {
                if (!ingStack.isEmpty()) {
                    int ingEpoch = getRawRequiredEpoch(ingStack);
                    // A single input at or below the target's epoch returns false at once, without
                    // scanning the rest.
                    if (ingEpoch <= targetEpoch) {
                        return false; // An input of the result's own epoch or lower: not recycling
                    }
                    anyInput = true;
                }
            }
        }
        return anyInput; // Every input is of a higher epoch: recycling higher-progression resources down to lower ones is not progression access
    }

    /**
     * Watches every slot of the menu it is attached to. When a slot on the server changes to an
     * item blocked in the current epoch, it clears the slot if the slot belongs to the player
     * inventory, a crafting grid or a crafting result. Slots of any other container are left as
     * they are.
     */
    public static class NexusContainerListener implements ContainerListener {
        private final Player player;

        public NexusContainerListener(Player player) {
            this.player = player;
        }

        @Override
        public void slotChanged(AbstractContainerMenu menu, int slotId, ItemStack stack) {
            // Listeners are attached only on the server, so this returns early if one ever runs on
            // a client level.
            if (player.level().isClientSide()) return;
            if (EpochManager.getState() == null) return;

            // The epoch is read on every slot change, so a new epoch takes effect as soon as
            // clearCaches has run.
            int currentEpoch = EpochManager.getState().getCurrentEpoch();
            if (MechanizedGameplay.isItemBlocked(stack, currentEpoch, player.level())) {
                // Ids outside the menu's slot list are ignored, since getSlot would throw on them.
                if (slotId >= 0 && slotId < menu.slots.size()) {
                    Slot slot = menu.getSlot(slotId);
                    // The player Inventory backs the main, armor and offhand slots wherever they
                    // appear in a menu.
                    boolean isPlayerInventory = slot.container instanceof net.minecraft.world.entity.player.Inventory;
                    boolean isCraftingInput = slot.container instanceof net.minecraft.world.inventory.TransientCraftingContainer || slot.container instanceof net.minecraft.world.inventory.CraftingContainer;
                    boolean isCraftingResult = slot.container instanceof net.minecraft.world.inventory.ResultContainer;

                    if (isPlayerInventory || isCraftingInput || isCraftingResult) {
                        slot.set(ItemStack.EMPTY);
                        if (!isCraftingResult) player.drop(stack.copy(), false); // a result is only a preview: its ingredients stay in the grid
                        // The second argument true shows the message on the action bar instead of
                        // in chat.
                        player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_carry"), true);
                    }
                }
            }
        }

        @Override
        public void dataChanged(AbstractContainerMenu menu, int id, int value) {
        }
    }

    /**
     * The inventory menu exists for as long as the player does, so attaching here covers the
     * player's own slots without any container being opened; onPlayerRespawn attaches again for
     * the respawned player.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (!player.level().isClientSide()) {
            player.inventoryMenu.addSlotListener(new NexusContainerListener(player));
        }
    }

    /**
     * Each opened menu gets its own listener, so blocked items moved into that menu's player slots
     * or crafting grids are caught as well.
     */
    @SubscribeEvent
    public void onContainerOpen(PlayerContainerEvent.Open event) {
        Player player = event.getEntity();
        if (!player.level().isClientSide()) {
            event.getContainer().addSlotListener(new NexusContainerListener(player));
        }
    }

    /**
     * Cached verdicts depend on the epoch, so they are dropped before the next check runs.
     */
    @SubscribeEvent
    public void onEpochChange(EpochChangeEvent.Post event) {
        MechanizedGameplay.clearCaches();
        LOGGER.info("[MechanizedGameplay] Cleared block and recipe gating caches due to Epoch advancing to {}", event.getNewEpoch());
    }

    /**
     * A resync can change recipes, which invalidates the recipe index and every verdict derived
     * from it.
     */
    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent event) {
        MechanizedGameplay.clearCaches();
        LOGGER.info("[MechanizedGameplay] Datapack sync detected. Cleared recipe and progression caches.");
    }

    /**
     * A blocked item entity gets a 20-tick pickup delay, one second at the normal tick rate, and
     * the player is sent a message each time this event fires for it.
     */
    @SubscribeEvent
    public void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (EpochManager.getState() == null) return;
        int currentEpoch = EpochManager.getState().getCurrentEpoch();

        ItemStack stack = event.getItemEntity().getItem();
        if (MechanizedGameplay.isItemBlocked(stack, currentEpoch, event.getPlayer().level())) {
            event.getItemEntity().setPickUpDelay(20);
            event.getPlayer().displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_pickup"), true);
        }
    }

    /**
     * getTo is the stack now in the slot; a blocked stack is removed from that slot and dropped as
     * a copy at the player, so blocked armor or held items do not stay equipped.
     */
    @SubscribeEvent
    public void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (player.level().isClientSide()) return;
            if (EpochManager.getState() == null) return;
            
            int currentEpoch = EpochManager.getState().getCurrentEpoch();
            ItemStack stack = event.getTo();
            if (MechanizedGameplay.isItemBlocked(stack, currentEpoch, player.level())) {
                player.setItemSlot(event.getSlot(), ItemStack.EMPTY);
                player.drop(stack.copy(), false);
                player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_equip"), true);
            }
        }
    }

    /**
     * Runs two checks in order: the result first, then every slot of the crafting container. When
     * either fails, a copy of the result is dropped at the player and the event's result stack is
     * set to a count of 0.
     */
    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (EpochManager.getState() == null) return;

        int currentEpoch = EpochManager.getState().getCurrentEpoch();
        
        // Block the crafted output if blocked
        if (MechanizedGameplay.isItemBlocked(event.getCrafting(), currentEpoch, player.level())) {
            player.drop(event.getCrafting().copy(), false);
            event.getCrafting().setCount(0);
            player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_craft"), true);
            return;
        }

        // Check all items in the crafting inventory to make sure no blocked items are used in crafting
        net.minecraft.world.Container matrix = event.getInventory();
        if (matrix != null) {
            // Empty grid slots return false from isItemBlocked immediately.
            for (int i = 0; i < matrix.getContainerSize(); i++) {
                ItemStack ingredient = matrix.getItem(i);
                if (MechanizedGameplay.isItemBlocked(ingredient, currentEpoch, player.level())) {
                    player.drop(event.getCrafting().copy(), false);
                    event.getCrafting().setCount(0);
                    player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_craft_ingredient"), true);
                    return;
                }
            }
        }
    }

    /**
     * getSmelting is the stack taken from the furnace output; a blocked stack is dropped as a copy
     * at the player and the taken stack is emptied.
     */
    @SubscribeEvent
    public void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (EpochManager.getState() == null) return;

        int currentEpoch = EpochManager.getState().getCurrentEpoch();
        ItemStack smeltingStack = event.getSmelting();
        
        if (MechanizedGameplay.isItemBlocked(smeltingStack, currentEpoch, player.level())) {
            player.drop(smeltingStack.copy(), false);
            smeltingStack.setCount(0);
            player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_smelt"), true);
        }
    }

    /**
     * Applies only on a dedicated server: each server level gets noSave set as it loads, while
     * levels on an integrated server keep their normal setting.
     */
    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            net.minecraft.server.MinecraftServer server = serverLevel.getServer();
            if (server != null && server.isDedicatedServer()) {
                serverLevel.noSave = true;
                LOGGER.info("[MechanizedGameplay] Dedicated server detected. Disabled autosave for level: {}", serverLevel.dimension().location());
            }
        }
    }

    /**
     * Uses block tags, not the item table, and the epoch bands are exclusive. Below epoch 2 it
     * refuses lapis, gold, redstone, diamond and emerald ores, obsidian and ancient debris; epoch
     * 2 refuses diamond and emerald ores, obsidian and ancient debris; epoch 3 refuses only
     * ancient debris; epoch 4 or higher refuses nothing. Canceling keeps the block in place.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (EpochManager.getState() == null) return;
        int currentEpoch = EpochManager.getState().getCurrentEpoch();
        if (currentEpoch < 2) {
            if (event.getState().is(BlockTags.LAPIS_ORES) || 
                event.getState().is(BlockTags.GOLD_ORES) ||
                event.getState().is(BlockTags.REDSTONE_ORES) ||
                event.getState().is(BlockTags.DIAMOND_ORES) ||
                event.getState().is(BlockTags.EMERALD_ORES) ||
                event.getState().is(Blocks.OBSIDIAN) ||
                event.getState().is(Blocks.ANCIENT_DEBRIS)) {
                event.setCanceled(true);
                event.getPlayer().displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low"), true);
                return;
            }
        } else if (currentEpoch < 3) {
            if (event.getState().is(BlockTags.DIAMOND_ORES) ||
                event.getState().is(BlockTags.EMERALD_ORES) ||
                event.getState().is(Blocks.OBSIDIAN) ||
                event.getState().is(Blocks.ANCIENT_DEBRIS)) {
                event.setCanceled(true);
                event.getPlayer().displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low"), true);
                return;
            }
        } else if (currentEpoch < 4) {
            if (event.getState().is(Blocks.ANCIENT_DEBRIS)) {
                event.setCanceled(true);
                event.getPlayer().displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low"), true);
                return;
            }
        }
    }

    /**
     * Below epoch 2 both the Nether and the End are refused; epochs 2 and 3 refuse only the End;
     * other destinations are never refused. Only players are checked.
     */
    @SubscribeEvent
    public void onDimensionTravel(EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (EpochManager.getState() == null) return;
            int currentEpoch = EpochManager.getState().getCurrentEpoch();
            if (currentEpoch < 2) {
                if (event.getDimension().equals(Level.NETHER) || event.getDimension().equals(Level.END)) {
                    event.setCanceled(true);
                    player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_dimension"), true);
                    return;
                }
            } else if (currentEpoch < 4) {
                if (event.getDimension().equals(Level.END)) {
                    event.setCanceled(true);
                    player.displayClientMessage(Component.translatable("mechanized_g.message.epoch_too_low_dimension"), true);
                    return;
                }
            }
        }
    }

    /**
     * Highest priority copies the inventory before lower-priority death handlers run.
     * onPlayerDrops later builds the drops from this copy and discards the event's own list. With
     * keepInventory on, no snapshot is made and onPlayerDrops also returns early, so the vanilla
     * keep behaviour applies.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (player.level().isClientSide()) return;
            if (player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                return;
            }

            java.util.UUID playerUuid = player.getUUID();
            java.util.List<SavedItem> snapshot = new java.util.ArrayList<>();

            // Save Vanilla Inventory
            for (int i = 0; i < player.getInventory().items.size(); i++) {
                ItemStack stack = player.getInventory().items.get(i);
                if (!stack.isEmpty()) {
                    snapshot.add(new SavedItem("main", i, stack.copy()));
                }
            }
            for (int i = 0; i < player.getInventory().armor.size(); i++) {
                ItemStack stack = player.getInventory().armor.get(i);
                if (!stack.isEmpty()) {
                    snapshot.add(new SavedItem("armor", i, stack.copy()));
                }
            }
            for (int i = 0; i < player.getInventory().offhand.size(); i++) {
                ItemStack stack = player.getInventory().offhand.get(i);
                if (!stack.isEmpty()) {
                    snapshot.add(new SavedItem("offhand", i, stack.copy()));
                }
            }

            // Save Curios using reflection
            captureCurios(player, snapshot);

            // Replaces any earlier snapshot for this UUID; onPlayerDrops or onPlayerClone removes
            // it.
            DEATH_SNAPSHOTS.put(playerUuid, snapshot);
        }
    }

    /**
     * Lowest priority lets this handler see the drop list after other handlers and then replace
     * it. Each snapshot entry is processed on a copy: kept parts go to SAVED_INVENTORIES, and the
     * split-off resource parts become the only drops.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof Player player) {
            Level level = player.level();
            if (level.isClientSide()) return;
            // Mirrors the check in onLivingDeath: no snapshot exists in this case, and vanilla
            // drops are left untouched.
            if (level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                return;
            }

            java.util.UUID playerUuid = player.getUUID();
            java.util.List<SavedItem> snapshot = DEATH_SNAPSHOTS.remove(playerUuid);

            // Without a stored snapshot the drop list stays exactly as vanilla built it.
            if (snapshot == null) return;

            net.minecraft.world.damagesource.DamageSource source = event.getSource();
            boolean isVoid = source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD);
            // getEntity is the responsible attacker, so a projectile shot by a player also counts
            // as a player kill.
            boolean killedByPlayer = source.getEntity() instanceof Player;

            // The share of each resource stack that is kept; items that are not resources are kept
            // whole at either rate.
            float savePercentage = 0.9f; // 90% default

            // The snapshot was already removed and nothing is stored in SAVED_INVENTORIES, so a
            // void death drops nothing and restores nothing.
            if (isVoid) {
                // Void deaths lose EVERYTHING, including resources
                event.getDrops().clear();
                return;
            }

            if (killedByPlayer) {
                savePercentage = 0.5f; // 50% for PVP
            }

            java.util.List<SavedItem> savedItems = new java.util.ArrayList<>();
            java.util.List<ItemStack> extraDropsToSpawn = new java.util.ArrayList<>();

            net.minecraft.world.phys.Vec3 deathPos = player.position();

            for (SavedItem savedItem : snapshot) {
                ItemStack stack = savedItem.itemStack;
                if (stack.isEmpty()) continue;

                // Drops are collected per entry and then merged into one list spawned after the
                // loop.
                java.util.List<ItemStack> localDroppedItems = new java.util.ArrayList<>();

                // We process this item stack. The `processItemStack` will recurse nested inventories,
                // split resources, and collect the items that must be dropped.
                // We create a copy of the stack to avoid modifying the snapshot itself!
                ItemStack stackCopy = stack.copy();
                processItemStack(stackCopy, savePercentage, localDroppedItems, killedByPlayer);

                // Add the kept item portion to savedItems if it still contains anything (e.g. tool, or kept resources)
                if (!stackCopy.isEmpty()) {
                    // The original type, slot and curio identifier are carried over so the kept
                    // part returns to where it was.
                    savedItems.add(new SavedItem(savedItem.type, savedItem.slot, savedItem.curioIdentifier, stackCopy));
                }

                // Add the items that must be dropped to extraDropsToSpawn
                extraDropsToSpawn.addAll(localDroppedItems);
            }

            // Clear all vanilla drops so we can control exactly what is dropped
            event.getDrops().clear();

            // Save kept items to be restored during cloning/respawning
            if (!savedItems.isEmpty()) {
                // Stored only when something is kept; onPlayerClone returns early when there is no
                // entry.
                SAVED_INVENTORIES.put(playerUuid, savedItems);
            }

            // Spawn dropped resource items with no initial motion and a longer lifespan
            for (ItemStack droppedStack : extraDropsToSpawn) {
                if (droppedStack.isEmpty()) continue;
                // Every drop is placed exactly at the death position.
                net.minecraft.world.entity.item.ItemEntity newDrop = new net.minecraft.world.entity.item.ItemEntity(
                        level, deathPos.x, deathPos.y, deathPos.z, droppedStack
                );
                newDrop.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                newDrop.lifespan = 24000; // Vanilla item entities live for 5 mins (6000 ticks). We set 20 mins (24000 ticks).
                event.getDrops().add(newDrop);
            }
        }
    }

    /**
     * Only clones caused by death are handled. Kept entries go into empty matching slots of the
     * new player; anything whose slot is occupied or out of range becomes a leftover, leftovers
     * are added to the inventory, and whatever still does not fit waits for onPlayerRespawn to
     * drop it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;

        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        if (newPlayer.level().isClientSide()) return;

        java.util.UUID playerUuid = oldPlayer.getUUID();
        // Removes a snapshot that onPlayerDrops did not consume, so none stays in the map after
        // the death is handled.
        DEATH_SNAPSHOTS.remove(playerUuid);
        java.util.List<SavedItem> saved = SAVED_INVENTORIES.remove(playerUuid);

        if (saved == null) return;

        java.util.List<ItemStack> leftovers = new java.util.ArrayList<>();
        java.util.List<SavedItem> curiosItems = new java.util.ArrayList<>();
        java.util.List<SavedItem> vanillaItems = new java.util.ArrayList<>();

        // Curios entries are separated because they go through a different handler by reflection,
        // and they are restored before the vanilla entries.
        for (SavedItem item : saved) {
            if ("curios".equals(item.type)) {
                curiosItems.add(item);
            } else {
                vanillaItems.add(item);
            }
        }

        // Restore curios directly
        if (!curiosItems.isEmpty()) {
            leftovers.addAll(restoreCurios(newPlayer, curiosItems));
        }

        // Restore vanilla items directly
        for (SavedItem item : vanillaItems) {
            // Copied again so the stored entry itself is never placed into the new inventory.
            ItemStack stack = item.itemStack.copy();
            if (stack.isEmpty()) continue;

            // A saved stack is placed only into an empty slot and is never merged with an existing
            // stack; otherwise it goes to leftovers. An entry whose type matches none of the three
            // names is not placed anywhere.
            if ("main".equals(item.type)) {
                if (item.slot >= 0 && item.slot < newPlayer.getInventory().items.size()) {
                    ItemStack existing = newPlayer.getInventory().items.get(item.slot);
                    if (existing.isEmpty()) {
                        newPlayer.getInventory().items.set(item.slot, stack);
                    } else {
                        leftovers.add(stack);
                    }
                } else {
                    leftovers.add(stack);
                }
            } else if ("armor".equals(item.type)) {
                if (item.slot >= 0 && item.slot < newPlayer.getInventory().armor.size()) {
                    ItemStack existing = newPlayer.getInventory().armor.get(item.slot);
                    if (existing.isEmpty()) {
                        newPlayer.getInventory().armor.set(item.slot, stack);
                    } else {
                        leftovers.add(stack);
                    }
                } else {
                    leftovers.add(stack);
                }
            } else if ("offhand".equals(item.type)) {
                if (item.slot >= 0 && item.slot < newPlayer.getInventory().offhand.size()) {
                    ItemStack existing = newPlayer.getInventory().offhand.get(item.slot);
                    if (existing.isEmpty()) {
                        newPlayer.getInventory().offhand.set(item.slot, stack);
                    } else {
                        leftovers.add(stack);
                    }
                } else {
                    leftovers.add(stack);
                }
            }
        }

        // Holds whatever is left after Inventory.add has placed all it can.
        java.util.List<ItemStack> criticalDrops = new java.util.ArrayList<>();

        // Try to fit all leftover items into inventory
        for (ItemStack leftover : leftovers) {
            if (leftover.isEmpty()) continue;
            ItemStack toAdd = leftover.copy();
            newPlayer.getInventory().add(toAdd);
            // add() may take only part of the stack; keep whatever did not fit
            if (!toAdd.isEmpty()) {
                criticalDrops.add(toAdd);
            }
        }

        if (!criticalDrops.isEmpty()) {
            // Kept until onPlayerRespawn, which removes the entry and spawns these stacks where
            // the player now stands.
            PENDING_RESPAWN_DROPS.put(playerUuid, criticalDrops);
        }
    }

    /**
     * Respawning produces a new player entity with its own inventory menu, so the slot listener is
     * attached again here. Pending leftovers are removed from the map, so they spawn only once.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        player.inventoryMenu.addSlotListener(new NexusContainerListener(player));

        java.util.UUID playerUuid = player.getUUID();
        java.util.List<ItemStack> pending = PENDING_RESPAWN_DROPS.remove(playerUuid);
        if (pending != null && !pending.isEmpty()) {
            Level level = player.level();
            net.minecraft.world.phys.Vec3 pos = player.position();
            for (ItemStack stack : pending) {
                if (stack.isEmpty()) continue;
                net.minecraft.world.entity.item.ItemEntity dropEntity = new net.minecraft.world.entity.item.ItemEntity(
                        level, pos.x, pos.y, pos.z, stack
                );
                // Spawned without motion and with the default lifespan, unlike death drops, which
                // get a longer one.
                dropEntity.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                level.addFreshEntity(dropEntity);
            }
        }
    }

    /**
     * Helper to recursively process item stacks.
     * - For any resource item (isResource == true), we split it: keep savePercentage, drop rest.
     *   Note: For PVP kills, if a resource stack has 1 item, it drops entirely (0 kept).
     * - For any other item, we recurse into its capabilities/inventories (e.g. shulker boxes)
     *   and process its internal slots.
     * - If an item is not a resource and has no IItemHandler, it is kept entirely and not dropped.
     */
    private static void processItemStack(ItemStack stack, float savePercentage, java.util.List<ItemStack> droppedItems, boolean killedByPlayer) {
        if (stack.isEmpty()) return;

        // A stack that exposes an item handler is treated as a container: only its contents are
        // split, never the container stack itself.
        IItemHandler itemHandler = getItemHandler(stack);
        if (itemHandler != null) {
            // Nested inventory: iterate through slots and process each slot individually
            for (int i = 0; i < itemHandler.getSlots(); i++) {
                // Nested containers such as a shulker box inside another are handled by the
                // recursive call in the else branch.
                ItemStack innerStack = itemHandler.getStackInSlot(i);
                if (!innerStack.isEmpty()) {
                    if (isResource(innerStack)) {
                        int count = innerStack.getCount();
                        int savedCount;
                        if (killedByPlayer && count == 1) {
                            savedCount = 0;
                        } else {
                            // Math.round on the float product: 10 at 0.9 keeps 9 and drops 1; 64
                            // at 0.9 keeps 58 (57.6 rounds up) and drops 6; 3 at 0.5 keeps 2 (1.5
                            // rounds up) and drops 1; a single item outside PvP keeps 1, since 0.9
                            // rounds to 1.
                            savedCount = Math.round(count * savePercentage);
                        }

                        int droppedCount = count - savedCount;

                        if (droppedCount > 0) {
                            // Extract dropped portion from inner handler
                            ItemStack droppedPart = itemHandler.extractItem(i, droppedCount, false);
                            if (!droppedPart.isEmpty()) {
                                droppedItems.add(droppedPart);
                            }
                        }
                    } else {
                        // Recurse for non-resource items (like shulker boxes, toolboxes)
                        processItemStack(innerStack, savePercentage, droppedItems, killedByPlayer);
                        if (itemHandler instanceof IItemHandlerModifiable modifiable) modifiable.setStackInSlot(i, innerStack); // getStackInSlot may hand out a copy
                    }
                }
            }
        } else {
            // No IItemHandler capability: check if it is a resource item
            if (isResource(stack)) {
                // The same split as for nested slots; here the stack itself is shortened in place,
                // and the caller reads that shortened copy as the kept part.
                int count = stack.getCount();
                int savedCount;
                if (killedByPlayer && count == 1) {
                    savedCount = 0; // 100% drop for PVP
                } else {
                    savedCount = Math.round(count * savePercentage);
                }

                int droppedCount = count - savedCount;
                if (droppedCount > 0) {
                    // The dropped part keeps the stack's components and differs only in count.
                    ItemStack droppedPart = stack.copy();
                    droppedPart.setCount(droppedCount);
                    droppedItems.add(droppedPart);

                    // Modify the top-level stack count
                    stack.setCount(savedCount);
                }
            }
        }
    }

    /**
     * Stackable, unenchanted items without custom data are resources and are split on death;
     * everything else, including stackable items that carry custom data, is kept whole unless it
     * holds an inventory of its own.
     */
    private static boolean isResource(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Tools, weapons, armor usually don't stack above 1
        if (stack.getMaxStackSize() <= 1) return false;
        // Enchanted items or items with tags/custom data are treated as equipment, not plain resources
        if (isEnchanted(stack)) return false;
        if (hasNbtOrCustomData(stack)) return false;
        return true;
    }

    /**
     * Reads every Curios slot by reflection, recording the slot-type key and the index for each
     * non-empty stack. Each Curios type is looked up by name at run time; if a lookup fails, the
     * exception is logged and the snapshot keeps only the vanilla entries already added.
     */
    private static void captureCurios(Player player, java.util.List<SavedItem> snapshot) {
        try {
            Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            java.lang.reflect.Method getCuriosInventoryMethod = curiosApiClass.getMethod("getCuriosInventory", net.minecraft.world.entity.LivingEntity.class);
            Object optionalHandler = getCuriosInventoryMethod.invoke(null, player);
            if (optionalHandler instanceof java.util.Optional<?> opt && opt.isPresent()) {
                Object handler = opt.get();
                Class<?> iCuriosItemHandlerClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                java.lang.reflect.Method getCuriosMethod = iCuriosItemHandlerClass.getMethod("getCurios");
                java.util.Map<?, ?> curiosMap = (java.util.Map<?, ?>) getCuriosMethod.invoke(handler);
                if (curiosMap != null) {
                    Class<?> iCurioStacksHandlerClass = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");
                    java.lang.reflect.Method getStacksMethod = iCurioStacksHandlerClass.getMethod("getStacks");
                    for (java.util.Map.Entry<?, ?> entry : curiosMap.entrySet()) {
                        // Map keys are cast to String and stored as curioIdentifier, which
                        // restoreCurios later uses as the lookup key.
                        String identifier = (String) entry.getKey();
                        Object stacksHandler = entry.getValue();
                        Object dynamicStackHandler = getStacksMethod.invoke(stacksHandler);
                        if (dynamicStackHandler instanceof IItemHandler itemHandler) {
                            for (int i = 0; i < itemHandler.getSlots(); i++) {
                                ItemStack stack = itemHandler.getStackInSlot(i);
                                if (!stack.isEmpty()) {
                                    snapshot.add(new SavedItem("curios", i, identifier, stack.copy()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("[MechanizedGameplay] Failed to capture curios inventories", e);
        }
    }

    /**
     * Inserts each curio entry into the same slot under the same identifier on the new player. An
     * entry whose identifier or slot no longer exists, anything insertItem hands back, and every
     * entry when there is no Curios inventory is returned as a leftover for onPlayerClone to place
     * in the main inventory. On an exception every curio entry is returned as a leftover.
     */
    private static java.util.List<ItemStack> restoreCurios(Player player, java.util.List<SavedItem> saved) {
        java.util.List<ItemStack> leftover = new java.util.ArrayList<>();
        try {
            Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            java.lang.reflect.Method getCuriosInventoryMethod = curiosApiClass.getMethod("getCuriosInventory", net.minecraft.world.entity.LivingEntity.class);
            Object optionalHandler = getCuriosInventoryMethod.invoke(null, player);
            if (optionalHandler instanceof java.util.Optional<?> opt && opt.isPresent()) {
                Object handler = opt.get();
                Class<?> iCuriosItemHandlerClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                java.lang.reflect.Method getCuriosMethod = iCuriosItemHandlerClass.getMethod("getCurios");
                java.util.Map<?, ?> curiosMap = (java.util.Map<?, ?>) getCuriosMethod.invoke(handler);
                if (curiosMap != null) {
                    Class<?> iCurioStacksHandlerClass = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");
                    java.lang.reflect.Method getStacksMethod = iCurioStacksHandlerClass.getMethod("getStacks");
                    for (SavedItem savedItem : saved) {
                        if (!"curios".equals(savedItem.type)) continue;
                        Object stacksHandler = curiosMap.get(savedItem.curioIdentifier);
                        if (stacksHandler != null) {
                            Object dynamicStackHandler = getStacksMethod.invoke(stacksHandler);
                            if (dynamicStackHandler instanceof IItemHandler itemHandler) {
                                if (savedItem.slot < itemHandler.getSlots()) {
                                    ItemStack stackToInsert = savedItem.itemStack.copy();
                                    // insertItem returns the part that did not fit, which becomes
                                    // a leftover.
                                    ItemStack remaining = itemHandler.insertItem(savedItem.slot, stackToInsert, false);
                                    if (remaining != null && !remaining.isEmpty()) {
                                        leftover.add(remaining);
                                    }
                                } else {
                                    leftover.add(savedItem.itemStack);
                                }
                            } else {
                                leftover.add(savedItem.itemStack);
                            }
                        } else {
                            leftover.add(savedItem.itemStack);
                        }
                    }
                }
            } else {
                for (SavedItem savedItem : saved) {
                    if ("curios".equals(savedItem.type)) {
                        leftover.add(savedItem.itemStack);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("[MechanizedGameplay] Failed to restore curios inventories", e);
            for (SavedItem savedItem : saved) {
                if ("curios".equals(savedItem.type)) {
                    leftover.add(savedItem.itemStack);
                }
            }
        }
        return leftover;
    }

    /**
     * Calls ItemStack.isEnchanted by reflection; if that cannot be found or invoked, it reads
     * DataComponents.ENCHANTMENTS and calls the first public one-parameter method named has. Any
     * further failure counts as not enchanted, which lets the stack count as a resource if the
     * other checks pass.
     */
    private static boolean isEnchanted(ItemStack stack) {
        if (stack.isEmpty()) return false;
        try {
            // Try ItemStack.isEnchanted first
            java.lang.reflect.Method isEnchantedMethod = ItemStack.class.getMethod("isEnchanted");
            return (Boolean) isEnchantedMethod.invoke(stack);
        } catch (Exception e) {
            try {
                // Fall back to the enchantments data component
                Class<?> dataComponentsClass = Class.forName("net.minecraft.core.component.DataComponents");
                java.lang.reflect.Field enchantmentsField = dataComponentsClass.getField("ENCHANTMENTS");
                Object enchantmentsComponent = enchantmentsField.get(null);
                // Check if stack has enchantments component
                for (java.lang.reflect.Method m : ItemStack.class.getMethods()) {
                    // Class.getMethods lists methods in no fixed order, and the first
                    // one-parameter has returned here is the one invoked.
                    if (m.getName().equals("has") && m.getParameterCount() == 1) {
                        return (Boolean) m.invoke(stack, enchantmentsComponent);
                    }
                }
                return false;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    /**
     * Same two-step pattern as isEnchanted: hasTag first, then a has call with
     * DataComponents.CUSTOM_DATA; any failure counts as no custom data.
     */
    private static boolean hasNbtOrCustomData(ItemStack stack) {
        if (stack.isEmpty()) return false;
        try {
            // Try old API: hasTag
            java.lang.reflect.Method hasTagMethod = ItemStack.class.getMethod("hasTag");
            return (Boolean) hasTagMethod.invoke(stack);
        } catch (Exception e) {
            try {
                // Try newer API: custom data component
                Class<?> dataComponentsClass = Class.forName("net.minecraft.core.component.DataComponents");
                java.lang.reflect.Field customDataField = dataComponentsClass.getField("CUSTOM_DATA");
                Object customDataComponent = customDataField.get(null);
                for (java.lang.reflect.Method m : ItemStack.class.getMethods()) {
                    if (m.getName().equals("has") && m.getParameterCount() == 1) {
                        return (Boolean) m.invoke(stack, customDataComponent);
                    }
                }
                return false;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    /**
     * Finds an item-handler capability on the stack by reflection. The first path reads
     * Capabilities.ItemHandler.ITEM and invokes the first getCapability overload it meets, passing
     * a null context to the two-parameter form; a null result means the stack has no inventory. If
     * that path throws, a second path reads ForgeCapabilities.ITEM_HANDLER and unwraps a
     * LazyOptional. Any failure there returns null, so the stack is treated as a plain item.
     */
    private static IItemHandler getItemHandler(ItemStack stack) {
        if (stack.isEmpty()) return null;
        try {
            // NeoForge modern capability approach
            Class<?> capabilitiesClass = Class.forName("net.neoforged.neoforge.capabilities.Capabilities$ItemHandler");
            java.lang.reflect.Field itemField = capabilitiesClass.getField("ITEM");
            Object itemCapability = itemField.get(null);

            // Look for getCapability method
            for (java.lang.reflect.Method m : ItemStack.class.getMethods()) {
                if (m.getName().equals("getCapability") && m.getParameterCount() == 1) {
                    // Returns on the first overload found, so a later overload is never tried.
                    return (IItemHandler) m.invoke(stack, itemCapability);
                }
                if (m.getName().equals("getCapability") && m.getParameterCount() == 2) {
                    // getCapability(capability, context)
                    return (IItemHandler) m.invoke(stack, itemCapability, null);
                }
            }
            return null;
        } catch (Exception e) {
            try {
                // Fallback to NeoForge ForgeCapabilities approach / Forge legacy approach
                Class<?> forgeCapabilitiesClass = Class.forName("net.neoforged.neoforge.common.capabilities.ForgeCapabilities");
                java.lang.reflect.Field itemHandlerField = forgeCapabilitiesClass.getField("ITEM_HANDLER");
                Object itemHandlerCap = itemHandlerField.get(null);

                for (java.lang.reflect.Method m : ItemStack.class.getMethods()) {
                    if (m.getName().equals("getCapability") && m.getParameterCount() == 1) {
                        Object lazyOptional = m.invoke(stack, itemHandlerCap);
                        if (lazyOptional != null) {
                            Class<?> lazyOptionalClass = null;
                            try {
                                // The LazyOptional class is looked up under two package names, one
                                // after the other.
                                lazyOptionalClass = Class.forName("net.neoforged.neoforge.common.util.LazyOptional");
                            } catch (ClassNotFoundException ex) {
                                lazyOptionalClass = Class.forName("net.minecraftforge.common.util.LazyOptional");
                            }
                            java.lang.reflect.Method orElseMethod = lazyOptionalClass.getMethod("orElse", Object.class);
                            // orElse(null) yields the handler, or null when the capability is
                            // absent.
                            return (IItemHandler) orElseMethod.invoke(lazyOptional, new Object[]{null});
                        }
                    }
                    if (m.getName().equals("getCapability") && m.getParameterCount() == 2) {
                        Object lazyOptional = m.invoke(stack, itemHandlerCap, null);
                        if (lazyOptional != null) {
                            Class<?> lazyOptionalClass = null;
                            try {
                                lazyOptionalClass = Class.forName("net.neoforged.neoforge.common.util.LazyOptional");
                            } catch (ClassNotFoundException ex) {
                                lazyOptionalClass = Class.forName("net.minecraftforge.common.util.LazyOptional");
                            }
                            java.lang.reflect.Method orElseMethod = lazyOptionalClass.getMethod("orElse", Object.class);
                            return (IItemHandler) orElseMethod.invoke(lazyOptional, new Object[]{null});
                        }
                    }
                }
                return null;
            } catch (Exception e1) {
                return null;
            }
        }
    }
}
