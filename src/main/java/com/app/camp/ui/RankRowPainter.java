/*
 * Paints one guild row of the rank list: the frame, a highlight when focused, and four text
 * columns taken from the screen's guilds array by row index.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class RankRowPainter implements Overlay {

    final RankScreen screen;
    private final ImageButton2 item;

    RankRowPainter(RankScreen rankform, ImageButton2 imagebutton2) {
        screen = rankform;
        item = imagebutton2;
    }

    @Override
    public boolean drawOverlay(Graphics g, int i) {
        // The parent must be the ScrollableItemContainer that RankScreen.buildButtons puts each
        // row into. Its offsetX and offsetY are added to every draw position so the row follows
        // scrolling.
        ScrollableItemContainer scrollableitemcontainer = (ScrollableItemContainer) item.getParent();
        int x = item.getLeft() + scrollableitemcontainer.offsetX + 30;
        g.drawImage(screen.images[4][0], item.getLeft() + scrollableitemcontainer.offsetX, item.getTop() + scrollableitemcontainer.offsetY, 20);
        if (item.isFocused()) {
            g.drawImage(screen.images[4][1], item.getLeft() + scrollableitemcontainer.offsetX, item.getTop() + scrollableitemcontainer.offsetY, 20);
        }
        g.setColor(-1);
        // The row index is i % 1000 and is shown 1-based: icon id 5002 draws rank 3 and reads
        // guilds[2].
        String s = String.valueOf(i % 1000 + 1);
        g.drawString(s, x + 10, item.getTop() + scrollableitemcontainer.offsetY + 5, 20);
        s = screen.guilds[i % 1000].name;
        g.drawString(s, x + 10 + 100, item.getTop() + scrollableitemcontainer.offsetY + 10, 20);
        s = String.valueOf(screen.guilds[i % 1000].flags);
        g.drawString(s, x + 10 + 100 + 160, item.getTop() + scrollableitemcontainer.offsetY + 5, 20);
        s = String.valueOf(screen.guilds[i % 1000].cost);
        // The last column's x depends on the header cell width. With a row left of 65, no scroll
        // and a 100 px cell, x is 95 and the text sits at 95 + 10 + 100 + 160 + 150 = 515.
        g.drawString(s, x + 10 + 100 + 160 + (screen.images[5][0].getWidth() * 1 + 50), item.getTop() + scrollableitemcontainer.offsetY + 5, 20);
        return true;
    }
}
