/*
 * Builds and runs a shop screen from an ItemCatalog. The constructor loads the image sets, paints
 * a static background, and lays out category tabs plus one three-column scrolling grid of slot
 * buttons per catalog group. rootGroup combines the ShopMenu, the tabs, and only the grid of the
 * focused tab. After each command, it is rebuilt whenever the tab focus changes. Each grid button
 * gets a SlotRenderer for drawing and a SlotTapListener for taps, and both read the prices and
 * requirement data from shopData.
 */
package com.app.camp.ui;

import com.app.f.item.ItemCatalog;
import com.app.f.item.ItemSlot;
import com.app.bag.ui.BagScreen;
import com.app.menu.panel.ShopMenu;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopScreen extends BaseScreen implements ArrowListener {
    /**
     * Rows follow the path table in buildImages. Row 0 holds the property frames, row 1 the bag
     * form, rows 2 and 3 the tab images, and row 4 the cell and its selection marker. SlotRenderer
     * reads rows 0 and 4 directly.
     */
    Image[][] images;
    private Image background;
    private ItemContainer rootGroup;
    private ItemContainer categoryGroup;
    private ScrollableItemContainer[] itemGroups;
    private ShortBox gridArea;
    private ShopMenu topLayer;
    private int padding = 2;
    private final int columns = 29;

    ItemCatalog shopData;

    /**
     * buildImages must run first, because buildGroups sizes tabs and cells from the images and
     * places cells inside gridArea.
     */
    public ShopScreen(ItemCatalog shopData) {
        this.shopData = shopData;
        this.buildImages();
        this.buildGroups();
    }

    /**
     * Draws the amount at a fixed offset of 49 pixels right and 68 down from the cell's top-left
     * corner; mode is passed through to UiHelper to choose the currency style.
     */
    final void drawCount(Graphics graphics, int x, int y, int value, byte mode) {
        UiHelper.drawCurrencyText(graphics, x + (84 - 35), y + 68, String.valueOf(value), mode);
    }

    private void buildImages() {
        String[][] path = {{"bg_1", "bg_2", "bg_3", "bg_4", "wupingkuang"}, {"bg_1"},
                {"fenlei1_1", "fenlei2_1", "fenlei3_1", "fenlei4_1", "fenlei5_1"},
                {"fenlei1", "fenlei2", "fenlei3", "fenlei4", "fenlei5"}, {"wupinglan_1", "xuanzhong"},
                {"di_1"}};

        this.images = new Image[path.length][];

        for (int i = 0; i < path.length; ++i) {
            this.images[i] = new Image[path[i].length];

            for (int j = 0; j < path[i].length; ++j) {
                String root = "/image/shop/";
                // Rows 1 and 5 come from the bag form folder, row 0 from the property folder, and
                // the rest from the shop folder.
                if (i == 1 || i == 5) {
                    root = "/image/bag_form/";
                } else if (i == 0) {
                    root = "/image/property/";
                }

                this.images[i][j] = ResourceLoader.getInstance().loadImage(root + path[i][j] + ".png");
            }
        }

        // The frame is composed once into a 640 by 384 image. Anchor 20 is TOP|LEFT, and anchor 24
        // is TOP|RIGHT, so the second bg_3 is drawn ending at the right edge.
        this.background = Image.createImage(640, 384);
        Graphics graphics = this.background.getGraphics();
        graphics.drawImage(this.images[0][3], 0, 0, 20);
        graphics.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        graphics.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        graphics.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(graphics, this.images[1][0], this.images[1][0].getWidth() + 43, this.images[0][3].getHeight(), 20, 2);
        // The grid area is three cells wide and three high, plus padding on each side; a 100 pixel
        // cell gives a width of 2*2 + 300 = 304.
        this.gridArea = new ShortBox(65, 62, this.padding * 2 + this.images[4][0].getWidth() * 3, this.padding * 2 + this.images[4][0].getHeight() * 3);
    }

    private void buildGroups() {
        ArrayList itemGroup = new ArrayList();

        // Rows 2 and 3 hold five tab images each, so groupCount must be at most 5.
        for (int i = 0; i < this.shopData.groupCount; ++i) {
            ImageButton tabButton = new ImageButton();
            tabButton.setImages(this.images[2][i], this.images[3][i], this.images[3][i]);
            // Tabs stack downward with a 20 pixel gap; for a tab height of 40, the tabs sit at y =
            // 53, 113 and 173.
            tabButton.setPosition(0, 53 + (tabButton.getHeight2() + 20) * i);
            // widen the touch area by 10 pixels above and below the tab
            tabButton.setBounds2(tabButton.getLeft(), tabButton.getTop() - 10, tabButton.getWidth2(), tabButton.getHeight2() + 20);
            // The icon id is the group index, and selectedGroup reads it back to pick which grid
            // goes into rootGroup.
            tabButton.setIconId(i);
            itemGroup.add(tabButton);
        }

        this.categoryGroup = new ItemContainer(itemGroup);

        Logger.getInstance().info("groupLeft.isChanged1()=" + this.categoryGroup.wasChanged());
        this.itemGroups = new ScrollableItemContainer[this.shopData.groupCount];

        for (int i = 0; i < this.itemGroups.length; ++i) {
            ArrayList gridElements = new ArrayList();
            ItemSlot[] slots = this.shopData.slots[i];

            for (int j = 0; j < slots.length; ++j) {
                ImageButton2 gridButton = new ImageButton2();
                gridButton.setImages(this.images[4][0], this.images[4][1], this.images[4][0]);
                // Slot j goes to column j % 3 and row j / 3, with padding between cells; j = 4
                // lands one cell plus 2 pixels right of and below the grid origin.
                gridButton.setPosition(this.gridArea.getX() + j % 3 * (this.images[4][0].getWidth() + this.padding),
                        this.gridArea.getY() + j / 3 * (this.images[4][0].getHeight() + this.padding));
                // id encodes group * 1000 + slot
                gridButton.setIconId(i * 1000 + j);
                // The renderer and the tap listener both decode the id into group and slot; for
                // example, group 2, slot 7 gives 2007.
                gridButton.setIconRenderer(new SlotRenderer(this, slots, gridButton));
                gridButton.setClickListener(new SlotTapListener(this, gridButton, slots));
                gridElements.add(gridButton);
            }

            this.itemGroups[i] = new ScrollableItemContainer(gridElements);
            // The container is grown by PADDING on every side around the grid area.
            this.itemGroups[i].setBounds(this.gridArea.getX() - ScrollableItemContainer.PADDING,
                    this.gridArea.getY() - ScrollableItemContainer.PADDING,
                    this.gridArea.getWidth() + ScrollableItemContainer.PADDING * 2,
                    this.gridArea.getHeight() + ScrollableItemContainer.PADDING * 2);
            this.itemGroups[i].setVisibleCount(3);
            this.itemGroups[i].setDirection((byte) 0);
        }

        // All grids must exist before this call, because assembleRoot indexes itemGroups by the
        // focused tab.
        this.assembleRoot();
    }

    /**
     * Rebuilt on every tab change, keeping the same ShopMenu.
     */
    private void assembleRoot() {
        ArrayList groups = new ArrayList();
        // The ShopMenu is created only once, so a callback set with attachTopLayer survives every
        // rebuild.
        if (this.topLayer == null) {
            this.topLayer = new ShopMenu(this);
        }
        groups.add(this.topLayer);
        groups.add(this.categoryGroup);
        groups.add(this.itemGroups[this.selectedGroup()]);
        this.rootGroup = new ItemContainer(groups);
        // Only three children are listed, so the grids of unfocused tabs are neither painted nor
        // given input.
        this.rootGroup.setLocked(true);
    }

    private int selectedGroup() {
        return ((ImageWidget) this.categoryGroup.getFocusedItem()).getIconId();
    }

    @Override
    public void onCommand(ActionState state) {
        this.rootGroup.handleArrow((Arrow) state);
        // The check runs after input is handled, so a tap that switches tabs shows the new grid on
        // the next draw.
        if (this.categoryGroup.wasChanged()) {
            this.assembleRoot();
        }
    }

    public void attachTopLayer(BaseScreen layer) {
        this.topLayer.setCallbackScreen(layer);
    }

    @Override
    public void draw(Graphics graphics) {
        // The full screen is filled first, then the cached background is drawn. The widgets come
        // next, and the bag stats go on top.
        UiHelper.fillColorRect(graphics, 0, 0, 640, 384,Graphics.TOP|Graphics.LEFT);
        graphics.drawImage(this.background, 0, 0, 20);
        this.rootGroup.paint(graphics);
        BagScreen.getInstance().drawStats(graphics);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int state) {
        // Returns false for every event; input reaches this screen through onCommand.
        return false;
    }

    @Override
    public void show() {
        // The menu selection is reset to item 0 on every show, before the base show and before the
        // UiHelper caches are cleared.
        this.topLayer.selectItem(0);
        super.show();
        UiHelper.resetCaches();
    }
}
