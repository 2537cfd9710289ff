/*
 * Virtual joystick for the hero, drawn as a base circle with a movable knob near the bottom-left
 * corner. handleTouch drives a drag held in bit 3 of dragState: an idle arrow inside the circle
 * starts it, a stopped arrow moves the knob by the finger's movement, kept within the circle, and
 * a walking or dying arrow ends it and recentres the knob. Each phase cancels the hero's walk and
 * any pending battle event. sendDirection turns the knob's offset into one of four MainScene menu
 * actions and does nothing while centred.
 */
package com.app.d.battle;

import com.app.cache.PickCache;
import com.app.battle.skill.Skill;
import com.app.camp.ui.MainScene;
import com.app.font.BitFlags;
import com.app.player.stats.Hero;
import com.app.render.ScreenMetrics;
import com.app.state.arrow.Arrow;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Joystick {
   Image[][] images;
   /**
    * Knob centre; equal to centerX and centerY when at rest.
    */
   float ballX;
   float ballY;
   private BitFlags dragState;
   float centerX;
   float centerY;
   float radius;
   /**
    * Previous arrow point in unscaled coordinates, so each move adds only the change since the
    * last event.
    */
   float lastX;
   float lastY;
   float imageHalfWidth;
   private static Joystick instance;

   public Joystick() {
      super();
      this.dragState = new BitFlags();
      this.loadImages();
      // Radius is half the base image width, truncated by integer division before the float cast.
      this.radius = (float)(this.images[0][0].getWidth() / 2);
      this.imageHalfWidth = (float)(this.images[0][1].getWidth() / 2);
      this.centerX = this.ballX = this.radius + 30.0F;
      // A radius of 60 puts the centre at (90, 309): 30 pixels in from the left, with the base's
      // bottom edge at 369.
      this.centerY = this.ballY = 369.0F - this.radius;
   }

   public static Joystick getInstance() {
      if (instance == null) {
         instance = new Joystick();
      }

      return instance;
   }

   private void loadImages() {
      String[][] imagePaths = new String[][]{{"ball_b", "ball_s"}};
      this.images = new Image[imagePaths.length][];

      for(int i = 0; i < imagePaths.length; ++i) {
         this.images[i] = new Image[imagePaths[i].length];

         for(int j = 0; j < imagePaths[i].length; ++j) {
            this.images[i][j] = PickCache.getInstance().getImage("/image/control/" + imagePaths[i][j] + ".png");
         }
      }

   }

   /**
    * Acts only when a battle event exists: marks it finished, detaches it and clears hero bits 30
    * and 3.
    */
   private void resetAttack() {
      if (Hero.getInstance().getBattleEvent() != null) {
         Hero.getInstance().getBattleEvent().finished = true;
         Hero.getInstance().setBattleEvent((Skill)null);
         Hero.getInstance().clearBit((byte)30);
         Hero.getInstance().clearBit((byte)3);
      }
   }

   public void paint(Graphics g) {
      g.drawImage(this.images[0][0], (int)(this.centerX - this.radius), (int)(this.centerY - this.radius), 20);
      g.drawImage(this.images[0][1], (int)(this.ballX - this.imageHalfWidth), (int)(this.ballY - this.imageHalfWidth), 20);
   }

   boolean isInside(float x, float y) {
      // Compares squared distances to avoid a square root; points on the rim count as inside.
      return (x - this.centerX) * (x - this.centerX) + (y - this.centerY) * (y - this.centerY) <= this.radius * this.radius;
   }

   public boolean handleTouch(Arrow arrow) {
      boolean result = false;
      // Auto mode ignores the stick entirely. A drag arrow is handled only when its index is
      // 0.
      if (!Hero.getInstance().isAutoMode() && (!arrow.isStopped() || arrow.getIndex() == 0)) {
         int unscaledX = ScreenMetrics.unscaleX(arrow.getX());
         int unscaledY = ScreenMetrics.unscaleY(arrow.getY());
         if (arrow.isIdle()) {
            if (this.isInside((float)unscaledX, (float)unscaledY)) {
               Hero.getInstance().clearBit((byte)24);
               // Kind 124 is set only when no battle event exists; resetAttack then clears any
               // event that does.
               if (Hero.getInstance().getBattleEvent() == null) {
                  Hero.getInstance().setKind((byte)124);
               }

               this.resetAttack();
               MainScene.getInstance().setVisible(false);
               Hero.getInstance().cancelWalk();
               Hero.getInstance().clearWalk();
               this.dragState.setBit((byte)3);
               this.lastX = (float)unscaledX;
               this.lastY = (float)unscaledY;

               return true;
            }
         } else if (!arrow.isWalking() && !arrow.isDying()) {
            // dragging path

            if (arrow.isStopped() && this.dragState.isBitSet((byte)3)) {
               Hero.getInstance().clearBit((byte)24);
               MainScene.getInstance().setVisible(false);
               Hero.getInstance().cancelWalk();
               Hero.getInstance().clearWalk();
               this.resetAttack();
               float deltaX = (float)unscaledX - this.lastX;
               float deltaY = (float)unscaledY - this.lastY;
               this.ballX += deltaX;
               this.ballY += deltaY;
               // An off-circle knob is placed where the line from the centre to the touch point
               // meets the rim, using the touch point, not the summed deltas: centre (90, 309),
               // radius 60 and touch (190, 309) give (150, 309).
               if (!this.isInside(this.ballX, this.ballY)) {
                  this.ballX = (float)(this.radius * ((float)unscaledX - this.centerX) / Math.sqrt(((float)unscaledY - this.centerY) * ((float)unscaledY - this.centerY) + ((float)unscaledX - this.centerX) * ((float)unscaledX - this.centerX)) + this.centerX);
                  this.ballY = (float)(this.radius * ((float)unscaledY - this.centerY) / Math.sqrt(((float)unscaledY - this.centerY) * ((float)unscaledY - this.centerY) + ((float)unscaledX - this.centerX) * ((float)unscaledX - this.centerX)) + this.centerY);
               }

               this.lastX = (float)unscaledX;
               this.lastY = (float)unscaledY;
               return true;
            }
         } else if (this.dragState.isBitSet((byte)3)) {
            this.dragState.clearBit((byte)3);
            MainScene.getInstance().setVisible(false);
            Hero.getInstance().cancelWalk();
            Hero.getInstance().clearWalk();
            this.resetBall();
            this.resetAttack();
            if (!Hero.hasNoInstance()) {
               Hero.getInstance().clearBit((byte)24);
               Hero.getInstance().setKind((byte)124);
            }

            return true;
         }

         // false tells the caller the stick did not take the arrow.
         return result;
      }

      return result;
   }

   public boolean isDragging() {
      return this.dragState.isBitSet((byte)3);
   }

   public void resetBall() {
      this.ballX = this.centerX;
      this.ballY = this.centerY;
   }

   /**
    * Picks the dominant axis, with ties going horizontal; y grows downward, so a knob offset of
    * (10, -25) sends action 0 and (25, 25) sends action 3.
    */
   public void sendDirection() {
      float deltaX = this.ballX - this.centerX;
      float deltaY = this.ballY - this.centerY;
      if (deltaX != 0.0F || deltaY != 0.0F) {
         if (Math.abs(deltaX) >= Math.abs(deltaY)) {
            if (deltaX > 0.0F) {
               // 向右移动
               MainScene.getInstance().handleMenuAction(3);
            } else {
               // 向左移动
               MainScene.getInstance().handleMenuAction(1);
            }
         } else if (deltaY > 0.0F) {
            // 向下移动
            MainScene.getInstance().handleMenuAction(2);
         } else {
            // 向上移动
            MainScene.getInstance().handleMenuAction(0);
         }
      }

   }
}
