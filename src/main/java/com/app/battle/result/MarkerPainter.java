/*
 * Paints the selection marker from the screen's images[3][0] over its button only while the button
 * is selected. The marker is centred on the button, then shifted 1 px left and 2 px up. The method
 * returns whether it drew, so an unselected button reports false.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MarkerPainter implements Overlay {

   final BattleScreen screen;
   private final ImageWidget button;


   MarkerPainter(BattleScreen screen, ImageWidget button) {
      this.screen = screen;
      this.button = button;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int mode) {
      boolean drawn = false;
      if(this.button.isSelected()) {
         Image marker = this.screen.images[3][0];
         int left = this.button.getLeft() + (this.button.getWidth2() - marker.getWidth()) / 2;
         int x = -1 + left;
         int y = this.button.getTop() + (this.button.getHeight2() - marker.getHeight()) / 2 - 2;
         graphics.drawImage(marker, x, y, 20);
         drawn = true;
      }

      return drawn;
   }
}
