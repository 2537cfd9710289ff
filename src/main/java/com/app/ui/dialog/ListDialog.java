/*
 * Shows the names RecordTable holds for one category as a three-column grid of tappable text
 * items, inside a 316x280 dialog at 162,52. Each ImageButton2 gets its index as icon id, a
 * ListItemPainter that draws the label and a ListItemClickListener that sends the choice. All
 * items sit in a vertical ScrollableItemContainer spanning the dialog bounds, and the inherited
 * close button is added ahead of the grid. Taps outside the scaled bounds that no widget handled
 * hide the dialog whatever closable says.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.game.chat.RecordTable;
import com.app.render.FontCache;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.ShortBox;
import com.app.render.ScreenMetrics;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListDialog extends AbstractDialog {

    private final int width = 316;
    private final int height = 280;
    private final int columns = 3;
    private ShortBox listArea;
    final Font font;
    String[] labels;
    byte categoryId;
    int targetIndex;
    int lineHeight;
    ScrollableItemContainer itemGroup;

    public ListDialog(byte category, int target) {
        this.font = FontCache.getFont(20);
        // Each row is the font height plus 10 pixels of spacing.
        this.lineHeight = this.font.getHeight() + 10;
        this.categoryId = category;
        this.targetIndex = target;
        this.bounds = new ShortBox(162, 52, 316, 280);
        // The list area is inset 9 pixels and is 18 pixels narrower and shorter, giving 171,61
        // with size 298x262.
        this.listArea = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5, this.bounds.getWidth() - 18, this.bounds.getHeight() - 18);
        labels = RecordTable.getInstance().namesByFlag(category);
        // createBuffer must follow the assignment of bounds, since it sizes the background from
        // it.
        createBuffer();
        createItems();
    }

    private void createItems() {
        ImageButton2 item;
        ArrayList children_itemGroup = new ArrayList();
        int i = 0;
        // items are laid out in a three-column grid
        while (i < labels.length) {
            item = new ImageButton2();
            // Index i goes to column i % 3 and row i / 3, and the x offset is evaluated as (i % 3
            // * 298) / 3. So i = 4 lands at x = 171 + 99 = 270 and y = 61 + lineHeight, in a cell
            // 99 wide.
            item.setBounds(this.listArea.getX() + i % 3 * this.listArea.getWidth() / 3, this.listArea.getY() + i / 3 * this.lineHeight, this.listArea.getWidth() / 3, this.lineHeight);
            item.setIconId(i);
            item.setIconRenderer(new ListItemPainter(this, item));
            item.setClickListener(new ListItemClickListener(this, item));
            children_itemGroup.add(item);
            ++i;
        }
        this.itemGroup = new ScrollableItemContainer(children_itemGroup);
        // The scroll container covers the whole dialog bounds, not just the inset list area.
        this.itemGroup.setBoundsFromRect(this.bounds);
        this.itemGroup.setDirection((byte) 0);
        this.addCloseButton();
        // The close button is added to widgetList before the grid, so it sits first in the
        // container.
        this.widgetList.add(this.itemGroup);
        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void onCommand(ActionState action) {
        Arrow arrow = (Arrow) action;
        boolean inside = false;
        inside = this.widgets.handleArrow(arrow);
        // There is no closable check here, so an outside idle tap hides the dialog even when
        // closable is false, and no result is reported.
        if (!inside && arrow.isIdle() && !this.isInside(arrow)) {
            this.hide();
        }
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.widgets.paint(g);
    }

    @Override
    public boolean isInside(Arrow arrow) {
        return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.bounds.getX()), ScreenMetrics.scaleY(this.bounds.getY()), ScreenMetrics.scaleX(this.bounds.getWidth()), ScreenMetrics.scaleY(this.bounds.getHeight()));
    }
}
