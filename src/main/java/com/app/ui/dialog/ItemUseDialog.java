/*
 * Shows items that match a filter in a scrolling six-column grid, taken from either the pet scene
 * or the player's item list. A mode button switches between direct use and viewing details. The
 * constructor loads the button images, lays out a fixed 380×290 frame, buffers the divider and
 * calls buildGrid. Callers then update cells through setCounts and setLevel, which write into the
 * ItemSlot objects attached to the cells, and read the mode with isDirectUse. ItemCellDrawer reads
 * items and itemGrid to paint each cell.
 */
package com.app.ui.dialog;

import com.app.cache.PickCache;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemFilter;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.pet.PetScene;
import com.app.ui.ShortBox;
import com.app.d.battle.Component;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemUseDialog extends AbstractDialog {
   private Image[][] buttonImages;
   private final int width = 380;
   private final int height = 290;
   ScrollableItemContainer itemGrid;
   private final int gap = 6;
   private final int padding = 4;
   ObjectList items;
   /**
    * True for direct use and false for details. ItemUseToggle flips it, and draw shows it in the
    * title.
    */
   boolean directUse;
   private ItemFilter item;
   private String title;
   private ShortBox titleRect;
   private ShortBox gridRect;

   public ItemUseDialog(String title, ItemFilter item, boolean flag) {
      // The dialog always opens in direct-use mode.
      this.directUse = true;
      this.item = item;
      this.title = title;
      this.closable = false;
      this.loadImages();
      // 130+190 = 320 and 47+145 = 192, so the frame is centred on the 640×384 screen.
      this.bounds = new ShortBox(130, 47, 380, 290);
      this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + 5, this.bounds.getWidth(), ScreenMetrics.fontHeight);
      // The grid takes the rest of the frame: 290 minus the title height minus 30, which is 240
      // with a 20-high font.
      this.gridRect = new ShortBox(this.bounds.getX(), this.titleRect.getY() + this.titleRect.getHeight() + 10 + 2, this.bounds.getWidth(), this.bounds.getHeight() - this.titleRect.getHeight() - 8 - 20 - 2);
      Graphics graphics = this.createBuffer();
      UiHelper.drawTiledRegion(graphics, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 374, 3, this.gridRect.getY() - this.bounds.getY() - 5 - 2, 0);
      this.buildGrid(flag);
   }

   /**
    * Linear search that returns the first index holding value, or -1 when the array is null, empty
    * or lacks it.
    */
   private int indexOf(short[] values, short value) {
      if(values != null && values.length != 0) {
         for(int i = 0; i < values.length; ++i) {
            if(value == values[i]) {
               return i;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   private void buildGrid(boolean fromPet) {
      if(fromPet) {
         // fromPet picks the source: the pet scene's filtered items or the player's item list.
         this.items = PetScene.getInstance().filterItems(this.item);
      } else {
         this.items = ItemList.getInstance().collect(this.item);
      }

      // 6 columns by 4 rows, evenly spaced
      int gapX = (this.gridRect.getWidth() - ItemSlot2.getWidth4() * 6) / 7;
      // The vertical gap works the same way: four rows leave five gaps. Horizontally, 50-wide
      // cells in 380 units give (380-300)/7 = 11 per gap.
      int gapY = (this.gridRect.getHeight() - ItemSlot2.getHeight4() * 4) / 5;
      ArrayList cells = new ArrayList();
      // At least 24 cells fill four full rows. A longer list gets one cell per item, and the grid
      // scrolls.
      int cellCount = 24;
      if(this.items.size() > 24) {
         cellCount = this.items.size();
      }

      for(int i = 0; i < cellCount; ++i) {
         ItemCell cell = new ItemCell();
         cell.setIconId(i);
         // Cells past the end of the list, or with a null entry, get no data and stay empty.
         if(this.items.size() > i && this.items.get(i) != null) {
            cell.setData(this.items.get(i));
         }

         // The column is i%6 and the row is i/6. For example, cell 7 lands in column 1, row 1, one
         // cell-plus-gap right of and below the first cell.
         cell.setPosition(this.gridRect.getX() + gapX + i % 6 * (ItemSlot2.getWidth4() + gapX), this.gridRect.getY() + gapY + i / 6 * (ItemSlot2.getHeight4() + gapY));
         cell.setIconId(i);
         cell.setIconRenderer(new ItemCellDrawer(this, cell));
         cells.add(cell);
      }

      this.itemGrid = new ScrollableItemContainer(cells);
      this.itemGrid.setBoundsFromRect(this.gridRect);
      this.itemGrid.setDirection((byte) 0);
      this.itemGrid.setVisibleCount(6);
      this.addCloseButton();
      ImageWidget modeButton = new ImageWidget();
      // buttonImages[0] holds the "mode" images and buttonImages[1] the "mode_1" ones.
      modeButton.setImages(this.buttonImages[0][0], this.buttonImages[1][0], this.buttonImages[0][0]);
      modeButton.setPosition(this.bounds.getX() + 4, this.bounds.getY() + 4);
      // The click handler toggles directUse on this dialog.
      modeButton.setClickListener(new ItemUseToggle(this, modeButton));
      this.widgetList.add(modeButton);
      this.widgetList.add(this.itemGrid);
      this.widgets = new ItemContainer(this.widgetList);
   }

   private void loadImages() {
      // The outer index picks the file variant and the inner index the button; here there is one
      // button per variant.
      String[][] names = new String[][]{{"mode"}, {"mode_1"}};
      this.buttonImages = new Image[names.length][];

      for(int i = 0; i < names.length; ++i) {
         this.buttonImages[i] = new Image[names[i].length];

         for(int j = 0; j < names[i].length; ++j) {
            this.buttonImages[i][j] = PickCache.getInstance().getImage("/image/dialog/" + names[i][j] + ".png");
         }
      }

   }

   public void setLevel(byte level) {
      // Gives every filled cell the badge level and disables each cell whose item count is above
      // zero. ItemCellDrawer then tints those cells and shows the count.
      ArrayList cells = this.itemGrid.getItems();

      for(int i = 0; i < cells.size(); ++i) {
         Object value = ((Component)cells.get(i)).getData();
         if(value != null) {
            ItemSlot slot = (ItemSlot)value;
            slot.setBadge(level);
            if(slot.item.count > 0) {
               ((ImageWidget)cells.get(i)).setDisabled(true);
            }
         }
      }

   }

   @Override
   public void draw(Graphics graphics) {
      graphics.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      graphics.setColor(16777215);
      int color = 16774052;
      String text;
      // The title suffix and its colour follow the current mode.
      if(this.directUse) {
         text = this.title + "-直接使用";
      } else {
         color = 1622538;
         text = this.title + "-查看详情";
      }

      graphics.setColor(color);
      // The text is centred horizontally and vertically in titleRect.
      graphics.drawString(text, this.titleRect.getX() + (this.titleRect.getWidth() - ScreenMetrics.font.stringWidth(text)) / 2, this.titleRect.getY() + (this.titleRect.getHeight() - ScreenMetrics.fontHeight) / 2, 20);
      this.widgets.paint(graphics);
   }

   public void setCounts(short[] ids, byte[] counts) {
      // Matches each filled cell's itemId against ids and copies the count at the same index from
      // counts. An id that is not found, or whose index is beyond counts, resets the count to 0.
      // setLevel later reads these counts.
      ArrayList cells = this.itemGrid.getItems();

      for(int i = 0; i < cells.size(); ++i) {
         if(((Component)cells.get(i)).getData() != null) {
            ItemSlot slot = (ItemSlot)((Component)cells.get(i)).getData();
            int index = this.indexOf(ids, slot.item.itemId);
            if(index != -1 && index < counts.length) {
               slot.item.count = counts[index];
            } else {
               slot.item.count = 0;
            }
         }
      }

   }

   public boolean isDirectUse() {
      return this.directUse;
   }

   public ArrayList getItems() {
      // Returns the grid's own cell list, the same one setLevel and setCounts walk.
      return this.itemGrid.getItems();
   }

   public void release() {
      // Drops only this list reference; the grid cells keep their data.
      this.items = null;
   }
}
