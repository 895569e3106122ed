// Stand-in for Minecraft 1.21.1: the entity render dispatcher, reduced to the camera orientation.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();
    public Quaternionf cameraOrientation() { return cameraOrientation; }
}
