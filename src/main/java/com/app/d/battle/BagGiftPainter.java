/*
 * Overlay for the gift slot, drawn only while the hero's pendingCount is at least 0. Without
 * paused2 it draws image 0 above a countdown read from ReviveCountdown's digits. With paused2 it
 * blinks image 1 and shows a centred claim label. Both modes share the owner's tempCounter: the
 * countdown resets it and the claim mode advances it.
 */
package com.app.d.battle;

import com.app.font.BitmapFont;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.player.stats.Hero;
import com.app.main.task.ReviveCountdown;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BagGiftPainter implements Overlay {
   final MainMenu owner;
   private final ImageButton slot;

   BagGiftPainter(MainMenu owner, ImageButton slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int frame) {
      if (Hero.getInstance().pendingCount >= 0) {
         byte[] digits = ReviveCountdown.getInstance().digits;
         Image image = this.owner.giftImages[Hero.getInstance().paused2 ? 1 : 0];
         // Each digit is drawn at textX - 48, so the first digit lands at image width + 222. With
         // width 40 the four digits sit at 262, 269, 283 and 290, and the colon at 276 fills the
         // gap.
         int textX = image.getWidth() + 270;
         if (!Hero.getInstance().paused2) {
            // Resetting here restarts the blink cycle at "hidden" when claim mode begins.
            this.owner.tempCounter = 0;
            graphics.drawImage(image, this.slot.x + (this.slot.w - image.getWidth()) / 2, 6, 20);

            for(int i = 0; i < digits.length; ++i) {
               // Leaves room for the colon after the first two digits.
               if (i == 2) {
                  textX += 7;
               }

               BitmapFont.drawAligned(graphics, String.valueOf(digits[i]), 24, textX - 48, 53, 20);
               textX += 7;
            }

            BitmapFont.drawAligned(graphics, ":", 24, image.getWidth() + 222 + 14, 53, 20);
            return true;
         }

         MainMenu menu = this.owner;
         menu.tempCounter = menu.tempCounter + 1;
         // The counter is incremented before this test, so values 1 to 3 hide the image and 4 to 7
         // show it. The image blinks with an eight-frame period.
         if (this.owner.tempCounter / 4 % 2 != 0) {
            graphics.drawImage(image, this.slot.x + (this.slot.w - image.getWidth()) / 2, 6, 20);
         }

         graphics.setFont(this.owner.font);
         int left = this.slot.x;
         // The label is centred in the slot using the owner's font width and drawn in white
         // (0xFFFFFF) with a black outline.
         UiHelper.drawOutlinedText(graphics, "点击领取", true, (this.slot.w - this.owner.font.stringWidth("点击领取")) / 2 + left, 52, 16777215, 0);
         // The shared screen font is restored so later painters are not left drawing with the menu
         // font.
         graphics.setFont(ScreenMetrics.font);
      }

      return true;
   }
}
