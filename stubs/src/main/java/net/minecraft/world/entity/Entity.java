// Stand-in for Minecraft 1.21.1: an entity in a level (position, motion, rotation, uuid, removal).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft, getName here gives the class's simple name instead of the entity type's name,
 * and nothing marks an entity removed, so isRemoved stays false.
 */
public abstract class Entity implements CommandSource {
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    protected UUID uuid = UUID.randomUUID();
    private boolean removed;

    /** Stand-in: vanilla takes (EntityType, Level); there are no entity types here. */
    protected Entity(Level level) { this.level = level; }
    public Level level() { return level; }
    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(getClass().getSimpleName()); }
    public Component getDisplayName() { return getName(); }
    public void sendSystemMessage(Component component) {}
    public boolean isRemoved() { return removed; }
}
