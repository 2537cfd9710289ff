/*
 * Draws BattleView's back button, slot 6, instead of the widget's own image: the normal image
 * while selected, otherwise the pressed one, with the images[3][0] icon centred on it and dropped
 * 8 pixels.
 */
package com.app.d.battle;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BackButtonRenderer implements Overlay {
   final BattleView view;

   BackButtonRenderer(BattleView view) {
      this.view = view;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int iconId) {
      Image img = view.buttons[6].normalImage;
      img = view.buttons[6].isSelected() ? view.buttons[6].normalImage : view.buttons[6].pressedImage;
      graphics.drawImage(img, view.buttons[6].getLeft(), view.buttons[6].getTop(), 20);
      // Anchor 20 is TOP|LEFT, so the offsets centre the icon within the button's width and
      // height.
      graphics.drawImage(view.images[3][0], view.buttons[6].getLeft() + (view.buttons[6].getWidth2() - view.images[3][0].getWidth()) / 2, view.buttons[6].getTop() + (view.buttons[6].getHeight2() - view.images[3][0].getHeight()) / 2 + 8, 20);
      return true;
   }
}
