/*
 * A singleton chat panel with six channel tabs. tabList holds the chosen channel, and
 * rebuildLayout assembles mainList from the tab bar, the close button, that channel's ChatLog
 * queue, the buttons the channel uses and its side-button group. The two text fields are never in
 * mainList; they are shown or removed through tasks passed to runOnMain, so each rebuild queues
 * those tasks too. onCommand routes arrows to mainList and rebuilds when the tab changed. notify
 * splits server results into an opcode and an option and opens a dialog or screen for them.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.game.chat.ChatLog;
import com.app.f.data.ItemTable;
import com.app.f.item.ItemSlot;
import com.app.game.form.AnnounceListener;
import com.app.ui.dialog.MessageDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OwnerScreen extends BaseScreen implements Listener, ArrowListener {

    /**
     * Created on the first getInstance and then reused, so the selected tab and the controls
     * persist between show and hide.
     */
    private static OwnerScreen instance;

    ImageWidget rightCloseButton;

    CustomEditText chatInput;

    CustomEditText nameInput;

    ShortBox contentBounds;

    static final ShortBox frameBounds = new ShortBox(53, 12, 587, 313);

    /**
     * Derived from frameBounds: inset 10 on the left and top, width 587 - 110 = 477 and height 313
     * - 20 = 293, starting at (63, 22).
     */
    public static final ShortBox innerBounds = new ShortBox(frameBounds.getX() + 10, frameBounds.getY() + 10, frameBounds.getWidth() - 110, frameBounds.getHeight() - 20);

    ImageButton topCloseButton;

    ImageWidget sendButton;

    ImageWidget fontColorButton;

    ImageWidget shortcutButton;

    private ItemContainer tabList;

    private ItemContainer mainList;

    /**
     * Rows follow the name table in initImages: 0 backgrounds, 1 and 2 tabs normal and pressed, 5
     * and 6 send, 7 and 8 font-colour and shortcut, 9 and 10 side buttons.
     */
    private Image[][] images;

    /**
     * One side-button group per tab, indexed by the tab's icon id 0 to 5.
     */
    private ItemContainer[] tabLists;

    final String[] sendToLabels = new String[]{"发送给"};

    /**
     * Images must load first, because initControls reads them to build every button.
     */
    private OwnerScreen() {
        initImages();
        initControls();
    }

    public static OwnerScreen getInstance() {
        if (instance == null) {
            instance = new OwnerScreen();
        }
        return instance;
    }

    private void initImages() {
        String[][] names = new String[][]{
                {"bg_1", "bg_2", "bg_3"},
                {"gonggao", "shijie", "zhenying", "siliao", "duiwu", "gonghui"},
                {"gonggao_1", "shijie_1", "zhenying_1", "siliao_1", "duiwu_1", "gonghui_1"},
                {"zhidian", "zuodongzuo", "siliaojilu", "haoyou"},
                {"zhidian_1", "zuodongzuo_1", "siliaojilu_1", "haoyou_1"},
                {"fasong"},
                {"fasong_1"},
                {"zitiyanse", "kuaijie"},
                {"zitiyanse_1", "kuaijie_1"},
                {"zuodongzuo", "zhidian", "haoyou", "siliaojilu", "zuixingonggao", "rebate", "zhanji", "jiangli"},
                {"zuodongzuo_1","zhidian_1", "haoyou_1", "siliaojilu_1", "zuixingonggao_1", "rebate_1", "zhanji_1", "jiangli_1"}
        };
        images = new Image[names.length][];
        for (int i = 0; i < names.length; i++) {

            images[i] = new Image[names[i].length];
            for (int j = 0; j < names[i].length; j++) {
                // Each name becomes a path under /image/chat_form/ with .png appended, loaded
                // through PickCache.
                images[i][j] = PickCache.getInstance().getImage("/image/chat_form/" + names[i][j] + ".png");
            }
        }
    }

    private void initControls() {


        // 初始化标签页面板
        // 按钮列表
        ArrayList buttonList = new ArrayList();
        // 标签按钮
        ImageWidget tabButton;
        // 循环创建六个按钮
        for (int i = 0; i < 6; i++) {
            // 创建空的图形按钮
            tabButton = new ImageWidget();
            // Tabs use the row 1 image normally and row 2 when pressed. They stack down the left
            // every 50 units from y 22, and their icon id is what currentTab returns.
            tabButton.setImages(images[1][i], images[2][i], images[2][i]);
            tabButton.setPosition(0, 22 + i * 50);
            tabButton.setIconId(i);
            buttonList.add(tabButton);
        }
        // 创建容器，保存标签按钮
        tabList = new ItemContainer(buttonList);
        // 设置候选按钮为第二个按钮
        tabList.setSelectedIndex(1);
        // 设置标签按钮回调
        tabList.setClickListener(this);

        // 关闭按钮
        // 装载关闭按钮图片
        Image topCloseImage = PickCache.getInstance().getImage("/image/dialog/X_1");
        // 装载关闭按钮图片
        Image topCloseImage2 = PickCache.getInstance().getImage("/image/dialog/X_2");
        // 创建关闭按钮
        topCloseButton = new ImageButton();
        // 设置按钮图片
        topCloseButton.setImages(topCloseImage, topCloseImage2, topCloseImage);
        // 设置按钮位置
        topCloseButton.setPosition(640 - topCloseImage.getWidth(), 0);
        // 扩展响应区域
        topCloseButton.setBounds2(
                topCloseButton.getLeft() - 12,
                topCloseButton.getTop() - 12,
                topCloseButton.getWidth2() + 24,
                topCloseButton.getHeight2() + 24);
        // 设置按钮回调
        topCloseButton.setClickListener(new PanelClickListener(this));

        // 初始化标签聊天输入框
        initTabs();
        // Like every other change to the two text fields here, both setup steps are queued through
        // runOnMain rather than run inline.
        initNotices();




        // 右侧关闭按钮
        rightCloseButton = new ImageWidget();
        rightCloseButton.setImages(topCloseImage, topCloseImage2, topCloseImage);
        // Sits 5 units past contentBounds' right edge and is centred vertically on it, e.g. top
        // 330, height 40 and image 30 give y 335.
        rightCloseButton.setPosition(contentBounds.getX() + contentBounds.getWidth() + 5, contentBounds.getY() + (contentBounds.getHeight() - topCloseImage.getHeight()) / 2);
        rightCloseButton.setClickListener(new ClearFieldsCommand(this));

        sendButton = new ImageWidget();
        sendButton.setImages(images[5][0], images[6][0], images[5][0]);
        // Sits 50 units past the right edge and 2 units lower than the close button.
        sendButton.setPosition(contentBounds.getX() + contentBounds.getWidth() + 50, contentBounds.getY() + (contentBounds.getHeight() - topCloseImage.getHeight()) / 2 + 2);
        sendButton.setClickListener(new SubmitBagCommand(this));

        fontColorButton = new ImageWidget();
        fontColorButton.setImages(images[7][0], images[8][0], images[7][0]);
        // The font-colour button is pinned at x 27, and the shortcut button is placed 15 units to
        // the right of it.
        fontColorButton.setPosition(27, contentBounds.getY() + (contentBounds.getHeight() - fontColorButton.getHeight2()) / 2);
        fontColorButton.setClickListener(new OpenLadderCommand(this));

        shortcutButton = new ImageWidget();
        shortcutButton.setImages(images[7][1], images[8][1], images[7][1]);
        shortcutButton.setPosition(27 + fontColorButton.getWidth2() + 15, contentBounds.getY() + (contentBounds.getHeight() - shortcutButton.getHeight2()) / 2);
        shortcutButton.setClickListener(new OpenCountPanelCommand(this));

        // One button per name in row 9, eight in all, so indexes 0 to 7 all receive a listener
        // below.
        ImageWidget[] bottomButtons = new ImageWidget[images[9].length];
        // wz is the right margin: each side button's right edge lands at 640 - 7.
        int wz = 7 ;
        for (int i = 0; i < bottomButtons.length; i++) {
            bottomButtons[i] = new ImageWidget();
            // 设置索引
            bottomButtons[i].setIconId(i);
            // 设置图片
            bottomButtons[i].setImages(images[9][i], images[10][i], images[9][i]);
            // 设置按钮位置

            int offsetIndex = i;
            // Remaps each index to a vertical slot so that every tab's group fills slots 0, 1, 2
            // without overlap. Indexes 2 and 3 go to 0 and 1, index 4 to 0, and 5, 6, 7 to 2, 1,
            // 2. Slot s gives y = 76 + 46s, e.g. slot 2 gives 168.
            if(i==2 || i==3)//好友  私聊记录   把他们位置调到上面
                offsetIndex -=2;
            else if(i==4)//最新公告
                offsetIndex = 0;
            else if(i==5)
                offsetIndex = 2;
            else if(i==6)
                offsetIndex = 1;
            else if(i==7)
                offsetIndex = 2;

            bottomButtons[i].setPosition( 640 - images[9][i].getWidth() - wz , offsetIndex * 46 + 76 );

            // Each index gets its own listener class, and each listener receives the whole array
            // plus its index.
            ArrowListener command = null;
            if(i==0){
                command = new OpenBagActionCommand(this, bottomButtons, i);
            }else if(i==1){
                command = new HeroJoinListener(this, bottomButtons, i);
            }else if(i==2){//我的好友
                command = new EnterGameListener(this, bottomButtons, i);
            }else if(i==3){//私聊记录
                command = new OpenHistoryListener(this, bottomButtons, i);
            }else if(i==4){//最新公告
                command = new AnnounceListener(this, bottomButtons, i);
            }else if(i==5){
                command = new ChatSceneListenerA(this, bottomButtons, i);
            }else if(i==6){
                command = new ChatSceneListenerB(this, bottomButtons, i);
            }else if(i==7){
                command = new ChatSceneListenerC(this, bottomButtons, i);
            }
            bottomButtons[i].setClickListener(command);
        }


        // Groups by tab: 0 gets button 4; 1 gets button 0; 2 gets 0, 6, 7; 3 gets 2, 3, 5; 4 and 5
        // get 0 and 1. A widget can sit in several groups, but only the current tab's group enters
        // mainList.
        tabLists = new ItemContainer[6];
        for (int i = 0; i < 6; i++) {
            ArrayList list = new ArrayList();
            // 公告
            if (i == 0) {

                list.add(bottomButtons[4]);


            }
            // 世界
            else if (i == 1) {
                list.add(bottomButtons[0]);


            }
            // 阵营
            else if (i == 2) {
                list.add(bottomButtons[0]);
                list.add(bottomButtons[6]);
                list.add(bottomButtons[7]);



            }
            // 私聊
            else if (i == 3) {
                list.add(bottomButtons[2]);
                list.add(bottomButtons[3]);
                list.add(bottomButtons[5]);

            }
            // 队伍 工会
            else if (i == 5 || i == 4) {
                list.add(bottomButtons[0]);
                list.add(bottomButtons[1]);

            }
            tabLists[i] = new ItemContainer(list);
        }

        // Called last, because it reads tabList, tabLists and every button built above.
        rebuildLayout();
    }

    /**
     * Queues ChatBoxTask for the field; rebuildLayout uses it for each field the tab needs.
     */
    private void queueAction(final CustomEditText box) {
        runOnMain(new ChatBoxTask(this, box));
    }

    /**
     * Queues ChatBoxRemoveTask for the field a tab does not use.
     */
    private void queueRefresh(final CustomEditText box) {
        runOnMain(new ChatBoxRemoveTask(this, box));
    }

    /**
     * The focused tab's icon id, 0 to 5 as set in initControls, which also indexes tabLists and
     * ChatLog queues.
     */
    final byte currentTab() {
        return (byte) ((ImageWidget) tabList.getFocusedItem()).getIconId();
    }

	/*
     * ****************************************************************
	 * ****************窗口处理*****************************************
	 * ****************************************************************
	 */

    void queueOpen(final CustomEditText box) {
        runOnMain(new ClearFieldAction(this, box));
    }

    /**
     * ClearFieldAction is queued for both fields before the base hide, so they are handled
     * whenever the panel closes.
     */
    @Override
    public void hide() {
        queueOpen(chatInput);
        queueOpen(nameInput);
        super.hide();
    }

    private void initTabs() {
        runOnMain(new ChatInputSetupTask(this));
    }

    private void initNotices() {
        runOnMain(new NameInputSetupTask(this));
    }

    /**
     * Calls the base show rather than this show, so that the layout is rebuilt only once, after
     * the new tab is selected.
     */
    public void selectTab(byte tabIndex) {
        super.show();
        tabList.setSelectedIndex(tabIndex);
        rebuildLayout();
    }

    /**
     * The text task is queued before the panel is shown and rebuilt.
     */
    public void selectTabWithMessage(byte tabIndex, String text) {
        queueSend(text);
        super.show();
        tabList.setSelectedIndex(tabIndex);
        rebuildLayout();
    }

    /**
     * Only opens a TextDialog with the text; the -1 and null arguments are passed as they are.
     */
    void sendChatMessage(String text) {
        new TextDialog(text, -1, null, -1).show();
    }

    public void queueSend(final String text) {
        runOnMain(new SetNameFieldAction(this, text));

    }

    /**
     * Queues SetCountFieldAction with the given JSON string.
     */
    public void queueNotice(final String jsonString) {
        runOnMain(new SetCountFieldAction(this, jsonString));
    }

    @Override
    public void notify(int result, Object object) {
        // Resumes the audio that callers pause before sending a request.
        resumeAudio();
        short opcode;
        // The high 16 bits are the opcode and the low byte is the option. For example, 0x16170004
        // gives opcode 5655 and option 4, and 0xEE17 in the high half becomes -4585 through the
        // short cast.
        opcode = (short) (result >> 16);
        // text stays null unless the payload is a String, so string-only branches may pass null to
        // the dialog.
        String text = null;
        if (object instanceof String) {
            text = (String) object;
        }
        byte option = (byte) result;
        if (opcode == 4881) {
            sendChatMessage(text);
        } else if (opcode == 519) {
            if (object != null) {
                sendChatMessage(text);
            }
        } else if (opcode == 5655) {
            // The 5655 payload holds the battle log at index 0 and the ItemTable[] rewards at
            // index 1; option 4 shows only the log.
            ObjectList params = (ObjectList) object;
            String battleLog = (String) params.get(0);
            if (option == 4) {
                sendChatMessage(battleLog);
            } else {
                ItemTable[] rewards = (ItemTable[]) params.get(1);
                new BattleResultScreen(battleLog, rewards, option).show();
            }
        } else if (opcode == -4585) {
            if (option == 0) {//成功
                // On success the payload is an ItemSlot, opened in a ShopItemScreen with -1 as the
                // second argument.
                ItemSlot tabInfo = (ItemSlot) object;
                new ShopItemScreen(tabInfo, (byte) -1).show();
            } else {
                sendChatMessage(text);
            }
        } else if (opcode == 3346) {
            if (option == 0) {//成功
                // Only success opens RebateScreen; any other option shows nothing.
                Object[] infos = (Object[]) object;
                new RebateScreen(infos).show();
            }

        } else if (opcode == -4571) {
            sendChatMessage(text);
        } else if (opcode == 5657) {
            // Casts the payload directly, so it must be a String for this opcode.
            text = (String) object;
            new MessageDialog("阵营战奖励", text).show();
        } else if (opcode == 2305) {
            sendChatMessage(text);
        }else if (opcode == -4604) {
            // Option 0 shows nothing; any other option shows the text.
            if (option != 0) {
                sendChatMessage(text);
            }
        }else if (opcode == 3329) {
            sendChatMessage(text);
        }

    }

    @Override
    public void draw(Graphics g) {
        // 绘制背景
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);

        // Draw order matters: bg_1 at top-left, bg_2 anchored to the bottom at 384, then bg_3 over
        // the top-left corner.
        g.drawImage(images[0][0], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(images[0][1], 0, 384, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(images[0][2], 0, 0, Graphics.TOP | Graphics.LEFT);

        // 绘制对话框边框
        UiHelper.drawRectBorder(g, frameBounds);

        // mainList is rebuilt on every tab change, so this paints only the current tab's controls.
        mainList.paint(g);

        // 私聊标签下绘制"发送给"提示
        if (currentTab() == 3) {
            // On the private-chat tab, the label is drawn in white at x 3 and centred vertically
            // on contentBounds.
            g.setColor(0xffffff);
            g.drawString(sendToLabels[0], 3, contentBounds.getY() + (contentBounds.getHeight()
                    - ScreenMetrics.fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int state) {
        return false;
    }

    /*
     * ****************************************************************
	 * *******************消息调度*************************************
	 * ****************************************************************
	 */
    @Override
    public void onCommand(ActionState arrow) {
        // tabList sits inside mainList, so it receives the arrow here; wasChanged is then read to
        // decide whether a rebuild is needed.
        mainList.handleArrow((Arrow) arrow);
        if (tabList.wasChanged()) {
            rebuildLayout();
        }
    }

    @Override
    public void show() {
        super.show();
        // Rebuilding on every show re-queues the field tasks for the current tab.
        rebuildLayout();
    }

    /**
     * Tab 0 gets no chat input and no close or send buttons. Tab 3 adds nameInput and drops the
     * shortcut button. The shortcut appears on tabs 1, 2, 4 and 5, and font colour only on tabs 1
     * and 2.
     */
    public void rebuildLayout() {
        ArrayList entries = new ArrayList();
        entries.add(tabList);
        entries.add(topCloseButton);
        byte tab = currentTab();
        entries.add(ChatLog.getInstance().getQueue(tab));
        if (tab != 0) {
            queueAction(chatInput);
            entries.add(rightCloseButton);
            entries.add(sendButton);
        } else {
            queueRefresh(chatInput);
        }
        if (tab == 3) {
            queueAction(nameInput);
        } else {
            queueRefresh(nameInput);
        }
        if (tab != 3 && tab != 0) {
            entries.add(shortcutButton);
        }
        if (tab == 1 || tab == 2) {
            entries.add(fontColorButton);
        }
        entries.add(tabLists[currentTab()]);
        mainList = new ItemContainer(entries);
        // Locked like the RecordListForm contentList; the whole list is replaced rather than
        // edited.
        mainList.setLocked(true);
    }

}
