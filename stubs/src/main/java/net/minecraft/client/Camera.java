// Stand-in for Minecraft 1.21.1: the camera; it sits where the client player stands.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public final Vec3 getPosition() { Player p = Minecraft.getInstance().player; return p == null ? Vec3.ZERO : p.position(); }
}
