/*
 * Draws one task row in QuestScreen's tab 0 list. It shows the row image and a highlight when
 * selected, then three text columns: the group's type name, the task target, and either a status
 * name or a progress count. The columns start 40 px into the row and step by a third of the
 * content width, shifted by the container's scroll offsets.
 */
package com.app.camp.ui;

import com.app.f.quest.TaskCondition;
import com.app.f.quest.TaskInfo;
import com.app.f.quest.TaskStep;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class TaskRowRenderer implements Overlay {

    private final ImageButton2 row;

    private final TaskCondition rowInfo;

    private final TaskStep task;

    final QuestScreen screen;

    TaskRowRenderer(QuestScreen screen, ImageButton2 item, TaskStep task, TaskCondition row) {
        this.screen = screen;
        this.row = item;
        this.task = task;
        this.rowInfo = row;
    }

    @Override
    public boolean drawOverlay(Graphics buffer, int layer) {
        // The row must sit inside a ScrollableItemContainer so its scroll offsets apply.
        ScrollableItemContainer container = (ScrollableItemContainer) this.row.getParent();
        int textX = this.row.getLeft() + container.offsetX + 40;
        buffer.drawImage(this.screen.images[4][0], this.row.getLeft() + container.offsetX, this.row.getTop() + container.offsetY, 20);
        if (this.row.isSelected()) {
            buffer.drawImage(this.screen.images[4][1], this.row.getLeft() + container.offsetX, this.row.getTop() + container.offsetY, 20);
        }
        buffer.setColor(16579725);
        // The group index selects from TaskInfo.typeNames.
        buffer.drawString(TaskInfo.typeNames[this.task.group], textX, this.row.getTop() + container.offsetY + 5, 20);
        String label = this.task.target;
        // Each column starts a third of contentArea's width after the previous one.
        textX += this.screen.contentArea.getWidth() / 3;
        buffer.drawString(label, textX, this.row.getTop() + container.offsetY + 5, 20);
        String statusText = "";
        // A non-zero kind shows TaskInfo.statusNames[kind]. Kind 0 shows the first condition's
        // progress, so codes[0] = 3 and amounts[0] = 10 give "3/10".
        if (this.task.kind != 0) {
            statusText = statusText + TaskInfo.statusNames[this.task.kind];
        } else {
            statusText = statusText + this.rowInfo.codes[0] + "/" + this.rowInfo.amounts[0];
        }
        textX += this.screen.contentArea.getWidth() / 3;
        buffer.drawString(statusText, textX, this.row.getTop() + container.offsetY + 5, 20);
        // Returns true.
        return true;
    }
}
