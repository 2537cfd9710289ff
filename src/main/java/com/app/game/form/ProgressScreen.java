/*
 * Singleton overlay that plays one sprite animation and then hides itself. show loads the sprite.
 * Each drawProgress call draws the current frame at 320,192 and advances it. draw paints nothing,
 * so the animation appears only through drawProgress. hide clears both the sprite and the counter.
 */
package com.app.game.form;

import com.app.avatar.Sprite;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;

import javax.microedition.lcdui.Graphics;

public class ProgressScreen extends BaseScreen {
   private static ProgressScreen instance;
   Sprite sprite;
   private int elapsed = 0;

   private ProgressScreen() {}

   public static ProgressScreen getInstance() {
      if(instance == null) {
         instance = new ProgressScreen();
      }

      return instance;
   }

   @Override
   public void hide() {
      this.elapsed = 0;
      this.sprite = null;
      super.hide();
   }

   @Override
   public void onCommand(ActionState command) {
      // commands go to the screen below this overlay
      BaseScreen top = (BaseScreen)ScreenManager.getInstance().top();
      if(top != null) {
         top.onCommand(command);
      }

   }

   @Override
   public void draw(Graphics g) {}

   public void drawProgress(Graphics g) {
      if(this.sprite != null) {
         // Once the sprite is finished, hide clears it, and later drawProgress calls do nothing
         // until show runs again.
         if(this.sprite.isFinished()) {
            this.hide();
         } else {
            // Each frame is drawn before advance, so the first frame after show is drawn too.
            this.sprite.draw(g, 320, 192);
            this.sprite.advance();
         }

      }
   }

   @Override
   public void show() {
      super.show();
      this.elapsed = 0;
      this.sprite = Sprite.getShengjiSprite();
   }
}
