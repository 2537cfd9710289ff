/*
 * Paints one member row on top of its button: the row background, a focus highlight, and then the
 * name, post, count and online status in columns that line up with the headings GuildScreen draws.
 * Every position adds the parent scroll container's offsets, so the drawing follows the list as it
 * scrolls.
 */
package com.app.guild.ui;

import com.app.data.record.EventRecord;
import com.app.data.record.SettingsTable;
import com.app.font.UiHelper;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class MemberRowPainter implements Overlay {
    final GuildScreen screen;
    private final ImageButton2 row;
    private final EventRecord member;

    MemberRowPainter(GuildScreen screen, ImageButton2 row, EventRecord member) {
        this.screen = screen;
        this.row = row;
        this.member = member;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        ScrollableItemContainer parent = (ScrollableItemContainer)this.row.getParent();
        int x = this.row.getLeft() + parent.offsetX + 30;

        // Anchor 20 is top-left; images[4][1] is drawn over the base image only while the row has
        // focus.
        g.drawImage(this.screen.images[4][0], this.row.getLeft() + parent.offsetX, this.row.getTop() + parent.offsetY, 20);

        if(this.row.isFocused()) {
            g.drawImage(this.screen.images[4][1], this.row.getLeft() + parent.offsetX, this.row.getTop() + parent.offsetY, 20);
        }

        // Members with flag 0 get a fixed colour and the offline label, and others take the colour
        // for their kind.
        if(this.member.flag == 0) {
            g.setColor(-7829368);
        }
        else {
            g.setColor(UiHelper.getColorOfLevel(this.member.kind));
        }

        g.drawString(this.member.name, x, this.row.getTop() + parent.offsetY + 5, 20);
        g.setColor(-1);
        // Each column step adds one heading tile width plus 10, except the third step, which adds
        // 20.
        x = x + this.screen.images[5][0].getWidth() + 10;
        String text = SettingsTable.getInstance().names[this.member.subKind];

        g.drawString(text, x, this.row.getTop() + parent.offsetY + 5, 20);
        x = x + this.screen.images[5][0].getWidth() + 20;
        text = String.valueOf(this.member.count);
        g.drawString(text, x, this.row.getTop() + parent.offsetY + 5, 20);

        if(this.member.flag == 0) {
            x = x + this.screen.images[5][0].getWidth() + 10;
            g.drawString("离线", x, this.row.getTop() + parent.offsetY + 5, 20);
        }
        else {
            x = x + this.screen.images[5][0].getWidth() + 10;
            g.drawString("在线", x, this.row.getTop() + parent.offsetY + 5, 20);
        }

        return true;
    }
}
