/*
 * Draws a floating "Epoch: N" label above each task board block, only for a local player wearing
 * Create goggles whose camera is within 10 blocks of the block centre. The label turns to face the
 * camera and reads the epoch from EpochManager's shared state, showing 1 when no state is loaded.
 */
package ru.evtetec.mechanized.taskboard.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.equipment.goggles.GogglesItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import ru.evtetec.mechanized.epoch.EpochManager;
import ru.evtetec.mechanized.taskboard.TaskBoardBlockEntity;

public class TaskBoardRenderer implements BlockEntityRenderer<TaskBoardBlockEntity> {

    public TaskBoardRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(TaskBoardBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The local player is null before a world is joined, so nothing is drawn then.
        Player player = Minecraft.getInstance().player;

        // Check if player has Goggles equipped
        if (player == null || !GogglesItem.isWearingGoggles(player)) return;

        // Display the current epoch
        Vec3 cameraPos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Only render if close enough
        if (Vec3.atCenterOf(be.getBlockPos()).distanceTo(cameraPos) > 10.0) return;

        poseStack.pushPose();
        poseStack.translate(0.5, 1.5, 0.5); // Float above the block
        poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        // Negative X and Y flip the font's screen axes so the text reads upright in the world, and
        // 0.025 makes one font pixel a fortieth of a block.
        poseStack.scale(-0.025F, -0.025F, 0.025F);

        String text = "Epoch: " + (EpochManager.getState() != null
                ? EpochManager.getState().getCurrentEpoch() : 1);
        // Shifting X by half the text width centres the label; a 40-pixel string starts at -20.
        Minecraft.getInstance().font.drawInBatch(
            Component.literal(text),
            -Minecraft.getInstance().font.width(text) / 2f, 0, 0xFFE3C16F, false,
            poseStack.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0x40000000, packedLight
        );

        poseStack.popPose();
    }
}
