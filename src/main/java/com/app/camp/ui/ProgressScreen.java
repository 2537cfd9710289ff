/*
 * Singleton panel that paints a ProgressBar and hides itself once the bar reaches 99. Hiding
 * notifies the listener with code 99999. When a drawer is set and its drawOverlay returns true,
 * the bar is neither painted nor checked that frame.
 */
package com.app.camp.ui;

import com.app.ui.Listener;
import com.app.ui.ProgressBar;

import javax.microedition.lcdui.Graphics;

public class ProgressScreen extends DrawablePanel {

   ProgressBar progress = new ProgressBar();
   Listener listener;
   private static ProgressScreen instance;

   private ProgressScreen() {}

   public static ProgressScreen getInstance() {
      if (instance == null) {
         instance = new ProgressScreen();
      }

      return instance;
   }

   @Override
   public void hide() {
      super.hide();
      if (this.listener != null) {
         // Code 99999 with a null payload tells the listener that the progress screen has closed.
         this.listener.notify(99999, null);
      }

   }

   public void setProgress(int x, int y, int width) {
      this.progress.setX(x);
      this.progress.setY(y);
      this.progress.setWidth(width);
   }

   public void setListener(Listener listener) {
      this.listener = listener;
   }

   @Override
   public void draw(Graphics g) {
      if (this.drawer == null || !this.drawer.drawOverlay(g, this.layer)) {
         this.progress.paint(g);
         // Any value of 99 or more closes the screen on the same frame it is painted.
         if (this.progress.getProgress() >= 99) {
            this.hide();
         }
      }

   }

   /**
    * Resetting to 0 keeps the next draw from closing the screen at once.
    */
   public void resetProgress() {
      this.progress.setProgress(0);
   }

   public void completeProgress() {
      this.progress.setStep(5);
   }

}
