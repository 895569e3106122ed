// Stand-in for Minecraft 1.21.1: placing a block (into the clicked block if replaceable, else beside the clicked face).
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike vanilla, this does not extend UseOnContext.
 */
public class BlockPlaceContext {
    private final Level level;
    @Nullable private final Player player;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;
    protected boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) { this(player.level(), player, hand, itemStack, hitResult); }
    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.level = level; this.player = player; this.itemStack = itemStack; this.hitResult = hitResult;
        replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }
    public BlockPos getClickedPos() { return replaceClicked ? hitResult.getBlockPos() : hitResult.getBlockPos().relative(hitResult.getDirection()); }
    public Direction getClickedFace() { return hitResult.getDirection(); }
    public ItemStack getItemInHand() { return itemStack; }
    @Nullable public Player getPlayer() { return player; }
    public Level getLevel() { return level; }
    public Direction getHorizontalDirection() { return player == null ? Direction.NORTH : player.getDirection(); }
}
