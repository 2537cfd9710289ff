/*
 * Overlay that repaints button 6 on each frame and always returns true.
 */
package com.app.d.battle;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class BagTabPainter6 implements Overlay {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabPainter6(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int frame) {
      // Unlike buttons 1 to 5, the offset goes in the second argument and 0 in the third.
      this.buttons[6].paintAt(graphics, this.owner.panelOffsetY, 0);
      return true;
   }
}
