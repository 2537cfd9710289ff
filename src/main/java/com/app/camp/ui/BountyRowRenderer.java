/*
 * Paints one row of the detail list: the frame, the selected frame when selected, the label, the
 * reward as rich text, and the status word. All positions add the parent list's scroll offsets, so
 * the parent must be a ScrollableItemContainer. With left 44 and no scroll, the label is drawn at
 * x 84, the reward at 304 and the status at 504.
 */
package com.app.camp.ui;

import com.app.font.RichText;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class BountyRowRenderer implements Overlay {
    private final ImageButton2 row;
    final BountyDetailScreen owner;

    BountyRowRenderer(BountyDetailScreen screen, ImageButton2 widget) {
        owner = screen;
        row = widget;
    }

    public boolean drawOverlay(Graphics graphics, int index) {
        ScrollableItemContainer list = (ScrollableItemContainer) row.getParent();
        int textX = row.getLeft() + list.offsetX + 30;
        graphics.drawImage(owner.images[4][0], row.getLeft() + list.offsetX, row.getTop() + list.offsetY, Graphics.TOP | Graphics.LEFT);
        if (row.isSelected()) {
            graphics.drawImage(owner.images[4][1], row.getLeft() + list.offsetX, row.getTop() + list.offsetY, Graphics.TOP | Graphics.LEFT);
        }
        String title = owner.task.labels[index];
        graphics.drawString(title, textX + 10, row.getTop() + list.offsetY + 5, Graphics.TOP | Graphics.LEFT);
        // Builds a new rich text object on every paint and stores it in the screen's `rewardText`,
        // wrapped at 200 px with an image tag prefix.
        owner.rewardText = RichText.create(RichText.prefixedImageTag(owner.task.values[index], (byte) 1), 200);
        owner.rewardText.drawLines(graphics, textX + 10 + 220, row.getTop() + list.offsetY + 5, 0, owner.rewardText.getLineCount(), ScreenMetrics.fontHeight, 0xFFFFFF);
        // Flags 0, 1 and 2 map to status words. Any other value draws an empty string.
        String state = "";
        if (owner.task.extraFlags[index] == 0) {
            state = "未完成";
        }
        if (owner.task.extraFlags[index] == 1) {
            state = "已完成";
        }
        if (owner.task.extraFlags[index] == 2) {
            state = "待确认";
        }
        graphics.drawString(state, textX + 10 + 220 + 200, row.getTop() + list.offsetY + 5, Graphics.TOP | Graphics.LEFT);
        return true;
    }
}
