/*
 * Registers the operator-only /mechanized command tree, with four branches: epoch, economy, board
 * and debug. Every handler reaches the shared saved state through EpochManager.getState() and
 * changes or reads it directly, so these commands need EpochManager.init to have run first. The
 * board commands throw away the whole global contract list and fill it with five new contracts,
 * then mark the state dirty. Most handlers return 1, but epoch get returns the epoch number
 * itself. Each handler sends feedback through sendSuccess. The second argument of sendSuccess
 * decides whether other operators are told as well.
 */
package ru.evtetec.mechanized.epoch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.evtetec.mechanized.epoch.api.reward.Reward;
import ru.evtetec.mechanized.epoch.contract.Contract;
import ru.evtetec.mechanized.epoch.contract.ProceduralGenerator;
import ru.evtetec.mechanized.epoch.data.EpochDataManager;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.task.FluidTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;
import ru.evtetec.mechanized.epoch.task.KineticTask;

public class EpochCommands {

    /**
     * Builds the whole tree under one literal root, so the single permission check on that root
     * covers every subcommand below it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        // Level 2 is the vanilla operator level for cheat commands, so players without it cannot
        // see or run any branch.
        dispatcher.register(Commands.literal("mechanized")
                .requires(source -> source.hasPermission(2))

                // --- EPOCH MANAGEMENT ---
                .then(Commands.literal("epoch")
                        .then(Commands.literal("get")
                                .executes(ctx -> {
                                    // The epoch number is the command's integer result, so at
                                    // epoch 3 the command returns 3 for anything that stores
                                    // command results.
                                    int e = EpochManager.getState().getCurrentEpoch();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.epoch.get", e), false);
                                    return e;
                                }))
                        .then(Commands.literal("set")
                                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // The parser enforces a minimum of 1, so 0 or a
                                            // negative value is rejected before this lambda runs;
                                            // there is no upper limit.
                                            int val = IntegerArgumentType.getInteger(ctx, "value");
                                            // Unlike advance, this sets the number directly and
                                            // posts no EpochChangeEvent, so neither Pre nor Post
                                            // listeners run and onEpochChange runs no epoch
                                            // actions. The main contract is reset only after the
                                            // new number is stored.
                                            EpochManager.getState().setCurrentEpoch(val);
                                            EpochManager.getState().resetMainContract(EpochManager.getServer().registryAccess());
                                            // Passing true also broadcasts the feedback to other
                                            // operators.
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.epoch.set", val), true);
                                            return 1;
                                        })))
                        .then(Commands.literal("advance")
                                .executes(ctx -> {
                                    // advanceEpoch can return without changing anything, for
                                    // example when a Pre listener cancels. The message then reads
                                    // the epoch again and shows whatever value is current, which
                                    // may be the old one.
                                    EpochManager.advanceEpoch();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.epoch.advance", EpochManager.getState().getCurrentEpoch()), true);
                                    return 1;
                                })))

                // --- ECONOMY (SATIETY) MANAGEMENT ---
                .then(Commands.literal("economy")
                        .then(Commands.literal("fatigue")
                                .then(Commands.argument("item", ResourceLocationArgument.id())
                                        .suggests((ctx, suggestions) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), suggestions))
                                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0.0f, 10.0f))
                                                .executes(ctx -> {
                                                    // The id comes from free text. The suggestions list
                                                    // registered item ids, but the parser does not check
                                                    // that the id names an existing item.
                                                    ResourceLocation id = ResourceLocationArgument.getId(ctx, "item");
                                                    // The parser accepts 0.0 to 10.0 inclusive and
                                                    // rejects anything outside that range.
                                                    float amt = FloatArgumentType.getFloat(ctx, "amount");
                                                    EpochManager.getState().getSatietyManager().addFatigue(id, amt);
                                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.economy.fatigue.add", amt, id), true);
                                                    return 1;
                                                }))))
                        .then(Commands.literal("clear_fatigue")
                                .executes(ctx -> {
                                    // Handing load an empty tag makes the satiety manager rebuild
                                    // itself from no saved data. This is how the command clears
                                    // the fatigue it holds.
                                    EpochManager.getState().getSatietyManager().load(new CompoundTag());
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.economy.fatigue.clear"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("info")
                                .then(Commands.argument("item", ResourceLocationArgument.id())
                                        .suggests((ctx, suggestions) -> SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), suggestions))
                                        .executes(ctx -> {
                                            ResourceLocation id = ResourceLocationArgument.getId(ctx, "item");
                                            // The multiplier is shown as a truncated percentage:
                                            // 0.755 becomes 75.5, and the int cast makes it 75.
                                            float mult = EpochManager.getState().getSatietyManager().getRewardMultiplier(id);
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.economy.info", id, (int)(mult * 100)), false);
                                            return 1;
                                        }))))

                // --- BOARD & CONTRACT DEBUG ---
                .then(Commands.literal("board")
                        .then(Commands.literal("refresh")
                                .executes(ctx -> {
                                    // Emptying the list first means the following ensure call
                                    // finds no contracts, so it has to set up the board again.
                                    EpochManager.getState().getGlobalContracts().clear();
                                    EpochManager.getState().ensureGlobalContractsInitialized();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.refresh"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("force_multi")
                                .executes(ctx -> {
                                    // From here, each force_ command builds exactly five
                                    // contracts, indexed 0 to 4, after clearing the board.
                                    EpochManager.getState().getGlobalContracts().clear();
                                    for(int i=0; i<5; i++) {
                                        // The loop index is passed to the generator, so the five
                                        // contracts are generated with arguments 0 through 4.
                                        Contract con = ProceduralGenerator.generateGlobalContract(i);
                                        con.setMultiContributor(true);
                                        EpochManager.getState().getGlobalContracts().add(con);
                                    }
                                    EpochManager.getState().setDirty();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.force_multi"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("force_fluid")
                                .executes(ctx -> {
                                    EpochManager.getState().getGlobalContracts().clear();
                                    for(int i=0; i<5; i++) {
                                        Contract con = ProceduralGenerator.generateGlobalContract(i);
                                        // The generated contract keeps its other settings, but its
                                        // task list is emptied and given a single water task.
                                        con.getTasks().clear();
                                        // The id is parsed from a fixed string and looked up in
                                        // the fluid registry, and the task asks for an amount of
                                        // 10000.
                                        con.getTasks().add(new FluidTask(BuiltInRegistries.FLUID.get(ResourceLocation.parse("minecraft:water")), 10000));
                                        EpochManager.getState().getGlobalContracts().add(con);
                                    }
                                    EpochManager.getState().setDirty();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.force_fluid"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("force_kinetic")
                                .executes(ctx -> {
                                    EpochManager.getState().getGlobalContracts().clear();
                                    for(int i=0; i<5; i++) {
                                        // This contract is built by hand instead of generated,
                                        // with the same false constructor argument that the other
                                        // board contracts use. mock_main uses true.
                                        Contract con = new Contract(false);
                                        con.setMultiContributor(true);
                                        // The expiry is wall-clock milliseconds, so it counts real
                                        // time, not game ticks.
                                        con.setExpirationTime(System.currentTimeMillis() + 86400000L); // 24 hours
                                        con.getTasks().add(new KineticTask(256, 1200));
                                        // The required weight is set to 1200, the same number as
                                        // the task's second argument.
                                        con.setTotalWeightRequired(1200);
                                        con.getRewards().add(new ItemReward(new ItemStack(Items.GOLD_BLOCK)));
                                        EpochManager.getState().getGlobalContracts().add(con);
                                    }
                                    EpochManager.getState().setDirty();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.force_kinetic"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("force_item")
                                .executes(ctx -> {
                                    EpochManager.getState().getGlobalContracts().clear();
                                    for(int i=0; i<5; i++) {
                                        // Unlike force_kinetic, these contracts are not marked
                                        // multi-contributor and get no total weight.
                                        Contract con = new Contract(false);
                                        con.setExpirationTime(System.currentTimeMillis() + 86400000L); // 24 hours
                                        con.getTasks().add(new ItemTask(Items.COPPER_INGOT, 64));
                                        con.getRewards().add(new ItemReward(new ItemStack(Items.REINFORCED_DEEPSLATE)));
                                        EpochManager.getState().getGlobalContracts().add(con);
                                    }
                                    EpochManager.getState().setDirty();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.force_item"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("force_emergency")
                                .executes(ctx -> {
                                    EpochManager.getState().getGlobalContracts().clear();
                                    for(int i=0; i<5; i++) {
                                        // The generator receives 99 through 103 here, where the
                                        // other branches pass 0 through 4.
                                        Contract con = ProceduralGenerator.generateGlobalContract(99 + i);
                                        con.setEmergency(true);
                                        // The generated rewards are cleared first, so each
                                        // emergency contract offers only the nether star.
                                        con.getRewards().clear();
                                        con.getRewards().add(new ItemReward(new ItemStack(Items.NETHER_STAR))); 
                                        EpochManager.getState().getGlobalContracts().add(con);
                                    }
                                    // The state is marked dirty once, after all five contracts are
                                    // in the list, so the saved data picks up the new board.
                                    EpochManager.getState().setDirty();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.force_emergency"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("clear_player_active")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            // EntityArgument.player() resolves to exactly one
                                            // online player; a selector matching none or several
                                            // fails before this line.
                                            ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
                                            // Storing null for the player's UUID removes their
                                            // active contract assignment.
                                            EpochManager.getState().setActiveContractFor(player.getUUID(), null);
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.board.clear_active"), true);
                                            return 1;
                                        }))))

                // --- DEBUG & MOCK ---
                .then(Commands.literal("debug")
                        .then(Commands.literal("claim_for")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
                                            // Each reward the state hands back for this UUID is
                                            // granted to the player in list order. An empty list
                                            // grants nothing, but the success message is still
                                            // sent.
                                            List<Reward> rewards = EpochManager.getState().claimRewards(player.getUUID());
                                            rewards.forEach(reward -> reward.grant(player));
                                            ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.debug.claim", player.getName().getString()), true);
                                            return 1;
                                        })))
                        .then(Commands.literal("add_log")
                                .then(Commands.argument("msg", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // A greedy string takes the rest of the input, spaces
                                            // included, as the message. This branch sends no
                                            // feedback.
                                            EpochManager.getState().addLog(StringArgumentType.getString(ctx, "msg"));
                                            return 1;
                                        })))
                        .then(Commands.literal("mock_main")
                                .executes(ctx -> {
                                    // This contract is built with the true constructor flag,
                                    // unlike the board contracts.
                                    Contract mock = new Contract(true);
                                    // Require 100 Iron Ingots
                                    int amount = 100;
                                    long weightPerItem = 10;
                                    // The weight is 100 × 10 = 1000. It is computed in long
                                    // because weightPerItem is a long.
                                    mock.setTotalWeightRequired(amount * weightPerItem); 
                                    mock.getTasks().add(new ItemTask(Items.IRON_INGOT, amount));
                                    mock.getRewards().add(new ItemReward(new ItemStack(Items.NETHERITE_INGOT)));
                                    // The mock directly replaces the current main contract,
                                    // without resetting it through the registries.
                                    EpochManager.getState().setMainContract(mock);
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.debug.mock_main"), true);
                                    return 1;
                                }))
                        .then(Commands.literal("inject_mock_data")
                                .executes(ctx -> {
                                    // The injected data comes from EpochDataManager; this handler
                                    // only triggers it and reports success.
                                    EpochDataManager.injectMockData();
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.mechanized.debug.inject"), true);
                                    return 1;
                                })))
        );
    }
}
