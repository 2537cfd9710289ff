/*
 * Shows a dialog grid of skill slots. In normal mode it holds the hero's skills from itemTable,
 * with row 0 as primary and later rows as secondary; in read-only mode it holds the pet's skills
 * from PetScene. The constructor first loads the frame images and derives slot spacing from them,
 * then builds the grid and buttons, and only then loads one icon per listed skill. Because of that
 * order, an icon's list index matches its slot's iconId offset. SkillSlotPainter draws each slot
 * from those lists, and a toggle button flips useMode, which changes the hint line. applyLevels
 * writes per-skill counts into bonus, and the find methods locate primary slots by skill state.
 */
package com.app.ui.dialog;

import com.app.cache.PickCache;
import com.app.battle.skill.SkillData;
import com.app.d.battle.Component;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.font.UiHelper;
import com.app.resource.ResourceLoader;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkillPanel extends AbstractDialog {
   private final int width;
   private final int height;
   private final int columns;
   private final int rows;
   private final String[] hints;
   boolean useMode;
   private ShortBox hintArea;
   private ShortBox gridArea;
   private ItemContainer buttons;
   ScrollableItemContainer grid;
   private int gapX;
   private int gapY;
   private ArrayList primarySkills;
   private ArrayList secondarySkills;
   private ArrayList skills;
   Image[][] images;
   ArrayList primaryIcons;
   ArrayList secondaryIcons;
   ArrayList skillIcons;

   public SkillPanel(boolean readOnly) {
      this.width = 380;
      this.height = 290;
      this.columns = 6;
      this.rows = 4;
      this.hints = new String[]{"请选择技能-直接使用", "请选择技能-查看详情"};
      this.useMode = true;
      this.bounds = new ShortBox(130, 47, 380, 290);
      // The hint line starts 9 units below the top and is one font line tall. The grid starts 12
      // units below it and takes the remaining height less 30 units of margin.
      this.hintArea = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + 5, this.bounds.getWidth(), ScreenMetrics.fontHeight);
      this.gridArea = new ShortBox(this.bounds.getX(), this.hintArea.getY() + this.hintArea.getHeight() + 10 + 2, this.bounds.getWidth(), this.bounds.getHeight() - this.hintArea.getHeight() - 8 - 20 - 2);
      Graphics bg = this.createBuffer();
      // The divider is tiled into the background buffer once, so draw only has to blit the buffer.
      UiHelper.drawTiledRegion(bg, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 374, 3, this.gridArea.getY() - this.bounds.getY() - 5 - 2, 0);
      // Images must load before the gap computation, which needs the slot frame size from
      // images[0][0].
      this.loadImages();
      // Six columns leave seven gaps and four rows leave five. With a 56-unit frame, gapX = (380 -
      // 336) / 7 = 6, because integer division drops the remainder.
      this.gapX = (this.gridArea.getWidth() - this.images[0][0].getWidth() * 6) / 7;
      this.gapY = (this.gridArea.getHeight() - this.images[0][0].getHeight() * 4) / 5;
      // Grid building uses the gaps, and icon loading reads the skill lists that grid building
      // fills, so this order is required.
      this.initGrid(readOnly);
      if (readOnly) {
         this.loadListIcons();
      } else {
         this.loadSkillIcons();
      }

   }

   // iconId tells the painter which icon list to use: 100+ primary, 200+ secondary, 300+ pet skills
   private void setupSlot(ImageButton2 button, int x, int y, int iconId, SkillData data) {
      // The frame image serves as both the first and third state, with images[0][1] as the second;
      // all other slot visuals come from SkillSlotPainter.
      button.setPosition(x, y);
      button.setIconId(iconId);
      button.setImages(this.images[0][0], this.images[0][1], this.images[0][0]);
      button.setIconRenderer(new SkillSlotPainter(this, button));
   }

   private void initGrid(boolean readOnly) {
      if (readOnly) {
         this.buildSingleGrid();
      } else {
         this.buildSkillGrids();
      }

      this.buildButtons();
   }

   private void loadSkillIcons() {
      this.primaryIcons = new ArrayList();

      int i;
      for(i = 0; i < this.primarySkills.size(); ++i) {
         // Icons are loaded in list order from /skill/large/ plus the skill's cost as an integer,
         // so primaryIcons.get(k) belongs to the slot with id 100 + k.
         this.primaryIcons.add(ResourceLoader.getInstance().loadImage(new StringBuilder("/skill/large/").append((int)((SkillData)this.primarySkills.get(i)).getCost()).toString()));
      }

      this.secondaryIcons = new ArrayList();

      for(i = 0; i < this.secondarySkills.size(); ++i) {
         this.secondaryIcons.add(ResourceLoader.getInstance().loadImage(new StringBuilder("/skill/large/").append((int)((SkillData)this.secondarySkills.get(i)).getCost()).toString()));
      }

   }

   private void loadListIcons() {
      this.skillIcons = new ArrayList();

      for(int i = 0; i < this.skills.size(); ++i) {
         // skillIcons.get(k) belongs to the pet slot with id 300 + k.
         this.skillIcons.add(ResourceLoader.getInstance().loadImage(new StringBuilder("/skill/large/").append((int)((SkillData)this.skills.get(i)).getCost()).toString()));
      }

   }

   private void loadImages() {
      // Row 0 holds the slot frame in normal and selected form; rows 1 and 2 hold the mode
      // button's two images. Only rows 1 and 2 come from the dialog folder.
      String[][] asset = new String[][]{{"jinengkuang", "jinengkuang_1"}, {"mode"}, {"mode_1"}};
      this.images = new Image[asset.length][];

      for(int i = 0; i < asset.length; ++i) {
         String prefix = "/image/skill_form/";
         if (i == 1 || i == 2) {
            prefix = "/image/dialog/";
         }

         this.images[i] = new Image[asset[i].length];

         for(int j = 0; j < asset[i].length; ++j) {
            this.images[i][j] = PickCache.getInstance().getImage(new StringBuilder(String.valueOf(prefix)).append(asset[i][j]).append(".png").toString());
         }
      }

   }

   private void buildButtons() {
      this.addCloseButton();
      ImageWidget modeButton = new ImageWidget();
      modeButton.setImages(this.images[1][0], this.images[2][0], this.images[1][0]);
      modeButton.setPosition(this.bounds.getX() + 4, this.bounds.getY() + 4);
      modeButton.setClickListener(new ToggleListener(this, modeButton));
      this.widgetList.add(modeButton);
      // The grid joins as a single widget, so the container forwards arrows to it and paints it
      // alongside the buttons.
      this.widgetList.add(this.grid);
      this.buttons = new ItemContainer(this.widgetList);
   }

   private void buildSkillGrids() {
      this.primarySkills = new ArrayList();
      SkillData[][] table = Hero.getInstance().itemTable;

      int i;
      for(i = 0; i < table[0].length; ++i) {
         // Skills with rangeType 0 are left out. Primary skills come only from table row 0, and
         // secondary skills from every later row in row order.
         if (table[0][i].rangeType != 0) {
            this.primarySkills.add(table[0][i]);
         }
      }

      this.secondarySkills = new ArrayList();

      int j;
      for(i = 1; i < table.length; ++i) {
         for(j = 0; j < table[i].length; ++j) {
            if (table[i][j].rangeType != 0) {
               this.secondarySkills.add(table[i][j]);
            }
         }
      }

      ArrayList slots = new ArrayList();

      for(i = 0; i < this.primarySkills.size(); ++i) {
         SkillData data = (SkillData)this.primarySkills.get(i);
         // Slot k goes to column k % 6 and row k / 6. For example, k = 7 lands in column 1, row 1,
         // one frame width plus gap right of the first slot.
         int x = this.gridArea.getX() + this.gapX + i % 6 * (this.images[0][0].getWidth() + this.gapX);
         int y = this.gridArea.getY() + this.gapY + i / 6 * (this.images[0][0].getHeight() + this.gapY);
         ImageButton2 slot = new ImageButton2();
         slot.setData(data);
         this.setupSlot(slot, x, y, i + 100, data);
         slots.add(slot);
      }

      // secondary skills start two rows below the primary ones
      for(i = 0; i < this.secondarySkills.size(); ++i) {
         SkillData data = (SkillData)this.secondarySkills.get(i);
         int x = this.gridArea.getX() + this.gapX + i % 6 * (this.images[0][0].getWidth() + this.gapX);
         int y = this.gridArea.getY() + this.gapY + (i / 6 + 2) * (this.images[0][0].getHeight() + this.gapY);
         ImageButton2 slot = new ImageButton2();
         slot.setData(data);
         this.setupSlot(slot, x, y, i + 200, data);
         slots.add(slot);
      }

      // The find methods repeat this layout formula, so their coordinates match the slot
      // positions.
      this.grid = new ScrollableItemContainer(slots);
      this.grid.setBoundsFromRect(this.gridArea);
      this.grid.setDirection((byte)0);
      this.grid.setVisibleCount(6);
   }

   private void buildSingleGrid() {
      this.skills = new ArrayList();
      SkillData[] source = PetScene.getInstance().props;

      int i;
      for(i = 0; i < source.length; ++i) {
         if (source[i].rangeType != 0) {
            this.skills.add(source[i]);
         }
      }

      ArrayList slots = new ArrayList();

      // Pet skills use ids from 300 in the same six-column layout, with no row offset.
      for(i = 0; i < this.skills.size(); ++i) {
         SkillData data = (SkillData)this.skills.get(i);
         int x = this.gridArea.getX() + this.gapX + i % 6 * (this.images[0][0].getWidth() + this.gapX);
         int y = this.gridArea.getY() + this.gapY + i / 6 * (this.images[0][0].getHeight() + this.gapY);
         ImageButton2 slot = new ImageButton2();
         slot.setData(data);
         this.setupSlot(slot, x, y, i + 300, data);
         slots.add(slot);
      }

      this.grid = new ScrollableItemContainer(slots);
      this.grid.setBoundsFromRect(this.gridArea);
      this.grid.setDirection((byte)0);
      this.grid.setVisibleCount(6);
   }

   @Override
   public void onCommand(ActionState state) {
      // Arrows are only routed to the container; a tap outside the panel is not treated specially.
      this.buttons.handleArrow((Arrow)state);
   }

   @Override
   public void draw(Graphics g) {
      g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      int color = 16774052;
      String title;
      // useMode shows the first hint in the default color; the other mode switches both text and
      // color.
      if (this.useMode) {
         title = this.hints[0];
      } else {
         color = 1622538;
         title = this.hints[1];
      }

      g.setColor(color);
      g.drawString(title, this.hintArea.getX() + (this.hintArea.getWidth() - ScreenMetrics.font.stringWidth(title)) / 2, this.hintArea.getY() + (this.hintArea.getHeight() - ScreenMetrics.fontHeight) / 2, 20);
      this.buttons.paint(g);
   }

   public void drawBadge(Graphics g, int x, int y, int flags, int power) {
      // Nothing is drawn for a flags value of 0 or below. The value sits in a 20x16 frame with a
      // one-unit inner fill, and its color depends on whether flags has reached power.
      if (flags >= 1) {
         UiHelper.fillColorRect(g, x + 1, y + 1, 19, 15, 0);
         g.setColor(3223857);
         g.drawRect(x, y, 20, 16);
         if (flags >= power) {
            g.setColor(16777215);
         } else {
            g.setColor(65280);
         }

         Font font = FontCache.getFont(12);
         g.setFont(font);
         String levelString = String.valueOf(flags);
         g.drawString(levelString, x + (20 - font.stringWidth(levelString)) / 2, y + (16 - font.getHeight()) / 2, 20);
         // The shared default font is restored so later text in the same frame is not drawn at
         // size 12.
         g.setFont(ScreenMetrics.font);
      }
   }

   public void applyLevels(short[] skillIds, byte[] levels) {
      // Every cell's bonus is cleared first, so skills missing from skillIds end at 0, and a null
      // array clears all of them. Each id updates only the first cell with that skillId. Unknown
      // ids are skipped, and a repeated id keeps its last level. For example, ids {5, 9} with
      // levels {2, 1} give those two skills bonus 2 and 1, and every other skill 0.
      ArrayList cells = this.grid.getItems();

      int j;
      for(j = 0; j < cells.size(); ++j) {
         ((SkillData)((Component)cells.get(j)).getData()).bonus = 0;
      }

      if (skillIds != null) {
         // levels must be at least as long as skillIds.
         for(j = 0; j < skillIds.length; ++j) {
            for(int i = 0; i < cells.size(); ++i) {
               SkillData data = (SkillData)((Component)cells.get(i)).getData();
               if (skillIds[j] == data.skillId) {
                  data.bonus = levels[j];
                  break;
               }
            }
         }
      }

   }

   public ArrayList getItems() {
      return this.grid.getItems();
   }

   public void reset() {
      // After reset the find methods cannot run, because they read primarySkills.
      this.secondarySkills = null;
      this.skills = null;
      this.primarySkills = null;
      this.hide();
   }

   public boolean isUseMode() {
      return this.useMode;
   }

   /**
    * Top-left of the first primary slot with rangeType 2, comboCount 3 or 4 and positive flags, in
    * unscrolled grid coordinates; null if none.
    */
   public int[] findUpgradeSlot() {
      int[] result = new int[2];

      // Only primary skills are searched, so this requires normal construction; in read-only mode
      // primarySkills is null.
      for(int i = 0; i < this.primarySkills.size(); ++i) {
         SkillData data = (SkillData)this.primarySkills.get(i);
         if (data.rangeType == 2 && (data.comboCount == 3 || data.comboCount == 4) && data.flags > 0) {
            result[0] = this.gridArea.getX() + this.gapX + i % 6 * (this.images[0][0].getWidth() + this.gapX);
            result[1] = this.gridArea.getY() + this.gapY + i / 6 * (this.images[0][0].getHeight() + this.gapY);
            return result;
         }
      }

      return null;
   }

   public int[] findUseSlot() {
      int[] result = new int[2];

      for(int i = 0; i < this.primarySkills.size(); ++i) {
         SkillData data = (SkillData)this.primarySkills.get(i);
         // bonus comes from applyLevels, so a prior applyLevels call can exclude a slot here; the
         // first match in list order wins.
         if (data.rangeType == 1 && data.flags > 0 && data.bonus < 1) {
            result[0] = this.gridArea.getX() + this.gapX + i % 6 * (this.images[0][0].getWidth() + this.gapX);
            result[1] = this.gridArea.getY() + this.gapY + i / 6 * (this.images[0][0].getHeight() + this.gapY);
            return result;
         }
      }

      return null;
   }

   /**
    * Same as findUseSlot, additionally requiring sortOrder == 2.
    */
   public int[] findSpecialSlot() {
      int[] result = new int[2];

      for(int i = 0; i < this.primarySkills.size(); ++i) {
         SkillData data = (SkillData)this.primarySkills.get(i);
         if (data.rangeType == 1 && data.flags > 0 && data.sortOrder == 2 && data.bonus < 1) {
            result[0] = this.gridArea.getX() + this.gapX + i % 6 * (this.images[0][0].getWidth() + this.gapX);
            result[1] = this.gridArea.getY() + this.gapY + i / 6 * (this.images[0][0].getHeight() + this.gapY);
            return result;
         }
      }

      return null;
   }
}
