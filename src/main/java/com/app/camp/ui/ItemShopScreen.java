/*
 * Builds a shop screen that shows an inventory's slots as a grid of buttons, three per row, inside
 * a scrollable list next to a detail menu. Construction first loads the image groups and renders a
 * static background, then lays out the grid, and then gives each button a painter and a tap
 * handler that share one slot array. Arrow commands go to a locked container that holds the detail
 * panel and the list. Drawing paints a colour fill, the prerendered background, that container and
 * then the bag screen's stats. show resets the UI caches and selects the first item in the detail
 * panel before the base show runs.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.bag.ui.BagScreen;
import com.app.f.item.Inventory;
import com.app.f.item.ItemSlot;
import com.app.font.UiHelper;
import com.app.resource.ResourceLoader;
import com.app.menu.panel.ShopMenu2;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemShopScreen extends BaseScreen {

  /**
   * Indexed as [group][variant]. Group 4 holds the cell frame and its selected overlay, and group
   * 0 index 4 is drawn under each icon by ShopItemPainter, so the group order in initImages must
   * stay fixed.
   */
  Image[][] images;
  private Image background;
  private ItemContainer panel;
  private ScrollableItemContainer itemList;
  private ShortBox gridArea;
  private ShopMenu2 detailPanel;
  private int gap = 2;
  private final int rowHeight;
  private Inventory itemSource;

  public ItemShopScreen(Inventory inventory) {
    this.rowHeight = 29;
    this.itemSource = inventory;
    initImages();
    initItems();
  }

  /**
   * Draws the price at (49, 68) from a cell's top-left corner. ShopItemPainter passes a corner
   * that already includes the list's scroll offset.
   */
  final void drawNumber(Graphics g, int posX, int posY, int number) {
    UiHelper.drawCurrencyText(g, posX + 49, posY + 68, String.valueOf(number), (byte) 0);
  }

  private void initImages() {
    String[][] filePaths = {{"bg_1", "bg_2", "bg_3", "bg_4", "wupingkuang"}, {"bg_1"}, {"fenlei1_1", "fenlei2_1", "fenlei3_1", "fenlei4_1", "fenlei5_1"}, {"fenlei1", "fenlei2", "fenlei3", "fenlei4", "fenlei5"}, {"wupinglan_1", "xuanzhong"}, {
        "di_1"
    }};
    this.images = new Image[filePaths.length][];
    for (int i = 0; i < filePaths.length; i++) {
      this.images[i] = new Image[filePaths[i].length];
      for (int j = 0; j < filePaths[i].length; j++) {
        String path = "/image/shop/";
        // Groups 1 and 5 load from bag_form, group 0 loads from property, and every other group
        // loads from shop. For example, "fenlei2" in group 3 resolves to
        // "/image/shop/fenlei2.png".
        if (i == 1 || i == 5) {
          path = "/image/bag_form/";
        } else if (i == 0) {
          path = "/image/property/";
        }
        this.images[i][j] = ResourceLoader.getInstance()
                .loadImage(new StringBuilder(String.valueOf(path)).append(filePaths[i][j]).append(".png").toString());
      }
    }
    // The background is composed once at 640x384. Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so
    // the second copy of images[0][2] ends flush with the right edge at x=640.
    this.background = Image.createImage(640, 384);
    Graphics g = this.background.getGraphics();
    g.drawImage(this.images[0][3], 0, 0, 20);
    g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
    g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
    g.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
    UiHelper.drawImageRegion(g, this.images[1][0], this.images[1][0].getWidth() + 43, this.images[0][3].getHeight(), 20, 2);
    // Sized for a 3x3 block of cells with two gaps in each direction. With a cell width of 60 the
    // width is 3*60 + 2*2 = 184.
    this.gridArea = new ShortBox(65, 62, (this.gap * 2) + (this.images[4][0].getWidth() * 3),
            (this.gap * 2) + (this.images[4][0].getHeight() * 3));
  }

  private void initItems() {
    ArrayList iconButtons = new ArrayList();
    ItemSlot[] slots = this.itemSource.getItems();
    int i = 0;
    ImageButton2 iconButton;
    while (i < slots.length) {
      iconButton = new ImageButton2();
      iconButton.setImages(this.images[4][0], this.images[4][1], this.images[4][0]);
      // Column is i % 3 and row is i / 3. For example, i=4 lands in column 1, row 1, at x = 65 +
      // (cellWidth + 2).
      iconButton.setPosition(this.gridArea.getX() + ((i % 3) * (this.images[4][0].getWidth() + this.gap)),
              this.gridArea.getY() + ((i / 3) * (this.images[4][0].getHeight() + this.gap)));
      // ShopItemPainter recovers the slot index as iconId % 1000, so the mapping holds only while
      // there are fewer than 1000 slots.
      iconButton.setIconId(i + 1000);
      iconButton.setIconRenderer(new ShopItemPainter(this, slots, iconButton));
      iconButton.setClickListener(new SlotTapHandler(this, iconButton, slots));
      iconButtons.add(iconButton);
      i++;
    }
    this.itemList = new ScrollableItemContainer(iconButtons);
    // The list bounds are the grid area grown by PADDING on every side, so the container's edge
    // does not clip the outer cells.
    this.itemList.setBounds(this.gridArea.getX() - ScrollableItemContainer.PADDING,
            this.gridArea.getY() - ScrollableItemContainer.PADDING,
            this.gridArea.getWidth() + (ScrollableItemContainer.PADDING * 2),
            this.gridArea.getHeight() + (ScrollableItemContainer.PADDING * 2));
    this.itemList.setVisibleCount(3);
    this.itemList.setDirection((byte) 0);
    initPanels();
  }

  private void initPanels() {
    ArrayList items = new ArrayList();
    this.detailPanel = new ShopMenu2(this);
    items.add(this.detailPanel);
    items.add(this.itemList);
    this.panel = new ItemContainer(items);
    this.panel.setLocked(true);
  }

  @Override
  public void onCommand(ActionState actionStateCommand) {
    // The command must be an Arrow at runtime; any other ActionState subtype fails the cast.
    this.panel.handleArrow((Arrow) actionStateCommand);
  }

  /**
   * Only stores the screen the detail panel returns to; it does not display anything by itself.
   */
  public void showDetail(BaseScreen returnScreen) {
    this.detailPanel.setCallbackScreen(returnScreen);
  }

  @Override
  public void draw(Graphics g) {
    UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
    g.drawImage(this.background, 0, 0, 20);
    this.panel.paint(g);
    // The stats are drawn last so they sit above the panel.
    BagScreen.getInstance().drawStats(g);
  }

  @Override
  public void show() {
    UiHelper.resetCaches();
    // Selecting item 0 before the base show makes the detail panel start on the first slot each
    // time the screen opens.
    this.detailPanel.selectItem(0);
    super.show();
  }
}
