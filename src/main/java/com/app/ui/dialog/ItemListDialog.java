/*
 * Shows a popup list of the chat log's history entries, one clickable 30-pixel row per entry,
 * placed so that its bottom edge sits at y 320. ListItemRenderer draws the rows and
 * ItemSelectListener handles clicks; both receive this dialog so they can read items. Input goes
 * to the rows first, and an unhandled walking event outside the dialog closes it.
 */
package com.app.ui.dialog;

import com.app.font.ObjectList;
import com.app.render.ScreenMetrics;
import com.app.game.chat.ChatLog;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;

public class ItemListDialog extends AbstractDialog {
    private final int width = 350;
    private final int rowHeight = 30;
    private final int bottomY = 320;
    private final int leftX = 86;
    ObjectList items;
    private int listHeight;

    public ItemListDialog() {
        this.items = ChatLog.getInstance().getHistory();
        // The height is 30 per entry plus 18 padding; e.g. 5 entries give 168, so the dialog spans
        // y 152 to 320, and an empty history gives just 18.
        this.listHeight = rowHeight * this.items.size() + 10 + 8;
        this.bounds = new ShortBox(leftX, bottomY - this.listHeight, width, this.listHeight);
        this.createBuffer();
        this.buildRows();
    }

    private void buildRows() {
        for (int i = 0; i < this.items.size(); ++i) {
            ImageWidget button = new ImageWidget();
            button.setBounds(this.bounds.getX() + 4 + 5, this.bounds.getY() + 4 + 5 + i * rowHeight, this.bounds.getWidth() - 18, rowHeight);
            button.setIconId(i);
            button.setIconRenderer(new ListItemRenderer(this, button));
            button.setClickListener(new ItemSelectListener(this, button));
            this.widgetList.add(button);
        }

        this.widgets = new ItemContainer(this.widgetList);
    }

    @Override
    public void onCommand(ActionState command) {
        Arrow input = (Arrow) command;
        // The dialog hides only when no widget consumed the input, the input is walking, and its
        // point lies outside the dialog.
        if (!this.widgets.handleArrow(input) && input.isWalking() && !this.isInside(input)) {
            this.hide();
        }

    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        this.widgets.paint(g);
    }

    @Override
    public boolean isInside(Arrow action) {
        // The bounds are in layout units and are scaled to screen coordinates before the event's
        // point is tested against them.
        return Box.contains(action.getX(), action.getY(), ScreenMetrics.scaleX(this.bounds.getX()), ScreenMetrics.scaleY(this.bounds.getY()), ScreenMetrics.scaleX(this.bounds.getWidth()), ScreenMetrics.scaleY(this.bounds.getHeight()));
    }
}
