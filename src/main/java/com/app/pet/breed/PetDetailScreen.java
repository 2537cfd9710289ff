/*
 * Full-screen pet detail view on a 640x384 canvas. The constructor takes stats and config from the
 * PetScene singleton. loadImages then builds the static background, layout rectangles and cached
 * texts, and initPanels builds a locked container holding the pet menu, five stat buttons and two
 * action buttons. draw layers the background, the PropertyScreen2 stats for the focused stat
 * button, the panels and the info column. Battle-mode choices arrive in onArrowEvent and go out
 * through sendCommand; the reply comes back to notify, which refreshes the mode dialog and shows
 * the server's message.
 */
package com.app.pet.breed;

import com.app.cache.PickCache;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.PropertyScreen2;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.f.item.ValueTable;
import com.app.menu.panel.PetMenu;
import com.app.net.ItemHandler2;
import com.app.pet.PetConfig;
import com.app.pet.PetScene;
import com.app.player.stats.PlayerStats;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PetDetailScreen extends BaseScreen implements Listener, ArrowListener {
    private ItemContainer mainPanel;
    private ItemContainer itemPanel;
    private Image[][] images;
    private Image background;
    private ShortBox leftRect;
    private ShortBox centerRect;
    private ShortBox rightRect;
    /**
     * Battle-mode dialog, created by BattleModeListener. notify refreshes its rows, so it must
     * exist before a mode reply arrives.
     */
    DoubleListDialog dialog;
    private RichText infoText;
    private String levelText;
    private String qualityText;
    private String genderText;
    private String nameText;
    private final String title = "宠物精魄";
    public PlayerStats playerInfo;
    public PetConfig pet;
    private PetMenu petPanel;

    public PetDetailScreen() {
        PetScene script = PetScene.getInstance();
        this.playerInfo = script.stats;
        this.pet = script.config;
        // loadImages must run before initPanels, which needs the images and leftRect. The pet menu
        // must also exist before initPanels adds it to the main panel.
        loadImages();
        this.petPanel = new PetMenu(this);
        this.petPanel.setSelectedIndex(0);
        initPanels();
    }

    private void sendCommand(byte command) {
        // Audio stays paused until the reply reaches notify, which resumes it; this screen is
        // registered as the callback so that the reply comes here.
        pauseAudio();
        ItemHandler2.getInstance().setCallback(this);
        ItemHandler2.getInstance().sendQueryByte(command);
    }

    private void paintInfo(Graphics g) {
        // The pet animation is drawn centered 120 pixels below the column top, over an image
        // placed 35 pixels higher.
        int y = this.rightRect.getY() + 120;
        g.drawImage(this.images[6][0], this.rightRect.getX() + ((this.rightRect.getWidth() - this.images[6][0].getWidth()) / 2), y - 35, 20);
        PetScene.getInstance().animator.drawAt(g, this.rightRect.getX() + (this.rightRect.getWidth() / 2), y, false);
        int x = this.rightRect.getX() + 15;
        // The first row holds the centered title line, with the nickname on the left and the level
        // right-aligned (anchor 24 is top-right). The second row holds the quality on the left and
        // the gender right-aligned.
        int rowY = this.rightRect.getY() + 20;
        if (this.nameText != null) {
            UiHelper.drawOutlinedTextFull(g, this.nameText, true, this.rightRect.getX() + ((this.rightRect.getWidth() - ScreenMetrics.font.stringWidth(this.nameText)) / 2), rowY - (ScreenMetrics.fontHeight / 2), 16759554, 0, 20);
        }
        UiHelper.drawOutlinedTextFull(g, this.pet.nickname, true, x, rowY - (ScreenMetrics.fontHeight / 2), ItemStyles.colors[PetScene.getInstance().config.fun], 0, 20);
        int x2 = x + ScreenMetrics.font.stringWidth(this.pet.nickname) + 5;
        g.setColor(16777215);
        Font f = FontCache.getFont(16);
        g.setFont(f);
        g.drawString(this.levelText, (this.rightRect.getX() + this.rightRect.getWidth()) - 15, rowY - (f.getHeight() / 2), 24);
        int rowY2 = rowY + ScreenMetrics.fontHeight;
        g.setColor(ItemStyles.colors[PetScene.getInstance().config.fun]);
        g.drawString(this.qualityText, this.rightRect.getX() + 15, rowY2 - (f.getHeight() / 2), 20);
        int x3 = x2 + f.stringWidth(this.qualityText);
        if (this.genderText != null) {
            g.setColor(16777215);
            g.drawString(this.genderText, (this.rightRect.getX() + this.rightRect.getWidth()) - 15, rowY2 - (f.getHeight() / 2), 24);
        }
        g.setFont(ScreenMetrics.font);
        int y2 = this.rightRect.getY() + 164;
        g.drawImage(this.images[4][4], this.rightRect.getX() + ((this.rightRect.getWidth() - this.images[4][4].getWidth()) / 2), y2, 20);
        UiHelper.drawOutlinedTextFull(g, title, false, this.rightRect.getX() + ((this.rightRect.getWidth() - ScreenMetrics.font.stringWidth(title)) / 2), y2 + 6, ItemStyles.colors[3], 0, 36);
        g.setFont(f);
        g.setColor(16777215);
        // Info lines use the 16-size font for their line height; the default font is then restored
        // for later drawing.
        this.infoText.drawLines(g, this.rightRect.getX() + 15, y2 + 10, 0, this.infoText.getLineCount(), f.getHeight(), 16777215);
        g.setFont(ScreenMetrics.font);
    }

    private void loadImages() {
        String[][] names = {new String[]{"gongji_1", "fangyu_1", "jichu_1", "dikang_1", "chuantou_1"}, new String[]{"gongji", "fangyu", "jichu", "dikang", "chuantou"}, new String[]{"zidongchiyao", "zhandoumoshi"}, new String[]{"zidongchiyao_1", "zhandoumoshi_1"}, new String[]{"bg_1", "bg_2", "bg_3", "bg_4", "tiao_1"}, new String[]{"xuetiao", "falitiao", "jinyantiao", "cao"}, new String[]{"jiejie"}, new String[]{"r_2"}};
        this.images = new Image[names.length][];
        for (int i = 0; i < names.length; i++) {
            this.images[i] = new Image[names[i].length];
            for (int j = 0; j < names[i].length; j++) {
                String imgDir = "/image/property/";
                // row 6 is taken from the login images
                if (i == 6) {
                    imgDir = "/image/login/";
                }
                this.images[i][j] = PickCache.getInstance().getImage(String.valueOf(imgDir) + names[i][j] + ".png");
            }
        }
        // The background is composed once here, so draw only has to blit it.
        this.background = Image.createImage(640, 384);
        Graphics bg = this.background.getGraphics();
        bg.drawImage(this.images[4][3], 0, 0, 20);
        // leftRect starts at x=50 below the top band image and fills the rest of the 384 height.
        // centerRect is its lower part, from 112 pixels down. rightRect spans to the right screen
        // edge: with a 300-wide left image, rightRect is at x=350 with width 290.
        this.leftRect = new ShortBox(50, this.images[4][3].getHeight(), this.images[4][1].getWidth(), 384 - this.images[4][3].getHeight());
        this.centerRect = new ShortBox(this.leftRect.getX(), this.leftRect.getY() + 112, this.leftRect.getWidth(), this.leftRect.getHeight() - 112);
        this.rightRect = new ShortBox(this.leftRect.getX() + this.leftRect.getWidth(), this.leftRect.getY(), 640 - (this.leftRect.getX() + this.leftRect.getWidth()), this.leftRect.getHeight());
        bg.drawImage(this.images[4][2], 0, this.leftRect.getY(), 20);
        // The same image is drawn at the left edge and, right-anchored at x=640, at the right
        // edge.
        bg.drawImage(this.images[4][2], 640, this.leftRect.getY(), 24);
        bg.drawImage(this.images[4][1], this.leftRect.getX(), this.leftRect.getY(), 20);
        bg.drawImage(this.images[4][4], this.leftRect.getX() + ((this.leftRect.getWidth() - this.images[4][4].getWidth()) / 2), this.centerRect.getY() - 2, 20);
        bg.drawImage(this.images[4][0], (this.rightRect.getX() - 2) + 0, this.rightRect.getY() + 0, 20);
        UiHelper.drawImageRegion(bg, this.images[4][0], this.rightRect.getX() - 2 + this.images[4][0].getWidth(), this.rightRect.getY(), 20, 2);
        StringBuffer desc = new StringBuffer();
        String keyColor = RichText.toColorString(16774052);
        desc.append(RichText.colorTag(keyColor, "宠物体力:"));
        // Entries are joined with the /m marker between lines, and keys are colored with colorTag;
        // the stamina entry reads current/max.
        desc.append(this.pet.stamina).append("/");
        desc.append(this.pet.maxStamina).append("/m");
        desc.append(RichText.colorTag(keyColor, "繁殖能力:"));
        desc.append(this.pet.visible ? "有" : "无");
        desc.append(RichText.colorTag(keyColor, "　寻宝能力:"));
        desc.append(this.pet.movable ? "有" : "无");
        desc.append("/m");
        ValueTable bitmask = this.pet.icon;
        desc.append(RichText.colorTag(keyColor, "精魄属性:"));
        String attributeColor = RichText.toColorString(1622538);
        // Each key/value pair of the pet's table becomes its own line prefixed with 主人. Pairs for
        // which describeBuffEffect returns an empty string are skipped.
        for (int i2 = 0; i2 < bitmask.getCount(); i2++) {
            String attribute = UiHelper.describeBuffEffect(bitmask.getKeys()[i2], bitmask.getValues()[i2]);
            if (attribute.length() > 0) {
                desc.append("/m").append(RichText.colorTag(attributeColor, "主人" + attribute));
            }
        }
        // The text is wrapped to the right column width minus 30, which matches the 15-pixel left
        // inset used in paintInfo.
        this.infoText = RichText.create(desc.toString(), this.rightRect.getWidth() - 30);
        this.levelText = String.valueOf(PetScene.getInstance().config.faction) + "级";
        // config.fun must be a valid index into qualityNames here, and into the colors used in
        // paintInfo.
        this.qualityText = String.valueOf(ItemStyles.qualityNames[PetScene.getInstance().config.fun]) + "品质";
        // Only health values 0 and 1 produce a gender label; any other value leaves genderText
        // null, and paintInfo skips it.
        if (this.pet.health == 0 || this.pet.health == 1) {
            this.genderText = this.pet.health == 0 ? "  雄性" : "  雌性";
        }
        // nameText stays null for a null or empty title, and paintInfo then skips the name
        // line.
        if (this.pet.title != null && !this.pet.title.equals("")) {
            this.nameText = "【" + this.pet.title + "】";
        }
    }

    private void initPanels() {
        int startY = this.leftRect.getY() + 10;
        ArrayList itemList = new ArrayList();
        for (int i = 0; i < 5; i++) {
            ImageButton button = new ImageButton();
            button.setImages(this.images[0][i], this.images[1][i], this.images[1][i]);
            // The five stat buttons are stacked one button height plus 20 apart, and each hit area
            // is extended 10 pixels above and below, so neighboring areas meet without gaps. With
            // a 40-pixel button, button 2 sits at startY+120 and its area covers startY+110 to
            // startY+170.
            button.setPosition(0, ((button.getHeight2() + 20) * i) + startY);
            button.setBounds2(button.getLeft(), button.getTop() - 10, button.getWidth2(), button.getHeight2() + 20);
            // draw reads this icon id from the focused button to choose the detail stats.
            button.setIconId(i);
            itemList.add(button);
        }
        this.itemPanel = new ItemContainer(itemList);
        ArrayList actionList = new ArrayList();
        for (int i2 = 0; i2 < 2; i2++) {
            ImageWidget actionButton = new ImageWidget();
            actionButton.setImages(this.images[2][i2], this.images[3][i2], this.images[2][i2]);
            // Two action buttons sit at x+174, 40 pixels apart. The first opens the medicine
            // settings; the second opens the battle-mode dialog.
            actionButton.setPosition(this.leftRect.getX() + 174, this.leftRect.getY() + 33 + (i2 * 40));
            if (i2 == 0) {
                actionButton.setClickListener(new OpenMedicineSettingsListener(this, actionButton));
            } else if (i2 == 1) {
                actionButton.setClickListener(new BattleModeListener(this, actionButton));
            }
            actionList.add(actionButton);
        }
        ItemContainer btnPanel = new ItemContainer(actionList);
        ArrayList panelItems = new ArrayList();
        panelItems.add(this.petPanel);
        panelItems.add(this.itemPanel);
        panelItems.add(btnPanel);
        this.mainPanel = new ItemContainer(panelItems);
        this.mainPanel.setLocked(true);
    }

    final String[] getModeLabels() {
        String[] modes = null;
        // A config.hunger of 0, 1 or 2 marks that row with a colored asterisk; any other value
        // makes this method return null.
        if (PetScene.getInstance().config.hunger == 0) {
            modes = new String[]{"/c" + RichText.colorText(9884416, "*主动"), "/c被动", "/c和平"};
        } else if (PetScene.getInstance().config.hunger == 1) {
            modes = new String[]{"/c主动", "/c" + RichText.colorText(9884416, "*被动"), "/c和平"};
        } else if (PetScene.getInstance().config.hunger == 2) {
            modes = new String[]{"/c主动", "/c被动", "/c" + RichText.colorText(9884416, "*和平")};
        }
        return modes;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void notify(int flags, Object data) {
        resumeAudio();
        byte info = (byte) flags;
        // upper half selects the response, low byte holds its status
        switch ((short) (flags >> 16)) {
            case 3905:
                // Only a zero status refreshes the dialog rows from the updated config. The
                // server's text in data is shown either way.
                if (info == 0) {
                    this.dialog.setIcons(getModeLabels());
                }
                new TextDialog((String) data, -1, null, -1).show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCommand(ActionState key) {
        this.mainPanel.handleArrow((Arrow) key);
    }

    @Override
    public void draw(Graphics g) {
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        g.drawImage(this.background, 0, 0, 20);
        PropertyScreen2.getInstance().drawBasicStats(g, this.playerInfo, this.pet);
        // The focused stat button's icon id, 0 to 4, picks which detail stats PropertyScreen2
        // draws.
        PropertyScreen2.getInstance().drawDetailStats(g, ((ImageWidget) this.itemPanel.getFocusedItem()).getIconId(), this.playerInfo, this.pet);
        this.mainPanel.paint(g);
        // paintInfo runs last so that the info column is drawn over the panels.
        paintInfo(g);
    }

    @Override
    public boolean onArrowEvent(Arrow command, int action) {
        // Codes 300000 to 300002 become command bytes 0 to 2; 300000 is the code the mode dialog
        // is built with in BattleModeListener. Every branch returns false.
        if (action == 300000) {
            sendCommand((byte) 0);
            return false;
        } else if (action == 300001) {
            sendCommand((byte) 1);
            return false;
        } else if (action != 300002) {
            return false;
        } else {
            sendCommand((byte) 2);
            return false;
        }
    }

    @Override
    public void show() {
        // Caches are reset before showing, and the guide step runs only after super.show.
        UiHelper.resetCaches();
        super.show();
        GuideController.getInstance().runStep((byte) 23, this);
    }
}
