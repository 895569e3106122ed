/*
 * Entry point of the mod: its constructor receives the mod event bus and container, registers the
 * common config, then declares through RegistryHandler the registries, blocks, block entities,
 * menus, creative tab and command hook the mod uses. Two custom registries hold task and reward
 * types, each wrapping a codec, and three datapack registries are created with the epoch, weight
 * and action definition codecs. Block entities and the creative tab look up blocks and block items
 * by the same string names given to registerBlock, so those names must match. Capabilities and the
 * epoch condition codec are registered by listeners on the mod bus, while EpochManager is
 * initialized from a game-bus listener when the server starts.
 */
package ru.evtetec.mechanized;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import ru.evtetec.mechanized.epoch.EpochCommands;
import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.epoch.api.reward.RewardType;
import ru.evtetec.mechanized.epoch.api.task.TaskType;
import ru.evtetec.mechanized.epoch.condition.EpochCondition;
import ru.evtetec.mechanized.epoch.data.EpochActionDefinition;
import ru.evtetec.mechanized.epoch.data.EpochDefinition;
import ru.evtetec.mechanized.epoch.data.WeightDefinition;
import ru.evtetec.mechanized.epoch.reward.EscrowReward;
import ru.evtetec.mechanized.epoch.reward.ItemReward;
import ru.evtetec.mechanized.epoch.reward.LootTableReward;
import ru.evtetec.mechanized.epoch.task.ComponentTask;
import ru.evtetec.mechanized.epoch.task.FluidTask;
import ru.evtetec.mechanized.epoch.task.ItemTask;
import ru.evtetec.mechanized.epoch.task.KineticTask;
import ru.evtetec.mechanized.epoch.task.TagTask;
import ru.evtetec.mechanized.extensions.BaseExtensionBlock;
import ru.evtetec.mechanized.extensions.fluid.FluidExtensionBlock;
import ru.evtetec.mechanized.extensions.fluid.FluidExtensionBlockEntity;
import ru.evtetec.mechanized.extensions.kinetic.KineticExtensionBlock;
import ru.evtetec.mechanized.extensions.kinetic.KineticExtensionBlockEntity;
import ru.evtetec.mechanized.extensions.logistics.LogisticsExtensionBlock;
import ru.evtetec.mechanized.extensions.logistics.LogisticsExtensionBlockEntity;
import ru.evtetec.mechanized.extensions.market.MarketExtensionBlock;
import ru.evtetec.mechanized.extensions.market.MarketExtensionBlockEntity;
import ru.evtetec.mechanized.extensions.market.MarketExtensionMenu;
import ru.evtetec.mechanized.extensions.reward.RewardOutputExtensionBlock;
import ru.evtetec.mechanized.extensions.reward.RewardOutputExtensionBlockEntity;
import ru.evtetec.mechanized.grate_fluid.CopperDripNozzleBlock;
import ru.evtetec.mechanized.grate_fluid.CopperGrateBlock;
import ru.evtetec.mechanized.grate_fluid.CopperGrateBlockEntity;
import ru.evtetec.mechanized.grate_fluid.GrateFluidHandler;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlock;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;
import ru.evtetec.mechanized.taskboard.TaskBoardMenu;

@Mod(Mechanized.MODID)

public class Mechanized {

    public static final String MODID = "mechanized";

    public Mechanized(IEventBus modEventBus, ModContainer modContainer) {
        // Registered as COMMON, so the same spec applies on both client and server; the solo
        // bypass hours setting comes from it.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        RegistryHandler.registerAll(modEventBus);
        // Both custom registries are created before any entry is placed into them by name in the
        // lines that follow.
        RegistryHandler.createCustomRegistry("task_type", modEventBus);
        RegistryHandler.createCustomRegistry("reward_type", modEventBus);
        // Each task type wraps the CODEC of one task class under a short name: item here, then
        // fluid, kinetic, tag and component.
        RegistryHandler.registerInCustom("task_type", "item", () -> new TaskType<>(ItemTask.CODEC));
        RegistryHandler.registerInCustom("task_type", "fluid", () -> new TaskType<>(FluidTask.CODEC));
        RegistryHandler.registerInCustom("task_type", "kinetic", () -> new TaskType<>(KineticTask.CODEC));
        RegistryHandler.registerInCustom("task_type", "tag", () -> new TaskType<>(TagTask.CODEC));
        RegistryHandler.registerInCustom("task_type", "component", () -> new TaskType<>(ComponentTask.CODEC));
        // Reward types follow the same pattern: item, loot_table and escrow each wrap their reward
        // class's CODEC.
        RegistryHandler.registerInCustom("reward_type", "item", () -> new RewardType<>(ItemReward.CODEC));
        RegistryHandler.registerInCustom("reward_type", "loot_table", () -> new RewardType<>(LootTableReward.CODEC));
        RegistryHandler.registerInCustom("reward_type", "escrow", () -> new RewardType<>(EscrowReward.CODEC));
        // Each datapack registry is declared with the codec used to decode its entries: epoch
        // definitions, weight definitions and epoch action definitions.
        RegistryHandler.createDatapackRegistry("epochs", EpochDefinition.CODEC);
        RegistryHandler.createDatapackRegistry("weights", WeightDefinition.CODEC);
        RegistryHandler.createDatapackRegistry("epoch_actions", EpochActionDefinition.CODEC);
        // Each block entity type is tied to its block through getBlock with the exact name passed
        // to registerBlock, while its own name carries a _be suffix that later lookups must use.
        RegistryHandler.registerBlock("task_board", () -> new TaskBoardBlock(TaskBoardBlock.defaultProperties()));
        RegistryHandler.registerBlockEntity("task_board_be", TaskBoardBlockEntity::new, RegistryHandler.getBlock("task_board"));
        // The five extension blocks share one property set, strength 2.0 for both hardness and
        // blast resistance, and each is followed by its block entity.
        RegistryHandler.registerBlock("fluid_extension", () -> new FluidExtensionBlock(BlockBehaviour.Properties.of().strength(2.0f)));
        RegistryHandler.registerBlockEntity("fluid_extension_be", FluidExtensionBlockEntity::new, RegistryHandler.getBlock("fluid_extension"));
        RegistryHandler.registerBlock("logistics_extension", () -> new LogisticsExtensionBlock(BlockBehaviour.Properties.of().strength(2.0f)));
        RegistryHandler.registerBlockEntity("logistics_extension_be", LogisticsExtensionBlockEntity::new, RegistryHandler.getBlock("logistics_extension"));
        RegistryHandler.registerBlock("kinetic_extension", () -> new KineticExtensionBlock(BlockBehaviour.Properties.of().strength(2.0f)));
        RegistryHandler.registerBlockEntity("kinetic_extension_be", KineticExtensionBlockEntity::new, RegistryHandler.getBlock("kinetic_extension"));
        RegistryHandler.registerBlock("reward_output_extension", () -> new RewardOutputExtensionBlock(BlockBehaviour.Properties.of().strength(2.0f)));
        RegistryHandler.registerBlockEntity("reward_output_extension_be", RewardOutputExtensionBlockEntity::new, RegistryHandler.getBlock("reward_output_extension"));
        RegistryHandler.registerBlock("market_extension", () -> new MarketExtensionBlock(BlockBehaviour.Properties.of().strength(2.0f)));
        RegistryHandler.registerBlockEntity("market_extension_be", MarketExtensionBlockEntity::new, RegistryHandler.getBlock("market_extension"));
        // Menus are registered by name; the client fetches them as market and task_board to attach
        // their screens.
        RegistryHandler.registerMenu("market", MarketExtensionMenu::new);
        RegistryHandler.registerMenu("task_board", TaskBoardMenu::new);
        // noOcclusion stops adjacent faces from being culled against the grate, which also plays
        // copper sounds.
        RegistryHandler.registerBlock("fluid_grate", () -> new CopperGrateBlock(
                BlockBehaviour.Properties.of()
                        .strength(2.0f)
                        .sound(SoundType.COPPER)
                        .noOcclusion()
        ));
        RegistryHandler.registerBlockEntity("fluid_grate_be", CopperGrateBlockEntity::new, RegistryHandler.getBlock("fluid_grate"));
        // The nozzle has no block entity here; randomTicks makes it receive random block ticks,
        // and it is softer at strength 1.5.
        RegistryHandler.registerBlock("fluid_drip_nozzle", () -> new CopperDripNozzleBlock(
                BlockBehaviour.Properties.of()
                        .strength(1.5f)
                        .sound(SoundType.COPPER)
                        .noOcclusion()
                        .randomTicks()
        ));
        // The tab's icon is the task_board block item and its contents are the eight block items
        // in the listed order, so a new block appears in the tab only once it is added to this
        // list.
        RegistryHandler.registerCreativeTab("mechanized",
                RegistryHandler.getBlockItem("task_board"),
                (params, output) -> {
                    output.accept(RegistryHandler.getBlockItem("task_board").get());
                    output.accept(RegistryHandler.getBlockItem("logistics_extension").get());
                    output.accept(RegistryHandler.getBlockItem("fluid_extension").get());
                    output.accept(RegistryHandler.getBlockItem("kinetic_extension").get());
                    output.accept(RegistryHandler.getBlockItem("reward_output_extension").get());
                    output.accept(RegistryHandler.getBlockItem("market_extension").get());
                    output.accept(RegistryHandler.getBlockItem("fluid_grate").get());
                    output.accept(RegistryHandler.getBlockItem("fluid_drip_nozzle").get());
                });
        // The callback receives the command registration event and hands its dispatcher and build
        // context to EpochCommands.
        RegistryHandler.setupCommands(event -> EpochCommands.register(event.getDispatcher(), event.getBuildContext()));
        // Server start is a game event, so this listener goes on NeoForge.EVENT_BUS, while the
        // capability and condition listeners below go on the mod bus.
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::registerConditions);

    }

    /**
     * RegisterEvent fires once per registry, and register with the CONDITION_CODECS key takes
     * effect only for that registry, adding EpochCondition.CODEC under mechanized:epoch_minimum so
     * data files can name that condition.
     */
    private void registerConditions(RegisterEvent event) {
        event.register(NeoForgeRegistries.Keys.CONDITION_CODECS,
                ResourceLocation.fromNamespaceAndPath(Mechanized.MODID, "epoch_minimum"),
                () -> EpochCondition.CODEC);
    }

    /**
     * The fluid, logistics and reward output extensions share one facing check, while the grate
     * answers on every side.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK,
                RegistryHandler.getBlockEntity("fluid_extension_be", FluidExtensionBlockEntity.class).get(),
                (be, side) -> {
                    // A null side is an unsided query and gets the tank; otherwise only the face
                    // equal to the FACING property gets it, so an extension facing north returns
                    // its tank for NORTH and null, meaning no handler, for EAST.
                    if (side != null && side != be.getBlockState().getValue(BaseExtensionBlock.FACING)) return null;
                    return be.tank;
                });

        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                RegistryHandler.getBlockEntity("logistics_extension_be", LogisticsExtensionBlockEntity.class).get(),
                (be, side) -> {
                    // Same facing rule as the fluid extension, exposing the item handler instead
                    // of a tank.
                    if (side != null && side != be.getBlockState().getValue(BaseExtensionBlock.FACING)) return null;
                    return be.itemHandler;
                });

        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                RegistryHandler.getBlockEntity("reward_output_extension_be", RewardOutputExtensionBlockEntity.class).get(),
                (be, side) -> {
                    // Same facing rule again, for the reward output extension's item handler.
                    if (side != null && side != be.getBlockState().getValue(BaseExtensionBlock.FACING)) return null;
                    return be.itemHandler;
                });
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK,
                RegistryHandler.getBlockEntity("fluid_grate_be", CopperGrateBlockEntity.class).get(),
                (be, side) -> new GrateFluidHandler(be.getLevel(), be.getBlockPos(), be)
        );
    }

    private void onServerStarting(ServerStartingEvent event) {
        // Runs on every server start, including each launch of a singleplayer world, handing the
        // running server to EpochManager.
        EpochManager.init(event.getServer());
    }}
