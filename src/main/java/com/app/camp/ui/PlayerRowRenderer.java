/*
 * Paints one row of the battle result table: a background image chosen by selection state, then
 * four values from the row's team table centred on owner.columnX. Every position adds the parent
 * scroll container's offsets, so the row moves as the list scrolls.
 */
package com.app.camp.ui;

import com.app.f.data.ItemTable;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class PlayerRowRenderer implements Overlay {

    final BattleResultScreen owner;
    private final ImageButton2 row;

    PlayerRowRenderer(BattleResultScreen screen, ImageButton2 button) {
        owner = screen;
        row = button;
    }

    @Override
    public boolean drawOverlay(Graphics g, int z) {
        ScrollableItemContainer parent = (ScrollableItemContainer) row.getParent();
        // 图标编号 = 表序号 * 1000 + 行号
        int pid = z / 1000;
        ItemTable team = owner.teams[pid];
        if (!row.isSelected()) {
            g.drawImage(owner.images[4][0], row.getLeft()
					+ parent.offsetX, row.getTop() + parent.offsetY,
                    20);
        } else {
            g.drawImage(owner.images[4][1], row.getLeft()
					+ parent.offsetX, row.getTop() + parent.offsetY,
                    20);
        }
        int role = z % 1000;
        // The name colour comes from the row's type through getColorOfLevel; price, level and
        // stack count use fixed colours.
        g.setColor(UiHelper.getColorOfLevel(team.types[role]));
        // Each value is centred on its column by starting half its width to the left, e.g. a
        // 40-pixel name at column 200 starts at 180; all values sit 5 pixels below the row top.
        g.drawString(
                team.names[role],
                owner.columnX[0]
                        - (ScreenMetrics.font.stringWidth(
						team.names[role]) / 2),
                row.getTop() + parent.offsetY + 5, 20);
        g.setColor(0xff0000);
        String price = String.valueOf(team.prices[role]);
        g.drawString(
                price,
				owner.columnX[1]
                        - (ScreenMetrics.font.stringWidth(
                        price) / 2),
                row.getTop() + parent.offsetY + 5, 20);
        g.setColor(0xffffff);
        String level = String.valueOf(team.levels[role]);
        g.drawString(
                level,
				owner.columnX[2]
                        - (ScreenMetrics.font.stringWidth(
                        level) / 2),
                row.getTop() + parent.offsetY + 5, 20);
        g.setColor(0xff00);
        String storage = String.valueOf(team.stacks[role]);
        g.drawString(
                storage,
				owner.columnX[3]
                        - (ScreenMetrics.font.stringWidth(
                        storage) / 2),
                row.getTop() + parent.offsetY + 5, 20);
        // Returns true after drawing every row.
        return true;
    }

}
