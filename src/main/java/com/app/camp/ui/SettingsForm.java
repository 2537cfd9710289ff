/*
 * Settings screen that loads its images once and prerenders a static background. It then builds
 * two mode tabs, an okButton, a music toggle and, per tab, a scrollable grid with five cells per
 * setting row. Arrow commands go to a top-level container, and when the tab group reports a
 * change, that container is rebuilt around the focused tab's grid. Edits touch only a local copy
 * of the selections. saveSettings sends a batch request if anything differs from GameConfig, and
 * notify copies the selections back on success or shows a duplicate-shortcut dialog for result
 * type 1.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.settings.GameConfig;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.render.FontCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.net.GameStateHandler;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.ui.Listener;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 设置表单。两个模式标签页，每行五个单元格，可循环切换选项。
 * 底部包含背景音乐开关按钮。
 */
public class SettingsForm extends BaseScreen implements Listener, Overlay {

    // ==================== 常量 ====================
    /** 每行单元格数量 */
    private static int columnCount = 5;
    /** 表单边框区域 */
    private static final ShortBox screenBounds = new ShortBox(49, 12, 587, 336);

    // ==================== 状态字段 ====================
    /** 当前模式索引 */
    byte mode;
    /** 当前选中的行索引 */
    int selectedRow;

    /** 分类标签 */
    String[] labels;
    /** 每个分类的选项类型索引（指向 settingLabels） */
    byte[] categories;
    /** 每个分类的当前选中项（对应 settingLabels[cat] 的列表索引） */
    byte[] selections;

    // ==================== UI 资源 ====================
    Image[][] images;
    /**
     * A 640x384 image holding the background, border and headers, drawn once in loadImages. draw
     * copies it each frame instead of repainting those parts.
     */
    private Image backBuffer;
    /**
     * Grid origin for every cell. Its size (2*margin plus the frame width, and 7*margin plus seven
     * frame heights) also sizes the scroll containers.
     */
    private ShortBox panelRect;
    private int margin = 2;

    // ==================== 面板与组件 ====================
    private ItemContainer mainGroup;
    /**
     * Holds the two tab widgets. The icon id of its focused item picks which rowGroups entry is
     * shown.
     */
    private ItemContainer optionGroup;
    /**
     * One grid per tab. Both are built from the same labels of the current mode.
     */
    private ScrollableItemContainer[] rowGroups;
    PopupMenu popupMenu = null;
    ImageButton okButton;

    /** 模式选择列表中的当前选中索引 */
    int selectedValue;

    private final String musicPrompt = "是否开启背景音乐";

    // ==================================================================
    //  构造
    // ==================================================================

    public SettingsForm(byte mode) {
        // mode has to be set before buildOptions, because it indexes every GameConfig table used
        // there.
        this.mode = mode;
        // Images have to exist before buildOptions, which hands them to the widgets.
        this.loadImages();
        this.buildOptions();
    }

    // ==================================================================
    //  UI 构建
    // ==================================================================

    private void loadImages() {
        // Nine image groups. The rest of the form refers to them as images[group][index], and the
        // loop below picks each group's folder from its position here.
        String[][] resources = new String[][] {
        	{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1"},
            {"xianshi", "gongneng"},
            {"xianshi_1", "gongneng_1"},
            {"di.png"}, {"kuang_1", "kuang_2"},
            {"jiantou", "jiantou_2"},
            {"gou"}, {"kuang"}
        };
        this.images = new Image[resources.length][];
        for (int i = 0; i < resources.length; ++i) {
        	this.images[i] = new Image[resources[i].length];
            for (int j = 0; j < resources[i].length; ++j) {
            	String filePath = "/image/neerby/";
                // Folder by group: 0 is property, 1 is bag_form, 2, 3 and 6 are setting, 7 is
                // server_form, 8 is dialog, and groups 4 and 5 keep neerby.
                if (i == 1) {
                    filePath = "/image/bag_form/";
                } else if (i == 0) {
                	 filePath = "/image/property/";
                } else if (i == 2 || i == 3 || i == 6) {
                	 filePath = "/image/setting/";
                } else if (i == 7) {
                    filePath = "/image/server_form/";
                } else if (i == 8) {
                    filePath = "/image/dialog/";
                }
                this.images[i][j] = PickCache.getInstance().getImage(new StringBuilder(String.valueOf(filePath)).append(resources[i][j]).append(".png").toString());
            }
        }
        // Same 640x384 size as the area draw clears, so the copy covers the whole form.
        this.backBuffer = Image.createImage(640, 384);
        Graphics gfx = this.backBuffer.getGraphics();
        gfx.drawImage(this.images[0][3], 0, 0, 20);
        gfx.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        // Anchor 24 is TOP|RIGHT, so this copy of images[0][2] is right-aligned at x=640, opposite
        // the left one.
        gfx.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        gfx.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
        // A second copy of images[1][0] drawn straight after the first, in drawing mode 2.
        UiHelper.drawImageRegion(gfx, this.images[1][0], this.images[1][0].getWidth() + 43, this.images[0][3].getHeight(), 20, 2);
        UiHelper.drawRectBorder(gfx, screenBounds);
        // If images[5][0] is 40 pixels high, the height is 7*2 + 7*40 = 294.
        this.panelRect = new ShortBox(65, 55, this.margin * 2 + this.images[5][0].getWidth(),
        			  this.margin * 7 + this.images[5][0].getHeight() * 7);
        // -256 is 0xFFFFFF00, which draws the header text in yellow.
        gfx.setColor(-256);
        gfx.setFont(FontCache.getFont(20));
        // The text baseline row sits above the header image by that image's height. The image
        // itself is drawn 8 pixels lower, at headerY + 8.
        int headerY = this.images[0][3].getHeight() - this.images[4][0].getHeight();
        gfx.drawString("功能描述", this.panelRect.getX() + (this.images[4][0].getWidth() - gfx.getFont().stringWidth("功能描述")) / 2, headerY, 20);
        gfx.drawImage(this.images[4][0], this.panelRect.getX(), headerY + 8, 20);
        // The second header sits three header widths to the right. The text is pulled back by 40
        // pixels and the image by 35.
        gfx.drawString("设置", this.panelRect.getX() + this.images[4][0].getWidth() * 3 + (this.images[4][0].getWidth() - gfx.getFont().stringWidth("设置")) / 2 - 40, headerY, 20);
        gfx.drawImage(this.images[4][0], this.panelRect.getX() + this.images[4][0].getWidth() * 3 - 35, headerY + 8, 20);
        gfx.setFont(ScreenMetrics.font);
    }
    /**
     * Called by the constructor and by OptionSelectHandler after a tab change. It rebuilds
     * everything from GameConfig for the current mode, so any unsaved edits are dropped.
     */
    final void buildOptions() {
        ArrayList tabItems = new ArrayList();
        this.labels = GameConfig.uiLabels[this.mode];
        this.categories = GameConfig.levelTable[this.mode];
        this.selections = new byte[GameConfig.optionIndexes[this.mode].length];
        // selections is a separate array, so edits reach GameConfig.optionIndexes only in notify.
        System.arraycopy(GameConfig.optionIndexes[this.mode], 0, this.selections, 0, this.selections.length);
        for (int i = 0; i < 2; ++i) {
            ImageWidget modeSelector = new ImageWidget();
            modeSelector.setImages(this.images[3][i], this.images[2][i], this.images[2][i]);
            // Tab i is placed at y = 55 + 50*i and gets icon id i.
            modeSelector.setPosition(0, i * 50 + 55);
            modeSelector.setIconId(i);
            modeSelector.setClickListener(new OptionSelectHandler(this, modeSelector));
            tabItems.add(modeSelector);
        }
        this.optionGroup = new ItemContainer(tabItems);
        this.optionGroup.setIconRenderer(this);
        // Restores tab focus from selectedValue after the rebuild.
        this.optionGroup.setSelectedIndex(this.selectedValue);
        Image btnNormal = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image btnActive = PickCache.getInstance().getImage("/image/dialog/X_2");
        this.okButton = new ImageButton();
        this.okButton.setImages(btnNormal, btnActive, btnNormal);
        this.okButton.setPosition(640 - btnNormal.getWidth(), 0);
        // Widens the hit area by 12 pixels on every side of the button image.
        this.okButton.setBounds2(this.okButton.getLeft() - 12, this.okButton.getTop() - 12, this.okButton.getWidth2() + 24, this.okButton.getHeight2() + 24);
        this.okButton.setClickListener(new SaveHandler(this));
        this.rowGroups = new ScrollableItemContainer[2];
        // Each icon id encodes tab, row and column for the painter and the handler. For example,
        // tab 1, row 2, column 3 gives 1000 + 13 = 1013.
        for (int i = 0; i < this.rowGroups.length; ++i) {
            ArrayList interactiveRow = new ArrayList();
            for (int cellIndex = 0; cellIndex < this.labels.length * columnCount; ++cellIndex) {
                ImageButton2 controlButton = new ImageButton2();
                controlButton.setImages(this.images[5][0], this.images[5][1], this.images[5][1]);
                controlButton.setIconId(i * 1000 + cellIndex);
                // Column x offsets from panelRect are 0, 200, 280, 430 and 510, and each row is 40
                // pixels lower than the one before. Column 1 swaps in the images[2] pair.
                if (cellIndex % columnCount == 0) {
                    controlButton.setBounds(this.panelRect.getX(), this.panelRect.getY() + cellIndex / columnCount * 40, 200, 40);
                } else if (cellIndex % columnCount == 1) {
                    controlButton.setImages(this.images[2][0], this.images[2][1], this.images[2][1]);
                    controlButton.setBounds(this.panelRect.getX() + 200, this.panelRect.getY() + cellIndex / columnCount * 40, 110, 40);
                } else if (cellIndex % columnCount == 2) {
                    controlButton.setBounds(this.panelRect.getX() + 280, this.panelRect.getY() + cellIndex / columnCount * 40, 110, 40);
                } else if (cellIndex % columnCount == 3) {
                    controlButton.setBounds(this.panelRect.getX() + 430, this.panelRect.getY() + cellIndex / columnCount * 40, 110, 40);
                } else if (cellIndex % columnCount == 4) {
                    controlButton.setBounds(this.panelRect.getX() + 510, this.panelRect.getY() + cellIndex / columnCount * 40, 100, 40);
                }
                controlButton.setIconRenderer(new SettingRowPainter(this, controlButton));
                controlButton.setClickListener(new RowValueHandler(this, controlButton));
                interactiveRow.add(controlButton);
            }
            this.rowGroups[i] = new ScrollableItemContainer(interactiveRow);
            // The container extends PADDING beyond panelRect on every side.
            this.rowGroups[i].setBounds(this.panelRect.getX() - ScrollableItemContainer.PADDING, this.panelRect.getY() - ScrollableItemContainer.PADDING, this.panelRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.panelRect.getHeight() + ScrollableItemContainer.PADDING * 2);
            this.rowGroups[i].setDirection((byte) 0);
        }
        // Must run last, because it reads okButton, optionGroup and rowGroups.
        this.buildButtons();
    }
    /**
     * Rebuilds the top-level container with a new music toggle. It runs from buildOptions and
     * again from onCommand whenever the tab group changes.
     */
    private void buildButtons() {
        ImageButton musicToggle = new ImageButton();
        musicToggle.setPosition(256, 347);
        musicToggle.setBounds2(musicToggle.getLeft(), musicToggle.getTop(), 190, 35);
        musicToggle.setClickListener(new MusicToggleHandler(this, musicToggle));
        musicToggle.setIconRenderer(new MusicTogglePainter(this, musicToggle));
        ArrayList groupItems = new ArrayList();
        groupItems.add(this.okButton);
        groupItems.add(this.optionGroup);
        groupItems.add(musicToggle);
        // The focused item must be an ImageWidget. Its icon id, 0 or 1, selects the grid.
        int activeTab = ((ImageWidget) this.optionGroup.getFocusedItem()).getIconId();
        groupItems.add(this.rowGroups[activeTab]);
        this.mainGroup = new ItemContainer(groupItems);
        this.mainGroup.setLocked(true);
    }

    /**
     * Writes changed indexes into GameConfig once the server accepts the request. If nothing changed, no
     * request is made and the form just closes.
     */
    final void saveSettings() {
        // Any differing index sets dirty, and the loop keeps going after the first one without
        // changing the result.
        boolean dirty = false;
        for (int i = 0; i < this.selections.length; ++i) {
            if (GameConfig.optionIndexes[this.mode][i] != this.selections[i]) {
                dirty = true;
            }
        }
        if (dirty) {
            // Audio is paused while the request is pending, and notify resumes it.
            BaseScreen.pauseAudio();
            GameStateHandler.getInstance().setCallback(this);
            GameStateHandler.getInstance().requestBatch(this.mode, this.selections);
        } else {
            this.hide();
        }
    }

    @Override
    public void hide() {
        UiHelper.refreshRenderers();
        super.hide();
    }

    @Override
    public void notify(int type, Object data) {
        resumeAudio();
        // Result type 1 leaves the form open with the edited selections, so the user can change
        // them. The cast compares only the low 8 bits of type.
        if ((byte) type == 1) {
            UiHelper.openFormDialog("你设置了重复的快捷键。");
        } else {
            System.arraycopy(this.selections, 0, GameConfig.optionIndexes[this.mode], 0, this.selections.length);
            // The confirmation text is shown by MainScene after this form hides.
            MainScene.getInstance().floatingMessage = "设置已更改";
            this.hide();
        }
    }

    @Override
    public void onCommand(ActionState state) {
        // Every command is cast to Arrow.
        this.mainGroup.handleArrow((Arrow) state);
        // When the tab changed during this command, the top-level container is rebuilt so the new
        // tab's grid replaces the old one.
        if (this.optionGroup.wasChanged()) {
            this.buildButtons();
        }
    }

    @Override
    public void draw(Graphics gfx) {
        // Fills the full 640x384 area before the back buffer is copied over it.
        UiHelper.fillColorRect(gfx, 0, 0, 640, 384, 20);
        gfx.drawImage(this.backBuffer, 0, 0, 20);
        this.mainGroup.paint(gfx);
    }

    @Override
    public boolean drawOverlay(Graphics gfx, int pass) {
        // The form is the tab group's icon renderer, but it draws nothing itself and returns
        // false.
        return false;
    }

    @Override
    public void show() {
        UiHelper.resetCaches();
        super.show();
    }

}
