/*
 * Quest and activity screen, kept as a singleton. It loads its images and builds five tabs once.
 * Each show() rebuilds one scrollable list per tab: the first from every TaskManager group's
 * steps, the others from taskData. The header, the tabs and the focused tab's list are then
 * wrapped in a locked panel that takes all input, and a tab change rebuilds that panel. Row
 * handlers store the selection here and send requests with this screen as callback. notify() turns
 * the replies into menus and messages, and onArrowEvent() maps dialog codes to follow-up requests.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.quest.TaskCondition;
import com.app.f.quest.TaskDescriber;
import com.app.f.quest.TaskGroup;
import com.app.f.quest.TaskManager;
import com.app.f.quest.TaskStep;
import com.app.f.tables.SkillRecord;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.MessageDialog;
import com.app.ui.dialog.TaskAcceptDialog;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.ActivityMenu;
import com.app.cache.PickCache;
import com.app.cache.SaveQueue;
import com.app.log.Logger;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.net.QuestHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 任务界面
 */
public class QuestScreen extends BaseScreen implements Listener, ArrowListener {

    /**
     * Created lazily by getInstance and dropped by clearInstance. A new instance reloads every
     * image and rebuilds the tabs.
     */
    private static QuestScreen instance;
    /**
     * Rectangle outlined by drawBackground around the content.
     */
    private final static ShortBox bounds = new ShortBox(49, 47, 587, 336);

    /**
     * Images indexed by the group order in loadImages. TaskRowRenderer and RewardRowRenderer read
     * groups 4 and 6 directly, so that order must stay in step with them.
     */
    Image[][] images;

    private ItemContainer tabPanel;

    private ItemContainer screenPanel;

    private ScrollableItemContainer[] taskLists;
    /**
     * Tab index written by TabSelectHandler and applied to the tab panel in show().
     */
    public byte selectedTab;
    short lastId;
    private BaseScreen callback;
    private ActivityMenu header;
    private int padding = 2;
    /**
     * Activity records, where taskData[g] fills tab g + 1. buildLists reads taskData.length, so
     * this must be assigned before show().
     */
    public SkillRecord[][] taskData = null;

    RichText[] textLines = null;

    /**
     * Set by TaskRowSelectHandler before its request, and used as the title of the reply message
     * in notify.
     */
    String selectedName = null;

    /**
     * Set by TaskRowClickHandler. Its amount, target, group and stepId feed the menu title, the
     * abandon prompt and the follow-up requests.
     */
    TaskStep selectedTask = null;

    /**
     * 任务信息
     */
    TaskDescriber taskInfo = null;

    /**
     * 操作菜单
     */
    DoubleListDialog actionMenu = null;

    TextDialog confirmDialog = null;

    /**
     * 奖励信息
     */
    TaskAcceptDialog rewardView = null;

    TextDialog messageDialog;
    /** 列标题列表 */
    private String headerLabels[] = { "活动时间", "活动名称", "进度" };

    /**
     * Left edges of the three activity columns, plus the enter button's x at index 3.
     */
    int[] columnX;
    /**
     * Area sized for seven rows. List bounds, row positions and the header placement all derive
     * from it.
     */
    ShortBox contentArea;

    private QuestScreen() {
        loadImages();
    }

    private void drawBackground(Graphics buffer) {
        // 绘制边框
        buffer.drawImage(this.images[0][3], 0, 0, 20);
        buffer.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT. The images[0][2] strip is drawn at the left
        // edge and again flush with x = 640, both below images[0][3].
        buffer.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        buffer.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(buffer, this.images[1][0], this.images[1][0].getWidth() + 43, this.images[0][3].getHeight(), 20, 2);
        UiHelper.drawRectBorder(buffer, bounds);
    }

    public static QuestScreen getInstance() {
        if (instance == null) {
            instance = new QuestScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private void loadImages() {
        // Groups 0 and 1 feed drawBackground, 2 and 3 the tab images, 4 the task rows, 5 the
        // header marker, 6 the activity rows and 7 the enter buttons.
        String[][] files = { { "bg_1", "bg_2", "bg_3", "bg_4" }, { "bg_1" }, { "renwu", "richang", "fuben", "gonghui", "fuli" }, { "renwu_1", "richang_1", "fuben_1", "gonghui_1", "fuli_1" }, { "kuang_1", "kuang_2" }, { "di.png" }, { "kuangShort_1", "kuangShort_2" }, { "enter", "enter_1" } };
        images = new Image[files.length][];
        for (int group = 0; group < files.length; group++) {
            images[group] = new Image[files[group].length];
            for (int index = 0; index < files[group].length; index++) {
                String dir = "/image/quest/";
                // Groups 0, 1, 4 and 5 come from other folders; every other group comes from
                // /image/quest/.
                if (group == 1) {
                    dir = "/image/bag_form/";
                } else if (group == 0) {
                    dir = "/image/property/";
                } else if (group == 4 || group == 5) {
                    dir = "/image/neerby/";
                }
                images[group][index] = PickCache.getInstance().getImage(dir + files[group][index] + ".png");
            }
        }

        // Width is one row image plus two paddings. Height fits seven rows with their paddings, so
        // a 40 px row gives 7*2 + 7*40 = 294.
        contentArea = new ShortBox(65, 90, padding * 2 + images[4][0].getWidth(), padding * 7 + images[4][0].getHeight() * 7);

        // 计算列x位置
        columnX = new int[4];
        columnX[0] = contentArea.getX() + 16;
        columnX[1] = contentArea.getX() + 161;
        columnX[2] = contentArea.getX() + 375;
        columnX[3] = contentArea.getX() + 500 - 23;
        // The tabs use images[2] and images[3], so they can only be built after loading.
        buildTabs();
    }

    /**
     * 为每个选项卡构建列表：第一个为任务列表，其余为活动列表
     */
    private void buildLists() {
        header = new ActivityMenu(this);

        // One list per tab, and the index matches the tab's icon id, which buildPanel uses to pick
        // the list.
        taskLists = new ScrollableItemContainer[5];
        for (int tabIdx = 0; tabIdx < taskLists.length; tabIdx++) {
            ArrayList items = new ArrayList();
            if (tabIdx == 0) {
                short itemIndex = 0;
                ImageButton2 itemSlot;
                TaskStep task;
                TaskCondition info;

                TaskGroup[] grps = TaskManager.getInstance().groups;
                // Rows are numbered across all groups in order. Row k sits (row height + padding)
                // * k below the area top and gets icon id k.
                for (int i = 0; i < grps.length; i++) {
                    for (int k = 0; k < grps[i].steps.size(); k++) {
                        task = (TaskStep) grps[i].steps.get(k);
                        info = task.condition;
                        itemSlot = new ImageButton2();
                        itemSlot.setImages(images[4][0], images[4][1], images[4][1]);
                        itemSlot.setPosition(contentArea.getX(), contentArea.getY() + (images[4][0].getHeight() + padding) * itemIndex);
                        itemSlot.setIconId(tabIdx * 1000 + itemIndex);
                        itemSlot.setIconRenderer(new TaskRowRenderer(this, itemSlot, task, info));
                        itemSlot.setClickListener(new TaskRowClickHandler(this, itemSlot, task));
                        items.add(itemSlot);
                        itemIndex++;
                    }
                }
            } else {
                int itemIndex = 0;
                ImageButton2 rowButton;
                ImageButton2 enterButton;
                RichText[] texts;
                SkillRecord skill;
                for (int group = 0; group < taskData.length; group++) {
                    // Only taskData[tabIdx - 1] fills this tab; a null group leaves the list
                    // empty.
                    if (taskData[group] != null && group == tabIdx - 1) {
                        for (int item = 0; item < taskData[group].length; item++) {
                            texts = new RichText[2];
                            skill = taskData[group][item];
                            texts[0] = RichText.create(skill.name, 400);
                            texts[1] = RichText.create(skill.description, 400);
                            rowButton = new ImageButton2();
                            rowButton.setImages(images[6][0], images[6][1], images[6][1]);
                            // Spacing uses the images[4][0] height plus padding, the same step as
                            // tab 0.
                            rowButton.setPosition(contentArea.getX(), contentArea.getY() + (images[4][0].getHeight() + padding) * itemIndex);
                            // The icon id is tabIdx * 1000 + row, so tab 2 row 3 gives 2003.
                            // TaskRowSelectHandler derives the group index back from it.
                            rowButton.setIconId(tabIdx * 1000 + itemIndex);
                            rowButton.setIconRenderer(new RewardRowRenderer(this, rowButton, texts, skill));
                            rowButton.setClickListener(new TaskRowSelectHandler(this, rowButton, skill));
                            // Each record adds two widgets, the row and then its enter button, so
                            // the list holds twice as many items as records.
                            items.add(rowButton);
                            enterButton = new ImageButton2();
                            // The enter button is 60 px wide at columnX[3], level with its row.
                            enterButton.setBounds(columnX[3], contentArea.getY() + (images[4][0].getHeight() + padding) * itemIndex, 60, this.images[4][1].getHeight());
                            enterButton.setImages(images[7][0], images[7][1], images[7][0]);
                            enterButton.setIconRenderer(new ActiveRenderer(this, skill));
                            enterButton.setClickListener(new RankSelectHandler(this, enterButton, skill));
                            items.add(enterButton);
                            itemIndex++;
                        }
                    }
                }
            }
            taskLists[tabIdx] = new ScrollableItemContainer(items);
            // The list bounds extend contentArea by ScrollableItemContainer.PADDING on every side.
            taskLists[tabIdx].setBounds(contentArea.getX() - ScrollableItemContainer.PADDING, contentArea.getY() - ScrollableItemContainer.PADDING, contentArea.getWidth() + ScrollableItemContainer.PADDING * 2, contentArea.getHeight() + ScrollableItemContainer.PADDING * 2);
            taskLists[tabIdx].setDirection((byte) 0);
            if (tabIdx != 0) {
                taskLists[tabIdx].setVisibleCount(2);
            }
        }
        // The panel is built last because it takes the focused tab's freshly built list.
        buildPanel();
    }

    /**
     * 根据当前选项卡构建面板内容
     */
    private void buildPanel() {
        ArrayList items = new ArrayList();
        // Panel order is header, tabs, then the list.
        items.add(header);
        items.add(tabPanel);
        // Tab icon ids run 0 to 4 and equal the index into taskLists.
        int tabId = ((ImageWidget) tabPanel.getFocusedItem()).getIconId();
        items.add(taskLists[tabId]);

        this.screenPanel = new ItemContainer(items);
        screenPanel.setLocked(true);
    }

    /**
     * 打开奖赏信息界面
     */
    private void openRewardView() {
        ItemSlot[] q = this.taskInfo.info.rewards;
        int[] items;
        // Mode 1 passes {2, 3} and other modes pass {3}. Mode 1 is also the case that gets the
        // extra pathing option in the action menu.
        if (this.taskInfo.mode == 1) {
            items = new int[] { 2, 3 };
        } else {
            items = new int[] { 3 };
        }
        // The title shows the task name and selectedTask.amount. The dialog is built with code
        // 20000 and gets the selected step and descriptor.
        rewardView = new TaskAcceptDialog(items, "/c" + this.taskInfo.info.name + "(" + this.selectedTask.amount + ")", this.taskInfo.info.rewardDetails(), this.taskInfo.info.rewardHeader(), q, this, 20000, selectedTask, taskInfo, null, false);
        rewardView.show();
    }

    @Override
    public void hide() {
        UiHelper.refreshRenderers();
        super.hide();
    }

    /**
     * 处理网络数据反馈
     */
    @Override
    public void notify(int response, Object data) {
        // SceneScreen is hidden on every reply, even ignored ones, which undoes the show() made
        // before the request in onArrowEvent.
        SceneScreen.getInstance().hide();
        // The low byte is the result code and the upper 16 bits select the case; response
        // 0x07150000 gives case 1813 with code 0.
        byte code = (byte) response;
        switch ((short) (response >> 16)) {
        case 1813:
            String suc;
            // On success the menu closes and the lists are rebuilt from the current TaskManager
            // data. On failure, data carries the message text.
            if (code == 0) {
                actionMenu.hide();
                suc = "任务已放弃";
                buildLists();
            } else {
                suc = (String) data;
            }
            showMessage(suc);
            break;
        case 1795:
            if (code == 0) {
                taskInfo = (TaskDescriber) data;
                String options[];
                // Kind 2 only shows the descriptor's head text and opens no menu.
                if (taskInfo.kind == 2) {
                    showMessage(taskInfo.head);
                } else {
                    if (this.taskInfo.mode == 1) {
                        options = new String[] { "/c任务寻路", "/c查看奖励", "/c放弃任务" };
                    } else {
                        options = new String[] { "/c查看奖励", "/c放弃任务" };
                    }
                    // Built with code 10000, so a choice is handled in onArrowEvent's 10000 to
                    // 10099 branch as option id - 10000.
                    actionMenu = new DoubleListDialog(options, "/c" + taskInfo.info.name + "(等级" + selectedTask.amount + ")", taskInfo.describe((byte) 0, taskInfo.info, taskInfo.condition), this, 10000);
                    actionMenu.show();
                    GuideController.getInstance().runStep((byte) 29, actionMenu);
                }
            }
            break;
        case 5895:
            if (code == 0) {
                String text = (String) data;
                // The reply text is titled with the name stored by TaskRowSelectHandler.
                new MessageDialog(selectedName, text).show();
            }
            break;
        case 22529:
            showMessage((String) data);
            break;
        case 22553:
            if (code == 0) {
                // Success opens a dialog with code 60001, which onArrowEvent answers by saving
                // lastId. Failure only shows the text.
                showDialog((String) data, 0, 60001);
            } else {
                showMessage((String) data);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCommand(ActionState command) {
        // All input goes to the locked panel; a tab switch then rebuilds the panel so the new
        // tab's list is shown.
        screenPanel.handleArrow((Arrow) command);
        if (tabPanel.wasChanged()) {
            buildPanel();
        }
    }

    public void setSelectedTask(TaskStep step) {
        selectedTask = step;
    }

    public void setCallback(BaseScreen callback) {
        this.callback = callback;
    }

    public void showMessage(String title) {
        new TextDialog(title, -1, this, 0).show();
    }

    public void showDialog(String title, int eventId, int msgCode) {
        messageDialog = new TextDialog(title, eventId, this, msgCode);
        messageDialog.show();
    }

    @Override
    public void draw(Graphics g) {
        // Clears the screen before drawing the frame and the panel.
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        drawBackground(g);
        screenPanel.paint(g);

        // Headers are drawn last so they sit over the panel.
        this.drawColumnHeaders(g);
    }

    @Override
    public boolean onArrowEvent(Arrow commandInfo, int id) {
        // -1 is the code given to the abandon confirmation dialog. It closes that dialog and sends
        // sendQuestReward for the selected step with this screen as callback, and SceneScreen
        // stays shown until notify.
        if (id == -1) {
            SceneScreen.getInstance().show();
            confirmDialog.hide();
            QuestHandler.getInstance().setCallback(this);
            QuestHandler.getInstance().sendQuestReward(selectedTask.group, selectedTask.stepId);
        } else if (id == 0) {
            Logger.getInstance().info("按键响应！");

        } else if (id >= 1 && id <= 10) {
            Logger.getInstance().info("menu按键响应！" + id);
        } else if (id >= 10000 && id < 10100) {
            // Option order must match the arrays built in notify case 1795. In mode 1, id 10002
            // gives opt 2, the abandon prompt; in other modes the same prompt is opt 1.
            int opt = id - 10000;
            int taskId;
            if (taskInfo.mode == 1) {
                if (opt == 0) {
                    // Both dialogs are closed before the save request is queued.
                    if (rewardView != null) {
                        rewardView.hide();
                    }
                    if (actionMenu != null) {
                        actionMenu.hide();
                    }

                    taskId = selectedTask.stepId;
                    SaveQueue.getInstance().setListener(this);
                    SaveQueue.getInstance().save((byte) 2, taskInfo.order, taskId);
                } else if (opt == 1) {
                    actionMenu.hide();
                    openRewardView();
                } else if (opt == 2) {
                    confirmDialog = new TextDialog("确定要放弃【" + selectedTask.target + "】任务", 0, this, -1);
                    confirmDialog.show();
                }
            } else {
                if (opt == 0) {
                    actionMenu.hide();
                    openRewardView();
                } else if (opt == 1) {
                    confirmDialog = new TextDialog("确定要放弃【" + selectedTask.target + "】任务", 0, this, -1);
                    confirmDialog.show();
                }
            }
        } else if (id == 60001) {
            // Confirmation of the 60001 dialog opened in notify case 22553.
            SaveQueue.getInstance().setListener(this);
            SaveQueue.getInstance().save((byte) 1, lastId, 0);
        }
        return false;
    }

    /** 绘制列标题 */
    public void drawColumnHeaders(Graphics buffer) {
        buffer.setColor(-256); // yellow
        buffer.setFont(FontCache.getFont(18));

        // Header row y is derived from the top image minus the marker height, plus 35.
        int y = this.images[0][3].getHeight() - this.images[5][0].getHeight() + 35;
        // Tab 0 splits the area into equal thirds, and the other tabs use columnX.
        if (((ImageWidget) tabPanel.getFocusedItem()).getIconId() == 0) {
            String headName = null;
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    headName = "任务类型";
                } else if (i == 1) {
                    headName = "任务名称";
                } else if (i == 2) {
                    headName = "任务进度";
                }

                // Each name is centred in its third and shifted 10 px left: x = X + T*i + (T -
                // textWidth)/2 - 10, with T = width/3.
                buffer.drawString(headName, contentArea.getX() + contentArea.getWidth() / 3 * i + (contentArea.getWidth() / 3 - ScreenMetrics.font.stringWidth(headName)) / 2 - 10, y, 20);
                buffer.drawImage(this.images[5][0], contentArea.getX() + contentArea.getWidth() / 3 * i + 30, y, 20);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                buffer.drawString(headerLabels[i], this.columnX[i], y, 20);
                // The marker image is centred under its label.
                buffer.drawImage(this.images[5][0], this.columnX[i] + (ScreenMetrics.font.stringWidth(headerLabels[i]) - this.images[5][0].getWidth()) / 2, y, 20);
            }
        }
        // Restores the default font so later drawing does not inherit size 18.
        buffer.setFont(ScreenMetrics.font);
    }

    @Override
    public void show() {
        super.show();

        // The tab must be selected before buildLists, because buildPanel reads the focused tab.
        tabPanel.setSelectedIndex(selectedTab);
        buildLists();

        UiHelper.resetCaches();
        // The screen that opened this one is hidden once and then forgotten.
        if (callback != null) {
            callback.hide();
            callback = null;
        }
    }

    /**
     * 构建左侧五个选项卡
     */
    public void buildTabs() {
        ArrayList tabs = new ArrayList();
        for (int tabIdx = 0; tabIdx < 5; ++tabIdx) {
            ImageWidget tab = new ImageWidget();
            tab.setImages(this.images[3][tabIdx], this.images[2][tabIdx], this.images[2][tabIdx]);
            // Five tabs stacked 50 px apart from y = 55, each with its index as icon id.
            tab.setPosition(0, tabIdx * 50 + 55);
            tab.setIconId(tabIdx);
            // TabSelectHandler only records the index; the panel rebuild happens in onCommand.
            tab.setClickListener(new TabSelectHandler(this));
            tabs.add(tab);
        }
        this.tabPanel = new ItemContainer(tabs);
    }
}
