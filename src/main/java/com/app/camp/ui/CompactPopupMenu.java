/*
 * Builds a centred popup menu whose rows carry RichText labels instead of plain strings. Each row
 * gets a CompactButtonPainter to draw it and a CompactButtonClickHandler to forward clicks. Both
 * use the row's icon id minus firstIndex to find the row and its label again.
 */
package com.app.camp.ui;

import com.app.font.RichText;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

// Popup menu variant whose labels are RichText, drawn left-aligned; at most 8 rows are visible.
public class CompactPopupMenu extends PopupMenu {
    /**
     * One RichText per label, indexed like rows, read by CompactButtonPainter.
     */
    RichText[] labelImages;

    public CompactPopupMenu(String[] labels, ArrowListener listener, int firstIndex)
    {
        super();
        // The menu is sized for at most 8 rows; with 12 labels it is 8 rows high and the rest
        // scroll, with 3 labels it is 3 rows high.
        int rowCount = 8;
        if(8 > labels.length) {
            rowCount = labels.length;
        }

        this.labels = labels;
        this.labelImages = new RichText[labels.length];
        for(int i = 0; i < labels.length; ++i) {
            // Labels are converted once here so painting does not rebuild them each frame.
            this.labelImages[i] = RichText.create(labels[i], 200);
        }

        this.firstIndex = firstIndex;
        // The box is one button image wide plus padding on both sides, and is centred on a 640×384
        // screen below.
        int menuWidth = this.menuImages[0][0].getWidth() + ScrollableItemContainer.PADDING * 2;
        int menuHeight = (this.menuImages[0][0].getHeight() * rowCount) + ScrollableItemContainer.PADDING * 2;
        this.bounds = new ShortBox((640 - menuWidth) / 2, (384 - menuHeight) / 2, menuWidth, menuHeight);
        ArrayList<BaseItem> buttons = new ArrayList<BaseItem>();
        this.rows = new ImageButton2[this.labels.length];
        for(int i = 0; i < this.labels.length; ++i) {
            this.rows[i] = new ImageButton2();
            this.rows[i].setImages(this.menuImages[0][0], this.menuImages[1][0], this.menuImages[0][0]);
            // Rows are stacked one button-image height apart inside the padded box, so row i sits
            // i image heights below the first.
            this.rows[i].setPosition(this.bounds.getX() + ScrollableItemContainer.PADDING, this.bounds.getY() + ScrollableItemContainer.PADDING + (this.menuImages[0][0].getHeight() * i));
            // Ids run from firstIndex upward; the painter and click handler subtract firstIndex to
            // index rows and labelImages.
            this.rows[i].setIconId(this.firstIndex + i);
            this.rows[i].setIconRenderer(new CompactButtonPainter(this));
            this.rows[i].setClickListener(new CompactButtonClickHandler(this, listener));
            buttons.add(this.rows[i]);
        }

        this.rowList = new ScrollableItemContainer(buttons);
        this.rowList.setLocked(false);
        this.rowList.setBoundsFromRect(this.bounds);
        // Direction 0 is passed to the list as given, the same value PopupMenu uses for its
        // vertical list.
        this.rowList.setDirection((byte)0);
    }
}
