/*
 * Paints one nearby-player row. It draws the frame and selection overlay, then lays out the name
 * with an optional enemy tag, faction name, level, camp and busy/idle status from left to right.
 * Every position adds the scrolling container's offsets so the content moves with the list, and
 * the columns step by the width of the header strip image used for the screen's titles.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;
import com.app.font.UiHelper;
import com.app.player.stats.Member;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class PlayerRowPainter implements Overlay {

  final NearbyPlayerScreen screen;
  private final ImageButton2 row;
  private final Member player;

  PlayerRowPainter(NearbyPlayerScreen screen, ImageButton2 imageButton2, Member member) {
    this.screen = screen;
    this.row = imageButton2;
    this.player = member;
  }

  @Override
  public boolean drawOverlay(Graphics g, int iconId) {
    // The row must sit directly in a ScrollableItemContainer or this cast fails.
    ScrollableItemContainer container = (ScrollableItemContainer) this.row.getParent();
    int x = this.row.getLeft() + container.offsetX + 20;
    g.drawImage(this.screen.images[4][0], this.row.getLeft() + container.offsetX,
            this.row.getTop() + container.offsetY, 20);
    if (this.row.isSelected()) {
      g.drawImage(this.screen.images[4][1], this.row.getLeft() + container.offsetX,
              this.row.getTop() + container.offsetY, 20);
    }
    // nameFlag 1 draws the name in red (-65536 is 0xFFFF0000); otherwise the name uses the faction
    // colour.
    if (this.player.nameFlag == 1) {
      g.setColor(-65536);
    } else {
      g.setColor(UiHelper.getColorOfLevel(this.player.faction));
    }
    g.drawString(this.player.name, x, (this.row.getTop() + container.offsetY) + 5, 20);
    // Relation 2 appends a red tag right after the name, positioned by the name's pixel width.
    if (this.player.relation == 2) {
      g.setColor(16711680);
      g.drawString("(仇人)", x + ScreenMetrics.font.stringWidth(this.player.name),
              (this.row.getTop() + container.offsetY) + 5, 20);
    }
    g.setColor(UiHelper.getColorOfLevel(this.player.faction));
    String title = UiHelper.getRaceName(this.player.faction);
    // Columns step by w+14, w+10 and w-15, and the status sits a further w+15 on. With w=100 and a
    // row left L, the columns start at L+134, L+244 and L+329, and the status at L+444.
    x += this.screen.images[5][0].getWidth() + 14;
    g.drawString(title, x, (this.row.getTop() + container.offsetY) + 5, 20);
    g.setColor(16777215);
    title = String.valueOf(this.player.level);
    x += this.screen.images[5][0].getWidth() + 10;
    g.drawString(title, x, (this.row.getTop() + container.offsetY) + 5, 20);
    // Only grades 1 and 2 get their own colour; any other grade keeps the white set before the
    // level.
    if (this.player.grade == 1) {
      g.setColor(1027583);
    } else if (this.player.grade == 2) {
      g.setColor(16711680);
    }
    title = UiHelper.getCampName(this.player.grade);
    x += this.screen.images[5][0].getWidth() - 15;
    g.drawString(title, x, (this.row.getTop() + container.offsetY) + 5, 20);
    g.setColor(16777215);
    if (this.player.state == 1) {
      g.drawString("忙", x + (this.screen.images[5][0].getWidth() + 15),
              (this.row.getTop() + container.offsetY) + 5, 20);
    } else {
      g.drawString("闲", x + (this.screen.images[5][0].getWidth() + 15),
              (this.row.getTop() + container.offsetY) + 5, 20);
    }
    return true;
  }
}
