/*
 * Button that paints a BagView inside a clipped window given by a ShortBox, shifted by its scroll
 * container's vertical offset. Its bounds span the content's full height, while drawing is clipped
 * to the box's height plus one pixel, and the caller's clip is restored afterwards.
 */
package com.app.d.battle;

import com.app.render.ScreenMetrics;
import com.app.ui.ShortBox;
import com.app.ui.bag.BagView;

import javax.microedition.lcdui.Graphics;

public class ClippedButtonPanel extends ImageButton2 {
   private BagView content;
   private ShortBox layout;

   public ClippedButtonPanel(BagView content, ShortBox layout) {
      this.content = content;
      this.layout = layout;
      this.setBounds(layout.getX(), layout.getY(), layout.getWidth(), content.getTotalHeight());
   }

   @Override
   public boolean paint(Graphics g) {
      if (this.iconRenderer != null && this.iconRenderer.drawOverlay(g, this.iconId)) {
         return true;
      } else {
         int offsetY = 0;
         int offsetX = 0;
         if (this.parent != null) {
            // The cast is unchecked, so any parent that is not a ScrollableItemContainer throws
            // ClassCastException.
            ScrollableItemContainer scroll = (ScrollableItemContainer)this.parent;
            offsetX = scroll.offsetX;
            offsetY = scroll.offsetY;
         }

         g.setFont(ScreenMetrics.font);
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipW = g.getClipWidth();
         int clipH = g.getClipHeight();

         g.setClip(this.layout.getX(), this.layout.getY(), this.layout.getWidth(), this.layout.getHeight() + 1);
         this.content.paint(g, offsetY);
         g.setClip(clipX, clipY, clipW, clipH);
         return false;
      }
   }
}
