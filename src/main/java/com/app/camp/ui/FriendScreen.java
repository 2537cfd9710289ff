/*
 * Shows the player's social lists: a prerendered background with column headings, three tab
 * buttons, a close button and one scrollable list of player rows. The background is composed once
 * in the constructor. The tabs, rows and layers container are built only by initLists, once a list
 * reply reaches notify, so until then draw and onCommand skip painting and input. Menu choices
 * come back to onArrowEvent as action codes grouped into ranges, and every action works on the
 * dataSource entry at selectedIndex. show and hide keep the static sceneActive flag in step with
 * visibility.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.player.stats.Hero;
import com.app.data.player.PlayerInfo;
import com.app.ui.dialog.TextDialog;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.net.GameStateHandler;
import com.app.net.ItemHandler;
import com.app.net.TeamPacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FriendScreen extends BaseScreen implements Listener, Overlay, ArrowListener, KeyListener {
    /**
     * Rectangle whose border is painted onto the background.
     */
    private static final ShortBox PANEL_BOUNDS = new ShortBox(49, 12, 587, 336);
    /**
     * True between show and hide.
     */
    public static boolean sceneActive = false;
    /**
     * Row menu that most codes handled in onArrowEvent hide.
     */
    PopupMenu menu;
    /**
     * Index into dataSource of the row that menu actions and the removal replies apply to.
     */
    int selectedIndex;
    /**
     * Current tab; each rebuild of the lists seeds the tab container's selection from it.
     */
    public int tabIndex;
    /**
     * Loaded in initImages, with one row of images per config row.
     */
    Image[][] images;
    private Image background;
    private ItemContainer layers;
    private ItemContainer friendList;
    /**
     * Holds a single list, though row ids still carry the list index times 1000.
     */
    private ScrollableItemContainer[] lists;
    ImageButton closeButton;
    private ShortBox titleRect;
    /**
     * Player entries from the latest list reply, read back as PlayerInfo objects.
     */
    ObjectList dataSource;
    /**
     * Vertical pixel gap between list rows; it is also added once per row to the list height.
     */
    private int gap;
    PopupMenu popupMenu;
    /**
     * Hint lines drawn by NameHintRenderer and indexed by tab; only tabs 0 and 1 have one.
     */
    final String[] texts = new String[]{"将好友设为盟友，当你在商城金币消费时，盟友如果在线将获得金票返利。", "当你被别的玩家PK杀死，对方将成为你的仇人。"};

    public FriendScreen() {
        // gap must be set before initImages, which uses it to size titleRect.
        this.gap = 2;
        this.popupMenu = null;
        this.initImages();
    }

    private void initImages() {
        // Rows 2 and 3 feed the tab buttons, row 4 the list row backgrounds and row 5 the column
        // heading marks; rows 0 and 1 are only painted into the background.
        String[][] config = {
                new String[]{"bg_1", "bg_2", "bg_3", "bg_4"},
                new String[]{"bg_1"},
                new String[]{"haoyou", "chouren", "heimin"},
                new String[]{"haoyou_1", "chouren_1", "heiming_1"},
                new String[]{"kuang_1", "kuang_2"},
                new String[]{"di"}
        };
        this.images = new Image[config.length][];
        for (int i = 0; i < config.length; ++i) {
            this.images[i] = new Image[config[i].length];
            for (int j = 0; j < config[i].length; ++j) {
                // The folder depends on the row: 0 from property, 1 from bag_form, 2 and 3 from
                // friend, and 4 and 5 fall through to neerby.
                String prefix = "/image/neerby/";
                if (i == 1) {
                    prefix = "/image/bag_form/";
                } else if (i == 0) {
                    prefix = "/image/property/";
                } else if (i == 2 || i == 3) {
                    prefix = "/image/friend/";
                }
                this.images[i][j] = PickCache.getInstance().getImage(String.valueOf(prefix) + config[i][j] + ".png");
            }
        }
        // The static parts are painted once into a 640x384 image, so draw only has to blit it.
        this.background = Image.createImage(640, 384);
        Graphics buffer = this.background.getGraphics();
        buffer.drawImage(this.images[0][3], 0, 0, 20);
        // The same image is drawn twice below images[0][3]: with anchor 20 (TOP|LEFT) at x 0 and
        // with anchor 24 (TOP|RIGHT) at x 640, pinning copies to both screen edges.
        buffer.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        buffer.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        buffer.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(buffer, this.images[1][0],
                43 + this.images[1][0].getWidth(),
                this.images[0][3].getHeight(), 20, 2);
        UiHelper.drawRectBorder(buffer, PANEL_BOUNDS);
        // The list area starts at (65, 55). It is one row image wide plus two gaps, and seven rows
        // tall: with gap 2 and 40-pixel rows the height is 14 + 280 = 294.
        this.titleRect = new ShortBox(49 + 16 , 40 + 15,
                this.gap * 2 + this.images[4][0].getWidth(), this.gap * 7 + this.images[4][0].getHeight() * 7);
        buffer.setColor(16776960);
        buffer.setFont(FontCache.getFont(20));
        // dh is the header image height less the mark height; each heading is drawn at dh and its
        // mark 8 pixels below.
        int dh = this.images[0][3].getHeight() - this.images[5][0].getHeight();
        String str = "名字";
        int w = buffer.getFont().stringWidth(str);
        // Each heading is centred over a mark: its x is the mark's x plus half the width the text
        // leaves free.
        buffer.drawString(str, this.titleRect.getX() + (this.images[5][0].getWidth() - w) / 2,
                dh, 20);
        buffer.drawImage(this.images[5][0], this.titleRect.getX(), dh + 8, 20);
        str = "位置";
        w = buffer.getFont().stringWidth(str);
        // The position column starts two mark widths right of the name column; the level column
        // starts three mark widths plus 60 to the right.
        buffer.drawString(str, this.titleRect.getX() + this.images[5][0].getWidth() * 2
                        + (this.images[5][0].getWidth() - w) / 2, dh, 20);
        buffer.drawImage(this.images[5][0], this.titleRect.getX() + this.images[5][0].getWidth() * 2, dh + 8, 20);
        str = "等级";
        w = buffer.getFont().stringWidth(str);
        buffer.drawString(str, this.titleRect.getX() + this.images[5][0].getWidth() * 3 + 60
                + (this.images[5][0].getWidth() - w) / 2, dh, 20);
        buffer.drawImage(this.images[5][0], this.titleRect.getX() + this.images[5][0].getWidth() * 3 + 60, dh + 8, 20);
        // Resets the font after the size-20 headings.
        buffer.setFont(ScreenMetrics.font);
    }

    /**
     * Rebuilds every widget from dataSource and replaces any earlier tabs, rows and layers. It
     * needs a non-null dataSource and the titleRect set by initImages.
     */
    private void initLists() {
        ArrayList tabs = new ArrayList();
        for (int i = 0; i < 3; ++i) {
            final ImageWidget tab = new ImageWidget();
            tab.setImages(this.images[3][i], this.images[2][i], this.images[2][i]);
            // Tabs stack down the left edge at y 55, 105 and 155.
            tab.setPosition(0, i * 50 + 55);
            tab.setIconId(i);
            // Only tabs 0 and 1 get a hint renderer, matching the two entries in texts.
            if (i == 0 || i == 1) {
                tab.setIconRenderer(new NameHintRenderer(this, tab));
            }
            tab.setClickListener(new TabSelectListener(this, tab));
            tabs.add(tab);
        }
        this.friendList = new ItemContainer(tabs);
        // This screen's drawOverlay draws nothing and returns false.
        this.friendList.setIconRenderer(this);
        this.friendList.setSelectedIndex(this.tabIndex);
        Image closeNormal = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closeSelected = PickCache.getInstance().getImage("/image/dialog/X_2");
        (this.closeButton = new ImageButton()).setImages(closeNormal, closeSelected, closeNormal);
        // Pinned to the top-right corner of the 640-pixel screen.
        this.closeButton.setPosition(640 - closeNormal.getWidth(), 0);
        // The close button's touch area extends 12 pixels beyond the image on every side.
        this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton.getTop() - 12,
                this.closeButton.getWidth2() + 24, this.closeButton.getHeight2() + 24);
        this.closeButton.setClickListener(new CloseListener(this));
        this.lists = new ScrollableItemContainer[1];
        // Each list's rows are wrapped in a scroll container whose bounds are the list area
        // widened by PADDING on every side.
        for (int i = 0; i < this.lists.length; ++i) {
            ArrayList rows = new ArrayList();
            for (int j = 0; j < this.dataSource.size(); ++j) {
                ImageButton2 button = new ImageButton2();
                button.setImages(this.images[4][0], this.images[4][1], this.images[4][1]);
                // Row j sits (gap + row height) * j below the list top, e.g. row 3 with gap 2 and
                // 40-pixel rows is 126 pixels down.
                button.setPosition(this.titleRect.getX(), this.titleRect.getY() + (this.gap + this.images[4][0].getHeight()) * j);
                // The icon id packs the list index and the row: list 0, row 5 gives 5.
                button.setIconId(i * 1000 + j);
                button.setIconRenderer(new FriendRowPainter(this, button));
                button.setClickListener(new FriendMenuOpener(this, button));
                rows.add(button);
            }
            (this.lists[i] = new ScrollableItemContainer(rows)).setBounds(this.titleRect.getX() - ScrollableItemContainer.PADDING,
                    this.titleRect.getY() - ScrollableItemContainer.PADDING, this.titleRect.getWidth() +
                            ScrollableItemContainer.PADDING *
                                    2, this.titleRect.getHeight() +
                    ScrollableItemContainer.PADDING *
                            2);
            this.lists[i].setDirection((byte) 0);
        }
        this.initLayers();
    }

    private void initLayers() {
        ArrayList layerList = new ArrayList();
        // Layers are ordered close button, tabs, list.
        layerList.add(this.closeButton);
        layerList.add(this.friendList);
        layerList.add(this.lists[0]);
        this.layers = new ItemContainer(layerList);
        this.layers.setLocked(true);
    }

    @Override
    public void hide() {
        // Clears the flag before the base hide runs.
        FriendScreen.sceneActive = false;
        UiHelper.refreshRenderers();
        super.hide();
    }

    @Override
    public void notify(int action, final Object msg) {
        // Every reply first hides the SceneScreen singleton, whatever code it carries.
        SceneScreen.getInstance().hide();
        // The action packs a reply id in its upper 16 bits and a result code in its low byte:
        // (3333 << 16) | 0 selects case 3333 with code 0. The id is read as a signed short, which
        // is how the negative cases can match.
        byte code = (byte) action;
        switch ((short) (action >> 16)) {
            case 519: {
                // A message is shown as a dialog. Without one, the screen is marked not shown and
                // stored as the game context's mapHelper.
                if (msg != null) {
                    UiHelper.openFormDialog((String) msg);
                    break;
                }
                this.setShown(false);
                GameContext.getInstance().mapHelper = this;
                break;
            }
            case 3333: {
                // A code-0 list reply replaces the data, returns to the first tab and rebuilds;
                // other codes change nothing.
                if (code == 0) {
                    this.dataSource = (ObjectList) msg;
                    this.tabIndex = 0;
                    this.initLists();
                    break;
                }
                break;
            }
            case 3335: {
                // Replaces the data and rebuilds without checking the code or touching tabIndex.
                this.dataSource = (ObjectList) msg;
                this.initLists();
                break;
            }
            case 3344: {
                // The text dialog reports back to this screen as its listener.
                TextDialog dialog = new TextDialog((String) msg, -1, this, -10);
                dialog.setListener(this);
                dialog.show();
                break;
            }
            case -4571:
            case 2305:
            case 2817:
            case 4881: {
                UiHelper.openFormDialog((String) msg);
                break;
            }
            case 3329: {
                if (code == 0) {
                    // On success the entry at selectedIndex is removed before the rebuild, so
                    // selectedIndex must still point at the row the request was made for.
                    this.dataSource.removeAt(this.selectedIndex);
                    this.initLists();
                    UiHelper.openFormDialog((String) msg);
                    break;
                }
                break;
            }
            case 3331: {
                // Codes 1 to 4 pick an error text; any other non-zero code shows the empty string.
                String str = "";
                if (code == 0) {
                    str = "操作成功";
                    this.dataSource.removeAt(this.selectedIndex);
                    this.initLists();
                } else if (code == 1) {
                    str = "不能加自己为好友";
                } else if (code == 2) {
                    str = "不能把自己拉为黑名单";
                } else if (code == 3) {
                    str = "对方已经是你的好友";
                } else if (code == 4) {
                    str = "对方已经在你的黑名单中";
                }
                UiHelper.openFormDialog(str);
                break;
            }
            case -4604: {
                // Only non-zero codes show a message; code 0 shows nothing.
                if (code != 0) {
                    UiHelper.openFormDialog((String) msg);
                }
                break;
            }
            case 0: {
                // A reply id of 0 marks the screen shown again.
                this.setShown(true);
                break;
            }
        }
    }

    @Override
    public void onCommand(ActionState event) {
        // layers stays null until the first list reply builds it, so input is ignored before then.
        if (this.layers != null) {
            this.layers.handleArrow((Arrow) event);
        }
    }

    /**
     * Stores the name in the hero, then copies it to the clipboard through runOnMain. The
     * confirmation is opened here without waiting for that task.
     */
    public void copyName(final String name) {
        Hero.getInstance().text = name;
        runOnMain(new ChatOpenTask(this, name));
        UiHelper.openFormDialog("名字复制成功");
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(this.background, 0, 0, 20);
        // Only the background is drawn until the lists exist.
        if (this.layers != null) {
            this.layers.paint(g);
        }
    }

    @Override
    public boolean onKey(int action) {
        // Any key re-requests the list, with this screen as the callback; false is returned in
        // every case.
        ItemHandler.getInstance().setCallback(this);
        ItemHandler.getInstance().requestList();
        return false;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int actionType) {
        // Menus report a choice as a code within a range of ten. The 10000 and 60000 ranges share
        // most actions, 20000 and 40000 are the second-level popups opened here, and the 70000
        // range also includes 70010.
        if (actionType >= 10000 && actionType < 10010 || (actionType >= 60000
                && actionType < 60010)) {
            // The entry is read before the switch, so selectedIndex must be valid for any code in
            // the range, even one with no case.
            PlayerInfo item = (PlayerInfo) this.dataSource.get(this.selectedIndex);
            switch (actionType) {
                // Codes 10000, 60000, 30000 and 70000 all send the same value request for the
                // player's id.
                case 10000:
                case 60000: {
                    pauseAudio();
                    GameStateHandler.getInstance().setCallback(this);
                    GameStateHandler.getInstance().requestValue((byte) 0, (byte) 0, item.id);
                    break;
                }
                case 10001:
                case 60001: {
                    OwnerScreen.getInstance().selectTabWithMessage((byte) 3, item.name);
                    break;
                }
                case 10002:
                case 60002: {
                    this.menu.hide();
                    pauseAudio();
                    TeamPacketHandler.getInstance().setListener(this);
                    TeamPacketHandler.getInstance().sendTeamInt(item.id);
                    break;
                }
                case 10003:
                case 60003: {
                    UiHelper.openShopPanel(item.id, this);
                    break;
                }
                // 10004 and 60004 both open the stat panel, passing 0 and 1 respectively.
                case 10004: {
                    UiHelper.openStatPanel(0, item.id, this);
                    break;
                }
                case 10005:
                case 60005: {
                    this.menu.hide();
                    // The entries of this popup line up with the 20000 to 20002 cases below.
                    this.popupMenu = new PopupMenu(new String[]{"举报", "拉黑", "复制名字"}, this, 20000);
                    this.popupMenu.show();
                    break;
                }
                case 10006:
                case 60006: {
                    this.menu.hide();
                    pauseAudio();
                    ItemHandler.getInstance().setCallback(this);
                    ItemHandler.getInstance().sendItemCount((byte) 0, item.id);
                    break;
                }
                case 60004: {
                    UiHelper.openStatPanel(1, item.id, this);
                    break;
                }
                default: {
                    break;
                }
            }
            // The row menu is hidden after every code in these ranges, including ones whose case
            // already hid it.
            this.menu.hide();
        } else if (actionType >= 20000 && actionType < 20010) {
            PlayerInfo item = (PlayerInfo) this.dataSource.get(this.selectedIndex);
            switch (actionType) {
                case 20000: {
                    new ReportScreen(item.id, item.name).show();
                    break;
                }
                case 20001: {
                    this.popupMenu.hide();
                    UiHelper.openItemPanel((byte) 1, item.id, item.name, this);
                    break;
                }
                case 20002: {
                    this.copyName(item.name);
                    break;
                }
            }
        } else if (actionType >= 30000 && actionType < 30010) {
            // 30001 replaces the row menu with a two-entry popup whose entries line up with 40000
            // and 40001. 30002 calls sendItemCount with 1, where 10006 passes 0.
            PlayerInfo item = (PlayerInfo) this.dataSource.get(this.selectedIndex);
            switch (actionType) {
                case 30000: {
                    pauseAudio();
                    GameStateHandler.getInstance().setCallback(this);
                    GameStateHandler.getInstance().requestValue((byte) 0, (byte) 0, item.id);
                    break;
                }
                case 30001: {
                    this.menu.hide();
                    this.popupMenu = new PopupMenu(new String[]{"举报", "复制名字"}, this, 40000);
                    this.popupMenu.show();
                    break;
                }
                case 30002: {
                    this.menu.hide();
                    pauseAudio();
                    ItemHandler.getInstance().setCallback(this);
                    ItemHandler.getInstance().sendItemCount((byte) 1, item.id);
                    break;
                }
            }
        } else if (actionType >= 40000 && actionType < 40010) {
            final PlayerInfo item = (PlayerInfo) this.dataSource.get(this.selectedIndex);
            switch (actionType) {
                case 40000: {
                    new ReportScreen(item.id, item.name).show();
                    break;
                }
                case 40001: {
                    this.copyName(((PlayerInfo) this.dataSource.get(this.selectedIndex)).name);
                    break;
                }
            }
        } else if (actionType >= 70000 && actionType <= 70010) {
            // As in the 10000 range, the row menu is hidden after any code here.
            final PlayerInfo item = (PlayerInfo) this.dataSource.get(this.selectedIndex);
            switch (actionType) {
                case 70000: {
                    pauseAudio();
                    GameStateHandler.getInstance().setCallback(this);
                    GameStateHandler.getInstance().requestValue((byte) 0, (byte) 0, item.id);
                    break;
                }
                case 70001: {
                    UiHelper.openFormDialog("该功能暂未开放");
                    break;
                }
                case 70002: {
                    this.popupMenu = new PopupMenu(new String[]{"举报", "拉黑", "复制名字"}, this, 20000);
                    this.popupMenu.show();
                    break;
                }
            }
            this.menu.hide();
        }
        // Returns false for every code, handled or not.
        return false;
    }

    @Override
    public boolean drawOverlay(Graphics g, int z) {
        // Draws nothing and returns false.
        return false;
    }

    @Override
    public void show() {
        // Sets the flag and resets UiHelper caches before the base show.
        FriendScreen.sceneActive = true;
        UiHelper.resetCaches();
        super.show();
    }
}
