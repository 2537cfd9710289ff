/*
 * Process-wide singleton holding the current FieldLayout, battle counters and an off-screen image
 * of the scene. getInstance creates it lazily, and release drops it so the next call starts fresh
 * at stage 0. invalidate redraws the scene into a new 640x384 image. paintBuffer copies that image
 * to the top-left corner and paints nothing until invalidate has run once.
 */
package com.app.f.script;

import com.app.player.stats.Hero;
import com.app.battle.skill.SkillData;
import com.app.camp.ui.MapView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FieldManager {
   private static FieldManager instance;
   public FieldLayout layout;
   public byte battleMode;
   public byte turnCount;
   public byte stage;
   public byte subStage;
   private Image buffer = null;

   private FieldManager() {
      stage = 0;
      subStage = 0;
   }

   public static synchronized FieldManager getInstance() {
      if (instance == null) {
         instance = new FieldManager();
      }
      return instance;
   }

   public static void release() {
      instance = null;
      System.gc();
   }

   /**
    * castType 0 matches any rank, 1 matches any non-zero rank, and other values need rank equal to
    * castType. Example: castType 2 gives true for rank 2 and false for rank 1.
    */
   public boolean matchesStage( SkillData skill ) {
      byte kind = Hero.getInstance().role.rank;
      switch (skill.castType) {
         case 0:
            return true;
         case 1:
            if (kind == 0) {
               return false;
            } else {
               return true;
            }
         default:
            if (kind == skill.castType) {
               return true;
            } else {
               return false;
            }
      }
   }

   public void invalidate() {
      rebuildBuffer();
   }

   /**
    * Only costType 1 depends on the player's online flag; every other cost type is enabled.
    */
   public boolean isEnabled( SkillData skill ) {
      if (skill.costType == 1) {
         return Hero.getInstance().role.online;
      } else {
         return true;
      }
   }

   private void rebuildBuffer() {
      // Dropping the old image before allocating lets it be reclaimed before the new one is
      // created.
      buffer = null;
      buffer = Image.createImage( 640, 384 );
      MapView.getInstance().drawScene( buffer.getGraphics() );
   }

   public void paintBuffer( Graphics g ) {
      if (buffer != null) {
         // Anchor 20 is Graphics.TOP | LEFT.
         g.drawImage( buffer, 0, 0, 20 );
      }
   }
}
