/*
 * Paints the chat icon centred in its button's bounds, mirrored with MIDP transform 2. The image
 * is fetched from PickCache on each draw, and the method always reports that it drew. Example: a
 * 50 px button and a 30 px icon place it 10 px in from each edge.
 */
package com.app.battle.result;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ChatIconPainter2 implements Overlay {

   final BattleScreen screen;
   private final ImageButton button;


   ChatIconPainter2(BattleScreen screen, ImageButton button) {
      this.screen = screen;
      this.button = button;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int mode) {
      Image icon = PickCache.getInstance().getImage("/image/mainmenu/chatIcon.png");
      byte sourceX = 0;
      byte sourceY = 0;
      int width = icon.getWidth();
      int height = icon.getHeight();
      byte transform = 2;
      int x = this.button.x + (this.button.w - icon.getWidth()) / 2;
      int y = this.button.y + (this.button.h - icon.getHeight()) / 2;
      graphics.drawRegion(icon, sourceX, sourceY, width, height, transform, x, y, 20);
      return true;
   }
}
