/*
 * Shows the end-of-battle summary dialog built from an AbilityData result. open sets the retreat
 * countdown, lays out a header strip, a list area and a three-button tab bar, then builds a text
 * page and two statistics pages. The focused tab decides which page sits beside the tab bar in the
 * widget tree; onCommand rebuilds that tree when the tab changes. draw paints the prebuilt buffer,
 * one band of the result image, the widgets and the column headings. Leaving through the third tab
 * or the countdown calls exitBattle, and notify type 0 then tears down the scene.
 */
package com.app.battle.result;

import com.app.d.battle.ClippedButtonPanel;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.ui.bag.BagView;
import com.app.game.chat.BubbleList;
import com.app.f.script.AbilityData;
import com.app.f.script.AbilityEffect;
import com.app.f.script.FieldManager;
import com.app.net.GameHandler;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.AbstractDialog;
import com.app.resource.ResourceLoader;
import com.app.player.stats.Hero;
import com.app.camp.ui.SceneScreen;
import com.app.font.UiHelper;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.log.Logger;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultScreen extends AbstractDialog implements Listener {
    private ShortBox topFrame;	// 上边的框
    private ShortBox listArea;	// 中间剩余的区域1---数据表
    private ShortBox bottomArea;		// 下边的区域
    /**
     * Set by show before open runs; open, every init step and draw read it.
     */
    private AbilityData battleResult;
    private int[] columnX;	// 数据表中每列的x,长度为4
    private BagView resultText;		// 战斗详情的内容
    private ItemContainer tabBar;	// 战斗详情按钮区域
    private final int panelWidth = 350;
    private final int panelHeight = 335;
    int countdown = 0;		// 撤退倒计时 default 0
    
    /**
     * Height of one tab button; the bottom area holds three of these.
     */
    private final int rowHeight = ScreenMetrics.fontHeight + 10;
    /**
     * Step between statistics rows; each row widget is 4 pixels shorter than this.
     */
    private final int smallRowHeight = ScreenMetrics.fontHeight + 4;
    /**
     * Holds three equal bands stacked vertically; draw picks one band by result kind, and
     * initLayout sizes the header strip to one band.
     */
    private Image resultImage = ResourceLoader.getInstance().loadImage("/image/round/winlost.png");
    private ScrollableItemContainer[] pageLists;	// 0 对手 1 自己 2 详情
    /**
     * Indexed by tab icon id 0 to 2 and read by TabPainter when drawing each tab's label.
     */
    String[] tabLabels;
    /**
     * Headings drawn at the matching columnX positions on the two statistics pages.
     */
    private final String[] columnLabels;
    /**
     * Paint counter for the countdown: TabPainter lowers it on every paint of the exit tab and
     * resets it to 14 once it drops below 0, so each unit of countdown lasts 15 paints.
     */
    int countdownTick = 14;
    /**
     * [0] holds onEndEffects and [1] onStartEffects once initButtons runs; drawRow indexes it by
     * the decoded page and row.
     */
    private AbilityEffect[][] rowData;

    /**
     * Only allocates arrays and labels; all layout and widgets wait for open, which needs
     * battleResult.
     */
    public ResultScreen() {
    	rowData = new AbilityEffect[2][];
    	pageLists = new ScrollableItemContainer[3];
    	tabLabels = new String[]{"敌方数据", "己方数据", "退出战斗"};
    	columnLabels = new String[]{"名字", "输出", "承受", "治疗"};
    }

    /**
     * Order matters: battleResult must be set before open reads it to build every page, and the
     * screen manager is cleared before the dialog is shown.
     */
    public static void show(AbilityData result) {
        ResultScreen screen = new ResultScreen();
        screen.battleResult = result;
        screen.open();
        ScreenManager.getInstance().clear();
        screen.show();
    }

    final void drawRow(Graphics g, int cntIdx, ImageWidget cell) {
        // Icon ids encode page and row as 1000 + page*100 + row, so id 1103 gives page 1, row 3;
        // this decoding holds only while a page has fewer than 100 rows.
        int cellIdx = (cntIdx - 1000) / 100;
        // Rows live inside a scroll container, and its offsetY is added to every y so the row
        // follows scrolling.
        ScrollableItemContainer scroller = (ScrollableItemContainer) cell.getParent();
        int x = cell.getLeft();
        int y = cell.getTop();
        // The fill is one pixel shorter than the cell, leaving a one-pixel gap between
        // neighbouring rows.
        UiHelper.fillColorRect(g, x, scroller.offsetY + y, cell.getWidth2(), -1 + cell.getHeight2(), 3223857);
        AbilityEffect effect = this.rowData[cellIdx][cntIdx - 1000 - cellIdx * 100];
        // Hero names take their colour from the ItemStyles palette by level; any other name takes
        // UiHelper's level colour.
        if (!effect.targetIsHero) {
            UiHelper.drawOutlinedText(g, effect.targetName, false, this.columnX[0], cell.getTop() + scroller.offsetY, UiHelper.getColorOfLevel(effect.targetLevel), 0);
        } else {
            UiHelper.drawOutlinedText(g, effect.targetName, false, this.columnX[0], cell.getTop() + scroller.offsetY, ItemStyles.colors[effect.targetLevel], 0);
        }
        String text = UiHelper.formatShortNumber(effect.amount);
        // The 万 suffix is appended only when the raw value exceeds 9999; smaller values are drawn
        // as formatted.
        String attack = effect.amount > 9999 ? new StringBuilder(String.valueOf(text)).append("万").toString() : text;
        g.setColor(0xFFFFFF);
        // Anchor 24 is TOP|RIGHT, so each number is right-aligned on its column x and vertically
        // centred in the cell.
        g.drawString(attack, this.columnX[1], cell.getTop() + (cell.getHeight2() - ScreenMetrics.fontHeight) / 2 + scroller.offsetY, 24);
        text = UiHelper.formatShortNumber(effect.duration);
        String defense = effect.duration > 9999 ? new StringBuilder(String.valueOf(text)).append("万").toString() : text;
        g.setColor(0xFF0000);
        g.drawString(defense, this.columnX[2], cell.getTop() + (cell.getHeight2() - ScreenMetrics.fontHeight) / 2 + scroller.offsetY, 24);
        text = UiHelper.formatShortNumber(effect.chance);
        String heal = effect.chance > 9999 ? new StringBuilder(String.valueOf(text)).append("万").toString() : text;
        g.setColor(65280);
        g.drawString(heal, this.columnX[3], cell.getTop() + (cell.getHeight2() - ScreenMetrics.fontHeight) / 2 + scroller.offsetY, 24);
    }

    private void initLayout() {
        // Fixed dialog bounds; every other region below is derived from them.
        this.bounds = new ShortBox(145, 24, 350, 335);
        // The header starts 11 pixels below the dialog top and is one band of resultImage tall.
        this.topFrame = new ShortBox(this.bounds.getX(), 4 + this.bounds.getY() + 2 + 5, this.bounds.getWidth(), this.resultImage.getHeight() / 3);
        int nby = 3 * this.rowHeight;
        // Inset 9 pixels from the dialog's left and bottom edges, 18 narrower than the dialog and
        // three rowHeights tall.
        this.bottomArea = new ShortBox(4 + this.bounds.getX() + 5, this.bounds.getY() + this.bounds.getHeight() - (nby + 9), this.bounds.getWidth() - 18, nby);
        // The list area starts 12 below the header and takes whatever height remains above the
        // bottom area, minus 12: with fontHeight 20 the bottom area starts at 260, so a 40-pixel
        // header gives y 87 and height 161.
        this.listArea = new ShortBox(4 + this.bounds.getX() + 5, 2 + (10 + (this.topFrame.getY() + this.topFrame.getHeight())), this.bounds.getWidth() - 18, 0);
        this.listArea.setHeight(this.bottomArea.getY() - this.listArea.getY() - 10 - 2);
        this.columnX = new int[4];
        // Name column at 156; the three number columns follow 140, 91 and 91 further right, at
        // 296, 387 and 478.
        this.columnX[0] = 4 + this.bounds.getX() + 5 + 2;
        this.columnX[1] = 140 + this.columnX[0];
        this.columnX[2] = this.columnX[1] + 91;
        this.columnX[3] = this.columnX[2] + 91;
        // The dividers are drawn once into the offscreen buffer, so their y is relative to
        // bounds.getY(): one under the header, one under the list area.
        Graphics g = this.createBuffer();
        
        UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, -this.bounds.getY() + (this.topFrame.getY() + this.topFrame.getHeight()) + 5, 0);
        
        UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, -this.bounds.getY() + (this.listArea.getY() + this.listArea.getHeight()) + 5, 0);
    }

    private void initButtons() {
        ArrayList children = new ArrayList();
        // Three stacked tab buttons split the bottom area evenly; each icon id equals its index,
        // which TabPainter uses for the label and currentTab returns as the page index.
        for (int i = 0; i < 3; ++i) {
            ImageWidget button = new ImageWidget(this.bottomArea.getX(), this.bottomArea.getY() + this.bottomArea.getHeight() * i / 3, this.bottomArea.getWidth(), this.bottomArea.getHeight() / 3);
            button.setIconId(i);
            button.setIconRenderer(new TabPainter(this, button));
            // Only the third button gets a click listener, which leads to exitBattle.
            if (i == 2) {
                button.setClickListener(new ConfirmListener(this, button));
            }
            children.add(button);
        }
        tabBar = new ItemContainer(children);
        // Selects the third tab before initTabs reads the focused tab; initResultText runs earlier
        // in open, so pageLists[2] already exists.
        tabBar.setSelectedIndex(2);
        for (int page = 0; page < 2; ++page) {
            ArrayList kids = new ArrayList();
            // Pages 0 and 1 match tab ids 0 and 1.
            if (page == 0) {
                this.rowData[page] = this.battleResult.onEndEffects;
            } else {
                this.rowData[page] = this.battleResult.onStartEffects;
            }
            for (int row = 0; row < this.rowData[page].length; ++row) {
                ImageButton2 item = new ImageButton2();
                // Each row sits one smallRowHeight below the previous, and row 0 starts one step
                // below the list top to leave room for the column headings.
                item.setBounds(this.listArea.getX(), this.listArea.getY() + (row + 1) * this.smallRowHeight, this.listArea.getWidth(), this.smallRowHeight - 4);
                // This id is what drawRow decodes back into page and row.
                item.setIconId(page * 100 + 1000 + row);
                item.setIconRenderer(new RowPainter(this, item));
                kids.add(item);
            }
            this.pageLists[page] = new ScrollableItemContainer(kids);
            // The scroll viewport starts below the heading row and is padded by 5 pixels on every
            // side.
            this.pageLists[page].setBounds(this.listArea.getX() - 5, -5 + (this.listArea.getY() + this.smallRowHeight), 10 + this.listArea.getWidth(), 10 + this.listArea.getHeight() - this.smallRowHeight);
            this.pageLists[page].setDirection((byte) 0);
        }
        this.initTabs();
    }

    private void initTabs() {
        // Rebuilds the widget tree from scratch: the tab bar plus the single page of the focused
        // tab, so only that page is painted and handled.
        this.widgetList = new ArrayList();
        this.widgetList.add(this.tabBar);
        int tab = this.currentTab();	// 0, 1, 2
        this.widgetList.add(this.pageLists[tab]);
        this.widgets = new ItemContainer(this.widgetList);
    }

    private void initResultText() {
        this.resultText = new BagView(new ShortBox(2 + this.listArea.getX(), 3 + this.listArea.getY(), this.listArea.getWidth() - 4, this.listArea.getHeight()));
        // Each setFilter call adds one pipe-separated line spec whose second field is its row;
        // this one puts the result's name in row 0.
        this.resultText.setFilter("0|0|" + (2 + this.listArea.getX()) + "|20|" + this.battleResult.name + "|faf5a5");
        // Kind 0 takes the lose text; kind 1 and any other kind take the win text.
        if (this.battleResult.kind == 0) {
            this.fillLoseText();
        } else if (this.battleResult.kind == 1) {
            this.fillWinText();
        } else {
            this.fillWinText();
        }
        // load runs only after every line has been added.
        this.resultText.load();
        ClippedButtonPanel panel = new ClippedButtonPanel(this.resultText, this.listArea);
        ArrayList kids = new ArrayList();
        kids.add(panel);
        // Page 2 wraps the text view in a clip panel as its only child, covering the whole list
        // area plus 5-pixel padding, with no heading row.
        this.pageLists[2] = new ScrollableItemContainer(kids);
        this.pageLists[2].setBounds(this.listArea.getX() - 5, this.listArea.getY() - 5, 10 + this.listArea.getWidth(), 10 + this.listArea.getHeight());
        this.pageLists[2].setDirection((byte) 0);
    }

    private void fillWinText() {
        // row is the next free line; the header and the first value share row 1, so with
        // attackBonus 0 the next value also lands on row 1.
        int row = 1;
        // Nothing beyond the name line is written unless hasBonus(true) holds.
        if (this.battleResult.hasBonus(true)) {
            this.resultText.setFilter("0|1|" + (5 + this.listArea.getX()) + "|20|\u83b7\u5f97|FFF3A4");
            if (this.battleResult.attackBonus > 0) {
                this.resultText.setFilter("0|1|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.attackBonus + "\u7ecf\u9a8c|FFFFFF");
                ++row;
            }
            if (this.battleResult.defenseBonus > 0) {
                // Two specs share this row before it advances, both placed 20 pixels left of the
                // list's right edge.
                int x = this.listArea.getX() + this.listArea.getWidth() - 5 - 15;
                this.resultText.setFilter("1|" + row + "|" + x + "|4|0|");
                this.resultText.setFilter("0|" + row + "|" + x + "|5|" + this.battleResult.defenseBonus + "|FFFFFF");
                ++row;
            }
            if (this.battleResult.cooldown > 0) {
                this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.cooldown + "\u51b3\u6597\u70b9\u6570|" + Integer.toHexString(1027583));
                ++row;
            }
            if (this.battleResult.speedBonus > 0) {
                this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.speedBonus + "\u8363\u8a89\u70b9\u6570|" + Integer.toHexString(1027583));
                ++row;
            }
            if (this.battleResult.rangeBonus > 0) {
                this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.rangeBonus + "\u6740\u6c14|" + Integer.toHexString(0xFF0000));
                ++row;
            }
            if (this.battleResult.healBonus > 0) {
                this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.healBonus + "\u94f6\u5e01|" + Integer.toHexString(1027583));
                ++row;
            }
            // Each step adds one line coloured from the ItemStyles palette at stepValues[i]; a
            // positive stepKinds value is appended after "*", so name A with kind 3 prints A*3.
            for (int i = 0; i < this.battleResult.stepCount; ++i) {
                int color = ItemStyles.colors[this.battleResult.stepValues[i]];
                String name = this.battleResult.stepNames[i];
                if (this.battleResult.stepKinds[i] > 0) {
                    name = new StringBuilder(String.valueOf(name)).append("*").append(this.battleResult.stepKinds[i]).toString();
                }
                this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + name + "|" + Integer.toHexString(color));
                ++row;
            }
        }
    }

    private void fillLoseText() {
        if (this.battleResult.hasBonus(false)) {
        }
        // isTimed picks the header text and its colour for row 1, yellow FFF3A4 or red ff0000.
        String suffix = this.battleResult.isTimed() ? "|\u83b7\u5f97|FFF3A4" : "|\u5931\u53bb|ff0000";
        this.resultText.setFilter("0|1|" + (5 + this.listArea.getX()) + "|20" + suffix);
        int row = 1;
        // As in the win text, the first value shares row 1 with the header; row then jumps to 2,
        // and when baseValue is 0 the next value takes row 1 instead.
        if (this.battleResult.baseValue > 0) {
            this.resultText.setFilter("0|1|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.baseValue + "\u7ecf\u9a8c|FFFFFF");
            row = 2;
        }
        if (this.battleResult.cooldown > 0) {
            this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.cooldown + "\u51b3\u6597\u70b9\u6570|" + Integer.toHexString(1027583));
            ++row;
        }
        if (this.battleResult.speedBonus > 0) {
            this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.speedBonus + "\u8363\u8a89\u70b9\u6570|" + Integer.toHexString(1027583));
            ++row;
        }
        if (this.battleResult.extraValue > 0) {
            this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + this.battleResult.extraValue + "\u94f6\u5e01|" + Integer.toHexString(1027583));
            ++row;
        }
        // Each target adds one line coloured from the ItemStyles palette at targetLevels[i], with
        // a positive targetTypes value appended after "*".
        for (int i = 0; i < this.battleResult.targetCount; ++i) {
            int color = ItemStyles.colors[this.battleResult.targetLevels[i]];
            String name = this.battleResult.targetNames[i];
            if (this.battleResult.targetTypes[i] > 0) {
                name = new StringBuilder(String.valueOf(name)).append("*").append(this.battleResult.targetTypes[i]).toString();
            }
            this.resultText.setFilter("0|" + row + "|" + (-5 + (this.listArea.getX() + this.listArea.getWidth())) + "|5|" + name + "|" + Integer.toHexString(color));
            ++row;
        }
    }

    /**
     * Reached from the confirm button and from the countdown; it completes the dialog, sends the
     * leave request and sets this screen as GameHandler's callback.
     */
    final void exitBattle() {
        this.complete();
        GameHandler.getInstance().sendLeaveRequest();
        GameHandler.getInstance().setCallback(this);
    }

    private int currentTab() {
        // The page index is the focused tab button's icon id, 0 to 2, as set in initButtons.
        return ((ImageWidget) this.tabBar.getFocusedItem()).getIconId();
    }

    @Override
    public void notify(int nType, Object m) {
        // Only type 0 acts: it sets the hero's kind to 124, hides this dialog and the scene
        // screen, then releases FieldManager; other types are ignored.
        if (nType == 0) {
            Hero.getInstance().setKind((byte) 124);
            super.hide();
            SceneScreen.getInstance().hide();
            FieldManager.release();
        }
    }

    @Override
    public void onCommand(ActionState state) {
        // Input reaches the widget tree first; if that switched tabs, the tree is rebuilt so the
        // newly focused tab's page replaces the old one.
        this.widgets.handleArrow((Arrow) state);
        if (this.tabBar.wasChanged()) {
            this.initTabs();
        }
    }

    @Override
    public void draw(Graphics g) {
        // Any exception while painting is logged and the rest of the frame is skipped instead of
        // propagating.
        try {
        	BubbleList.getInstance().drawHighlighted(g);
        	g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
        	// Band choice: kind 0 uses band 1, kind 2 band 2, any other kind band 0; the band is
        	// centred on x 320.
        	int nCol = this.battleResult.kind == 0 ? 1 : (this.battleResult.kind == 2 ? 2 : 0);
        	g.drawRegion(this.resultImage, 0, nCol * this.resultImage.getHeight() / 3, this.resultImage.getWidth(), this.resultImage.getHeight() / 3, 0, 320 - this.resultImage.getWidth() / 2, this.topFrame.getY(), 20);
        	this.widgets.paint(g);
        	// Headings appear only on the two statistics pages: the name heading is left-aligned
        	// (20) and the rest right-aligned (24), matching drawRow's numbers.
        	if (this.currentTab() != 2) {
        		g.setColor(0xFFFFFF);
        		for (int i = 0; i < this.columnLabels.length; ++i) {
        			int anchor = i == 0 ? 20 : 24;
        			g.drawString(this.columnLabels[i], this.columnX[i], this.listArea.getY() + 4, anchor);
        		}
        	}
        } catch (Exception exception) {
        	Logger.getInstance().error(exception);
        }
    }

    public void open() {
    	this.closable = false;
    	// The countdown starts from the result's subKind; 0 or less makes the next paint of the
    	// exit tab leave at once.
    	this.countdown = this.battleResult.subKind;
    	// Order matters: initLayout sets the regions every later step uses, and initResultText
    	// builds pageLists[2] before initButtons ends in initTabs, which looks up the focused
    	// page.
    	this.initLayout();
    	this.initResultText();
    	this.initButtons();
    }
}
