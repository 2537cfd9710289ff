/*
 * Runs the role creation screen. The constructor first loads images and pre-renders a static
 * background, which also sets the layout rectangles, and then builds a locked widget tree of job,
 * gender, slot, back/create and random-name controls. Only after that does it create the preview,
 * because buildMenu picks the random jobIndex. The listener classes in this package read and write
 * the package-private fields (jobIndex, genderIndex, slotIndex, preview, nameField, dialog)
 * directly. onCommand forwards arrows to the menu, and draw paints the background, menu, animated
 * preview and scrolling job text on every frame.
 */
package com.app.camp.ui;

import com.app.avatar.Avatar;
import com.app.cache.ImageCache;
import com.app.cache.PickCache;
import com.app.ui.dialog.TextDialog;
import com.app.font.NameGenerator;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.log.Logger;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 角色创建界面
 */
public class RoleCreateScreen extends BaseScreen implements Listener, ArrowListener, KeyListener {
    
    /**
     * Off-screen image the size of bg.png; loadImages draws every static frame into it once, so
     * draw needs a single drawImage for the backdrop.
     */
    private Image background;
    
    /**
     * Root container holding the job, gender, slot and button containers plus the random button;
     * it is locked once built.
     */
    private ItemContainer menu;
    
    ImageWidget randomButton;
    
    /**
     * Top y of the scrolling text; drawNameScroll moves it up one pixel per frame and wraps it.
     */
    int scrollY;
    
    /**
     * Created later by NameInputSetup; CreateListener reads its text and NameSetter writes it.
     */
    CustomEditText nameField;
    
    /**
     * Text of names[jobIndex], wrapped to the panel width minus 16 and drawn by drawNameScroll.
     */
    RichText nameAnimation;
    
    /**
     * Replaced with a new avatar whenever the job or gender changes; draw skips it while null.
     */
    Avatar preview;
    
    /**
     * Rows follow the path table in loadImages; row 6 comes from the login folder and the rest
     * from the role form folder.
     */
    Image[][] uiImages;
    
    private Image[][] jobImages;
    
    private Image[][] genderImages;
    
    /**
     * Two rows indexed by genderIndex (m_1..m_8, then f_1..f_8) with eight columns indexed by
     * jobIndex*2 + slot.
     */
    Image[][] portraitImages;
    
    /**
     * The two slot buttons, with icon ids 1000 and 1001; PortraitDrawer indexes this array with id
     * - 1000.
     */
    ImageWidget[] slotButtons = new ImageWidget[2];
    
    private ShortBox nameRect;
    
    ShortBox titleRect;
    
    ShortBox panelRect;
    
    private ShortBox bottomRect;
    
    /**
     * Horizontal axis of the centre column: the title halves, the gender buttons, the frames and
     * the random button are all placed relative to it.
     */
    int centerX = 330;
    
    /**
     * Job index, starting at a random value from 0 to 3 in buildMenu; used as jobIndex + 1 for the
     * avatar and request, and as jobIndex*2 + slotIndex + 1 for the hair style.
     */
    byte jobIndex;
    
    byte genderIndex;
    
    byte slotIndex;
    
    String[] names;
    
    /**
     * Chosen by the constructor; BackListener uses it to return either to role selection or to
     * login.
     */
    boolean fromGame;
    
    private void drawNameScroll(Graphics g) {
        // The clip keeps the text inside the panel, insetting it 8 px on the left and 5 px at the
        // top.
        g.setClip(panelRect.getX() + 8, panelRect.getY() + 5, panelRect.getWidth() - 2, panelRect.getHeight() - 16);
        nameAnimation.drawLines(g, panelRect.getX() + 8, scrollY, 0, nameAnimation.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        scrollY--;
        // Wraps once the last line is fully above the panel top: with panel y 42, height 300, font
        // height 20 and 5 lines, it resets when scrollY + 100 < 43, and scrollY becomes 42 + 300 -
        // 25 = 317.
        if (scrollY + ScreenMetrics.fontHeight * nameAnimation.getLineCount() < panelRect.getY() + 1) scrollY =
                panelRect.getY() + panelRect.getHeight() - 25;
        // Restores the full-screen clip so that later drawing is not cut to the panel.
        UiHelper.clipToScreen(g);
    }
    
    private void loadImages() {
        String[][] apath =
            new String[][] { new String[] { "bg_1", "bg_4", "bg_5", "bg_2", "bg_3" },
                            new String[] { "kuang_1", "kuang_2", "kuang_3" },
                            new String[] { "shanchujuese", "shanchujuese_1" }, new String[] { "jiantou", "zhiyexuanze" },
                            new String[] { "xingbiexuanze", "shuru", "faxingxuanze", "mengban" },
                            new String[] { "touxiangkuang", "touxiangkuang_1", "touxiangxuanze" }, new String[] { "jiejie" },
                            new String[] { "suijinicheng" }, new String[] { "suijinicheng_1" } };
        uiImages = new Image[apath.length][];
        for (int i = 0; i < apath.length; i++) {
            String bar = "/image/role_form/";
            // Row 6 is the only row loaded from the login folder.
            if (i == 6) bar = "/image/login/";
            uiImages[i] = new Image[apath[i].length];
            for (int j = 0; j < apath[i].length; j++)
                uiImages[i][j] = PickCache.getInstance().getImage(bar + apath[i][j] + ".png");
        }
        apath = new String[][] { new String[] { "shengqishi_3", "shengqishi_2" }, new String[] { "fashi_3", "fashi_2" },
                                new String[] { "zhanshi_3", "zhanshi_2" }, new String[] { "mushi_3", "mushi_2" } };
        jobImages = new Image[apath.length][];
        for (int i = 0; i < apath.length; i++) {
            jobImages[i] = new Image[apath[i].length];
            for (int j = 0; j < apath[i].length; j++)
                jobImages[i][j] = ImageCache.getInstance().getImage("/image/role_form/" + apath[i][j] + ".png");
        }
        apath = new String[][] { new String[] { "m", "m_1" }, new String[] { "f", "f_1" } };
        genderImages = new Image[apath.length][];
        for (int i = 0; i < apath.length; i++) {
            genderImages[i] = new Image[apath[i].length];
            for (int j = 0; j < apath[i].length; j++)
                genderImages[i][j] = ImageCache.getInstance().getImage("/image/role_form/" + apath[i][j] + ".png");
        }
        int[] dims = new int[] { 2, 8 };
        // Builds a 2 by 8 array in one call; the loop below fills both gender rows at each column.
        portraitImages = (Image[][]) Array.newInstance(Image.class, dims);
        for (int i = 0; i < portraitImages[0].length; i++) {
            portraitImages[0][i] = ImageCache.getInstance().getImage("/image/touxiang/m_" + (i + 1) + ".png");
            portraitImages[1][i] = ImageCache.getInstance().getImage("/image/touxiang/f_" + (i + 1) + ".png");
        }
        Image bgImage = ImageCache.getInstance().getImage("/image/newlogin/bg.png");
        // A blank image the size of bg.png, so every later drawing into it stays fixed in place.
        background = Image.createImage(bgImage.getWidth(), bgImage.getHeight());
        nameRect =
            new ShortBox(10, 48, uiImages[0][0].getWidth() * 2,
                         uiImages[0][0].getHeight() - 48);
        titleRect =
            new ShortBox(centerX - uiImages[0][3].getWidth(), 20,
                         uiImages[0][3].getWidth() * 2, uiImages[0][3].getHeight());
        panelRect =
            new ShortBox(background.getWidth() - 15 - uiImages[0][4].getWidth(), 42,
                         uiImages[0][4].getWidth(), uiImages[0][4].getHeight());
        // The bottom area runs from the right edge of the title halves to x 640 and is as tall as
        // uiImages[4][3].
        bottomRect =
            new ShortBox(centerX + uiImages[0][3].getWidth(), 230, 640 -
                                                                   (centerX + uiImages[0][3].getWidth()),
                         uiImages[4][3].getHeight());
        background.getGraphics().drawImage(bgImage, 0, 0, 20);
        background.getGraphics().drawImage(uiImages[0][0], nameRect.getX(), 0, 20);
        UiHelper.drawImageRegion(background.getGraphics(), uiImages[0][0], nameRect.getX() + uiImages[0][0].getWidth(), 0,
                                 20, 2);
        background.getGraphics().drawImage(uiImages[3][1],
                                           nameRect.getX() + uiImages[0][0].getWidth() -
                                           uiImages[3][1].getWidth() / 2, 18, 20);
        // Anchor 24 is TOP|RIGHT, so this copy ends at centerX and the next call starts at
        // centerX; together they span titleRect.
        background.getGraphics().drawImage(uiImages[0][3], centerX, titleRect.getY(), 24);
        UiHelper.drawImageRegion(background.getGraphics(), uiImages[0][3], centerX, titleRect.getY(), 20, 2);
        background.getGraphics().drawImage(uiImages[4][0], centerX - uiImages[4][0].getWidth() / 2,
                                           titleRect.getY() + 156, 20);
        background.getGraphics().drawImage(uiImages[4][1], centerX - uiImages[4][1].getWidth() / 2,
                                           titleRect.getY() + 247, 20);
        background.getGraphics().drawImage(uiImages[6][0], centerX - uiImages[6][0].getWidth() / 2,
                                           titleRect.getY() + 68, 20);
        background.getGraphics().drawImage(uiImages[0][4], panelRect.getX(), panelRect.getY(), 20);
        background.getGraphics().drawImage(uiImages[4][3], bottomRect.getX(), bottomRect.getY(), 20);
        background.getGraphics().drawImage(uiImages[4][2], bottomRect.getX() +
                                                           (bottomRect.getWidth() - uiImages[4][2].getWidth()) / 2,
                                           bottomRect.getY(), 20);
        // The two slot frames sit 10 px either side of bottomRect's centre and 25 px above its
        // bottom; buildMenu repeats these numbers for the slot button bounds, so both must change
        // together.
        background.getGraphics().drawImage(uiImages[5][0], bottomRect.getX() +
                                                           bottomRect.getWidth() / 2 - 10 - uiImages[5][0].getWidth(),
                                           bottomRect.getY() + bottomRect.getHeight() - 25 - uiImages[5][0].getHeight(),
                                           20);
        background.getGraphics().drawImage(uiImages[5][0], bottomRect.getX() + bottomRect.getWidth() / 2 + 10,
                                           bottomRect.getY() + bottomRect.getHeight() - 25 - uiImages[5][0].getHeight(),
                                           20);
    }
    
    private void buildMenu() {
        ArrayList l = new ArrayList();
        ArrayList sublist = new ArrayList();
        for (int i = 0; i < jobImages.length; i++) {
            ImageWidget button =
                new ImageWidget();
            button.setImages(jobImages[i][0], jobImages[i][1], jobImages[i][1]);
            // Job buttons are stacked downward, each offset by the image height times its index.
            button.setPosition(nameRect.getX() + 13, nameRect.getY() + 3 +
                                                   jobImages[i][0].getHeight() * i);
            // The icon id equals the job index, matching the array order of jobImages.
            button.setIconId(i);
            button.setClickListener(new JobSelectListener(this, button));
            sublist.add(button);
        }
        ItemContainer jobContainer =
            new ItemContainer(
                                               sublist);
        // The starting job is random in 0 to size - 1, and the container selects the same index.
        jobIndex = (byte) new Random().nextInt(sublist.size());
        jobContainer.setSelectedIndex(jobIndex);
        l.add(jobContainer);
        sublist = new ArrayList();
        for (int i = 0; i < genderImages.length; i++) {
            ImageWidget button =
                new ImageWidget();
            button.setImages(genderImages[i][0], genderImages[i][1], genderImages[i][1]);
            button.setIconId(i);
            // Even indices go left of centerX and odd ones right, with a 10 px gap on each side.
            int xpos = i % 2 == 0 ? centerX - 10 - genderImages[i][0].getWidth() : centerX + 10;
            button.setClickListener(new GenderSelectListener(this, button));
            button.setPosition(xpos, titleRect.getY() + 184);
            sublist.add(button);
        }
        l.add(new ItemContainer(sublist));
        sublist = new ArrayList();
        // slot buttons carry the ids 1000 and 1001
        for (int i = 0; i < 2; i++) {
            slotButtons[i] = new ImageWidget();
            slotButtons[i].setIconId(i + 1000);
            if (i == 0) slotButtons[i].setBounds(bottomRect.getX() + bottomRect.getWidth() / 2 - 10 -
                                                 uiImages[5][0].getWidth(),
                                                 bottomRect.getY() + bottomRect.getHeight() - 25 -
                                                 uiImages[5][0].getHeight(), uiImages[5][0].getWidth(),
                                                 uiImages[5][0].getHeight());
            else slotButtons[i].setBounds(bottomRect.getX() + bottomRect.getWidth() / 2 + 10,
                                          bottomRect.getY() + bottomRect.getHeight() - 25 -
                                          uiImages[5][0].getHeight(), uiImages[5][0].getWidth(),
                                          uiImages[5][0].getHeight());
            // Each slot button is drawn by PortraitDrawer using its icon id.
            slotButtons[i].setIconRenderer(new PortraitDrawer(this));
            slotButtons[i].setClickListener(new SlotSelectListener(this));
            sublist.add(slotButtons[i]);
        }
        l.add(new ItemContainer(sublist));
        Image[] images =
            new Image[2];
        sublist = new ArrayList();
        images[0] = PickCache.getInstance().getImage("/image/newlogin/fanhui.png");
        images[1] = PickCache.getInstance().getImage("/image/newlogin/fanhui_1.png");
        ImageWidget backButton = new ImageWidget();
        backButton.setImages(images[0], images[1], images[0]);
        // The back and create buttons are bottom-aligned at y 374, at x 25 and ending at x 615.
        backButton.setPosition(25, 374 - backButton.getHeight2());
        backButton.setClickListener(new BackListener(this, backButton));
        sublist.add(backButton);
        images[0] = ImageCache.getInstance().getImage("/image/newlogin/chuangjian.png");
        images[1] = ImageCache.getInstance().getImage("/image/newlogin/chuangjian_1.png");
        ImageWidget createButton = new ImageWidget();
        createButton.setImages(images[0], images[1], images[0]);
        createButton.setPosition(615 - createButton.getWidth2(), 374 - createButton.getHeight2());
        sublist.add(createButton);
        createButton.setClickListener(new CreateListener(this, createButton));
        l.add(new ItemContainer(sublist));
        randomButton = new ImageWidget();
        randomButton.setImages(uiImages[7][0], uiImages[8][0], uiImages[7][0]);
        randomButton.setPosition(centerX - randomButton.getWidth2() / 2, 344);
        randomButton.setClickListener(new RandomNameListener(this));
        l.add(randomButton);
        menu = new ItemContainer(l);
        menu.setLocked(true);
    }
    
    public RoleCreateScreen(String[] names, boolean isgame) {
        this.names = names;
        fromGame = isgame;
        loadImages();
        buildMenu();
        runOnMain(new NameInputSetup(this));
        // This runs after buildMenu because the preview needs the random jobIndex chosen there.
        preview = Avatar.fromParts(genderIndex, (byte) (jobIndex + 1));
        preview.setHairStyle(genderIndex, (byte) (jobIndex * 2 + slotIndex + 1));
        preview.setAction(3);
        nameAnimation = RichText.create(this.names[jobIndex], panelRect.getWidth() - 16);
        scrollY = panelRect.getY() + panelRect.getHeight() / 2;
    }
    
    /**
     * Generates a name for the current gender (true for genderIndex 0) and logs it at error level.
     * A null result leaves the field unchanged; otherwise the text is set through runOnMain.
     */
    final void randomizeName() {
        String name = NameGenerator.getInstance().generateName(genderIndex == 0);
        Logger.getInstance().error(name);
        if (name != null) runOnMain(new NameSetter(this, name));
    }
    
    /**
     * Builds a new avatar for the current gender and job without a hair style; callers set the
     * hair style after this call.
     */
    final void refreshPreview() {
        preview = Avatar.fromParts(genderIndex, (byte) (jobIndex + 1));
        preview.setAction(3);
    }
    
    @Override
    public void notify(int action, Object data) {
    }
    
    @Override
    public void onCommand(ActionState cmd) {
        // Every command must be an Arrow; any other ActionState fails at this cast.
        menu.handleArrow((Arrow) cmd);
    }
    
    @Override
    public void draw(Graphics g) {
        g.drawImage(background, 0, 0, 20);
        menu.paint(g);
        if (preview != null) {
            // The preview is centred using titleRect's width minus the avatar's x offset, 108 px
            // below the title top, and advance moves it one animation frame per draw.
            preview.draw(g,
                         titleRect.getX() + (titleRect.getWidth() - preview.getOffsetX()) / 2,
                         titleRect.getY() + 108);
            preview.advance();
        }
        drawNameScroll(g);
    }
    
    @Override
    public boolean onKey(int keycode) {
        // Each key press queues FocusSetup, and the return of false leaves the key unconsumed.
        runOnMain(new FocusSetup(this));
        return false;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        // 99: confirmation of the empty-name dialog
        switch (action) {
        // The dialog is hidden and cleared before a name is generated, so a later empty-name press
        // builds a new one; any other action code is ignored.
        case 99:
            dialog.hide();
            dialog = null;
            randomizeName();
        }
        return false;
    }
    
    /**
     * Empty-name dialog set by CreateListener and cleared by onArrowEvent on result 99.
     */
    TextDialog dialog;
}
