package com.app.camp.ui;

import com.app.camp.model.list.item.RecordItem;
import com.app.core.DrawUtil;
import com.app.core.font.FontInfo;
import com.app.ui.Painter;
import com.app.ui.widget.Button;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the label of a list entry. Entries with a negative kind use a yellow text colour;
 * a selected entry gets a highlight bar behind the text.
 */
class ListItemPainter implements Painter {

    private final RecordItem dataItem;
    private final Button listButton;
    final RecordListForm owner;

    ListItemPainter(RecordListForm owner, RecordItem dataItem, Button listButton) {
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
        int drawX = owner.scrollList.x + this.listButton.getLeft();
        // Centres the text vertically in the button. For example, a height of 40 with a font
        // height of 24 gives an offset of 8.
        int drawY = owner.scrollList.y + this.listButton.getTop()
                + (this.listButton.getHeight2() - FontInfo.fontHeight) / 2;
        // The bar is as tall as the font, not the button, and starts at the text's y.
        if (this.listButton.isActive() && this.dataItem.kind >= 0) {
            // 高亮背景
            DrawUtil.fillColorRect(gfx, drawX, drawY, this.listButton.getWidth2(), FontInfo.fontHeight, 0x4C4226);
        }
        this.dataItem.label.draw(gfx, drawX, drawY, 0, 1, FontInfo.fontHeight, textColor);
        return true;
    }
}
