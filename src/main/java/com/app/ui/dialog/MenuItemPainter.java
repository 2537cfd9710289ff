/*
 * Paints one main-menu row: a filled bar whose color depends on whether the row has focus, then
 * the label at index iconId, centered in white in the menu's font.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class MenuItemPainter implements Overlay {
   final MainMenu menu;
   private final ImageWidget button;

   MenuItemPainter(MainMenu menu, ImageWidget button) {
      this.menu = menu;
      this.button = button;
   }

   @Override
   public boolean drawOverlay(Graphics g, int iconId) {
      if (button.isFocused()) {
         // The bar is inset one unit at top and bottom, which leaves a two-unit gap between
         // adjacent 43-unit rows.
         UiHelper.fillColorRect(g, button.getLeft(), button.getTop() + 1, button.getWidth2(), button.getHeight2() - 2, 4997670);
      } else {
         UiHelper.fillColorRect(g, button.getLeft(), button.getTop() + 1, button.getWidth2(), button.getHeight2() - 2, 2630435);
      }

      g.setColor(16777215);
      g.setFont(menu.font);
      // Anchor 20 is TOP|LEFT, so centering is done by hand from the text width and the font
      // height.
      g.drawString(menu.labels[iconId], button.getLeft() + (button.getWidth2() - menu.font.stringWidth(menu.labels[iconId])) / 2, button.getTop() + (button.getHeight2() - menu.font.getHeight()) / 2, 20);
      return false;
   }
}
