/*
 * Singleton screen that shows one page of a ShopItemList model as a grid next to a filter menu.
 * Creating it builds the menu and loads all images, and it composites the static background once.
 * Calling show builds the grid cells from model, wraps menu and grid in a root container, selects
 * menu tab 2 and shows the screen. Drawing and arrow commands are forwarded to that root
 * container. Calling hide drops the singleton, so the next getInstance starts from scratch.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ShopItemList;
import com.app.menu.panel.TradeScreen;
import com.app.font.UiHelper;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopGridScreen extends BaseScreen implements Listener, ArrowListener {
    private final int cellSize = 29;
    /**
     * This is cleared by hide, so each getInstance after a hide builds a new screen and reloads
     * images.
     */
    private static ShopGridScreen instance;
    private Image background;
    private ItemContainer rootContainer;
    private TradeScreen filterMenu;
    private ScrollableItemContainer itemGrid;
    private int gap = 2;
    private ShortBox gridArea;
    Image[][] images;
    /**
     * This has to be assigned before show; while it is null, buildGrid does nothing and
     * rootContainer stays null, so draw and onCommand skip the widgets.
     */
    public ShopItemList model;

    private ShopGridScreen() {
        this.filterMenu = new TradeScreen(this);
        this.loadImages();
    }

    public static ShopGridScreen getInstance() {
        if (instance == null) {
            instance = new ShopGridScreen();
        }

        return instance;
    }

    private void loadImages() {
        // Rows are used by position: rows 0 and 1 compose the background, and row 6 holds the cell
        // frame and its selected overlay.
        String[][] imageNames = {
                {"bg_1", "bg_2", "bg_3", "bg_4", "wupingkuang"},
                {"bg_1"},
                {"rexiao", "fuzhu", "qianghua", "zhuangbei", "jineng", "chongwu"},
                {"rexiao_1", "fuzhu_1", "qianghua_1", "zhuangbei_1", "jineng_1", "chongwu_1"},
                {"chongzhi", "sousuo"},
                {"chongzhi_1", "sousuo_1"},
                {"wupinglan", "xuanzhong"},
                {"kuang_1", "xialaijian"}
        };
        this.images = new Image[imageNames.length][];

        int y;
        for (y = 0; y < imageNames.length; ++y) {
            this.images[y] = new Image[imageNames[y].length];

            for (int j = 0; j < imageNames[y].length; ++j) {
                // Each branch overwrites this default. Row 1 loads from bag_form and row 0 from
                // property, rows 4, 5 and 7 from consign, and the rest from shop.
                String basePath = "/image/shop/";
                if (y == 1) {
                    basePath = "/image/bag_form/";
                } else if (y == 0) {
                    basePath = "/image/property/";
                } else if (y != 4 && y != 5 && y != 7) {
                    basePath = "/image/shop/";
                } else {
                    basePath = "/image/consign/";
                }

                this.images[y][j] = ResourceLoader.getInstance().loadImage(String.valueOf(basePath) + imageNames[y][j] + ".png");
            }
        }

        // The background is composed once into a 640x384 offscreen image so draw only blits it.
        // Image [0][3] sits at the top, [0][2] goes below it at the left edge and again
        // right-aligned at 640, and [1][0] plus a transformed copy sit side by side in the centre.
        this.background = Image.createImage(640, 384);
        Graphics g = this.background.getGraphics();
        g.drawImage(this.images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), Graphics.TOP | Graphics.RIGHT);
        // The pair is centred with its left edge at (640 - 2w) / 2; for a 200-pixel-wide image
        // that is 120, and the copy starts at 320.
        g.drawImage(this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2, this.images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
        UiHelper.drawImageRegion(g, this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2 + this.images[1][0].getWidth(), this.images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT, 2);
        // The grid area starts at (65, 62) and spans three cells plus two gaps each way; 80-pixel
        // cells with gap 2 give 3 * 80 + 4 = 244.
        this.gridArea = new ShortBox(65, 62, this.gap * 2 + this.images[6][0].getWidth() * 3, this.gap * 2 + this.images[6][0].getHeight() * 3);
    }

    private void buildGrid() {
        if (this.model != null) {
            ArrayList rows = new ArrayList();
            ItemSlot[] goods = this.model.getPageItems();
            if (goods != null) {
                // Cells are placed row-major, three per row; index x goes to column x % 3 and row
                // x / 3, so x = 4 lands one cell plus one gap right and down from the origin.
                for (int x = 0; x < goods.length; x++) {
                    ImageButton2 iconButton = new ImageButton2();
                    iconButton.setImages(this.images[6][0], this.images[6][1], this.images[6][0]);
                    iconButton.setPosition(this.gridArea.getX() + x % 3 * (this.images[6][0].getWidth() + this.gap), this.gridArea.getY() + x / 3 * (this.images[6][0].getHeight() + this.gap));
                    iconButton.setIconId(x);
                    iconButton.setIconRenderer(new ShopCellPainter(this, iconButton));
                    iconButton.setClickListener(new ItemActionListener(this, iconButton));
                    rows.add(iconButton);
                }
            }

            this.itemGrid = new ScrollableItemContainer(rows);
            // The scroll container extends PADDING beyond the grid area on every side.
            this.itemGrid.setBounds(this.gridArea.getX() - ScrollableItemContainer.PADDING, this.gridArea.getY() - ScrollableItemContainer.PADDING, this.gridArea.getWidth() + ScrollableItemContainer.PADDING * 2, this.gridArea.getHeight() + ScrollableItemContainer.PADDING * 2);
            this.itemGrid.setVisibleCount(3);
            this.itemGrid.setDirection((byte) 0);
            this.buildRootContainer();
        }
    }

    private void buildRootContainer() {
        ArrayList children = new ArrayList();
        children.add(this.filterMenu);
        children.add(this.itemGrid);
        this.rootContainer = new ItemContainer(children);
        this.rootContainer.setLocked(true);
    }

    @Override
    public void hide() {
        super.hide();
        // The static reference is cleared after the base hide so the next getInstance creates a
        // fresh screen.
        instance = null;
    }

    @Override
    public void notify(int eventData, Object payload) {
        SceneScreen.getInstance().hide();
    }

    @Override
    public void onCommand(ActionState action) {
        if (this.rootContainer != null) {
            // Every command is cast to Arrow, so only Arrow actions can be delivered here.
            this.rootContainer.handleArrow((Arrow) action);
        }
    }

    @Override
    public void draw(Graphics graphics) {
        // The full 640x384 area is filled first, then the background is drawn, then the widgets on
        // top.
        UiHelper.fillColorRect(graphics, 0, 0, 640, 384, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (this.rootContainer != null) {
            this.rootContainer.paint(graphics);
        }

    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int eventType) {
        return false;
    }

    @Override
    public void show() {
        // The grid and root container are built before super.show, so they exist when the screen
        // becomes visible.
        this.buildGrid();
        this.filterMenu.selectTab(2);
        super.show();
        UiHelper.resetCaches();
    }
}
