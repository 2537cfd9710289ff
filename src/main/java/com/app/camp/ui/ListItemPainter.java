package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.font.UiHelper;
import com.app.player.stats.MenuItem;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the label of a list entry. Entries with a negative kind use a yellow text colour;
 * a selected entry gets a highlight bar behind the text.
 */
class ListItemPainter implements Overlay {

    private final MenuItem dataItem;
    private final ImageButton2 listButton;
    final RecordListForm owner;

    ListItemPainter(RecordListForm owner, MenuItem dataItem, ImageButton2 listButton) {
        this.owner = owner;
        this.dataItem    = dataItem;
        this.listButton = listButton;
    }

    @Override
    public boolean drawOverlay(Graphics gfx, int pass) {
        int textColor = 0xFFFFFF;
        // Negative kinds get yellow text and, by the check below, never get the highlight bar.
        if (this.dataItem.kind < 0) {
            textColor = 0xFFF3A4;
        }
        int drawX = owner.scrollList.offsetX + this.listButton.getLeft();
        // Centres the text vertically in the button. For example, a height of 40 with a font
        // height of 24 gives an offset of 8.
        int drawY = owner.scrollList.offsetY + this.listButton.getTop()
                + (this.listButton.getHeight2() - ScreenMetrics.fontHeight) / 2;
        // The bar is as tall as the font, not the button, and starts at the text's y.
        if (this.listButton.isFocused() && this.dataItem.kind >= 0) {
            // 高亮背景
            UiHelper.fillColorRect(gfx, drawX, drawY, this.listButton.getWidth2(), ScreenMetrics.fontHeight, 0x4C4226);
        }
        this.dataItem.label.drawLines(gfx, drawX, drawY, 0, 1, ScreenMetrics.fontHeight, textColor);
        return true;
    }
}
