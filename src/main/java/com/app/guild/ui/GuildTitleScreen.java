/*
 * Guild title page listing six ranks, each with a rename and a permission button. initLayout
 * composites the background, bakes the rank labels and current names from SettingsTable into it
 * and builds the twelve buttons; setup then wraps a GuildMenu and those buttons in a locked
 * container that takes commands and paints. Presses go to TitleSelectListener and
 * GuildOpenListener, and the only reply handled here, id 4903, opens a form dialog.
 */
package com.app.guild.ui;

import com.app.log.Logger;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.data.record.SettingsTable;
import com.app.menu.panel.GuildMenu;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildTitleScreen extends BaseScreen implements Listener, ArrowListener {
    private Image[][] images;
    private Image background;
    private ItemContainer group;
    private GuildMenu titleView;
    private ItemContainer rankGroup;
    private ShortBox panel;

    public GuildTitleScreen() {
        // initLayout must run first, because buildGroup adds rankGroup, which initLayout creates.
        initLayout();
        setup();
    }

    private void setup() {
        buildGroup();
    }

    private void buildGroup() {
        ArrayList<Object> groupList = new ArrayList<Object>();
        this.titleView = new GuildMenu(this);
        groupList.add(this.titleView);
        groupList.add(this.rankGroup);
        this.group = new ItemContainer(groupList);
        this.group.setLocked(true);
    }

    @Override
    public void notify(int state, Object info) {
        BaseScreen.resumeAudio();
        // Message id from the upper 16 bits; other ids are ignored once audio resumes.
        switch ((short) (state >> 16)) {
            case 4903:
                UiHelper.openFormDialog((String) info);
                break;
        }
    }

    @Override
    public void onCommand(ActionState state) {
        this.group.handleArrow((Arrow) state);
    }

    @Override
    public void draw(Graphics gc) {
        UiHelper.fillColorRect(gc, 0, 0, 640, 384, 20);
        gc.drawImage(this.background, 0, 0, 20);
        this.group.paint(gc);
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        if (type == 0) {
            Logger.getInstance().info("按键响应！");
        } else if (type >= 1 && type <= 10) {
            Logger.getInstance().info("menu按键响应！" + type);
        }
        return false;
    }

    @Override
    public void show() {
        // Each time the page opens, item 2 of the GuildMenu is selected before showing.
        this.titleView.selectItem(2);
        super.show();
        UiHelper.resetCaches();
    }

    public void initLayout() {
        // Same row layout and folders as GuildInfoScreen, except rows 2 and 3 hold only the rename
        // and permission button images.
        String[][] ss = new String[][]{{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1"}, {"xiugaichenghao_1", "shezhiquanxian_1"}, {"xiugaichenghao", "shezhiquanxian"}, {"kuang_1", "kuang_2"}, {"di_1"}};
        this.images = new Image[ss.length][];
        for (int i = 0; i < ss.length; i++) {
            this.images[i] = new Image[ss[i].length];
            for (int j = 0; j < ss[i].length; j++) {
                String filePath = "/image/shop/";
                if (i == 1 || i == 5) {
                    filePath = "/image/bag_form/";
                } else if (i == 0) {
                    filePath = "/image/property/";
                } else if (i == 2 || i == 3 || i == 4) {
                    filePath = "/image/guild/";
                }
                this.images[i][j] = ResourceLoader.getInstance().loadImage(new StringBuilder(String.valueOf(filePath)).append(ss[i][j]).append(".png").toString());
            }
        }
        this.background = Image.createImage(640, 384);
        Graphics gc = this.background.getGraphics();
        gc.drawImage(this.images[0][3], 0, 0, 20);
        gc.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        gc.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        gc.drawImage(this.images[1][0], (640 - (this.images[1][0].getWidth() * 2)) / 2, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(gc, this.images[1][0], ((640 - (this.images[1][0].getWidth() * 2)) / 2) + this.images[1][0].getWidth(), this.images[0][3].getHeight(), 20, 2);
        // Inset 15 px from each side, 610 wide, starting 5 px below the top piece; its height
        // leaves the top piece's height plus 5 px free at both top and bottom.
        this.panel = new ShortBox(15, this.images[0][3].getHeight() + 5, 610, ((384 - (this.images[0][3].getHeight() * 2)) - 10));
        gc.setFont(FontCache.getFont(20));
        String name = "";
        int labelX = this.panel.getX() + 58;
        int valueX = this.panel.getX() + 185;
        // Names are drawn into the background once, so a later change to SettingsTable names does
        // not show until a new screen is built; names needs at least six entries.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                name = "会长称号：";
            } else if (i == 1) {
                name = "高级称号：";
            } else if (i == 2) {
                name = "中级称号：";
            } else if (i == 3) {
                name = "低级称号：";
            } else if (i == 4) {
                name = "普通称号：";
            } else if (i == 5) {
                name = "初级称号：";
            }
            gc.setColor(16579725);
            // Rows are 48 px apart from y 80, so row 2 sits at 176; labels are at panel.x + 58 and
            // values at panel.x + 185.
            gc.drawString(name, labelX, (i * 48) + 80, 20);
            gc.setColor(-1);
            gc.drawString(SettingsTable.getInstance().names[i], valueX, (i * 48) + 80, 20);
        }
        gc.setFont(ScreenMetrics.font);
        ArrayList<Object> tempList = new ArrayList<Object>();
        for (int i = 0; i < 6; i++) {
            ImageWidget spriteButton = new ImageWidget();

            spriteButton.setImages(this.images[3][0], this.images[2][0], this.images[3][0]);

            // Buttons sit 6 px above their text row, at i * 48 + 74, in a column at panel.x + 335;
            // the icon id is the row index.
            spriteButton.setPosition(this.panel.getX() + 335, (i * 48) + 74);
            spriteButton.setIconId(i);
            spriteButton.setClickListener(new TitleSelectListener(this, spriteButton));
            tempList.add(spriteButton);
        }

        for (int i = 0; i < 6; i++) {
            ImageWidget spriteButton = new ImageWidget();

            spriteButton.setImages(this.images[3][1], this.images[2][1], this.images[3][1]);

            // Permission buttons form a second column at panel.x + 465 with the same rows and icon
            // ids.
            spriteButton.setPosition(this.panel.getX() + 465, (i * 48) + 74);
            spriteButton.setIconId(i);
            spriteButton.setClickListener(new GuildOpenListener(this, spriteButton));
            tempList.add(spriteButton);
        }
        // Rename buttons come first in the list, then the permission buttons.
        this.rankGroup = new ItemContainer(tempList);
    }
}
