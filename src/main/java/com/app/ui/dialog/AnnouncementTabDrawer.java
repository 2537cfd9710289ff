/*
 * Paints one announcement row: a background fill whose colour depends on whether the row is
 * selected, then the entry's name centred in white. Every coordinate adds the owning list's scroll
 * offset, so the drawing follows the list as it scrolls.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.game.chat.NameEntry;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;

import javax.microedition.lcdui.Graphics;

class AnnouncementTabDrawer implements Overlay {
   final AnnouncementDialog owner;
   private final ImageButton2 row;

   AnnouncementTabDrawer(AnnouncementDialog owner, ImageButton2 row) {
      this.owner = owner;
      this.row = row;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int index) {
      if(this.row.isSelected()) {
         // The fill is inset one unit at top and bottom (top+1, height-2), leaving a thin gap
         // between adjacent rows.
         UiHelper.fillColorRect(graphics, this.row.getLeft(), this.owner.list.offsetY + this.row.getTop() + 1, this.row.getWidth2(), this.row.getHeight2() - 2, 4997670);
      } else {
         UiHelper.fillColorRect(graphics, this.row.getLeft(), this.owner.list.offsetY + this.row.getTop() + 1, this.row.getWidth2(), this.row.getHeight2() - 2, 2630435);
      }

      graphics.setColor(16777215);
      NameEntry entry = (NameEntry)this.owner.announcements.get(index);
      String name = entry.name;
      int left = this.row.getLeft() + this.owner.list.offsetX;
      // x adds half the width left over after the name, and y adds half the height left over after
      // the font. For example, a 100-wide name in a 332-wide row starts 116 units in.
      graphics.drawString(name, (this.row.getWidth2() - ScreenMetrics.font.stringWidth(entry.name)) / 2 + left, this.row.getTop() + (this.row.getHeight2() - ScreenMetrics.fontHeight) / 2 + this.owner.list.offsetY, 20);
      return false;
   }
}
