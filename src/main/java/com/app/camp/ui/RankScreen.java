/*
 * Full-screen ranking view. The constructor unpacks an ObjectList of ranking arrays, loads images,
 * pre-renders a static background, and builds seven tab widgets, a close button and seven
 * scrollable row groups. Only one row group is live at a time: buildOverlay picks it from the
 * focused tab, and onCommand rebuilds the overlay whenever the tab selection changes. A tab switch
 * sends a request with audio paused; notify resumes audio and, for a fresh data list, rebuilds
 * every widget. Menus and dialogs report back through onArrowEvent with numbered ids.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.data.record.ItemRecord;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.net.GameStateHandler;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.DoubleListDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RankScreen extends BaseScreen implements Listener, ArrowListener {

    /**
     * Row menu whose items report ids 10000 to 10009. It is not assigned in this class, and
     * onArrowEvent clears it after any of those ids.
     */
    PopupMenu actionMenu;
    /**
     * Second-level menu opened from action id 10002. Its items report ids 20000 to 20004.
     */
    PopupMenu copyMenu;
    /**
     * Row index (icon id % 1000) of the last clicked row. The menu and dialog handlers index
     * names, ids and guilds with it.
     */
    int selectedIndex;
    /**
     * Image groups by first index: 0 and 1 are drawn into the back buffer, 2 and 3 are tab states,
     * 4 is the row frame (normal, focused) and 5 is the header cell.
     */
    Image[][] images;
    /**
     * Static 640x384 background, rendered once in loadImages and copied to the screen every frame.
     */
    private Image backBuffer;
    private ItemContainer overlayPanel;
    /**
     * Tab strip whose selected index starts at displayType and whose renderer draws the summary
     * line.
     */
    private ItemContainer rankList;
    /**
     * One scroll group per tab. Group 5 holds guild rows; every other group holds rows built from
     * ids.
     */
    private ScrollableItemContainer[] rowGroups;
    ImageButton closeButton;
    /**
     * List rectangle created in loadImages. Rows, scroll bounds, header cells and the summary line
     * are all positioned from it.
     */
    ShortBox listArea;
    private DoubleListDialog dialog;
    private final int tabCount;
    private final ShortBox listRect;
    StringBuffer infoText;
    ItemRecord[] guilds;
    short[] guildIds;
    String[] guildStats;
    /**
     * Screen kind; 6 marks a screen opened with type 13, on which RankTabListener ignores tab
     * clicks.
     */
    byte type;
    /**
     * Tab whose header, summary and rows are shown. It is set by the constructor and by
     * RankTabListener before a new page is requested.
     */
    int displayType;
    private int[] ids;
    String[] names;
    byte[] statusFlags;
    int[] attackValues;
    int[] levelValues;
    int[] rankPoints;
    /**
     * The viewer's own stats: index 0 is the rank, with 0 shown as unknown, and later indices
     * depend on the screen kind.
     */
    int[] myStats;
    int[] extraData;

    public RankScreen(ObjectList objectlist, byte type) {
        tabCount = 2;
        listRect = new ShortBox(49, 12, 587, 336);
        infoText = new StringBuffer("");

        // Each branch expects a fixed ObjectList layout: three guild arrays for type 5, player
        // arrays plus packed stats for type 13, and five player arrays for any other type.
        if (type == 5) {
            guilds = (ItemRecord[]) objectlist.get(0);
            guildIds = (short[]) objectlist.get(1);
            guildStats = (String[]) objectlist.get(2);
            type = 4;
        } else if (type == 13) {
            ids = (int[]) objectlist.get(0);
            names = (String[]) objectlist.get(1);
            statusFlags = (byte[]) objectlist.get(2);
            // statValues holds three ints per entry, in the order attack, level, rank points. It must
            // have at least 3 * ids.length elements. For example, with two ids statValues needs 6
            // values, and entry 1 reads statValues[3], statValues[4] and statValues[5].
            int statValues[] = (int[]) objectlist.get(3);
            attackValues = new int[ids.length];
            levelValues = new int[ids.length];
            rankPoints = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                attackValues[i] = statValues[i * 3];
                levelValues[i] = statValues[i * 3 + 1];
                rankPoints[i] = statValues[i * 3 + 2];
            }

            myStats = (int[]) objectlist.get(4);
            // The type 13 summary text is built once, here. myStats[1] and myStats[2] are appended
            // as plain numbers, and myStats[3] is cast to short and formatted as a percentage.
            if (myStats != null) {
                String s = myStats.length > 0 && myStats[0] != 0 ? String.valueOf(myStats[0]) : "\u672A\u77E5";
                infoText.append("\u4F60\u7684\u540D\u5B57" + "\uFF1A").append(Hero.getInstance().info.name).append("  ");
                infoText.append("\u5F53\u524D\u6392\u884C" + "\uFF1A").append(s).append("  ");
                infoText.append("\u80DC\u5229\u6570" + "\uFF1A").append(myStats[1]).append("  ");
                infoText.append("\u5931\u8D25\u6570" + "\uFF1A").append(myStats[2]).append("  ");
                infoText.append("\u80DC\u7387" + "\uFF1A").append(UiHelper.formatPercent((short) myStats[3]));
            }
        } else {
            ids = (int[]) objectlist.get(0);
            names = (String[]) objectlist.get(1);
            statusFlags = (byte[]) objectlist.get(2);
            extraData = (int[]) objectlist.get(3);
            myStats = (int[]) objectlist.get(4);
        }

        this.type = type;
        // Type 13 is remapped to 6 so that it shares tab 6's header, row group and summary branch.
        displayType = type;
        if (type == 13) {
            this.type = 6;
            displayType = 6;
        }

        // loadImages must run first because it creates listArea, which buildButtons uses to place
        // every row.
        loadImages();
        buildButtons();
    }

    /**
     * Pauses audio and registers this screen with GameStateHandler before requesting the page, so
     * the reply comes to notify, which resumes audio.
     */
    void openRankPage(byte type) {
        BaseScreen.pauseAudio();
        GameStateHandler.getInstance().setCallback(this);
        GameStateHandler.getInstance().requestState(type);
    }

    /**
     * Draws column titles on header cells that sit on the bottom edge of the top background band.
     * The titles are drawn 3 px below the top of each cell.
     */
    private void drawHeader(Graphics g) {
        g.setColor(-256);
        g.setFont(FontCache.getFont(18));
        int y = (images[0][3].getHeight() - images[5][0].getHeight()) + 3;
        g.drawString("\u6392\u540D",
                listArea.getX() + (images[5][0].getWidth() - ScreenMetrics.font.stringWidth("\u6392\u540D")) / 2,
                y, 20);

        g.drawImage(images[5][0], listArea.getX(), images[0][3].getHeight() - images[5][0].getHeight(), 20);
        String s;
        // Tab 5 uses a different second-column title from all other tabs.
        if (displayType == 5) {
            s = "\u516C\u4F1A\u540D";
        } else {
            s = "\u89D2\u8272\u540D";
        }
        g.drawString(s,
                (listArea.getX() + images[5][0].getWidth() + 21) + (images[5][0].getWidth() - ScreenMetrics.font.stringWidth(s)) / 2,
                y, 20);
        g.drawImage(images[5][0], listArea.getX() + images[5][0].getWidth() + 20, images[0][3].getHeight() - images[5][0].getHeight(), 20);
        // Column layout depends on the tab: tabs 0 to 4 get one value column whose title depends
        // on the tab, tab 5 gets two columns, and any other tab gets three columns shifted left to
        // fit.
        if (displayType >= 0 && displayType < 5) {
            String columnTitle = "\u7B49\u7EA7";
            if (displayType == 1) {
                columnTitle = "\u6218\u6597\u529B";
            } else if (displayType == 2) {
                columnTitle = "\u94F6\u5E01";
            } else if (displayType == 3) {
                columnTitle = "\u540C\u76DF\u51FB\u6740";
            } else if (displayType == 4) {
                columnTitle = "\u654C\u5BF9\u51FB\u6740";
            }
            g.drawString(columnTitle, listArea.getX() + 300 + 75, y, 20);
            g.drawImage(images[5][0], listArea.getX() + 270 + 70, images[0][3].getHeight() - images[5][0].getHeight(), 20);
        } else if (displayType == 5) {
            g.drawString("\u7B49\u7EA7", listArea.getX() + 300, y, 20);
            g.drawImage(images[5][0], listArea.getX() + 270, images[0][3].getHeight() - images[5][0].getHeight(), 20);
            g.drawString("\u4EBA\u6570", listArea.getX() + 455, y, 20);
            g.drawImage(images[5][0], listArea.getX() + 420, images[0][3].getHeight() - images[5][0].getHeight(), 20);
        } else {
            g.drawString("\u80DC\u5229\u6570", listArea.getX() + 300 - 40, y, 20);
            g.drawImage(images[5][0], (listArea.getX() + 270) - 40, images[0][3].getHeight() - images[5][0].getHeight(), 20);
            g.drawString("\u5931\u8D25\u6570", listArea.getX() + 455 - 88, y, 20);
            g.drawImage(images[5][0], (listArea.getX() + 420) - 85, images[0][3].getHeight() - images[5][0].getHeight(), 20);
            g.drawString("\u80DC\u7387", listArea.getX() + 455 + 10, y, 20);
            g.drawImage(images[5][0], listArea.getX() + 420 + 10, images[0][3].getHeight() - images[5][0].getHeight(), 20);
        }
    }

    /**
     * Loads six image groups, renders the static back buffer and sets listArea from the row frame
     * size.
     */
    private void loadImages() {
        String resNames[][] = {{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1"}, {"dengji", "zhanli", "caifu", "shashou", "yinxiong", "gonghui"}, {"dengji_1", "zhanli_1", "caifu_1", "shashou_1", "yinxiong_1", "gonghui_1"}, {"kuang_1", "kuang_2"}, {"di.png"}};
        images = new Image[resNames.length][];
        for (int i = 0; i < resNames.length; i++) {
            images[i] = new Image[resNames[i].length];
            for (int j = 0; j < resNames[i].length; j++) {
                // Groups 0, 1, 2 and 3 each have their own folder; groups 4 and 5 use the default
                // folder.
                String s = "/image/neerby/";
                if (i == 1) {
                    s = "/image/bag_form/";
                } else if (i == 0) {
                    s = "/image/property/";
                } else if (i == 2 || i == 3) {
                    s = "/image/rank/";
                }
                // Each path is the folder, then the name, then ".png".
                images[i][j] = PickCache.getInstance().getImage((new StringBuilder(String.valueOf(s))).append(resNames[i][j]).append(".png").toString());
            }

        }

        backBuffer = Image.createImage(640, 384);
        Graphics g = backBuffer.getGraphics();
        // Anchor 20 is Graphics.TOP | LEFT. The right-hand copy at x 640 uses 24 (TOP | RIGHT), so
        // it ends flush with the right edge.
        g.drawImage(images[0][3], 0, 0, 20);
        g.drawImage(images[0][2], 0, images[0][3].getHeight(), 20);
        g.drawImage(images[0][2], 640, images[0][3].getHeight(), 24);
        g.drawImage(images[1][0], 43, images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(g, images[1][0], images[1][0].getWidth() + 43, images[0][3].getHeight(), 20, 2);
        UiHelper.drawRectBorder(g, listRect);
        // listArea fits seven rows with 2 px gaps: a 40 px frame gives a height of 7 * 40 + 14 =
        // 294, and the width is the frame width + 4.
        listArea = new ShortBox(65, 55, images[4][0].getWidth() + 4, 7 * images[4][0].getHeight() + 7 * 2);
    }

    /**
     * Builds every widget from the current arrays. notify calls it again when new data arrives,
     * which replaces the old tabs, rows and overlay.
     */
    private void buildButtons() {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < 7; i++) {
            ImageWidget imagewidget = new ImageWidget();
            // Tab 6 gets no images, and RankTabListener ignores clicks on it.
            if (i != 6) {
                imagewidget.setImages(images[3][i], images[2][i], images[2][i]);
            }
            // Tabs stack 50 px apart from y 55, so tab 6 is at 355. The icon id is the tab index,
            // matching the values 0 to 6 that RankTabListener switches on.
            imagewidget.setPosition(0, i * 50 + 55);
            imagewidget.setIconId(i);
            imagewidget.setClickListener(new RankTabListener(this, imagewidget));
            imagewidget.setIconRenderer(new RankTabFilter(this));
            arraylist.add(imagewidget);
        }

        rankList = new ItemContainer(arraylist);
        rankList.setSelectedIndex(displayType);
        rankList.setIconRenderer(new RankInfoPainter(this));

        Image image = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image image1 = PickCache.getInstance().getImage("/image/dialog/X_2");
        closeButton = new ImageButton();
        closeButton.setImages(image, image1, image);
        closeButton.setPosition(640 - image.getWidth(), 0);
        // The close button's touch bounds extend 12 px past each side of its image.
        closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24);
        closeButton.setClickListener(new RankCloseHandler(this));
        rowGroups = new ScrollableItemContainer[7];
        for (int i = 0; i < rowGroups.length; i++) {
            ArrayList arraylist2 = new ArrayList();
            // Group 5 is built only when guild data exists. Every other group reads ids.length, so
            // ids must be non-null.
            if (i == 5) {
                if (guilds != null) {
                    for (int j = 0; j < guilds.length; j++) {
                        ImageButton2 imagebutton2 = new ImageButton2();
                        imagebutton2.setImages(images[4][0], images[4][1], images[4][1]);
                        // Rows are spaced by the frame height + 2, the same gap that listArea
                        // reserves.
                        imagebutton2.setPosition(listArea.getX(), listArea.getY() + (2 + images[4][0].getHeight()) * j);
                        // The icon id group * 1000 + row lets the shared row handlers recover the
                        // row with % 1000; for example, row 2 of group 5 gets 5002.
                        imagebutton2.setIconId(i * 1000 + j);
                        imagebutton2.setIconRenderer(new RankRowPainter(this, imagebutton2));
                        imagebutton2.setClickListener(new RankRowClickHandler(this, imagebutton2));
                        arraylist2.add(imagebutton2);
                    }

                }
            } else {
                for (int k = 0; k < ids.length; k++) {
                    ImageButton2 imagebutton3 = new ImageButton2();
                    imagebutton3.setImages(images[4][0], images[4][1], images[4][1]);
                    imagebutton3.setPosition(listArea.getX(), listArea.getY() + (2 + images[4][0].getHeight()) * k);
                    imagebutton3.setIconId(i * 1000 + k);
                    imagebutton3.setIconRenderer(new PropertyRowPainter(this, imagebutton3));
                    imagebutton3.setClickListener(new PropertyRowClickHandler(this, imagebutton3));
                    arraylist2.add(imagebutton3);
                }

            }
            rowGroups[i] = new ScrollableItemContainer(arraylist2);
            // The scroll bounds are listArea grown by PADDING on every side.
            rowGroups[i].setBounds(listArea.getX() - ScrollableItemContainer.PADDING, listArea.getY() - ScrollableItemContainer.PADDING, listArea.getWidth() + ScrollableItemContainer.PADDING * 2, listArea.getHeight() + ScrollableItemContainer.PADDING * 2);
            rowGroups[i].setDirection((byte) 0);
        }

        buildOverlay();
    }

    /**
     * Assembles the live widget set: the close button, the tab strip and the row group whose index
     * equals the focused tab's icon id.
     */
    private void buildOverlay() {
        ArrayList arraylist = new ArrayList();
        arraylist.add(closeButton);
        arraylist.add(rankList);
        int i = ((ImageWidget) rankList.getFocusedItem()).getIconId();
        arraylist.add(rowGroups[i]);
        overlayPanel = new ItemContainer(arraylist);
        overlayPanel.setLocked(true);
    }

    @Override
    public void hide() {
        UiHelper.refreshRenderers();
        super.hide();
    }

    @Override
    public void notify(int cmd, Object data) {
        // The low byte of cmd is a status and the high 16 bits select the command: (4871 << 16) |
        // 0 enters case 4871 with status 0.
        byte type = (byte) cmd;
        switch ((short) (cmd >> 16)) {
            // Each branch resumes the audio that was paused before the matching request.
            case 0:
                resumeAudio();
                setShown(true);
                break;

            case -4604:
                resumeAudio();
                if (type != 0) {
                    UiHelper.openFormDialog((String) data);
                }
                break;

            case -4571:
                resumeAudio();
                UiHelper.openFormDialog((String) data);
                break;

            case 519:
                resumeAudio();
                if (data != null) {
                    UiHelper.openFormDialog((String) data);
                }
                break;

            case 3329:
                resumeAudio();
                UiHelper.openFormDialog((String) data);
                break;

            case 4871:
                resumeAudio();
                if (type == 0) {
                    String s[] = (String[]) data;
                    String detail = s[1];
                    // An empty detail string is replaced by a fixed message. The dialog title uses
                    // guilds[selectedIndex], set by RankRowClickHandler, and its id -1 is what
                    // onArrowEvent's first branch checks to hide it.
                    if (s[1].equals("")) {
                        detail = "\u76EE\u524D\u6CA1\u6709\u4FE1\u606F";
                    }
                    dialog = new DoubleListDialog(new String[]{"/c\u8FD4\u56DE"}, "/c" + guilds[selectedIndex].name, detail, this, -1);
                    dialog.show();
                } else {
                    UiHelper.openFormDialog("\u627E\u4E0D\u5230\u8BE5\u516C\u4F1A\u4FE1\u606F");
                }
                break;

            case 4881:
                resumeAudio();
                UiHelper.openFormDialog((String) data);
                break;

            case 564:
                ObjectList objectlist = (ObjectList) data;
                // A three-element list carries the guild arrays; a list of any other size is read
                // as the five player arrays. buildButtons then rebuilds all widgets from them.
                if (objectlist.size() == 3) {
                    guilds = (ItemRecord[]) objectlist.get(0);
                    guildIds = (short[]) objectlist.get(1);
                    guildStats = (String[]) objectlist.get(2);
                } else {
                    ids = (int[]) objectlist.get(0);
                    names = (String[]) objectlist.get(1);
                    statusFlags = (byte[]) objectlist.get(2);
                    extraData = (int[]) objectlist.get(3);
                    myStats = (int[]) objectlist.get(4);
                }
                buildButtons();
                // super.show bypasses this class's show, so UiHelper.resetCaches does not run on
                // this path.
                super.show();
                resumeAudio();
                break;
        }
    }

    @Override
    public void onCommand(ActionState actionstate) {
        // Input goes to the overlay first. If that changed the tab selection, the overlay is
        // rebuilt so the matching row group becomes live.
        overlayPanel.handleArrow((Arrow) actionstate);
        if (rankList.wasChanged()) {
            buildOverlay();
        }
    }

    @Override
    public void draw(Graphics g) {
        // Clears the full 640x384 area, copies the prebuilt background and paints the widgets,
        // then draws the header last so it stays on top.
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        g.drawImage(backBuffer, 0, 0, 20);
        overlayPanel.paint(g);
        drawHeader(g);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        // Ids come from three sources: -1 from the guild detail dialog, 10000 to 10009 (0x271a is
        // 10010) from actionMenu, and 20000 to 20009 from copyMenu.
        if (i == -1) {
            dialog.hide();
        } else if (i >= 10000 && i < 0x271a) {
            switch (i) {
                case 10000:
                    BaseScreen.pauseAudio();
                    GameStateHandler.getInstance().setCallback(this);
                    // Requests data for the selected player, with audio paused and this screen as
                    // callback.
                    GameStateHandler.getInstance().requestValue((byte) 0, (byte) 0, ids[selectedIndex]);
                    break;

                case 10001:
                    OwnerScreen.getInstance().selectTabWithMessage((byte) 3, names[selectedIndex]);
                    break;

                case 10002:
                    // Case 10002 replaces actionMenu with copyMenu, whose base id 20000 routes its
                    // items to the next range.
                    actionMenu.hide();
                    copyMenu = new PopupMenu(new String[]{"\u590D\u5236\u540D\u5B57",
                        "\u52A0\u4E3A\u597D\u53CB",
                        "\u9080\u8BF7\u516C\u4F1A",
                        "\u62C9\u9ED1", "\u4E3E\u62A5"}, this, 20000);
                    copyMenu.show();
                    break;
            }
            // Every id in this range closes and clears actionMenu, including 10002, which has
            // already hidden it.
            actionMenu.hide();
            actionMenu = null;
        } else if (i >= 20000 && i < 20010) {
            switch (i) {
                case 20000:
                    // Stores the name in Hero.text and runs ShowMessageAction through runOnMain
                    // before showing the confirmation.
                    Hero.getInstance().text = names[selectedIndex];
                    runOnMain(new ShowMessageAction(this));
                    UiHelper.openFormDialog("\u540D\u5B57\u590D\u5236\u6210\u529F");
                    break;

                case 20001:
                    // Ids 20001 and 20003 open the same item panel, with mode 0 and mode 1.
                    UiHelper.openItemPanel((byte) 0, ids[selectedIndex], names[selectedIndex], this);
                    break;

                case 20002:
                    UiHelper.openShopPanel(ids[selectedIndex], this);
                    break;

                case 20003:
                    UiHelper.openItemPanel((byte) 1, ids[selectedIndex], names[selectedIndex], this);
                    break;

                case 20004:
                    (new ReportScreen(ids[selectedIndex], names[selectedIndex])).show();
                    break;
            }
            // Every copyMenu id closes and clears the menu.
            copyMenu.hide();
            copyMenu = null;
        }
        // Returns false for every id.
        return false;
    }

    @Override
    public void show() {
        // Caches are reset before the base show runs.
        UiHelper.resetCaches();
        super.show();
    }
}
