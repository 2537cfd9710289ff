/*
 * Shows a paged list of bounty entries with four tabs, a close button and previous/next page
 * buttons, drawn over a 640x384 background that the constructor builds once. Server replies arrive
 * through notify, which stores the list data in bounty and calls show. Show rebuilds every panel
 * from that data, so the rows reflect the latest reply. Row, tab, page and close clicks are
 * handled by separate listener classes that read and write this screen's package-visible fields.
 * Dialog choices come back through onArrowEvent, which sends the chosen answer for the row index
 * held in selected.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.data.NpcTable;
import com.app.font.UiHelper;
import com.app.net.ResultRouter;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.Component;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BountyScreen extends BaseScreen implements Listener, Overlay,
        ArrowListener {
    /**
     * Index of the last clicked row, set by RowClickListener; respondPayment reads it to pick that
     * entry's id.
     */
    int selected;

    /**
     * Tab the list belongs to: notify sets 0 or 2, and TabClickListener2 sets any tab index;
     * drawHeader uses it to choose the third heading.
     */
    public int tabType;

    /**
     * Image groups loaded by initImages, indexed [group][slot] in the order of its name table; the
     * listeners and RowPainter index it directly.
     */
    Image[][] images;

    private Image background;

    private ItemContainer rootPanel;

    ItemContainer tabBar;

    private ItemContainer pageButtons;

    private ScrollableItemContainer rowList;

    ImageButton closeButton;

    private ShortBox listArea;

    private TextDialog messageDialog;

    /**
     * Vertical pixels between rows, also added on both sides of the list width.
     */
    private int rowGap = 2;

    /**
     * Current list data, replaced whole by notify; its size decides how many rows buildPanels
     * creates.
     */
    NpcTable bounty = new NpcTable();

    /**
     * Kept so onArrowEvent can hide it when its first choice is picked.
     */
    DoubleListDialog confirmDialog = null;
    /**
     * 1-based page number; requestPage turns it into an offset of 7 entries per page.
     */
    public short pageNo = 1;

    /**
     * Images and listArea must exist before show, because buildPanels positions everything from
     * listArea.
     */
    public BountyScreen() {
        initImages();
    }

    /**
     * Draws three column headings, each centred over a copy of images[4][0] with its text 8 px
     * above that image: at the list's left edge, two image widths in, and three widths plus about
     * 60 px in; anchor 20 is TOP|LEFT.
     */
    private void drawHeader(Graphics g) {
        g.setColor(0xffffff00);
        g.setFont(FontCache.getFont(18));
        g.drawString("悬赏目标", listArea.getX()
                + (this.images[4][0].getWidth() - ScreenMetrics.font.stringWidth("悬赏目标")) / 2,
                (this.images[0][3].getHeight() - this.images[4][0].getHeight() - 8), 20);
        g.drawImage(this.images[4][0], listArea.getX() + 5, (this.images[0][3]
                .getHeight() - this.images[4][0].getHeight()),
                20);

        g.drawString("赏金", listArea.getX() + (this.images[4][0].getWidth()) * 2
                + (this.images[4][0].getWidth() - ScreenMetrics.font.stringWidth("赏金")) / 2,
                (this.images[0][3].getHeight() - this.images[4][0].getHeight() - 8), 20);
        g.drawImage(this.images[4][0], listArea.getX()
                        + this.images[4][0].getWidth() * 2,
                (this.images[0][3].getHeight() - this.images[4][0].getHeight()),
                20);
        String str;
        // The third heading reads status when tabType is 2 and publisher otherwise, matching what
        // RowPainter fills into that column.
        if (tabType == 2) {
            str = "状态";
        } else {
            str = "发布者";
        }
        g
                .drawString(
                        str,
                        listArea.getX()
                                + this.images[4][0].getWidth()
                                * 3
                                + 60
                                + (this.images[4][0].getWidth() - ScreenMetrics.font
                                .stringWidth(str)) / 2, (this.images[0][3]
                                .getHeight()
                                - this.images[4][0].getHeight() - 8),
                        20);
        g.drawImage(this.images[4][0], listArea.getX() + this.images[4][0].getWidth() * 3
                                + 62,
                (this.images[0][3].getHeight() - this.images[4][0].getHeight()),
                20);
        // Restores the default font so later drawing is not left at size 18.
        g.setFont(ScreenMetrics.font);
    }

    /**
     * Loads each name from a folder picked by group index (0 property, 1 bag_form, 2 and 3 reward,
     * the rest neerby), paints the static background, and sizes listArea at (65, 62): one frame
     * wide plus a gap on each side, and seven frames plus seven gaps tall, e.g. 14 + 7 x frame
     * height with rowGap 2.
     */
    private void initImages() {
        String[][] buttonImageNames = {
                {"bg_1", "bg_2", "bg_3", "bg_4"},
                {"bg_1", "yinbi"},
                {"xuanshang", "fabu", "guanli", "bangzhu", "shangyiye",
                        "xiayiye"},
                {"xuanshang_1", "fabu_1", "guanli_1", "bangzhu_1",
                        "shangyiye_1", "xiayiye_1"}, {"di"}, {"kuang_1",
                "kuang_2"}};

        // Groups hold different numbers of names, so each inner array is sized from its own row.
        this.images = new Image[buttonImageNames.length][];
        for (int i = 0; i < buttonImageNames.length; i++) {
            this.images[i] = new Image[buttonImageNames[i].length];
            for (int j = 0; j < buttonImageNames[i].length; j++) {
                String pathPrefix = "/image/neerby/";
                if (i == 1) {
                    pathPrefix = "/image/bag_form/";
                } else if (i == 0) {
                    pathPrefix = "/image/property/";
                } else if (i == 2 || i == 3) {
                    pathPrefix = "/image/reward/";
                }

                this.images[i][j] = (PickCache.getInstance()
                        .getImage(
                                pathPrefix
                                        + buttonImageNames[i][j]
                                        + ".png"));
            }
        }

        // The background is painted once here; draw only blits it each frame.
        this.background = Image.createImage(640, 384);
        Graphics g = background.getGraphics();
        g.drawImage(this.images[0][3], 0, 0, 20);

        g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        // Anchor 24 is TOP|RIGHT, so this copy is right-aligned on the 640 px edge.
        g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(),
                24);
        g.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(),
                20);

        UiHelper.drawImageRegion(g, this.images[1][0], this.images[1][0]
                .getWidth() + 43, this.images[0][3].getHeight(), 20, 2);

        // 列表
        listArea = new ShortBox(
                65,
                62,
                rowGap * 2 + this.images[5][0].getWidth(), rowGap * (7) + (this.images[5][0]
                .getHeight() * 7));
    }

    /**
     * Rebuilds every component each time show runs, so the row count follows bounty.size; the
     * listeners treat keyCode as tab index, page direction (0 previous, 1 next) or row index, the
     * same numbering used for the icon ids set here.
     */
    private void buildPanels() {
        ArrayList<Component> tabButtons = new ArrayList<Component>();

        for (int i = 0; i < 4; i++) {
            ImageWidget tab = new ImageWidget();

            tab.setImages(this.images[3][i], this.images[2][i], this.images[2][i]);

            // Tabs stack 50 px apart from y 55: 55, 105, 155, 205.
            tab.setPosition(0, 55 + i * (65 - 15));
            tab.setIconId(i);
            tab.setClickListener(new TabClickListener2(this, tab));

            tabButtons.add(tab);
        }

        this.tabBar = new ItemContainer(tabButtons);
        this.tabBar.setIconRenderer(this);
        this.tabBar.setSelectedIndex(tabType);

        Image btnNormal = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image btnPressed = PickCache.getInstance().getImage("/image/dialog/X_2");

        this.closeButton = new ImageButton();
        this.closeButton.setImages(btnNormal, btnPressed, btnNormal);
        this.closeButton.setPosition(640 - btnNormal.getWidth(), 0);
        // Grows the second bounds box by 12 px on every side of the close image.
        this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton
                .getTop()
                - 12, this.closeButton.getWidth2() + 24, this.closeButton
                .getHeight2()
                + 24);
        this.closeButton.setClickListener(new CloseClickListener(this));

        ArrayList<Component> pageItems = new ArrayList<Component>();
        for (int i = 0; i < 2; i++) {
            ImageWidget pageBtn = new ImageWidget();
            pageBtn.setImages(this.images[2][i + 4], this.images[3][i + 4],
                    this.images[2][i + 4]);
            pageBtn.setIconId(i);
            // Previous sits 150 px left of the list centre and next 70 px right of it, both 283 px
            // below the list top.
            if (i == 0) {
                pageBtn.setPosition(listArea.getX() + listArea.getWidth()
                        / 2 - 150, listArea.getY() + 283);
            } else if (i == 1) {
                pageBtn.setPosition(listArea.getX() + listArea.getWidth()
                        / 2 + 70, listArea.getY() + 283);
            }
            pageBtn
                    .setClickListener(new PageButtonListener(this,
                            pageBtn));
            pageItems.add(pageBtn);
        }

        this.pageButtons = new ItemContainer(pageItems);

        ArrayList<Component> rows = new ArrayList<Component>();
        for (int i = 0; i < this.bounty.size; i++) {
            ImageButton2 btn = new ImageButton2();
            btn.setImages(this.images[5][0], this.images[5][1], this.images[5][1]);
            // Row i sits (frame height + rowGap) * i below the list top, e.g. row 2 at 2h + 4 with
            // rowGap 2.
            btn.setPosition(listArea.getX(), (listArea.getY() + (this.images[5]
                                    [0].getHeight() + rowGap) * i));

            btn.setIconId(i);
            btn.setIconRenderer(new RowPainter(this, btn));
            btn.setClickListener(new RowClickListener(this, btn));
            rows.add(btn);

        }

        this.rowList = new ScrollableItemContainer(rows);
        // The container box is listArea padded by PADDING on every side.
        this.rowList.setBounds(listArea.getX() - ScrollableItemContainer.PADDING,
                listArea.getY() - ScrollableItemContainer.PADDING,
                listArea.getWidth() + ScrollableItemContainer.PADDING
                        * 2, listArea.getHeight() + ScrollableItemContainer.PADDING
                        * 2);
        this.rowList.setDirection((byte) 0);

        buildRootPanel();
    }

    /**
     * Puts the four parts into one locked container; onCommand sends all input to it, and draw
     * paints the parts in this order.
     */
    private void buildRootPanel() {
        ArrayList<Component> items = new ArrayList<Component>();
        items.add(closeButton);
        items.add(tabBar);
        items.add(rowList);
        items.add(this.pageButtons);

        rootPanel = new ItemContainer(items);
        rootPanel.setLocked(true);
    }

    /**
     * Builds the dialog body: reward, status, remaining hours and minutes, publisher and footer,
     * joined by the /m marker; a mode outside 0 to 2 leaves nothing after the status label.
     */
    public String formatDetail(NpcTable bounty) {
        StringBuffer msg = new StringBuffer();

        msg.append("赏金：").append(bounty.sceneId);
        msg.append("/m").append("状态：");
        if (bounty.mode == 0) {
            msg.append("未完成");
        } else if (bounty.mode == 1) {
            msg.append("已完成");
        } else if (bounty.mode == 2) {
            msg.append("待确认");
        }
        msg.append("/m").append("剩余时间：").append(bounty.sub).append("时").append(
                bounty.sign).append("分");
        msg.append("/m").append("发布者：").append(bounty.subtitle);
        msg.append("/m").append(" ").append(bounty.footer);
        return msg.toString();
    }

    @Override
    public void hide() {
        UiHelper.refreshRenderers();
        super.hide();
    }

    /**
     * Sends the answer for the selected row's id: 1 for the first dialog choice, 2 for the second;
     * the reply comes back to notify.
     */
    public void respondPayment(byte mode) {
        pauseAudio();
        ResultRouter.getInstance().setCallback(this);
        ResultRouter.getInstance().sendIndexQuery(this.bounty.sceneIds[selected], mode);
    }

    @Override
    public void notify(int event, Object data) {
        // Any reply marks this screen shown and hides SceneScreen, which requestPage showed while
        // waiting.
        boolean shown = true;
        setShown(shown);
        SceneScreen.getInstance().hide();
        // The event packs a message type in its high 16 bits and a mode in its low 8, e.g.
        // 0x11070001 gives type 4359 and mode 1.
        int mode = event & 0xff;
        int msgType = (short) (event >> 16);
        int cmd = 0;
        switch (msgType) {
            // 4355 and 4357 both carry a full list and differ only in the tab that show selects, 2
            // or 0.
            case 4355:
                this.bounty = (NpcTable) data;
                this.tabType = 2;
                show();
                break;
            case 4357:
                this.bounty = (NpcTable) data;
                this.tabType = 0;
                show();
                break;
            case 4359:
                // Mode 0 carries one entry's detail; any other mode carries a message string.
                if (mode == 0) {
                    NpcTable detail = (NpcTable) data;
                    String[] labels = null;
                    // The focused tab chooses the buttons: one tracking choice with command 10000
                    // on tab 0, or accept and refuse payment on tab 2, which onArrowEvent handles
                    // as 20000 and 20001.
                    int focusedTab = ((ImageWidget) this.tabBar.getFocusedItem()).getIconId();
                    if (focusedTab == 0) {
                        labels = new String[]{"/c追踪"};
                        cmd = 10000;
                    } else if (focusedTab == 2) {
                        labels = new String[]{"/c确认领赏", "/c拒绝支付"};
                        cmd = 20000;
                    }
                    String title = formatTitle(detail);
                    this.confirmDialog = new DoubleListDialog(labels, title, formatDetail(detail), this, cmd);
                    this.confirmDialog.show();
                } else {
                    UiHelper.openFormDialog((String) data);
                }
                break;
            case 4361:
                this.messageDialog = new TextDialog((String) data, -1, this, -1);
                this.messageDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCommand(ActionState c) {
        // The cast assumes each command given here is an Arrow.
        this.rootPanel.handleArrow((Arrow) c);
    }

    @Override
    public void draw(Graphics g) {
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        g.drawImage(this.background, 0, 0, 20);

        // The header is drawn after the panels so the headings sit on top.
        this.rootPanel.paint(g);

        drawHeader(g);
    }

    @Override
    public boolean onArrowEvent(Arrow source, int keyCode) {

        // Command 10000 only closes the dialog and shows a not-yet-open notice; nothing is sent.
        if (keyCode == 10000) {
            this.confirmDialog.hide();
            UiHelper.openFormDialog("此功能暂未开放");
        } else if (keyCode >= 20000 && keyCode < 20000 + 10) {
            // 与服务器交互
            if (keyCode == 20000) {
                respondPayment((byte) 1);
            } else if (keyCode == 20000 + 1) {
                respondPayment((byte) 2);
            }

        }

        return false;
    }

    @Override
    public boolean drawOverlay(Graphics g, int args) {
        return false;
    }

    /**
     * Target name, plus a terminated suffix when mode is 1.
     */
    public String formatTitle(NpcTable bounty) {
        StringBuffer msg = new StringBuffer();
        msg.append("悬赏目标：").append(bounty.title);
        if (bounty.mode == 1) {
            msg.append("(已终结)");
        }

        return msg.toString();
    }

    @Override
    public void show() {
        // Panels are rebuilt before the base show, so the first paint uses fresh data.
        buildPanels();

        tabBar.setSelectedIndex(this.tabType);
        super.show();
        UiHelper.resetCaches();
    }

    /**
     * Shows SceneScreen while waiting and asks for 7 entries from offset (pageNo - 1) * 7, so page
     * 3 starts at 14; notify hides SceneScreen when the reply arrives.
     */
    public void requestPage() {

        SceneScreen.getInstance().show();
        ResultRouter.getInstance().setCallback(this);
        ResultRouter.getInstance()
                .sendShortValue(Hero.getInstance().getTargetType(),
                        Hero.getInstance().getTargetSubtype(), (short) ((this.pageNo - 1) * 7),
                        (byte) 7);
    }

    /**
     * Ceiling of bounty.id / 7: 15 entries give 2 + 1 = 3 pages, 14 give 2, and 0 give 0.
     */
    public int pageCount() {
        int count = bounty.id / 7;
        if ((bounty.id % 7) != 0) {
            count += 1;
        }
        return count;
    }
}
