/*
 * Paints one friend-list row. It finds the player by the row id modulo 1000 and draws the
 * background and focus highlight, then the name, ally badge and two further columns. For those
 * columns it uses description and rank, or "未知" placeholders. If the data source has no entry,
 * nothing is drawn.
 */
package com.app.camp.ui;

import com.app.data.player.PlayerInfo;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

// Draws a friend-list row: background, focus highlight, name, ally badge, description and rank.
class FriendRowPainter implements Overlay {
    final FriendScreen owner;
    private final ImageButton2 row;

    FriendRowPainter(FriendScreen owner, ImageButton2 row)
    {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public boolean drawOverlay(Graphics g, int rowId)
    {
        // The row's parent is the scrolling list; its offsets move every draw position with the
        // scroll.
        ScrollableItemContainer list = (ScrollableItemContainer)this.row.getParent();
        // Row ids are looked up in the data source modulo 1000
        PlayerInfo info = (PlayerInfo)owner.dataSource.get(rowId % 1000);
        // Text x starts 30 px into the row and is advanced in place by each column: name at +40,
        // description at +240, rank at +430.
        int offsetX = this.row.getLeft() + list.offsetX + 30;
        if(info != null) {
            // The row background is always drawn; the focus image at images[4][1] is layered over
            // it only for the focused row.
            g.drawImage(owner.images[4][0], this.row.getLeft() + list.offsetX, this.row.getTop() + list.offsetY, 20);
            if(this.row.isFocused()) {
                g.drawImage(owner.images[4][1], this.row.getLeft() + list.offsetX, this.row.getTop() + list.offsetY, 20);
            }

            // Player name, outlined; coloured by level when type is 1, grey otherwise
            if(info.type == 1) {
                // The name's x is incremented inside the argument, so the later columns start from
                // this new value.
                UiHelper.drawOutlinedText(g, info.name, true, offsetX += 10, (this.row.getTop() + list.offsetY) + 5, UiHelper.getColorOfLevel(info.level), 0);
            }
            else {
                UiHelper.drawOutlinedText(g, info.name, true, offsetX += 10, (this.row.getTop() + list.offsetY) + 5, 9473676, 0);
            }

            // Green "(盟友)" ally badge after the name
            if(info.active) {
                g.setColor(65280);
                // The badge is placed 4 px after the measured width of the name.
                g.drawString("(盟友)", offsetX + 4 + ScreenMetrics.font.stringWidth(info.name), (this.row.getTop() + list.offsetY) + 5, 20);
            }

            // White for the description and rank; the grey branch below overrides it.
            g.setColor(16777215);
            // Tabs 1 and 2 show "未知" in place of the description
            if(info.type == 1) {
                if(owner.tabIndex != 2 && owner.tabIndex != 1) {
                    g.drawString(info.description, offsetX += 200, (this.row.getTop() + list.offsetY) + 5, 20);
                }
                else {
                    g.drawString("未知", offsetX += 200, (this.row.getTop() + list.offsetY) + 5, 20);
                }

                g.drawString(String.valueOf(info.rank), offsetX += 190, (this.row.getTop() + list.offsetY) + 5, 20);
            }
            else {
                // Non-type-1 players get both columns greyed out as "未知".
                g.setColor(9473676);
                g.drawString("未知", offsetX += 200, (this.row.getTop() + list.offsetY) + 5, 20);
                g.drawString("未知", offsetX += 190, (this.row.getTop() + list.offsetY) + 5, 20);
            }
        }

        // True is returned even when no player was found and nothing was drawn.
        return true;
    }
}
