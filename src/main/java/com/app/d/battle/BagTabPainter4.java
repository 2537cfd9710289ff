/*
 * Overlay that repaints button 4 on each frame and always returns true.
 */
package com.app.d.battle;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class BagTabPainter4 implements Overlay {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabPainter4(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int frame) {
      // The owner's panelOffsetY is read per frame as the third argument, so the button follows
      // the panel.
      this.buttons[4].paintAt(graphics, 0, this.owner.panelOffsetY);
      return true;
   }
}
