/*
 * A record screen backed by MenuGroups data. reloadData registers the screen with GameStateHandler
 * and requests slot mode. notify reads the event type from the high 16 bits: event 553 stores the
 * data and rebuilds the list, and event 566 shows text in a FramedDialog. buildList lays the
 * entries on a five-column grid inside a scroll container, and buildLayout wraps the tab bar, the
 * grid and, in mode 0 only, an extra button into contentList, which receives all arrows.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.player.stats.MenuGroups;
import com.app.player.stats.MenuItem;
import com.app.ui.dialog.FramedDialog;
import com.app.menu.panel.PropertyMenu;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.net.GameStateHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RecordListForm extends BaseScreen implements Listener, Overlay, ArrowListener {
    private int tab = 2;
    private MenuGroups recordData;
    private PropertyMenu tabBar;
    private ShortBox listBounds;
    ScrollableItemContainer scrollList;
    private Image backgroundImage;
    private ItemContainer contentList;
    private FramedDialog detailDialog;
    Image[][] images;
    /**
     * Row height and entry height for the grid; row r is placed at listBounds' top plus 50r.
     */
    private final int rowHeight = 50;

    private final String hintText = "点击文字可查看详情，上下滑动查看更多信息";
    private Font hintFont = FontCache.getFont(14);
    /**
     * Mode 1 selects tab-bar item 3; mode 0 selects item 4 and adds the extra button.
     */
    byte mode;

    public RecordListForm(byte type) {
        // loadImages must come first, because it sets listBounds, which buildList reads.
        // recordData is still null here, so the first list is empty.
        loadImages();
        mode = type;
        tabBar = new PropertyMenu(this);
        // 创建列表控件
        buildList();
    }

    private void loadImages() {
        String[][] names = new String[][]{
                {"bg_1", "bg_2", "bg_3", "bg_4"},
                {"bg_1"},
                {"haoyou", "chouren", "heimin"},
                {"haoyou_1", "chouren_1", "heiming_1"},
                {"kuang_1", "kuang_2"},
                {"di"},
                { "lijichongzhi"},
                { "lijichongzhi_1"},
        };
        images = new Image[names.length][];
        for (int i = 0; i < names.length; i++) {
            images[i] = new Image[names[i].length];
            for (int j = 0; j < names[i].length; j++) {
                // Folder is chosen per row: row 0 property, row 1 bag_form, rows 2 and 3 friend,
                // rows 6 and 7 shop, and all others use the default folder.
                String path = "/image/neerby/";
                if (i == 1) {
                    path = "/image/bag_form/";
                } else if (i == 0) {
                    path = "/image/property/";
                } else if (i == 2 || i == 3) {
                    path = "/image/friend/";
                } else if (i == 6 || i == 7) {
                    path = "/image/shop/";
                }
                images[i][j] = PickCache.getInstance().getImage(path + names[i][j] + ".png");
            }
        }

        // The static background is drawn once into a 640x384 image, so draw only blits it.
        backgroundImage = Image.createImage(640, 384);
        Graphics g = backgroundImage.getGraphics();

        g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);


        g.drawImage(images[0][2], 0, images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
        // The same side image is drawn at the left edge and right-anchored at 640, both below row
        // 0's fourth image.
        g.drawImage(images[0][2], 640, images[0][3].getHeight(), Graphics.TOP | Graphics.RIGHT);


        // The panel is two image widths wide and centred, e.g. width 260 gives x = (640 - 520) / 2
        // = 60, with the second half starting at 320.
        g.drawImage(images[1][0], (640 - images[1][0].getWidth() * 2) / 2, images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
        UiHelper.drawImageRegion(g, images[1][0], (640 - images[1][0].getWidth() * 2) / 2 + images[1][0].getWidth(), images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT, 2);

        // The list sits inside the panel with a 10 margin on each side, e.g. width 260 gives x 70
        // and width 500, with y 54 and height 288.
        listBounds = new ShortBox((640 - images[1][0].getWidth() * 2) / 2 + 10, 54, images[1][0].getWidth() * 2 - 20, 288);
    }

    private void buildList() {

        ArrayList entries = new ArrayList();
        if (recordData != null) {
            int offsetX = 0;

            // Starts at -1 so that a leading negative-kind entry lands on row 0.
            int offsetY = -1;

            for (int i = 0; i < recordData.items.size(); i++) {
                MenuItem menuItem;
                menuItem = (MenuItem) recordData.items.get(i);
                ImageButton2 menuEntry = new ImageButton2();

                // A negative kind always starts a new row at column 0 with a one-fifth width. Any
                // other entry takes two columns and wraps to column 1 when offsetX passes 4. For
                // example: header at column 0, entries at columns 1 and 3, then the next entry
                // moves down a row to column 1.
                if (menuItem.kind < 0 || offsetX > 4) {
                    // 换行
                    offsetY++;
                    if (menuItem.kind >= 0) {
                        offsetX = 1;
                    } else {
                        offsetX = 0;
                    }
                }
                // Column width is listBounds width / 5 with integer division, e.g. 500 gives 100
                // per column.
                menuEntry.setPosition(listBounds.getX() + listBounds.getWidth() / 5 * offsetX, listBounds.getY() + offsetY * rowHeight);
                menuEntry.setWidth(listBounds.getWidth() / 5);
                if (menuItem.kind >= 0) {
                    menuEntry.setWidth(listBounds.getWidth() / 5 * 2);
                }
                menuEntry.setHeight(rowHeight);
                // Each entry's drawing and click handling are given the entry and its MenuItem.
                menuEntry.setIconRenderer(new ListItemPainter(this, menuItem, menuEntry));

                menuEntry.setClickListener(new ItemSelectHandler(this, menuEntry, menuItem));

                offsetX++;
                if (menuItem.kind >= 0) {
                    offsetX++;
                }

                entries.add(menuEntry);

            }


        }
        // 初始化滚动控件
        scrollList = new ScrollableItemContainer(entries);
        // 设置一页中显示的视栏个数
        scrollList.setVisibleCount(3);

        // The scroll bounds extend PADDING past listBounds on every side; three entries count as
        // one page.
        scrollList.setBounds(listBounds.getX()
                        - ScrollableItemContainer.PADDING, listBounds.getY()
                        - ScrollableItemContainer.PADDING,
                listBounds.getWidth() + ScrollableItemContainer.PADDING * 2,
                listBounds.getHeight() + ScrollableItemContainer.PADDING * 2);
        // 设置滚动方向
        scrollList.setDirection((byte) 0);
        // 构建中心区域列表
        buildLayout();
    }

    private void buildLayout() {
        ArrayList entries = new ArrayList();
        // 选项卡
        entries.add(tabBar);
        // Re-selected on every build, so the tab for the mode is restored after each data refresh.
        if (mode == 1) {
            tabBar.selectItem(3);
        } else if (mode == 0) {
            tabBar.selectItem(4);
        }
        entries.add(scrollList);
        if (mode == 0) {
            ImageButton exitButton = new ImageButton();


            exitButton.setImages(images[6][0], images[7][0], images[6][0]);

            // Fixed at (492, 344), with a hit area widened by 5 on every side.
            exitButton.setPosition(492, 344);
            // 设置响应区域
            exitButton.setBounds2(exitButton.getLeft() - 5, exitButton.getTop() - 5, exitButton.getWidth2() + 10, exitButton.getHeight2() + 10);
            exitButton.setClickListener(new BackButtonHandler(this, exitButton));
            exitButton.setIconRenderer(new BlinkArrowPainter(this, exitButton));
            entries.add(exitButton);
        }
        // 创建容器，保存所有按钮
        contentList = new ItemContainer(entries);
        // Rebuilt whenever buildList runs, because scrollList is replaced with a new object.
        contentList.setLocked(true);
    }

    @Override
    public void notify(int option, Object payload) {
        resumeAudio();
        short eventType;

        // As in OwnerScreen, the high 16 bits of the option carry the event type.
        eventType = (short) (option >> 16);
        handleEvent(eventType, option, payload);
    }

    /**
     * 处理通知事件
     */
    private void handleEvent(short eventType, int arg, Object payload) {
        // Other event types are ignored, and an empty string for 566 opens no dialog.
        switch (eventType) {
            case 553:
                this.recordData = (MenuGroups) payload;
                buildList();
                break;

            case 566:
                String text = (String) payload;
                if (!text.equals("")) {
                    detailDialog = new FramedDialog(text, true);
                    detailDialog.show();
                }
                break;
        }
    }

    @Override
    public void onCommand(ActionState arrow) {
        contentList.handleArrow((Arrow) arrow);
    }

    @Override
    public void draw(Graphics g) {
        // 填充背景色
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 0x000000);
        // 绘制背景图片
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // 绘制候选按钮
        if (contentList != null)
            contentList.paint(g);
        // The hint is centred on 640 with its bottom at 364, drawn in the 14-size font; the shared
        // ScreenMetrics font is set back afterwards for later drawing.
        g.setColor(0xFFF3A4);
        g.setFont(hintFont);
        g.drawString(hintText, (640 - hintFont.stringWidth(hintText)) / 2, 364, Graphics.BOTTOM | Graphics.LEFT);
        g.setFont(ScreenMetrics.font);
    }

    @Override
    public boolean onArrowEvent(Arrow event, int type) {
        return false;
    }

    @Override
    public boolean drawOverlay(Graphics g, int key) {
        return false;
    }


    @Override
    public void show() {
        super.show();
        // Cleared on every show through UiHelper.resetCaches.
        UiHelper.resetCaches();
    }

    public void reloadData() {
        // 停止当前音乐
        BaseScreen.pauseAudio();
        // 重新请求数据
        GameStateHandler.getInstance().setCallback(this);
        // The callback is set before the request, so the 553 reply arrives in notify and rebuilds
        // the list.
        GameStateHandler.getInstance().requestSlot(mode);

    }
}
