/*
 * Client screen for the task board menu. It shows four tabs: the epoch's main contract, secondary
 * contracts as sticky notes on a pannable canvas, a scrollable log, and pending rewards. syncData
 * copies a TaskBoardSyncPayload into fields and lays out the notes. The render methods only read
 * those fields, and the mouse handlers send select, cancel and claim payloads to the server. Pan,
 * scroll and progress are LerpedFloat chasers. Input handlers set their targets, containerTick
 * advances them once per tick, and render reads them with the partial tick. The 380x220 window is
 * centred again in every method as (width - imageWidth) / 2, so click hit-boxes match what was
 * drawn.
 */
package ru.evtetec.mechanized.taskboard.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.gui.element.BoxElement;
import net.createmod.catnip.gui.element.TextStencilElement;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.createmod.catnip.gui.widget.BoxWidget;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

import ru.evtetec.mechanized.taskboard.TaskBoardMenu;
import ru.evtetec.mechanized.taskboard.network.CancelSecondaryPayload;
import ru.evtetec.mechanized.taskboard.network.ClaimRewardsPayload;
import ru.evtetec.mechanized.taskboard.network.SelectSecondaryPayload;
import ru.evtetec.mechanized.taskboard.network.TaskBoardSyncPayload;

public class TaskBoardScreen extends AbstractContainerScreen<TaskBoardMenu> {
    /**
     * Declaration order matters. init places buttons in this order, 28px apart, and
     * updateTabStates pairs Tab.values()[i] with tabButtons.get(i).
     */
    private enum Tab {MAIN, SECONDARY, LOGS, REWARDS}
    private Tab currentTab = Tab.MAIN;

    /**
     * Holds one button per Tab, in Tab.values() order; init rebuilds it.
     */
    private final List<BoxWidget> tabButtons = new ArrayList<>();

    // Вектор для плавного перетаскивания меню доски
    private final LerpedFloat panX = LerpedFloat.linear().startWithValue(0);
    /**
     * Pan offsets of the canvas content, always kept within [min(0, 210 - canvasWidth), 0] and the
     * same range for height, so the content can only move left or up.
     */
    private final LerpedFloat panY = LerpedFloat.linear().startWithValue(0);
    /**
     * Drag deltas add to these targets, and panX and panY chase them, so panning eases instead of
     * jumping.
     */
    private double targetPanX = 0, targetPanY = 0;

    /**
     * Vertical log offset, always in [-maxScroll, 0] as computed in mouseScrolled; a negative
     * value moves the lines up.
     */
    private final LerpedFloat logScroll = LerpedFloat.linear().startWithValue(0);
    private double targetLogScroll = 0;

    /**
     * Animated main progress as a fraction. The bar width and the printed percent are both derived
     * from it, so 1.0 means a full bar and 100%.
     */
    private final LerpedFloat mainProgressBar = LerpedFloat.linear().startWithValue(0.0);

    /**
     * Set by a click on empty canvas, cleared by any mouse release.
     */
    private boolean isDraggingCanvas = false;

    // ДАННЫЕ
    private int currentEpochNum = 1;
    private String epochTitle = "Loading...";
    private String epochLore = "Awaiting synchronized connection to the global Nexus..."; // Описание эпохи
    private List<ItemStack> mainContractRewards = List.of(); // Иконки наград

    /**
     * Fractions, shown multiplied by 100 and truncated to whole percent.
     */
    private float currentProgressPercent = 0f;
    private float myContributionPercent = 0f;
    private List<String> mainReqs = List.of();
    /**
     * Each entry is split on "::" into name and points; entries without both parts are not drawn.
     */
    private List<String> leaderboardStr = List.of();
    private List<String> logsStr = List.of();
    private List<ItemStack> pendingRewards = List.of();

    /**
     * x and y are canvas coordinates before panning, w is always 120 from syncData, and h comes
     * from the wrapped text height.
     */
    private record StickyNote(String id, int x, int y, int w, int h, String title, String requirement, String reward, boolean multi, boolean emergency) {}
    private List<StickyNote> secondaryContracts = List.of();
    /**
     * Compared with each secondary id in syncData; the empty default matches only an empty id.
     */
    private String activeGlobalContractId = "";
    /**
     * Null when no secondary in the last payload has the active id. When it is non-null, the right
     * panel and the cancel button are shown and note clicks send no selection.
     */
    private TaskBoardSyncPayload.SecondaryInfo activeSecondaryInfo = null;

    /**
     * Content extents used for the grid, pan limits and drawing. They are 210x200 until the first
     * sync, and at least 100x100 afterwards.
     */
    private int canvasWidth = 210;
    private int canvasHeight = 200;

    public TaskBoardScreen(@NotNull TaskBoardMenu menu, @NotNull Inventory playerInventory, @NotNull Component title) {
        super(menu, playerInventory, title);
        // Logical window size; the three main-tab columns and the 360px log and reward boxes are
        // laid out inside these bounds.
        this.imageWidth = 380;
        this.imageHeight = 220;
    }

    /**
     * Replaces all displayed state with the payload, then rebuilds the note layout and the canvas
     * size. Text is measured with the screen font.
     */
    public void syncData(TaskBoardSyncPayload payload) {
        this.currentEpochNum = payload.epoch();
        // Epochs 1 to 10 appear as Roman numerals inside the translated prefix; other numbers
        // appear in decimal.
        this.epochTitle = Component.translatable("gui.mechanized.epoch_prefix", toRoman(payload.epoch())).getString();
        this.currentProgressPercent = payload.progress();
        this.myContributionPercent = payload.myContribution();
        this.mainReqs = payload.requirements();
        this.leaderboardStr = payload.leaderboard();
        this.logsStr = payload.logs();
        this.pendingRewards = payload.pendingRewards();
        this.mainContractRewards = payload.mainContractRewards();

        // Sets a new target instead of a value, so the bar animates from its current fill over the
        // next ticks.
        this.mainProgressBar.chase(currentProgressPercent, 0.1f, LerpedFloat.Chaser.EXP);

        // Описание идет напрямую из пакета
        this.epochLore = payload.description();

        this.activeGlobalContractId = payload.activeGlobalContractId();

        // Reset first, so the right panel empties when the new payload no longer contains the
        // active contract.
        this.activeSecondaryInfo = null;
        List<StickyNote> parsedNotes = new ArrayList<>();
        int maxX = 100; // Начальный размер, доска сама расширится по контрактам
        int maxY = 100;

        for (var info : payload.secondaries()) {
            // A SOLO active contract is shown only in the right panel and skipped on the board. A
            // MULTI one is shown in both places.
            if (info.id().equals(activeGlobalContractId)) {
                this.activeSecondaryInfo = info;
                if (!info.multi()) continue;
            }

            // Ширина стикера и внутренние отступы
            int padding = 8;
            int maxNoteW = 120;
            // 120 - 2*8 = 104, the same wrap width drawStickyNote uses (note.w - 16), so measured
            // and drawn line counts agree for the title.
            int textW = maxNoteW - (padding * 2);

            var titleLines = font.split(Component.literal(info.title()), textW);
            var reqLines = font.split(Component.literal("Need: " + info.requirement()), textW);
            var rewLines = font.split(Component.literal("Get: " + info.reward()), textW);

            // Header 20, title lines at 10px, gap 4, requirement and reward lines at 9px, bottom
            // 4. For 2 title lines and 1 line each of Need and Get: 20+20+4+9+9+4 = 66.
            int noteH = 20 + (titleLines.size() * 10) + 4 + (reqLines.size() * 9) + (rewLines.size() * 9) + 4;

            // Случайное размещение по сиду из id контракта, с проверкой пересечений
            long seed = info.id().hashCode();
            Random rng = new Random(seed);
            int nx = 10;
            int ny = 10;

            // Each failed try widens the square range by 5px, from 200 on the first try to 695 on
            // the hundredth. If all 100 tries overlap, the last candidate is kept anyway.
            for(int attempt = 0; attempt < 100; attempt++) {
                int range = 200 + (attempt * 5);
                nx = rng.nextInt(range);
                ny = rng.nextInt(range);

                if(!intersectsExisting(nx, ny, maxNoteW, noteH, parsedNotes)) {
                    break;
                }
            }

            // Notes are added in payload order. The click handler walks this list backwards to hit
            // the note drawn on top.
            parsedNotes.add(new StickyNote(info.id(), nx, ny, maxNoteW, noteH, info.title(), info.requirement(), info.reward(), info.multi(), info.emergency()));

            // Расширяем границы холста в зависимости от реальных координат спавна
            maxX = Math.max(maxX, nx + maxNoteW + 20);
            maxY = Math.max(maxY, ny + noteH + 20);
        }
        this.secondaryContracts = parsedNotes;

        // Устанавливаем размеры холста
        this.canvasWidth = maxX;
        this.canvasHeight = maxY;
    }

    /**
     * Axis-aligned overlap test that treats boxes closer than 5px as overlapping. Against a note
     * at x=0 with w=120, a new x must be at least 125, given the rows also overlap. An empty list
     * returns false.
     */
    private boolean intersectsExisting(int x, int y, int w, int h, List<StickyNote> existing) {
        int padding = 5; // Экстра-разрыв между плашками
        for(StickyNote other : existing) {
            if (x < other.x + other.w + padding && x + w + padding > other.x &&
                    y < other.y + other.h + padding && y + h + padding > other.y) {
                return true;
            }
        }
        return false;
    }

    private String toRoman(int num) {
        String[] rom = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Index 0 is never used because zero, negatives and values above 10 fall through to
        // String.valueOf.
        return num > 0 && num <= 10 ? rom[num] : String.valueOf(num);
    }

    @Override
    protected void init() {
        super.init();
        // Moves the default title and inventory labels far to the right, away from the drawn
        // window.
        this.titleLabelX = 10000;
        this.inventoryLabelX = 10000;

        int leftPos = (this.width - imageWidth) / 2;
        int topPos = (this.height - imageHeight) / 2;

        // init can run again, for example after a resize. Clearing keeps exactly one button per
        // tab, at the index updateTabStates expects.
        tabButtons.clear();

        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            Tab tab = tabs[i];
            // Square 26px buttons hang to the left of the window, 28px apart; the fourth (i=3) is
            // at topPos+104.
            int tabY = topPos + 20 + i * 28;

            // The label is the tab name's first letter: M, S, L, R.
            TextStencilElement tabText = new TextStencilElement(font, tab.name().substring(0, 1)).centered(true, true);

            BoxWidget tabBtn = new BoxWidget(leftPos - 26, tabY, 26, 26)
                    .showingElement(tabText)
                    .withCallback(() -> setTab(tab));

            // Binds the letter's colour gradient to this button's animated gradient so both change
            // together.
            tabText.withElementRenderer(BoxWidget.gradientFactory.apply(tabBtn));

            tabButtons.add(tabBtn);
            addRenderableWidget(tabBtn);
        }

        // Colours the initial tab right after the buttons exist, since updateTabStates indexes
        // into tabButtons.
        updateTabStates();
    }

    private void setTab(Tab tab) {
        this.currentTab = tab;
        updateTabStates();
    }

    private void updateTabStates() {
        for (int i = 0; i < Tab.values().length; i++) {
            // The active tab's idle colour becomes the success colour; hover, click and disabled
            // colours stay standard.
            boolean isActive = currentTab == Tab.values()[i];

            BoxWidget btn = tabButtons.get(i);

            btn.withCustomTheme(
                    isActive ? AbstractSimiWidget.COLOR_SUCCESS : AbstractSimiWidget.COLOR_IDLE,
                    AbstractSimiWidget.COLOR_HOVER,
                    AbstractSimiWidget.COLOR_CLICK,
                    AbstractSimiWidget.COLOR_DISABLED
            );
            btn.animateGradientFromState();
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Each chaser steps once per tick here, and render interpolates between steps with
        // partialTicks.
        panX.tickChaser(); panY.tickChaser();
        logScroll.tickChaser();
        mainProgressBar.tickChaser();
        // Advances the buttons' gradient animations started by animateGradientFromState.
        tabButtons.forEach(BoxWidget::tick);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // super draws renderBg and the tab buttons first, so the tab content drawn next sits on
        // top of the background.
        super.render(graphics, mouseX, mouseY, partialTicks);

        int leftPos = (this.width - imageWidth) / 2;
        int topPos = (this.height - imageHeight) / 2;

        switch (currentTab) {
            case MAIN -> renderMainTab(graphics, leftPos, topPos, partialTicks);
            case SECONDARY -> renderSecondaryTab(graphics, leftPos, topPos, partialTicks);
            case LOGS -> renderLogsTab(graphics, leftPos, topPos, partialTicks);
            case REWARDS -> renderRewardsTab(graphics, leftPos, topPos, partialTicks);
        }

        // Drawn last so the tooltip is above the tab content.
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int leftPos = (this.width - imageWidth) / 2;
        int topPos = (this.height - imageHeight) / 2;

        // Фон окна рисуется элементом BoxElement вместо текстуры
        new BoxElement()
                .withBackground(new Color(0xFF111111))
                .gradientBorder(new Color(0xFF444444), new Color(0xFF222222))
                .at(leftPos, topPos, 0)
                .withBounds(imageWidth, imageHeight)
                .render(graphics);
    }

    /**
     * Three columns across the 380px window: lore at x 10 to 110, main contract at 120 to 260,
     * leaderboard at 270 to 370.
     */
    private void renderMainTab(GuiGraphics graphics, int leftPos, int topPos, float pt) {
        // ЛЕВОЕ ОКНО (Хедер эпохи)
        renderBox(graphics, leftPos + 10, topPos + 10, 100, imageHeight - 20, 0xFF1A1A1A);
        graphics.pose().pushPose();
        // Coordinates below are divided by 0.9 so that after scaling the title lands at
        // leftPos+60. For leftPos=100: 160/0.9 truncates to 177, and 177*0.9 is about 159.
        graphics.pose().scale(0.9f, 0.9f, 1f);
        // Масштабируем текст по центру в пределах блока шириной 100
        graphics.drawCenteredString(font, epochTitle, (int)((leftPos + 60) / 0.9f), (int)((topPos + 15) / 0.9f), 0xFFE3C16F);
        graphics.pose().popPose();

        graphics.fill(leftPos + 15, topPos + 35, leftPos + 105, topPos + 36, 0xFF333333);
        // Lore wraps at 90px to fit inside the 100px box with its 5px inset.
        var loreLines = font.split(Component.literal(epochLore), 90);
        for (int i = 0; i < loreLines.size(); i++) {
            graphics.drawString(font, loreLines.get(i), leftPos + 15, topPos + 45 + i * 12, 0xFFAAAAAA, false);
        }

        // ЦЕНТРАЛЬНАЯ ПАНЕЛЬ (Главный контракт)
        int cX = leftPos + 120, cY = topPos + 10, cW = 140, cH = imageHeight - 20;
        renderBox(graphics, cX, cY, cW, cH, 0xFF151515);
        graphics.drawCenteredString(font, Component.translatable("gui.mechanized.main_title").getString(), cX + cW/2, cY + 10, 0xFFFFFFFF);

        int barW = cW - 30;
        graphics.fill(cX + 15, cY + 35, cX + 15 + barW, cY + 47, 0xFF222222);
        float displayProgress = mainProgressBar.getValue(pt);
        // With barW = 110 and progress 0.5, fillWidth is 55. The fill starts at cX+16 and is one
        // pixel narrower, so it stays inside the track's 1px rim.
        int fillWidth = (int) (barW * displayProgress);
        if (fillWidth > 0) graphics.fill(cX + 16, cY + 36, cX + 16 + fillWidth - 1, cY + 46, 0xFF88FF88);

        graphics.pose().pushPose();
        // Raises the percent text in z so it draws over the green fill.
        graphics.pose().translate(0, 0, 10);
        // The percent is truncated, so 0.999 shows as 99%.
        graphics.drawCenteredString(font, (int)(displayProgress * 100) + "%", cX + cW/2, cY + 37, 0xFF000000);
        graphics.pose().popPose();

        // Требования
        int currentY = cY + 54;
        graphics.drawString(font, Component.translatable("gui.mechanized.requirements").getString(), cX + 10, currentY, 0xFFDDDDDD, false);
        currentY += 12;

        // Адаптивное уменьшение текста требований, если их больше 3
        float textScale = 1.0f;
        int spacing = 11;
        // With four or more requirements, the text shrinks to 0.85 and rows to 9px so the list
        // fits the column.
        if (mainReqs.size() > 3) {
            textScale = 0.85f;
            spacing = 9;
        }

        for (int i = 0; i < mainReqs.size(); i++) {
            String reqText = "• " + mainReqs.get(i);
            // The wrap width is divided by the scale: 120/0.85 gives 141 scaled units, which is
            // still 120 screen pixels once drawn.
            var lines = font.split(Component.literal(reqText), (int)((cW - 20) / textScale));
            for(var line : lines) {
                if (textScale < 1.0f) {
                    graphics.pose().pushPose();
                    graphics.pose().translate(cX + 10, currentY, 0);
                    graphics.pose().scale(textScale, textScale, 1f);
                    graphics.drawString(font, line, 0, 0, 0xFFAAAAAA, false);
                    graphics.pose().popPose();
                } else {
                    graphics.drawString(font, line, cX + 10, currentY, 0xFFAAAAAA, false);
                }
                currentY += spacing;
            }
        }

        // Награды
        currentY += 4;
        graphics.drawString(font, Component.translatable("gui.mechanized.rewards").getString(), cX + 10, currentY, 0xFFDDDDDD, false);
        currentY += 12; // Плотная вертикаль для иконок
        int rewardX = cX + 10;

        for (ItemStack stack : mainContractRewards) {
            // Отрисовка предметов уменьшена в 0.9 раза, с плотным отступом 18 пикселей
            graphics.pose().pushPose();
            graphics.pose().translate(rewardX, currentY, 0);
            graphics.pose().scale(0.9f, 0.9f, 1f);
            // Each item is drawn at the translated origin, so its stack-count decoration moves and
            // scales with it.
            graphics.renderItem(stack, 0, 0); graphics.renderItemDecorations(font, stack, 0, 0);
            graphics.pose().popPose();
            rewardX += 18;
        }

        // Статистика
        currentY += 16;
        // The divider sits at least at cY+148 and at most at cY+cH-32 = cY+168, leaving room for
        // the two stat lines below. If currentY is cY+130, it is placed at cY+148.
        int dividerY = Math.max(currentY, cY + 148);
        if (dividerY > cY + cH - 32) dividerY = cY + cH - 32;

        graphics.fill(cX + 10, dividerY, cX + cW - 10, dividerY + 1, 0xFF333333);
        int contribY = dividerY + 4;
        graphics.drawString(font, Component.translatable("gui.mechanized.your_contrib", (int)(myContributionPercent * 100)).getString(), cX + 10, contribY, 0xFFE3C16F, false);
        graphics.drawString(font, Component.translatable("gui.mechanized.max_allowed").getString(), cX + 10, contribY + 11, 0xFFFF8888, false);

        // ПРАВОЕ ОКНО (Лидерборд)
        int rX = leftPos + 270, rY = topPos + 10, rW = 100, rH = imageHeight - 20;
        renderBox(graphics, rX, rY, rW, rH, 0xFF1A1A1A);
        graphics.drawCenteredString(font, Component.translatable("gui.mechanized.leaderboard").getString(), rX + rW/2, rY + 10, 0xFFE3C16F);
        graphics.fill(rX + 10, rY + 25, rX + rW - 10, rY + 26, 0xFF333333);

        int leadY = rY + 35;
        // Длинные ники переносятся на несколько строк
        for(int i=0; i<leaderboardStr.size(); i++) {
            String[] parts = leaderboardStr.get(i).split("::");
            if (parts.length >= 2) {
                // Gold for first place, silver for second, light grey for the rest.
                int color = i == 0 ? 0xFFFFD700 : i == 1 ? 0xFFC0C0C0 : 0xFFDDDDDD;
                String prefix = (i + 1) + ". ";
                int prefixWidth = font.width(prefix);

                String name = parts[0];
                String points = parts[1];
                int pointsWidth = font.width(points);

                // Ширина для имени, чтоб его разбило на строки при переполнении
                int nameWidth = rW - 10 - prefixWidth - pointsWidth;
                if (nameWidth < 35) nameWidth = 35; // Минимальный допуск обертки

                var nameLines = font.split(Component.literal(name), nameWidth);

                graphics.drawString(font, prefix, rX + 5, leadY, color, false);
                // Points are right-aligned 5px from the panel edge; the name starts after the
                // prefix and wraps below it.
                graphics.drawString(font, points, rX + rW - pointsWidth - 5, leadY, color, false);

                for (int j = 0; j < nameLines.size(); j++) {
                    graphics.drawString(font, nameLines.get(j), rX + 5 + prefixWidth, leadY + j * 10, color, false);
                }

                // Вертикальный отступ до следующей записи
                leadY += Math.max(15, nameLines.size() * 10 + 4);
            }
        }
    }

    private void renderSecondaryTab(GuiGraphics graphics, int leftPos, int topPos, float pt) {
        // The visible viewport is always 210px wide. canvasWidth and canvasHeight describe the
        // larger content that pans inside it.
        int canX = leftPos + 10, canY = topPos + 10, canW = 210, canH = imageHeight - 20;
        graphics.fill(canX, canY, canX + canW, canY + canH, 0xFF151515);

        // The scissor clips the panned grid and notes to the viewport; it is released only after
        // the pose is popped.
        graphics.enableScissor(canX, canY, canX + canW, canY + canH);
        graphics.pose().pushPose();
        graphics.pose().translate(panX.getValue(pt), panY.getValue(pt), 0);

        // Grid lines every 30px across the content extents, not the viewport, so they move with
        // the notes.
        for(int i = 0; i <= canvasWidth; i += 30) graphics.fill(canX + i, canY, canX + i + 1, canY + canvasHeight, 0x22FFFFFF);
        for(int i = 0; i <= canvasHeight; i += 30) graphics.fill(canX, canY + i, canX + canvasWidth, canY + i + 1, 0x22FFFFFF);

        for (StickyNote note : secondaryContracts) {
            drawStickyNote(graphics, canX + note.x, canY + note.y, note);
        }

        graphics.pose().popPose();
        graphics.disableScissor();

        // Тонкая рамка холста
        new BoxElement().withBackground(Color.TRANSPARENT_BLACK).flatBorder(new Color(0xFF555555))
                .at(canX - 1, canY - 1, 10)
                .withBounds(canW + 2, canH + 2)
                .render(graphics);

        // ПРАВОЕ ОКНО АКТИВНОГО КОНТРАКТА
        int actX = leftPos + 230, actY = topPos + 10, actW = 140, actH = imageHeight - 20;
        renderBox(graphics, actX, actY, actW, actH, 0xFF1A1A1A);

        graphics.drawString(font, Component.translatable("gui.mechanized.active_target"), actX + 10, actY + 10, 0xFFEEEEEE, false);
        graphics.fill(actX + 10, actY + 22, actX + actW - 10, actY + 23, 0xFF555555);

        if (activeSecondaryInfo != null) {
            int maxTextWidth = actW - 20;
            var titleLines = font.split(Component.literal(activeSecondaryInfo.title()), maxTextWidth);
            var reqLines = font.split(Component.literal(Component.translatable("gui.mechanized.need_prefix").getString() + activeSecondaryInfo.requirement()), maxTextWidth);
            var rewLines = font.split(Component.literal(Component.translatable("gui.mechanized.get_prefix").getString() + activeSecondaryInfo.reward()), maxTextWidth);

            // The extra 4 covers the type and fatigue lines. With 2 title, 2 requirement and 1
            // reward line the total is 9, which is more than 8, so the panel switches to 0.85
            // scale.
            int totalLines = titleLines.size() + reqLines.size() + rewLines.size() + 4;

            float scale = 1.0f;
            int step = 10;
            if (totalLines > 8) { // Масштабирование при больших требованиях
                scale = 0.85f;
                step = 8;
            }

            int currentY = actY + 28;

            graphics.pose().pushPose();
            // The scaled branch translates to the text origin and draws at relative y. The
            // unscaled branch draws at absolute coordinates, and its push and pop have no effect.
            if (scale < 1.0f) {
                graphics.pose().translate(actX + 10, currentY, 0);
                graphics.pose().scale(scale, scale, 1f);
                int relativeY = 0;

                int colorT = activeSecondaryInfo.emergency() ? 0xFFFF5555 : 0xFFE3C16F;
                for (var line : titleLines) { graphics.drawString(font, line, 0, relativeY, colorT, false); relativeY += step + 1; }
                relativeY += 2;
                String typeStr = activeSecondaryInfo.multi() ? "MULTI" : "SOLO";
                if (activeSecondaryInfo.emergency()) typeStr = "EMERGENCY (" + typeStr + ")";
                graphics.drawString(font, Component.translatable("gui.mechanized.type", typeStr), 0, relativeY, 0xFFDDDDDD, false); relativeY += 12;
                for (var line : reqLines) { graphics.drawString(font, line, 0, relativeY, 0xFFBBBBBB, false); relativeY += step; }
                relativeY += 2;
                for (var line : rewLines) { graphics.drawString(font, line, 0, relativeY, 0xFFBBBBBB, false); relativeY += step; }
                relativeY += 5;
                // Fatigue is a fraction shown as a whole percent: green at 100 and above, yellow
                // from 50, red below.
                int fPct = (int)(activeSecondaryInfo.fatigue() * 100);
                int fColor = fPct >= 100 ? 0xFF88FF88 : fPct >= 50 ? 0xFFFFFF88 : 0xFFFF8888;
                graphics.drawString(font, Component.translatable("gui.mechanized.fatigue"), 0, relativeY, 0xFF888888, false);
                graphics.drawString(font, Component.translatable("gui.mechanized.payout", fPct), 0, relativeY + 11, fColor, false);
            } else {
                int colorT = activeSecondaryInfo.emergency() ? 0xFFFF5555 : 0xFFE3C16F;
                for (var line : titleLines) { graphics.drawString(font, line, actX + 10, currentY, colorT, false); currentY += 11; }
                currentY += 4;
                String typeStr = activeSecondaryInfo.multi() ? "MULTI" : "SOLO";
                if (activeSecondaryInfo.emergency()) typeStr = "EMERGENCY (" + typeStr + ")";
                graphics.drawString(font, Component.translatable("gui.mechanized.type", typeStr), actX + 10, currentY, 0xFFDDDDDD, false); currentY += 12;
                for (var line : reqLines) { graphics.drawString(font, line, actX + 10, currentY, 0xFFBBBBBB, false); currentY += 11; }
                currentY += 2;
                for (var line : rewLines) { graphics.drawString(font, line, actX + 10, currentY, 0xFFBBBBBB, false); currentY += 11; }
                currentY += 5;
                int fPct = (int)(activeSecondaryInfo.fatigue() * 100);
                int fColor = fPct >= 100 ? 0xFF88FF88 : fPct >= 50 ? 0xFFFFFF88 : 0xFFFF8888;
                graphics.drawString(font, Component.translatable("gui.mechanized.fatigue"), actX + 10, currentY, 0xFF888888, false);
                graphics.drawString(font, Component.translatable("gui.mechanized.payout", fPct), actX + 10, currentY + 11, fColor, false);
            }
            graphics.pose().popPose();

            // Кнопка отмены (CANCEL)
            int btnX = actX + 10, btnY = actY + actH - 25;
            graphics.fill(btnX, btnY, btnX + 50, btnY + 15, 0xFF773333);
            graphics.drawCenteredString(font, Component.translatable("gui.mechanized.cancel").getString(), btnX + 25, btnY + 4, 0xFFFFFFFF);
        } else {
            graphics.drawString(font, Component.translatable("gui.mechanized.no_active_target"), actX + 10, actY + 30, 0xFFAAAAAA, false);
            graphics.drawString(font, Component.translatable("gui.mechanized.select_hint_1").getString(), actX + 10, actY + 45, 0xFF777777, false);
            graphics.drawString(font, Component.translatable("gui.mechanized.select_hint_2").getString(), actX + 10, actY + 57, 0xFF777777, false);
        }
    }

    private void renderLogsTab(GuiGraphics graphics, int leftPos, int topPos, float pt) {
        int logX = leftPos + 10, logY = topPos + 10, logW = 360, logH = imageHeight - 20;
        renderBox(graphics, logX, logY, logW, logH, 0xFF151515);
        graphics.drawString(font, Component.translatable("gui.mechanized.log_title"), logX + 10, logY + 10, 0xFFEEEEEE, false);
        graphics.fill(logX + 10, logY + 22, logX + logW - 10, logY + 23, 0xFF444444);

        // The view starts below the header rule and is logH - 35 = 165px high, the same height
        // mouseScrolled subtracts when it limits scrolling.
        int viewY = logY + 25, viewH = logH - 35;
        graphics.enableScissor(logX, viewY, logX + logW, viewY + viewH);
        graphics.pose().pushPose();
        // The scroll value is zero or negative, shifting the 12px log rows upward; lines are not
        // wrapped.
        graphics.pose().translate(0, logScroll.getValue(pt), 0);

        int textY = 0;
        for (String log : logsStr) {
            graphics.drawString(font, "> " + log, logX + 10, viewY + textY, 0xFFDDDDDD, false);
            textY += 12;
        }
        graphics.pose().popPose();
        graphics.disableScissor();
    }

    private void renderRewardsTab(GuiGraphics graphics, int leftPos, int topPos, float pt) {
        int rx = leftPos + 10, ry = topPos + 10, rw = 360, rh = imageHeight - 20;
        renderBox(graphics, rx, ry, rw, rh, 0xFF151515);
        graphics.drawString(font, Component.translatable("gui.mechanized.pending_title"), rx + 10, ry + 10, 0xFFE3C16F, false);
        graphics.fill(rx + 10, ry + 22, rx + rw - 10, ry + 23, 0xFF444444);

        if (pendingRewards.isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.mechanized.no_pending"), rx + 10, ry + 30, 0xFF777777, false);
        } else {
            int itemX = rx + 10, itemY = ry + 30;
            for (ItemStack stack : pendingRewards) {
                graphics.renderItem(stack, itemX, itemY); 
                graphics.renderItemDecorations(font, stack, itemX, itemY);
                // Items step 20px and wrap once x passes rx+330, so each row holds 17 items (x
                // offsets 10 to 330).
                itemX += 20; if (itemX > rx + rw - 30) { itemX = rx + 10; itemY += 20; }
            }
            // This 60x20 rectangle must match the claim hit test in mouseClicked. It is drawn only
            // when rewards are pending, which mouseClicked also checks.
            int btnX = rx + rw - 70, btnY = ry + rh - 30;
            renderBox(graphics, btnX, btnY, 60, 20, 0xFF337733);
            graphics.drawCenteredString(font, Component.translatable("gui.mechanized.claim").getString(), btnX + 30, btnY + 6, 0xFFFFFFFF);
        }
    }

    private void drawStickyNote(GuiGraphics graphics, int x, int y, StickyNote note) {
        int paperColor = note.emergency ? 0xFFCF5B5B : 0xFFD6C28A; // Красноватая бумага для срочных контрактов
        int shadowColor = 0xFF222222;
        // The shadow is the note's rectangle shifted 2px right and down, drawn before the paper so
        // it shows only along those edges.
        graphics.fill(x + 2, y + 2, x + note.w + 2, y + note.h + 2, shadowColor);

        // Подложка стикера
        renderBox(graphics, x, y, note.w, note.h, paperColor);

        // Полоса наверху: синяя для MULTI, серая для SOLO
        int stripeColor = note.multi ? 0xFF4A90E2 : 0xFF555555;
        graphics.fill(x, y, x + note.w, y + 3, stripeColor);

        graphics.pose().pushPose();
        // All text is placed relative to an 8px inset from the note's top-left corner.
        graphics.pose().translate(x + 8, y + 8, 0);

        String typeStr = (note.emergency ? "EMERGENCY " : "") + (note.multi ? "MULTI" : "SOLO");
        graphics.pose().pushPose();
        // The type label is drawn at 0.6 scale with alpha 0x77, so it stays small and faint above
        // the title.
        graphics.pose().scale(0.6f, 0.6f, 1f);
        graphics.drawString(font, typeStr, 0, 0, 0x77000000, false); // Полупрозрачный текст типа
        graphics.pose().popPose();

        // 120 - 16 = 104, matching the width syncData measured with, so the wrapped title line
        // counts agree.
        int textW = note.w - 16;

        var titleLines = font.split(Component.literal(note.title), textW);
        var reqLines = font.split(Component.literal("Need: " + note.requirement), textW);
        var rewLines = font.split(Component.literal("Get: " + note.reward), textW);

        int currentY = 10;

        for(var line : titleLines) { graphics.drawString(font, line, 0, currentY, 0xFF222222, false); currentY += 10; }
        currentY += 2;

        graphics.pose().pushPose();
        graphics.pose().scale(0.85f, 0.85f, 1f);
        float invScale = 1f / 0.85f;
        // currentY is in unscaled units, so it is divided by 0.85 before drawing inside the scaled
        // pose. With a one-line title, currentY is 22 and scaledY becomes 25.
        int scaledY = (int)(currentY * invScale);

        // Lines step 10 scaled units, about 8.5 screen pixels.
        for(var line : reqLines) { graphics.drawString(font, line, 0, scaledY, 0xFF444444, false); scaledY += 10; }
        scaledY += 2;
        // Награды выделены зеленым
        for(var line : rewLines) { graphics.drawString(font, line, 0, scaledY, 0xFF1B4D1B, false); scaledY += 10; }

        graphics.pose().popPose();
        graphics.pose().popPose();
    }

    /**
     * Shared panel helper: fills the rectangle with the given colour and adds a flat grey border.
     */
    private void renderBox(GuiGraphics graphics, int x, int y, int w, int h, int bgColor) {
        new BoxElement()
                .withBackground(new Color(bgColor))
                .flatBorder(new Color(0xFF333333))
                .at(x, y, 0)
                .withBounds(w, h)
                .render(graphics);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int leftPos = (this.width - imageWidth) / 2;
        int topPos = (this.height - imageHeight) / 2;

        if (currentTab == Tab.SECONDARY && button == 0) {
            int canX = leftPos + 10, canY = topPos + 10, canW = 210, canH = imageHeight - 20;

            // Converts the cursor into canvas coordinates by removing the viewport origin and the
            // current pan offset (read with a partial tick of 0), the same space note.x and note.y
            // use.
            double mx = mouseX - canX - panX.getValue(0);
            double my = mouseY - canY - panY.getValue(0);

            // Кнопка сброса (CANCEL)
            if (activeSecondaryInfo != null) {
                int actX = leftPos + 230, actY = topPos + 10, actW = 140, actH = imageHeight - 20;
                int btnX = actX + 10, btnY = actY + actH - 25;
                if (mouseX >= btnX && mouseX <= btnX + 50 && mouseY >= btnY && mouseY <= btnY + 15) {
                    PacketDistributor.sendToServer(new CancelSecondaryPayload()); return true;
                }
            }

            // Any left click inside the viewport is consumed, whether it selects a note, does
            // nothing, or starts a drag.
            if (mouseX >= canX && mouseX <= canX + canW && mouseY >= canY && mouseY <= canY + canH) {
                boolean clickedNote = false;
                // Walking backwards picks the note drawn last, which is visually on top where
                // notes overlap.
                for (int i = secondaryContracts.size() - 1; i >= 0; i--) {
                    StickyNote note = secondaryContracts.get(i);
                    if (mx >= note.x && mx <= note.x + note.w && my >= note.y && my <= note.y + note.h) {
                        // A selection is sent only when no contract is active. Clicking a note
                        // never starts a drag, even when nothing is sent.
                        if (activeSecondaryInfo == null) PacketDistributor.sendToServer(new SelectSecondaryPayload(note.id));
                        clickedNote = true; break;
                    }
                }
                if (!clickedNote) isDraggingCanvas = true;
                return true;
            }
        }

        // Кнопка CLAIM REWARDS
        if (currentTab == Tab.REWARDS && button == 0 && !pendingRewards.isEmpty()) {
            int rx = leftPos + 10, ry = topPos + 10, rw = 360, rh = imageHeight - 20;
            int btnX = rx + rw - 70, btnY = ry + rh - 30;
            if (mouseX >= btnX && mouseX <= btnX + 60 && mouseY >= btnY && mouseY <= btnY + 20) {
                PacketDistributor.sendToServer(new ClaimRewardsPayload());
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Releasing any mouse button ends canvas dragging, even outside the canvas.
     */
    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) { isDraggingCanvas = false; return super.mouseReleased(mouseX, mouseY, button); }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDraggingCanvas && currentTab == Tab.SECONDARY) {
            int canW = 210, canH = imageHeight - 20;
            targetPanX += dragX; targetPanY += dragY;

            // When the content is wider than the 210px viewport, the most negative pan is 210 -
            // canvasWidth; for 290 that is -80. A smaller canvas gives 0, so it cannot move.
            double minPanX = Math.min(0, canW - canvasWidth);
            double minPanY = Math.min(0, canH - canvasHeight);
            targetPanX = Mth.clamp(targetPanX, minPanX, 0);
            targetPanY = Mth.clamp(targetPanY, minPanY, 0);

            // Only the target is clamped; the chasers follow it at speed 0.4, so the view trails
            // the cursor briefly.
            panX.chase(targetPanX, 0.4f, LerpedFloat.Chaser.EXP);
            panY.chase(targetPanY, 0.4f, LerpedFloat.Chaser.EXP);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (currentTab == Tab.LOGS) {
            // The maximum scroll is the total log height minus the 165px view. For 20 logs: 240 -
            // 165 = 75, so the range is [-75, 0]. Logs that fit in the view give 0, so they do not
            // scroll.
            int maxScroll = Math.max(0, logsStr.size() * 12 - (imageHeight - 55));
            // Each unit of wheel movement shifts 15px. Scrolling up (positive) moves back toward
            // 0, the top of the log.
            targetLogScroll += scrollY * 15;
            targetLogScroll = Mth.clamp(targetLogScroll, -maxScroll, 0);
            logScroll.chase(targetLogScroll, 0.4f, LerpedFloat.Chaser.EXP);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
