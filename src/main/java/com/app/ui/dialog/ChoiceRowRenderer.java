/*
 * Paints one row of a ChoiceDialog: first a background bar whose colour depends on whether the row
 * is selected, then the first line of that row's label, centred vertically. Every position adds
 * the parent scroll container's offsets, so the row moves as the list scrolls. The label is taken
 * from the owner's labelImages at index minus firstId.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class ChoiceRowRenderer implements Overlay {
    final ChoiceDialog owner;
    private final ImageButton2 row;

    ChoiceRowRenderer(ChoiceDialog owner, ImageButton2 row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        ScrollableItemContainer parent = (ScrollableItemContainer) this.row.getParent();
        int idx;
        if (this.row.isSelected()) {
            idx = this.row.getLeft();
            UiHelper.fillColorRect(g, parent.getOffsetX() + idx, this.row.getTop() + parent.getOffsetY() + 1, this.row.getWidth2(), this.row.getHeight2() - 2, 4997670);
        } else {
            idx = this.row.getLeft();
            UiHelper.fillColorRect(g, parent.getOffsetX() + idx, this.row.getTop() + parent.getOffsetY() + 1, this.row.getWidth2(), this.row.getHeight2() - 2, 2630435);
        }

        // index is the row's icon id; e.g. with firstId 100, index 102 selects label 2.
        idx = index - this.owner.firstId;
        RichText image = this.owner.labelImages[idx];
        int x = this.row.getLeft();
        x += parent.getOffsetX();
        int y = this.row.getTop();
        y += parent.getOffsetY();
        image.drawLines(g, x, y + (this.row.getHeight2() - ScreenMetrics.fontHeight) / 2, 0, 1, ScreenMetrics.fontHeight, 16777215);
        return true;
    }
}
