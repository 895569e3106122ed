/*
 * Client screen for the market extension: draws a dark terminal panel with offer and demand slot
 * frames, a quantity field, a post button and frames for the player inventory. Pressing the button
 * parses the field and sends a CreateBountyPayload to the server. Each frame re-checks that the
 * quantity is positive and both contract slots hold items, and enables the button only then.
 */
package ru.evtetec.mechanized.extensions.market;

import net.createmod.catnip.gui.element.BoxElement;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class MarketExtensionScreen extends AbstractContainerScreen<MarketExtensionMenu> {

    private EditBox amountBox;
    private Button postButton;

    public MarketExtensionScreen(MarketExtensionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // super.init centres the panel from these sizes, so they must be set before init runs.
        this.imageWidth = 176;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        // The field sits at 58,54 inside the panel, just right of the quantity label drawn at
        // 32,57.
        amountBox = new EditBox(this.font, this.leftPos + 58, this.topPos + 54, 60, 14, Component.translatable("gui.mechanized.qty"));
        amountBox.setTextColor(0xFFFFFF);
        amountBox.setBordered(true);
        // Six characters keep typed quantities below one million, so parsing cannot overflow a
        // long.
        amountBox.setMaxLength(6);
        this.addRenderableWidget(amountBox);

        this.postButton = Button.builder(Component.translatable("gui.mechanized.post_bounty"), b -> {
            // Empty or non-numeric text makes parseLong throw; the exception is swallowed, so
            // nothing is sent and the text stays.
            try {
                long amt = Long.parseLong(amountBox.getValue());
                PacketDistributor.sendToServer(new CreateBountyPayload(amt));
                // The field is cleared only after the packet has been sent.
                amountBox.setValue("");
            } catch (Exception ignored) {}
        }).bounds(this.leftPos + 38, this.topPos + 78, 100, 18).build();
        this.addRenderableWidget(postButton);
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // === Корпус терминала (тёмная сталь) ===
        new BoxElement().withBackground(new Color(0xFF151515))
                .gradientBorder(new Color(0xFF333333), new Color(0xFF222222))
                .at(leftPos, topPos, 0.0F).withBounds(imageWidth, imageHeight).render(g);

        // === Заголовочная полоса ===
        new BoxElement().withBackground(new Color(0x33000000)).at(leftPos + 4, topPos + 4, 0.0F).withBounds(imageWidth - 8, 14).render(g);
        g.drawString(font, this.title, leftPos + 8, topPos + 7, 0xFFE3C16F, false);

        // === Слоты контракта ===
        g.drawCenteredString(font, Component.translatable("gui.mechanized.offer").getString(), leftPos + 47, topPos + 22, 0xFF8A8A8A);
        g.drawCenteredString(font, Component.translatable("gui.mechanized.demand").getString(), leftPos + 129, topPos + 22, 0xFF8A8A8A);
        // The 18-pixel frames start at x 38 and 120, so their centres, 47 and 129, match the x of
        // the offer and demand labels above.
        renderSlotBackground(g, leftPos + 38, topPos + 30);
        renderSlotBackground(g, leftPos + 120, topPos + 30);
        g.drawCenteredString(font, "➔", leftPos + 88, topPos + 34, 0xFF555555);

        // === Подпись поля количества ===
        g.drawString(font, Component.translatable("gui.mechanized.qty").getString(), leftPos + 32, topPos + 57, 0xFFAAAAAA, false);

        // === Инвентарь игрока ===
        new BoxElement().withBackground(new Color(0xFF2A2A2A)).at(leftPos + 6, topPos + 102, 0.0F).withBounds(imageWidth - 12, 1).render(g);
        g.drawString(font, Component.translatable("gui.mechanized.inventory").getString(), leftPos + 8, topPos + 106, 0xFF8A8A8A, false);
        // Three rows of nine frames start at y 113 with an 18-pixel step, ending at 167; the
        // hotbar row at 172 leaves a 5-pixel gap.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 9; j++) renderSlotBackground(g, leftPos + 11 + j*18, topPos + 113 + i*18);
        for (int i = 0; i < 9; i++) renderSlotBackground(g, leftPos + 11 + i*18, topPos + 172);
    }

    private void renderSlotBackground(GuiGraphics g, int x, int y) {
        new BoxElement().withBackground(new Color(0xFF111111)).flatBorder(new Color(0xFF262626)).at(x, y, 0.0F).withBounds(18, 18).render(g);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Validity is recomputed every frame from the current text and menu slots 0 and 1, so the
        // button follows slot changes with no extra events.
        boolean valid = false;
        try {
            long amt = Long.parseLong(amountBox.getValue());
            if (amt > 0 && !menu.getSlot(0).getItem().isEmpty() && !menu.getSlot(1).getItem().isEmpty()) valid = true;
        } catch (Exception ignored) {}

        postButton.active = valid;

        // Tooltips are drawn last so they appear above the widgets.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
