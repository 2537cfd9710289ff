/*
 * Overlay for the count field that draws a prompt, right-aligned 10 pixels inside the field. It
 * draws only while count is 0, the case where AmountDialog.draw skips the number.
 */
package com.app.ui.dialog;

import javax.microedition.lcdui.Graphics;

import com.app.ui.Overlay;
import com.app.render.ScreenMetrics;

class AmountHintPainter2 implements Overlay {
   final AmountDialog owner;

   AmountHintPainter2(AmountDialog owner) {
      this.owner = owner;
   }

   @Override
   public boolean drawOverlay(Graphics g, int idx) {
      g.setColor(11184810);
      if (this.owner.count == 0) {
         g.drawString("请输入数量", this.owner.countField.getLeft() + this.owner.countField.getWidth2() - ScreenMetrics.font.stringWidth("请输入数量") - 10, this.owner.countField.getTop() + 8, 20);
      }

      g.setColor(-1);
      return false;
   }
}
