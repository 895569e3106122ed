// Stand-in for Minecraft 1.21.1: vertex buffers by render type (nothing is rendered here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {}
