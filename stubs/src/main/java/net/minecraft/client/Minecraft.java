// Stand-in for Minecraft 1.21.1: the client: player, screen (opened at 640x360), font, renderers.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    /** Stand-in: a plain Player (vanilla: LocalPlayer), set by the loader or a test. */
    @Nullable public Player player;
    @Nullable public Screen screen;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();

    public static Minecraft getInstance() { return instance; }
    public void setScreen(@Nullable Screen screen) { this.screen = screen; if (screen != null) screen.init(this, 640, 360); }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockColors getBlockColors() { return blockColors; }
}
