/*
 * Draws one activity row in QuestScreen's list. It shows the row image, a highlight when selected,
 * the record's name and description text in the first two columns, and the record's icon string in
 * the third. Positions come from the owning screen's columnX and the scroll offsets of the row's
 * container.
 */
package com.app.camp.ui;

import com.app.f.tables.SkillRecord;
import com.app.font.RichText;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class RewardRowRenderer implements Overlay {

    private final RichText[] costs;

    private final SkillRecord item;

    private final ImageButton2 row;

    final QuestScreen screen;

    RewardRowRenderer(QuestScreen screen, ImageButton2 item, RichText[] breakdown, SkillRecord record) {
        this.screen = screen;
        this.row = item;
        this.costs = breakdown;
        this.item = record;
    }

    @Override
    public boolean drawOverlay(Graphics buffer, int layer) {
        // The row must sit inside a ScrollableItemContainer, as buildLists places it. Its offsets
        // shift drawing as the list scrolls.
        ScrollableItemContainer container = (ScrollableItemContainer) this.row.getParent();
        buffer.drawImage(this.screen.images[6][0], this.row.getLeft() + container.offsetX, this.row.getTop() + container.offsetY, 20);
        if (this.row.isSelected()) {
            // The highlight image is drawn over the base image rather than in place of it.
            buffer.drawImage(this.screen.images[6][1], this.row.getLeft() + container.offsetX, this.row.getTop() + container.offsetY, 20);
        }
        // Both text blocks start 5 px below the row top and draw all of their lines.
        this.costs[0].drawLines(buffer, this.screen.columnX[0], this.row.getTop() + container.offsetY + 5, 0, this.costs[0].getLineCount(), ScreenMetrics.fontHeight, 16777215);
        this.costs[1].drawLines(buffer, this.screen.columnX[1], this.row.getTop() + container.offsetY + 5, 0, this.costs[1].getLineCount(), ScreenMetrics.fontHeight, 16777215);
        // The record's icon string fills column 2.
        buffer.drawString(this.item.icon, this.screen.columnX[2], this.row.getTop() + container.offsetY + 5, 20);
        // Returns true, unlike the slot renderers.
        return true;
    }
}
