/*
 * Full-screen guild information page. The constructor loads images, composites a fixed background
 * and builds the buttons; a guild info reply makes notify store the record, wrap its note and
 * label into text and rebuild the buttons, and draw then paints the fields, intro and notice over
 * the background. Quit and join confirmations come back into onArrowEvent as action -1 or -2,
 * which sends the matching request with this screen as the reply callback. Every reply resumes
 * audio first.
 */
package com.app.guild.ui;

import com.app.log.Logger;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.data.record.NpcRecord;
import com.app.data.record.SettingsTable;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.GuildMenu;
import com.app.net.PacketHandler;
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

public class GuildInfoScreen extends BaseScreen implements Listener, ArrowListener {
    /**
     * Set only by the 4901 reply with result 0; drawInfo and refreshInfo dereference it, so the
     * page must not be drawn before that reply arrives.
     */
    public NpcRecord guildInfo;
    /**
     * Null until refreshInfo sees a non-blank note; drawInfo shows a placeholder while it is null.
     */
    public RichText introText;
    public RichText noticeText;
    private Image[][] images;
    private Image background;
    private ItemContainer mainGroup;
    private ItemContainer listGroup;
    /**
     * Both dialogs are assigned by GuildMenuListener before being shown; onArrowEvent hides them
     * by action code, so each must exist before its code arrives.
     */
    TextDialog quitDialog;
    TextDialog joinDialog;
    private ShortBox panel;
    private int tabIndex = 2;
    private GuildMenu memberView = new GuildMenu(this);

    public GuildInfoScreen() {
        loadResources();
        buildMenus();
    }

    private void showMessage(String text) {
        new TextDialog(text, -1, this, 0).show();
    }

    private void drawInfo(Graphics gc) {

        gc.setColor(1027583);
        // Rows are top-left anchored (anchor 20) from panel.y - 7; with panel.y 62 the heading
        // sits at 55, the four label rows at 87, 114, 141 and 168, and the intro frame at 208.
        int y = this.panel.getY() - 7;
        gc.setFont(FontCache.getFont(20));
        gc.drawString("[" + SettingsTable.getInstance().title + "]", 118, y, 20);
        gc.setColor(16579725);
        gc.setFont(FontCache.getFont(18));

        y += 32;
        String valueText = String.valueOf(guildInfo.code);
        int labelWidth_1 = ScreenMetrics.font.stringWidth("公会等级：");
        int x_1 = (this.panel.getX() - 10);
        gc.drawString("公会等级：", x_1, y, 20);                         //公会等级 label
        gc.setColor(-1);
        // Each value starts 5 px after its measured label width, so labels of any width stay
        // aligned with their values.
        gc.drawString(valueText, x_1 + labelWidth_1 + 5, y, 20);           //公会等级 value

        gc.setColor(16579725);
        y += 27;
        valueText = guildInfo.x + "/" + guildInfo.y;
        int labelWidth_2 = ScreenMetrics.font.stringWidth("当前积分：");
        int x_2 = (this.panel.getX() - 10);
        gc.drawString("当前积分：", x_2, y, 20);                         //当前积分 label
        gc.setColor(-1);
        gc.drawString(valueText, x_2 + labelWidth_2 + 5, y, 20);           //当前积分 value

        gc.setColor(16579725);
        y += 27;
        valueText = guildInfo.width + "/" + guildInfo.height;
        int labelWidth_3 = ScreenMetrics.font.stringWidth("成员人数：");
        int x_3 = (this.panel.getX() - 10);
        gc.drawString("成员人数：", x_3, y, 20);                        //成员人数 label
        gc.setColor(-1);
        gc.drawString(valueText, x_3 + labelWidth_3 + 5, y, 20);          //成员人数 value

        gc.setColor(16579725);
        y += 27;
        int labelWidth_4 = ScreenMetrics.font.stringWidth("会长：");
        int x_4 = (this.panel.getX() - 10);
        gc.drawString("会长：", x_4, y, 20);                            //会长 label
        gc.setColor(UiHelper.getColorOfLevel(guildInfo.mode));
        gc.drawString(guildInfo.body, x_4 + labelWidth_4 + 5, y, 20);  //会长 value

        gc.setColor(16579725);
        y += 40;
        gc.drawImage(this.images[4][0], x_1 - 2, y, 20);
        if (this.introText != null) {
            this.introText.drawLines(gc, x_1 + 8, y + 10, 0, this.introText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        } else {
            gc.setColor(-7829368);
            gc.drawString("[暂无介绍]", x_1 + ((this.images[4][0].getWidth() - ScreenMetrics.font.stringWidth("[暂无介绍]")) / 2), y + 40, 20);
        }

        // The notice frame sits at panel.x + 260 and panel.y - 7, the same box the notice hot zone
        // in buildMenus covers.
        gc.drawImage(this.images[4][1], this.panel.getX() + 260, this.panel.getY() - 7, 20);
        gc.setColor(16579725);
        gc.setFont(FontCache.getFont(20));
        gc.drawString("公会公告", this.panel.getX() + 260 + 100, this.panel.getY(), 20);
        if (this.noticeText != null) {
            this.noticeText.drawLines(gc, (this.panel.getX() + 140) + 126, this.panel.getY() + 32, 0, this.noticeText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        } else {
            gc.setColor(-7829368);
            gc.drawString("暂无公告", (this.panel.getX() + 140) + 119 + ((this.images[4][1].getWidth() - gc.getFont().stringWidth("暂无公告")) / 2), this.panel.getY() + 58, 20);
        }
        // Restores the shared default font so later drawing does not keep the 20 px heading font.
        gc.setFont(ScreenMetrics.font);
    }

    private void loadResources() {
        // Rows: 0 screen frame pieces, 1 centre ornament, 2 and 3 the two images of each of the
        // four menu buttons, 4 the intro and notice frames; the if chain below picks each row's
        // folder.
        String[][] ss = new String[][]{{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1"}, {"fabugonggao_1", "jinrulingdi_1", "tuichugonghui_1", "gonghuiliaotian_1"}, {"fabugonggao", "jinrulingdi", "tuichugonghui", "gonghuiliaotian"}, {"kuang_1", "kuang_2"}, {"di_1"}};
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
        // Static parts are composited once into a 640 by 384 image, so draw blits a single image
        // per frame.
        this.background = Image.createImage(640, 384);
        Graphics gc = this.background.getGraphics();
        gc.drawImage(this.images[0][3], 0, 0, 20);
        gc.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        // Anchor 24 right-aligns this copy at x 640, so the same piece sits flush with both screen
        // edges.
        gc.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        // Two copies of the ornament are placed side by side and the pair is centred: for a 200 px
        // ornament the first starts at (640 - 400) / 2 = 120 and the second at 320.
        gc.drawImage(this.images[1][0], (640 - (this.images[1][0].getWidth() * 2)) / 2, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(gc, this.images[1][0], ((640 - (this.images[1][0].getWidth() * 2)) / 2) + this.images[1][0].getWidth(), this.images[0][3].getHeight(), 20, 2);

        this.panel = new ShortBox(65, 62, 680, 400);
    }

    private void buildMenus() {                                                                             //菜单初始化
        // Rebuilt from scratch on each call; the constructor, show and the 4901 reply all call it.
        ArrayList<Object> menuList = new ArrayList<Object>();

        for (int i = 0; i < 4; i++) {
            ImageWidget spriteButton = new ImageWidget();

            spriteButton.setImages(this.images[3][i], this.images[2][i], this.images[3][i]);

            // The four buttons form a 2 by 2 grid at x 337 and 488, y 270 and 327, with icon ids 0
            // to 3 in grid order.
            if (i == 0) {
                spriteButton.setPosition(337, 270);
            } else if (i == 1) {
                spriteButton.setPosition(488, 270);
            } else if (i == 2) {
                spriteButton.setPosition(337, 327);
            } else if (i == 3) {
                spriteButton.setPosition(488, 327);
            }

            spriteButton.setIconId(i);
            spriteButton.setClickListener(new GuildMenuListener(this, spriteButton));
            menuList.add(spriteButton);
        }

        for (int i = 0; i < 2; i++) {
            // Two hot zones with no images, sized by setBounds only: id 1 covers the intro frame
            // at panel.x - 10, panel.y + 146 and id 0 the notice frame, each handled by
            // GuildActionListener.
            ImageWidget spriteButton = new ImageWidget();

            if (i == 1) {
                spriteButton.setBounds(this.panel.getX() - 10, this.panel.getY() + 146, this.images[4][0].getWidth(), this.images[4][0].getHeight());
            } else if (i == 0) {
                spriteButton.setBounds(this.panel.getX() + 260, this.panel.getY() - 7, this.images[4][1].getWidth(), this.images[4][1].getHeight());
            }

            spriteButton.setIconId(i);
            spriteButton.setClickListener(new GuildActionListener(this, spriteButton));
            menuList.add(spriteButton);
        }

        this.listGroup = new ItemContainer(menuList);
        // mainGroup keeps the listGroup it was built with, so it must be rebuilt whenever
        // listGroup is replaced.
        buildGroups();
    }

    private void buildGroups() {                                                                            //组件初始化
        ArrayList<Object> groupList = new ArrayList<Object>();
        groupList.add(this.memberView);
        groupList.add(this.listGroup);

        this.mainGroup = new ItemContainer(groupList);
        this.mainGroup.setLocked(true);
    }

    @Override
    public void notify(int state, Object info) {
        BaseScreen.resumeAudio();
        // The result code is the low byte and the message id the upper 16 bits, so a state of
        // (4901 << 16) | 1 takes the no-guild dialog branch.
        byte type = (byte) state;
        switch ((short) (state >> 16)) {
            case 4901:            //公会基础信息
                if (type == 0) {
                    guildInfo = (NpcRecord) info;
                    refreshInfo();
                    buildMenus();
                } else if (type == 1) {
                    new TextDialog("未加入任何公会!", -1, this, 0).show();
                }
                break;
            case 4889:
                // A zero result closes the page and refreshes renderers; the reply text is shown
                // whatever the result.
                if (type == 0) {
                    hide();
                    UiHelper.refreshRenderers();
                }
                showMessage((String) info);
                break;
            case 4961:
                // Only result 1 surfaces the reply, as a form dialog; other results are dropped.
                if (type == 1) {
                    UiHelper.openFormDialog((String) info);
                }
                break;
            case 4903:
                showMessage((String) info);
                break;
        }
    }

    @Override
    public void onCommand(ActionState state) {
        // Every command is cast to Arrow; any other ActionState subtype would fail the cast.
        this.mainGroup.handleArrow((Arrow) state);
    }

    @Override
    public void draw(Graphics gc) {
        // Paint order matters: fill, prebuilt background, text fields, then the buttons on top.
        UiHelper.fillColorRect(gc, 0, 0, 640, 384, 20);
        gc.drawImage(this.background, 0, 0, 20);
        drawInfo(gc);
        this.mainGroup.paint(gc);
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        // Actions -1 and -2 come from the quit and join confirmation dialogs; each hides its
        // dialog, mutes audio and registers this screen for the reply before sending. Other codes
        // are only logged, and false is always returned.
        if (type == -1) {
            this.quitDialog.hide();
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(this);
            PacketHandler.getInstance().sendEmptyD();
        } else if (type == -2) {
            this.joinDialog.hide();
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(this);
            PacketHandler.getInstance().sendBytePairOp96((byte) 0, (byte) 0);
        } else if (type == 0) {
            Logger.getInstance().info("按键响应！");
        } else if (type >= 1 && type <= 10) {
            Logger.getInstance().info("menu按键响应！" + type);
        }
        return false;
    }

    @Override
    public void show() {
        // Resets the member view to its first item and rebuilds the buttons before the base class
        // shows the screen.
        this.memberView.selectItem(0);
        buildMenus();
        super.show();
        UiHelper.resetCaches();
    }

    public void refreshInfo() {
        // A null or blank note keeps whatever introText was set before; the notice text follows
        // the same rule with label.
        if (this.guildInfo.note != null && this.guildInfo.note.trim().length() > 0) {
            this.introText = RichText.create(this.guildInfo.note, 232);
        }
        if (this.guildInfo.label != null && this.guildInfo.label.trim().length() > 0) {
            this.noticeText = RichText.create(this.guildInfo.label, 265);
        }
    }
}
