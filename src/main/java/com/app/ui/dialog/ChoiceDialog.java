/*
 * Builds a centred dialog with a wrapped title and one selectable row per label, sized from the
 * title's line count and the number of labels. The constructor renders the title and each label
 * once into RichText, computes the layout boxes and draws two dividers into the off-screen buffer.
 * It then builds the row buttons inside a vertical scroll container. Each row gets a
 * ChoiceRowRenderer, which reads labelImages and firstId back from this dialog, and a
 * ChoiceClickListener that passes clicks on to the caller's listener. draw paints the buffer, the
 * title, the widgets and a scroll bar for the list, in that order.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class ChoiceDialog extends AbstractDialog {
    private RichText titleImage;
    RichText[] labelImages;
    private ShortBox titleArea;
    private ShortBox listArea;
    /**
     * Icon id given to the first row; row i carries firstId + i, and the renderer subtracts
     * firstId again to find the label for a row.
     */
    int firstId;
    private ScrollableItemContainer rowList;

    public ChoiceDialog(String[] labels, String title, ArrowListener listener, int firstId) {
        this.firstId = firstId;
        this.labelImages = new RichText[labels.length];

        for (int i = 0; i < labels.length; ++i) {
            this.labelImages[i] = RichText.create("/c" + labels[i], 298);
        }

        this.titleImage = RichText.create("/c" + title, 298);
        int lineCount = this.titleImage.getLineCount();
        int titleH = ScreenMetrics.fontHeight * lineCount;
        int count = labels.length;
        int listH;
        // Up to four rows get their full 40 pixels each; with more rows the list is capped at 160
        // pixels and scrolls, so 6 labels give 160, not 240.
        if (count <= 4) {
            listH = count * 40;
        } else {
            listH = 160;
        }

        // Adds 8 + 4 pixels of padding and 30 more below the list; e.g. a two-line title with
        // fontHeight 20 and 3 labels gives 40 + 120 + 42 = 202, placed at y = (384 - 202) / 2 =
        // 91.
        int totalH = titleH + listH + 8 + 4 + 30;
        this.bounds = new ShortBox(162, (384 - totalH) / 2, 316, totalH);
        this.titleArea = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, 298, titleH);
        this.listArea = new ShortBox(this.bounds.getX() + 4 + 5, this.titleArea.getY() + this.titleArea.getHeight() + 10 + 2, 298, listH);
        javax.microedition.lcdui.Graphics buffer = this.createBuffer();
        // Each divider is drawn 7 pixels above the top of the title box and the list box, measured
        // from the dialog's top edge inside the buffer.
        UiHelper.drawTiledRegion(buffer, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 310, 3, this.titleArea.getY() - this.bounds.getY() - 5 - 2, 0);
        UiHelper.drawTiledRegion(buffer, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 310, 3, this.listArea.getY() - this.bounds.getY() - 5 - 2, 0);
        this.buildList(labels, listener);
    }

    private void buildList(String[] labels, ArrowListener listener) {
        ArrayList items = new ArrayList();

        for (int i = 0; i < labels.length; ++i) {
            ImageButton2 button = new ImageButton2();
            button.setWidth(298);
            button.setHeight(40);
            button.setLeft(this.listArea.getX());
            button.setTop(this.listArea.getY() + i * 40);
            button.setIconId(this.firstId + i);
            button.setIconRenderer(new ChoiceRowRenderer(this, button));
            button.setClickListener(new ChoiceClickListener(this, button, listener));
            items.add(button);
        }

        this.rowList = new ScrollableItemContainer(items);
        // The scroll container reaches 5 pixels beyond the row area on every side.
        this.rowList.setBounds(this.listArea.getX() - 5, this.listArea.getY() - 5, this.listArea.getWidth() + 10, this.listArea.getHeight() + 10);
        this.rowList.setDirection((byte) 0);
        this.widgetList.add(this.rowList);
        this.addCloseButton();
        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        // Every title line is drawn, filling the height reserved for the title.
        this.titleImage.drawLines(g, this.titleArea.getX(), this.titleArea.getY(), 0, this.titleImage.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        this.widgets.paint(g);
        short x2 = this.listArea.getX();
        int x1 = this.listArea.getWidth() + x2;
        short y1 = this.listArea.getY();
        short h1 = this.listArea.getHeight();
        // For the scroll bar, the content height is the visible height plus the scroll range, and
        // the position is the negated vertical offset of the row container.
        int y2 = this.rowList.getScrollRange();
        UiHelper.drawArrowBar(g, x1, y1, h1, this.listArea.getHeight() + y2, this.listArea.getHeight(), -this.rowList.offsetY);
    }
}
