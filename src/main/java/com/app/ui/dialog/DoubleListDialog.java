/*
 * Builds a centred dialog with a title, a scrollable subtitle block and a scrollable list of
 * selectable rows, one per icon string. Heights come from line counts: the title keeps its full
 * height, the subtitle box is clamped between two and six font lines, and the list shows at most
 * four 40-pixel rows. The constructor lays out the boxes and draws the dividers into the buffer,
 * and buildLayout then creates the widgets. ItemPainter paints the rows, and ForwardingHandler
 * passes clicks to the caller's listener. getSelectedIndex and setIcons map between rows and
 * iconImages through firstId.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class DoubleListDialog extends AbstractDialog {
    /**
     * Clamp bounds for the subtitle box height, set from fontHeight in the static block to two and
     * six lines.
     */
    private static final int minRowHeight;
    private static final int maxRowHeight;
    RichText[] iconImages;
    int firstId;
    private RichText titleImage;
    private RichText subtitleImage;
    private ShortBox titleArea;
    private ShortBox headerArea;
    private ShortBox listArea;
    private ScrollableItemContainer itemList;
    private ScrollableItemContainer headerList;

    /**
     * Sets no fields, so the layout fields stay null unless a subclass assigns them.
     */
    protected DoubleListDialog() {
    }

    public DoubleListDialog(String[] icons, String title, String subtitle, ArrowListener listener, int firstId) {
        this(icons, title, subtitle, listener, firstId, true);
    }

    /**
     * closable decides only whether buildLayout adds a close button.
     */
    public DoubleListDialog(String[] icons, String title, String subtitle, ArrowListener listener, int firstId, boolean closable) {
        this.firstId = firstId;
        this.iconImages = new RichText[icons.length];

        for (int i = 0; i < icons.length; ++i) {
            this.iconImages[i] = RichText.create(icons[i], 298);
        }

        this.titleImage = RichText.create(title, 298);
        this.subtitleImage = RichText.create(subtitle, 298);
        int lineCount = this.titleImage.getLineCount();
        int titleH1 = ScreenMetrics.fontHeight * lineCount;
        int headerH = this.subtitleImage.getLineCount();
        int headerH1 = ScreenMetrics.fontHeight * headerH;
        // Clamp example with fontHeight 20: a one-line subtitle gives 20, which is raised to 40;
        // an eight-line subtitle gives 160, which is cut to 120, and the rest scrolls.
        if (headerH1 > maxRowHeight) {
            headerH1 = maxRowHeight;
        } else if (headerH1 < minRowHeight) {
            headerH1 = minRowHeight;
        }

        int listH = icons.length;
        int listH1;
        if (listH <= 4) {
            listH1 = listH * 40;
        } else {
            listH1 = 160;
        }

        // Example: a one-line title (20), the clamped header (40) and 5 icons (160) give 20 + 40 +
        // 160 + 42 = 262, so the dialog is placed at y = (384 - 262) / 2 = 61.
        int bodyH = titleH1 + headerH1 + listH1 + 8 + 4 + 30;
        this.bounds = new ShortBox(162, (384 - bodyH) / 2, 316, bodyH);
        this.titleArea = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, 298, titleH1);
        this.headerArea = new ShortBox(this.bounds.getX() + 4 + 5, this.titleArea.getY() + this.titleArea.getHeight() + 10 + 2, 298, headerH1);
        this.listArea = new ShortBox(this.bounds.getX() + 4 + 5, this.headerArea.getY() + this.headerArea.getHeight() + 10 + 2, 298, listH1);
        Graphics g = this.createBuffer();
        // The dividers sit 7 pixels above the header box and above the list box; none is drawn
        // above the title.
        UiHelper.drawTiledRegion(g, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 310, 3, this.headerArea.getY() - this.bounds.getY() - 5 - 2, 0);
        UiHelper.drawTiledRegion(g, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 310, 3, this.listArea.getY() - this.bounds.getY() - 5 - 2, 0);
        this.buildLayout(icons, listener, closable);
    }

    private void buildLayout(String[] icons, ArrowListener listener, boolean closable) {
        WrappedTextWidget headerItem = new WrappedTextWidget(this.subtitleImage, this.headerArea);
        headerItem.setBoundsFromRect(this.headerArea);
        // The header item takes the full height of the subtitle text, which can exceed the clamped
        // box, so the header container scrolls the overflow.
        headerItem.setHeight(this.subtitleImage.getLineCount() * ScreenMetrics.fontHeight);
        ArrayList headerItems = new ArrayList();
        headerItems.add(headerItem);
        this.headerList = new ScrollableItemContainer(headerItems);
        // The header container extends PADDING pixels past the header box on each side, the same
        // way the list container extends 5 pixels.
        this.headerList.setBounds(this.headerArea.getX() - ScrollableItemContainer.PADDING, this.headerArea.getY() - ScrollableItemContainer.PADDING, this.headerArea.getWidth() + ScrollableItemContainer.PADDING * 2, this.headerArea.getHeight() + ScrollableItemContainer.PADDING * 2);
        this.headerList.setDirection((byte) 0);

        ArrayList listItems = new ArrayList();
        for (int i = 0; i < icons.length; ++i) {
            ImageButton2 button = new ImageButton2();
            button.setWidth(298);
            button.setHeight(40);
            button.setLeft(this.listArea.getX());
            button.setTop(this.listArea.getY() + i * 40);
            button.setIconId(this.firstId + i);
            button.setIconRenderer(new ItemPainter(this, button));
            button.setClickListener(new ForwardingHandler(this, button, listener));
            listItems.add(button);
        }

        this.itemList = new ScrollableItemContainer(listItems);
        this.itemList.setBounds(this.listArea.getX() - 5, this.listArea.getY() - 5, this.listArea.getWidth() + 10, this.listArea.getHeight() + 10);
        this.itemList.setDirection((byte) 0);
        this.widgetList.add(this.headerList);
        this.widgetList.add(this.itemList);
        // Without a close button the dialog can only be dismissed through the listener or the
        // calling code.
        if (closable) {
            this.addCloseButton();
        }

        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.titleImage.drawLines(g, this.titleArea.getX(), this.titleArea.getY(), 0, this.titleImage.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        this.widgets.paint(g);
        short x2 = this.listArea.getX();
        int x = this.listArea.getWidth() + x2;
        short y2 = this.listArea.getY();
        short h2 = this.listArea.getHeight();
        // The scroll bar covers only the item list; the header list scrolls without one.
        int h1 = this.itemList.getScrollRange();
        UiHelper.drawArrowBar(g, x, y2, h2, this.listArea.getHeight() + h1, this.listArea.getHeight(), -this.itemList.offsetY);
    }

    /**
     * Rebuilds only as many label images as the constructor created, so icons needs at least that
     * many entries and any extra ones are ignored.
     */
    public void setIcons(String[] icons) {
        for(int i = 0; i < this.iconImages.length; ++i) {
            this.iconImages[i] = RichText.create(icons[i], 298);
        }

    }

    public int getSelectedIndex() {
        // The focused row's icon id minus firstId gives its zero-based index; e.g. firstId 10 and
        // a focused id of 13 give 3.
        return ((BaseItem)this.itemList.getFocusedItem()).getIconId() - this.firstId;
    }

    static {
        minRowHeight = ScreenMetrics.fontHeight * 2;
        maxRowHeight = ScreenMetrics.fontHeight * 6;
    }
}
