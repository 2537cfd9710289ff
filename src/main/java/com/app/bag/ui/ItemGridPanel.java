/*
 * A fixed 380 by 290 dialog that shows filtered items in a grid six columns wide that scrolls
 * vertically. The constructor lays out the title and grid areas, draws a divider into the
 * off-screen buffer and then builds one cell per slot. The items come from either PetScene or
 * ItemList through the given filter. Each cell gets a CellPainter and a CellClickListener that
 * share this panel's items list, mode and source, so clearing the list in hide leaves every cell
 * inert.
 */
package com.app.bag.ui;

import com.app.pet.PetScene;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemFilter;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.dialog.AbstractDialog;
import com.app.screen.base.BaseScreen;
import com.app.ui.ShortBox;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class ItemGridPanel extends AbstractDialog {
   ObjectList items;
   ScrollableItemContainer itemList;
   ItemFilter source;
   byte mode;
   public ShortBox titleBounds;
   public ShortBox gridBounds;
   private BaseScreen parentScreen;
   private final int width = 380;
   private final int height = 290;
   private final int columns = 6;
   private final int rows = 4;
   private String title;

   public ItemGridPanel(String title, ItemFilter source, boolean usePetScene, byte mode) {
      this.closable = false;
      this.source = source;
      this.title = title;
      this.mode = mode;
      this.bounds = new ShortBox(130, 47, 380, 290);
      // With font height h, the title starts at y 56 and is h tall.
      this.titleBounds = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + 5, this.bounds.getWidth(), ScreenMetrics.fontHeight);
      // The grid starts 12 pixels below the title, at y 68 + h, and is 260 - h tall.
      this.gridBounds = new ShortBox(this.bounds.getX(), this.titleBounds.getY() + this.titleBounds.getHeight() + 10 + 2, this.bounds.getWidth(), this.bounds.getHeight() - this.titleBounds.getHeight() - 8 - 20 - 2);
      // Draws into the buffer once; draw() later blits that buffer, so the divider is never drawn
      // again.
      UiHelper.drawTiledRegion(this.createBuffer(), dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 374, 3, this.gridBounds.getY() - this.bounds.getY() - 5 - 2, 0);
      this.buildItems(usePetScene);
   }

   private void buildItems(boolean usePetScene) {
      if(usePetScene) {
         this.items = PetScene.getInstance().filterItems(this.source);
      } else {
         this.items = ItemList.getInstance().collect(this.source);
      }

      ArrayList cells = new ArrayList();
      // at least one full page of 6 x 4 cells
      int cellCount = 24;
      if(this.items.size() > 24) {
         // For example, 27 items give 27 cells: rows 0 to 3 are full and row 4 holds three cells,
         // reached by scrolling.
         cellCount = this.items.size();
      }

      for(int i = 0; i < cellCount; ++i) {
         ItemCell cell = new ItemCell();
         cell.setIconId(i);
         int[] position = this.cellPosition(i);
         cell.setPosition(position[0], position[1]);
         cell.setIconId(i);
         cell.setIconRenderer(new CellPainter(this, cell));
         cell.setClickListener(new CellClickListener(this, cell));
         cells.add(cell);
      }

      this.itemList = new ScrollableItemContainer(cells);
      this.itemList.setBoundsFromRect(this.gridBounds);
      this.itemList.setDirection((byte)0);
      this.itemList.setVisibleCount(6);
      this.addCloseButton();
      this.widgetList.add(this.itemList);
      this.widgets = new ItemContainer(this.widgetList);
   }

   public int findItemIndex(String name, int kind) {
      for(int i = 0; i < this.items.size(); ++i) {
         ItemSlot slot = (ItemSlot)this.items.get(i);
         // Returns the first index whose item name contains the given text and whose itemId equals
         // kind, skipping null slots; -1 means no match.
         if(slot != null && slot.item.name.indexOf(name) >= 0 && slot.item.itemId == kind) {
            return i;
         }
      }

      return -1;
   }

   @Override
   public void hide() {
      // The painters and click listeners check indexes against this list, so after hide they draw
      // nothing and open nothing.
      this.items.clear();
      super.hide();
   }

   public void scrollToPage(int page) {
      this.itemList.setFlinging(false);
      // Resets to the top first, so the page number is absolute rather than relative to the
      // current scroll.
      this.itemList.offsetY = 0;
      // Each page is the grid height minus twice the padding and one pixel, so page 2 scrolls
      // twice that distance from the top.
      this.itemList.scrollBy((byte)0, (this.gridBounds.getHeight() - ScrollableItemContainer.PADDING * 2 - 1) * page);
   }

   public void setParentScreen(BaseScreen screen) {
      this.parentScreen = screen;
   }

   @Override
   public void draw(Graphics g) {
      g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      g.setColor(16777215);
      // Centers the title horizontally; since titleBounds is exactly one font height tall, the
      // vertical offset is zero. Anchor 20 is TOP | LEFT.
      g.drawString(this.title, this.titleBounds.getX() + (this.titleBounds.getWidth() - ScreenMetrics.font.stringWidth(this.title)) / 2, this.titleBounds.getY() + (this.titleBounds.getHeight() - ScreenMetrics.fontHeight) / 2, 20);
      this.widgets.paint(g);
   }

   public int[] cellPosition(int index) {
      int[] position = new int[2];
      // Six columns leave seven equal gaps, one on each side and five between them; any remainder
      // from integer division stays at the right edge.
      int gapX = (this.gridBounds.getWidth() - ItemSlot2.getWidth4() * 6) / 7;
      int gapY = (this.gridBounds.getHeight() - ItemSlot2.getHeight4() * 4) / 5;
      int start = this.gridBounds.getX() + gapX;
      // For example, index 13 gives column 1 here and row 2 below, so x = gridX + gapX + (gapX +
      // cellWidth) and y = gridY + gapY + 2 × (gapY + cellHeight).
      int slot = index % 6;
      position[0] = start + (gapX + ItemSlot2.getWidth4()) * slot;
      start = this.gridBounds.getY() + gapY;
      // Rows past 3 lie below the grid bounds and show only when the container is scrolled.
      slot = index / 6;
      position[1] = start + (gapY + ItemSlot2.getHeight4()) * slot;
      return position;
   }

   public BaseScreen getParentScreen() {
      return this.parentScreen;
   }
}
