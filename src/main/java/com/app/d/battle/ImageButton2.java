/*
 * Image button that can sit inside a ScrollableItemContainer, applying the container's scroll
 * offset to hit testing and drawing. A click counts only while the button is selected and a
 * walking arrow falls inside both the container and the shifted bounds, and, during a drag, not
 * after a long, far drag, which scrolls instead.
 */
package com.app.d.battle;

import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageButton2 extends ImageWidget {
   @Override
   public boolean isInside(Arrow arrow) {
      boolean hit = true;
      int offsetY = 0;
      int offsetX = 0;
      if (this.parent != null && this.parent instanceof ScrollableItemContainer) {
         ScrollableItemContainer sc = (ScrollableItemContainer)this.parent;
         offsetX = sc.offsetX;
         offsetY = sc.offsetY;
         hit = this.parent.isInside(arrow);
      }

      // Bounds are in layout pixels and arrow coordinates in screen pixels, so the shifted
      // rectangle is scaled before the test.
      return hit && Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(offsetX + this.left), ScreenMetrics.scaleY(offsetY + this.top), ScreenMetrics.scaleX(this.width), ScreenMetrics.scaleY(this.height));
   }

   @Override
   public boolean paint(Graphics g) {
      if (this.iconRenderer != null && this.iconRenderer.drawOverlay(g, this.iconId)) {
         return true;
      } else {
         // Later checks win: selected beats focused, which beats inactive; with none of them set,
         // nothing is drawn.
         Image img = null;
         if (this.isInactive()) {
            img = this.pressedImage;
         }

         if (this.isFocused()) {
            img = this.disabledImage;
         }

         if (this.isSelected()) {
            img = this.normalImage;
         }

         int offsetX = 0;
         int offsetY = 0;
         if (this.parent != null && this.parent instanceof ScrollableItemContainer) {
            ScrollableItemContainer scroll = (ScrollableItemContainer)this.parent;
            offsetX = scroll.offsetX;
            offsetY = scroll.offsetY;
         }

         if (img != null) {
            g.drawImage(img, offsetX + this.left, offsetY + this.top, 20);
         }

         // false after drawing the image, true only when the overlay did all the drawing.
         return false;
      }
   }

   @Override
   public boolean canActivate(Arrow arrow) {
      boolean dragging = false;
      boolean result = false;
      long elapsed = 0L;
      int distance = 0;
      if (this.parent != null && this.parent instanceof ScrollableItemContainer) {
         ScrollableItemContainer scroll = (ScrollableItemContainer)this.parent;
         dragging = scroll.dragging;
         distance = scroll.dragDistance;
         // getDragDuration is called on every check inside a scroll container, even when this
         // button is not hit. Its result is used as the elapsed drag time.
         elapsed = scroll.getDragDuration();
      }

      // Activation needs a selected button and a released arrow inside the bounds.
      if (this.isSelected() && arrow.isWalking() && this.isInside(arrow)) {
         if (dragging) {
            // a long drag over a distance is a scroll, not a click
            if (elapsed > 200L && Math.abs(distance) >= 20) {
               return false;
            }

            result = true;
         } else {
            result = true;
         }
      }

      return result;
   }
}
