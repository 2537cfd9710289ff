/*
 * Lazily created singleton that lays out six skill buttons and an ok button on a 640 by 384 area,
 * loading control images before building them. An ItemContainer paints the buttons and receives
 * arrows that are neither stopped nor dying; a click on slot i runs
 * MainScene.handleMenuAction(skillIdFor(i)). Skill icons with cooldown shading are drawn under the
 * buttons, and the byte state picks which of four icons the ok button shows.
 */
package com.app.d.battle;

import com.app.cache.PickCache;
import com.app.battle.skill.Skill;
import com.app.camp.ui.MainScene;
import com.app.font.UiHelper;
import com.app.f.sprite.Avatar;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.state.arrow.Arrow;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleControls {
   ImageWidget[] buttons;
   ItemContainer buttonGroup;
   Image[][] images;
   private static BattleControls instance;
   /**
    * Kept within 0 to 3 by setState; it indexes the four icons in images[2].
    */
   byte state = 0;

   public static BattleControls getInstance() {
      if (instance == null) {
         instance = new BattleControls();
      }

      return instance;
   }

   public static void reset() {
      instance = null;
   }

   private void loadImages() {
      // Row 0 holds the skill button pair, row 1 the ok button pair, row 2 the four state icons.
      String[][] resourceIds = new String[][]{{"skillBtnUp", "skillBtnDown"}, {"okUp", "okDown"}, {"gongji", "duihua", "shiqu", "quedin"}};
      this.images = new Image[resourceIds.length][];

      for(int i = 0; i < resourceIds.length; ++i) {
         this.images[i] = new Image[resourceIds[i].length];

         for(int j = 0; j < resourceIds[i].length; ++j) {
            this.images[i][j] = PickCache.getInstance().getImage("/image/control/" + resourceIds[i][j] + ".png");
         }
      }

   }

   private void createButtons() {
      this.buttons = new ImageWidget[7];
      this.buttons[6] = new ImageWidget();
      this.buttons[6].setImages(this.images[1][0], this.images[1][1], this.images[1][0]);
      this.buttons[6].setPosition(640 - this.buttons[6].getWidth2(), 384 - this.buttons[6].getHeight2());

      for(int i = 0; i < this.buttons.length - 1; ++i) {
         this.buttons[i] = new ImageButton();
         this.buttons[i].setImages(this.images[0][0], this.images[0][1], this.images[0][0]);
         this.buttons[i].setIconId(i);
      }

      // Left edge of the bottom row: three button widths and a 40 pixel gap left of the ok button,
      // moved back 20 toward it.
      int startX = 640 - this.buttons[6].getWidth2() - 40 - this.buttons[0].getWidth2() * 3 + 20;

      for(int i = 0; i < 2; ++i) {
         // Slots 0 and 1 form a column centred on the ok button and shifted 10 right; slot 0 sits
         // two rows up, slot 1 one row up, each row being a button height plus 10.
         this.buttons[i].setPosition(640 - this.buttons[6].getWidth2() / 2 - this.buttons[0].getWidth2() / 2 + 10, 384 - this.buttons[6].getHeight2() + 5 - (2 - i) * (this.buttons[0].getHeight2() + 10));
      }

      this.buttons[2].setPosition(520, 269);

      for(int i = 3; i < 6; ++i) {
         // Slot 5 sits at startX and slot 3 furthest right, each step a button width plus 10.
         this.buttons[i].setPosition(startX + (5 - i) * (this.buttons[0].getWidth2() + 10), 384 - this.buttons[0].getHeight2());
      }

      for(int i = 0; i < this.buttons.length - 1; ++i) {
         ((ImageButton)this.buttons[i]).setBounds2(this.buttons[i].left - 5, this.buttons[i].top - 5, this.buttons[i].width + 10, this.buttons[i].height + 10);
      }

      this.buttons[6].setClickListener(new OkButtonListener(this));
      this.buttons[6].setIconRenderer(new OkButtonRenderer(this));
      ArrayList items = new ArrayList<>();

      for(int i = 0; i < this.buttons.length; ++i) {
         items.add(this.buttons[i]);
      }

      this.buttonGroup = new ItemContainer(items);

      // Slot 6 is included, so the ok button also gets a SkillButtonListener, which maps it to
      // action 5.
      for(int i = 0; i < 7; ++i) {
         ImageWidget button = this.buttons[i];
         button.setClickListener(new SkillButtonListener(this, button, i));
      }

   }

   /**
    * True only in state 1, with MainScene on top of the screen stack and the hero's current target
    * in state 0, 1 or 4; OkButtonRenderer blinks the ok button on it.
    */
   final boolean isSkillReady() {
      if (this.state != 1) {
         return false;
      } else if (ScreenManager.getInstance().top() != MainScene.getInstance()) {
         return false;
      } else {
         Avatar target = Hero.getInstance().getCurrentTarget();
         return target != null && (target.state == 1 || target.state == 0 || target.state == 4);
      }
   }

   public byte getState() {
      return this.state;
   }

   /**
    * Slot 0 gives 6, slots 1 to 5 give 7 to 11, slot 6 gives 5, and any other index also gives 6.
    */
   int skillIdFor(int index) {
      int skillId = 6;
      switch (index) {
         case 1:
            skillId = 7;
            break;
         case 2:
            skillId = 8;
            break;
         case 3:
            skillId = 9;
            break;
         case 4:
            skillId = 10;
            break;
         case 5:
            skillId = 11;
            break;
         case 6:
            skillId = 5;
      }

      return skillId;
   }

   public void setState(byte state) {
      // Out-of-range values leave the state unchanged.
      if (state < 0 || state > 3) {
         return;
      }

      this.state = state;
   }

   private void drawSkillIcon(Graphics g, int i) {
      Image[] skillIcons = MainScene.getInstance().getSkillIcons();
      if (skillIcons[i] != null) {
         g.drawImage(skillIcons[i], this.buttons[i].left + this.buttons[i].width / 2 - skillIcons[i].getWidth() / 2, this.buttons[i].top + this.buttons[i].getHeight2() / 2 - skillIcons[i].getHeight() / 2, 20);
         Skill[] skills = Hero.getInstance().slots;
         // Hero slot i is read without a null check whenever icon i exists, so it must hold a
         // Skill.
         long remaining = skills[i].getRemainingMillis();
         if (remaining > 0L) {
            g.setColorAlpha(-2147483648);
            // Remaining share of rangeX in degrees, so rangeX must be nonzero: 1500 ms left of
            // 3000 gives 180, an arc from 90 to 270; every arc ends at 270.
            int sweep = (int)(remaining * 360L / skills[i].data3.rangeX);
            g.fillArc(this.buttons[i].left + this.buttons[i].width / 2 - skillIcons[i].getWidth() / 2, this.buttons[i].top + this.buttons[i].getHeight2() / 2 - skillIcons[i].getHeight() / 2, skillIcons[i].getWidth(), skillIcons[i].getHeight(), 360 - sweep - 90, sweep);
            g.setColorAlpha(-16777216);
         }

      }
   }

   private void drawSkillIcons(Graphics g) {
      Image[] skillIcons = MainScene.getInstance().getSkillIcons();

      for(int i = 0; i < skillIcons.length; ++i) {
         this.drawSkillIcon(g, i);
      }

   }

   public void paint(Graphics g) {
      UiHelper.clipToScreen(g);
      this.drawSkillIcons(g);
      this.buttonGroup.paint(g);
   }

   public boolean handleTouch(Arrow arrow) {
      // Drag or dying arrows never reach the buttons.
      return arrow.isStopped() || arrow.isDying() ? false : this.buttonGroup.handleArrow(arrow);
   }

   public void clearState() {
      this.state = 0;
   }

   /**
    * Images must load first, since createButtons reads them for every button.
    */
   private BattleControls() {
      this.loadImages();
      this.createButtons();
   }
}
