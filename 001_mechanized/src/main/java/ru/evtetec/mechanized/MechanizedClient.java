/*
 * Client-only side of the mod, built only on the physical client. It offers a configuration screen
 * for the mod's config and, through annotated static listeners, binds the registered menu types to
 * their screens, the task board block entity to its renderer and a water tint to the grate block.
 */
package ru.evtetec.mechanized;

import net.minecraft.client.renderer.BiomeColors;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import ru.evtetec.mechanized.extensions.market.MarketExtensionMenu;
import ru.evtetec.mechanized.extensions.market.MarketExtensionScreen;
import ru.evtetec.mechanized.grate_fluid.CopperGrateBlock;
import ru.evtetec.mechanized.grate_fluid.GrateFluid;
import ru.evtetec.mechanized.registry.RegistryHandler;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;
import ru.evtetec.mechanized.taskboard.TaskBoardMenu;
import ru.evtetec.mechanized.taskboard.client.TaskBoardRenderer;
import ru.evtetec.mechanized.taskboard.client.TaskBoardScreen;

@Mod(value = Mechanized.MODID, dist = Dist.CLIENT)
// You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
@EventBusSubscriber(modid = Mechanized.MODID, value = Dist.CLIENT)
public class MechanizedClient {
    public MechanizedClient(ModContainer container) {
        // Supplies ConfigurationScreen as the mod's config screen factory, so the registered
        // config can be edited in game.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
    }

    @SubscribeEvent
    static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // Menu types are fetched by the names registered in Mechanized, task_board and market, and
        // each is paired with its screen constructor.
        event.register(RegistryHandler.getMenu("task_board", TaskBoardMenu.class).get(), TaskBoardScreen::new);
        event.register(RegistryHandler.getMenu("market", MarketExtensionMenu.class).get(), MarketExtensionScreen::new);
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The block entity type is fetched by its _be name and paired with TaskBoardRenderer.
        event.registerBlockEntityRenderer(RegistryHandler.getBlockEntity("task_board_be", TaskBoardBlockEntity.class).get(), TaskBoardRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        // Registered only for the grate block, so every state passed in has FLUID_LOGGED. Only
        // tint index 0 on a grate holding water is colored, using the biome water color at the
        // position, or a fixed color when level or position is null. Any other case returns -1,
        // which leaves the texture untinted.
        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex == 0 && state.getValue(CopperGrateBlock.FLUID_LOGGED) == GrateFluid.WATER) {
                if (level != null && pos != null) {
                    return BiomeColors.getAverageWaterColor(level, pos);
                }
                return 0x3F76E4;
            }
            return -1;
        }, RegistryHandler.getBlock("fluid_grate").get());
    }

}
