// Stand-in for Minecraft 1.21.1: makes a block entity renderer from the render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(BlockEntityRendererProvider.Context context);

    /** Stand-in: vanilla's context carries the render dispatchers, models and font; none exist here. */
    class Context {}
}
