/*
 * Overlay that, only while the owner menu's ready flag is set, redraws the third button at its own
 * position with an image chosen from the play timer. Otherwise it draws nothing and returns false.
 */
package com.app.d.battle;

import com.app.main.task.PlayTimer;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BagPendingPainter implements Overlay {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagPendingPainter(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int frame) {
      if (this.owner.ready) {
         // Alternates between the two images every four ticks.
         int tick = PlayTimer.getInstance().getTickCount();
         // Ticks 0 to 3 use the normal image and ticks 4 to 7 the pressed one, and the cycle
         // repeats.
         Image image = tick / 4 % 2 != 0 ? this.buttons[2].pressedImage : this.buttons[2].normalImage;
         // Anchor 20 is Graphics.TOP | LEFT, so the button's top-left corner is the reference
         // point.
         graphics.drawImage(image, this.buttons[2].getLeft(), this.buttons[2].getTop(), 20);
         return true;
      } else {
         return false;
      }
   }
}
