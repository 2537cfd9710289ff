/*
 * Paints one bounty row: its frame, a highlight frame when the row is focused, then the target,
 * the reward with an icon, and a third column whose content depends on the focused tab. Every
 * position adds the parent scroll container's offsets, so rows move as the list scrolls.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ScrollableItemContainer;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class RowPainter implements Overlay {
    final BountyScreen owner;
    private final ImageButton2 row;

    RowPainter(BountyScreen screen, ImageButton2 button) {
        owner = screen;
        row = button;
    }

    @Override
    public boolean drawOverlay(Graphics g, int args) {
        // args carries the row index, reduced modulo 1000 before indexing the bounty arrays.
        int index = args % 1000;
        // The parent must be the ScrollableItemContainer built in buildPanels, because its offsetX
        // and offsetY shift every draw.
        ScrollableItemContainer itemContainer = (ScrollableItemContainer) row.getParent();
        int targetX = row.getLeft() + itemContainer.offsetX;
        g.setColor(0xffffffff);

        g.drawImage(
                owner.images[5][0], row.getLeft() + itemContainer.offsetX, row.getTop()
                        + itemContainer.offsetY, 20);
        if (row.isFocused()) {
            g.drawImage(owner.images[5][1], row.getLeft() + itemContainer.offsetX,
                    row.getTop() + itemContainer.offsetY,
                    20);
        }

        // 悬赏目标
        int columnX = 20;
        // Columns start 20, 230 and 380 px from the row's left edge. columnX accumulates these
        // offsets.
        String colStr = owner.bounty.labels[index];
        g.drawString(colStr, targetX + columnX, row.getTop() + itemContainer.offsetY + 5, 20);

        // 赏金
        columnX += 210;
        colStr = String.valueOf(owner.bounty.values[index]);
        g.drawString(colStr, targetX + columnX,
                row.getTop() + itemContainer.offsetY + 5,
                20);
        // The images[1][1] icon sits 5 px after the reward text, measured with ScreenMetrics.font.
        g.drawImage(owner.images[1][1], targetX
                        + columnX
                        + 5
                        + ScreenMetrics.font.stringWidth(String
                        .valueOf(owner.bounty.values[index])),
                row.getTop() + itemContainer.offsetY + 5, 20);
        String str = "";
        // 发布者/状态
        if (((ImageWidget) owner.tabBar
                .getFocusedItem()).getIconId() == 0) {
            columnX += 150;
            str = owner.bounty.texts[index];
            g.drawString(str, targetX + columnX, row
                    .getTop() + itemContainer.offsetY + 5, 20);
        } else if (((ImageWidget) owner.tabBar
                .getFocusedItem()).getIconId() == 2) {
            columnX += 150;
            if (owner.bounty.extraFlags[index] == 0) {
                str = "未完成";
            } else if (owner.bounty.extraFlags[index] == 1) {
                str = "已完成";
            } else if (owner.bounty.extraFlags[index] == 2) {
                str = "待确认";
            }

            g.drawString(str, targetX + columnX, row
                    .getTop() + itemContainer.offsetY + 5, 20);
        }

        return true;
    }
}
