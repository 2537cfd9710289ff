/*
 * Shows a singleton dialog for choosing between two camps. A 0x251 reply to notify stores the help
 * texts, wraps them as campTitles and calls show. In state 0, show loads the button images, lays
 * out the title and list boxes and builds two tab buttons and two join buttons. draw then paints
 * the description of the tab in selectedIndex, scrolling it when it is too tall. A join choice
 * passes through a confirmation TextDialog to joinCamp, which sends it to GameStateHandler with
 * this screen as callback, and hide restores the menu dialog and drops the singleton.
 */
package com.app.camp.ui;

import com.app.ui.dialog.AbstractDialog;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.net.GameStateHandler;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CampSelectScreen extends AbstractDialog implements Listener,
	Overlay, ArrowListener, KeyListener {
    /**
     * Created by getInstance and set back to null by hide, so the next getInstance builds a fresh
     * screen whose state starts at 0.
     */
    static CampSelectScreen instance;
    private ShortBox titleBox;
    private ShortBox listBox;
    private RichText titleText;
    private ItemContainer buttonGroup;
    /**
     * Two rows of four images: row 1 holds the same files as row 0 with a "_1" suffix, and columns
     * 0 and 1 feed the tab buttons while columns 2 and 3 feed the two join buttons.
     */
    private Image[][] buttonImages;
    private TextDialog confirmDialog;
    DoubleListDialog helpDialog;
    /**
     * Filled by the 0x251 reply; entries 0 and 1 are the tab descriptions and entry 2 is the body
     * of the help dialog.
     */
    String[] helpTexts;
    /**
     * Parallel to helpTexts and indexed by selectedIndex in draw, so it must be filled before the
     * first draw.
     */
    public RichText[] campTitles;
    /**
     * Chooses what show does: 0 builds and shows this dialog, 1 opens the help dialog instead.
     */
    public byte state;
    // scrolling offset for description

    int scrollY = 180;
    // selected tab index
    byte selectedIndex = 0;

    /**
     * Registering this screen as callback before sending makes the server reply arrive in notify;
     * op is the camp code 1 or 2 from onArrowEvent.
     */
    private void joinCamp(byte op) {
	BaseScreen.pauseAudio();
	GameStateHandler.getInstance().setCallback(this);
	GameStateHandler.getInstance().sendToggle((byte) 0, op);
    }

    /**
     * Text that fits in h is drawn once at y. Taller text is clipped to the box and drawn from
     * scrollY, which drops 2 px per call, so it rolls upward. Once its bottom (scrollY +
     * totalHeight) rises above listBox.y + 130, scrollY jumps to listBox bottom − 65. With the
     * list box 275 tall this is listBox.y + 210, inside the clip that draw passes (listBox.y + 100
     * to + 240), so the text re-enters from near the clip's lower edge.
     */
    private void drawScrollingTitle(Graphics g, RichText text, int x, int y,
	    int w, int h) {
	int totalHeight = ScreenMetrics.fontHeight * text.getLineCount();
	if (totalHeight > h) {
	    if (totalHeight + scrollY < this.listBox.getY() + 130) {
		scrollY = this.listBox.getY() + this.listBox.getHeight() - 65;
	    }
	    g.setClip(x, y, w, h);
	    text.drawLines(g, x, scrollY, 0, text.getLineCount(),
		    ScreenMetrics.fontHeight, 16777215);
	    scrollY -= 2;
	    // Restores the full-screen clip so later drawing in the frame is not cut to the
	    // description box.
	    UiHelper.clipToScreen(g);
	} else {
	    text.drawLines(g, x, y, 0, text.getLineCount(),
		    ScreenMetrics.fontHeight, 16777215);
	}
    }

    /**
     * Private so that getInstance is the only way to create the screen; closable is cleared on
     * this dialog.
     */
    private CampSelectScreen() {
	super();
	this.closable = false;
    }

    public static CampSelectScreen getInstance() {
	if (instance == null) {
	    instance = new CampSelectScreen();
	}
	return instance;
    }

    /**
     * Each path is "/image/camp/" + name + ".png", loaded through ResourceLoader into
     * buttonImages[row][col].
     */
    private void loadImages() {
	String[][] groups = { { "tianqizhe", "fuchouzhe", "jiarutianqi",
		"jiarufuchou" }, { "tianqizhe_1", "fuchouzhe_1",
		"jiarutianqi_1", "jiarufuchou_1" } };
	this.buttonImages = new Image[groups.length][];
	for (int row = 0; row < groups.length; row++) {
	    this.buttonImages[row] = new Image[groups[row].length];
	    for (int col = 0; col < groups[row].length; col++) {
		buttonImages[row][col] = ResourceLoader.getInstance()
			.loadImage("/image/camp/" + groups[row][col] + ".png");
	    }
	}
    }

    /**
     * Box height is titleHeight + 317 (275 list + 8 + 4 + 30), centred in a 384 px screen: a 20 px
     * title gives 337 and a top of (384 − 337) / 2 = 23. The title box sits 9 px inside the dialog
     * and the list box 12 px below the title.
     */
    private void buildLayout() {
	this.titleText = RichText.create("/c请选择您的阵营", (short) 298);
	int titleHeight = titleText.getLineCount() * ScreenMetrics.fontHeight;
	int boxHeight = titleHeight + 275 + 8 + 4 + 30;
	this.bounds = new ShortBox(162, (384 - boxHeight) / 2, 316, boxHeight);
	this.titleBox = new ShortBox(this.bounds.getX() + 4 + 5, this.bounds
		.getY()
		+ 4 + 5, 298, titleHeight);
	this.listBox = new ShortBox(this.bounds.getX() + 4 + 5, this.titleBox
		.getY()
		+ titleBox.getHeight() + 10 + 2, 298, 275);
	// Divider offsets are relative to the dialog, because draw blits this buffer at bounds.x,
	// bounds.y; each strip lands 7 px above its box (2 px above the title for the title divider).
	Graphics g = this.createBuffer();
	UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage
		.getWidth(), this.dividerImage.getHeight(), 310, 3, titleBox.getY()
		- this.bounds.getY() - 5 - 2, 0);
	UiHelper.drawTiledRegion(g, this.dividerImage, 0, 0, this.dividerImage
		.getWidth(), this.dividerImage.getHeight(), 310, 3,
		listBox.getY() - this.bounds.getY() - 5 - 2, 0);
    }

    private void buildButtons() {
	// Must run first because every button position below is taken from listBox.
	this.buildLayout();
	ArrayList<ImageWidget> list = new ArrayList<ImageWidget>();
	for (int i = 0; i < 2; i++) {
	    ImageWidget button = new ImageWidget();
	    // Always true inside this two-pass loop; it places tab 0 at listBox.x + 15 and tab 1 at
	    // listBox.x + 230, both 8 px below the list top.
	    if (i == 0 || i == 1) {
		button.setImages(buttonImages[1][i], buttonImages[0][i],
			buttonImages[0][i]);
		button.setPosition(listBox.getX() + 15 + i * 215,
			listBox.getY() + 8);
	    }
	    button.setIconId(i);
	    // The listener gets the button itself, whose icon id 0 or 1 identifies the tab.
	    button.setClickListener(new IndexSelectListener(this, button));

	    list.add(button);
	}
	// The join buttons sit near the bottom of the list box, at listBox.y + 250, and use the images
	// in columns 2 and 3 with the row order reversed from the tabs.
	ImageWidget joinTianqiButton = new ImageWidget();
	joinTianqiButton.setImages(buttonImages[0][2], buttonImages[1][2], buttonImages[1][2]);

	joinTianqiButton.setPosition(listBox.getX() + 15, listBox.getY() + 250);
	joinTianqiButton.setIconId(0);
	joinTianqiButton.setClickListener(new JoinFactionListener(this, joinTianqiButton));

	ImageWidget joinFuchouButton = new ImageWidget();
	joinFuchouButton.setImages(buttonImages[0][3], buttonImages[1][3], buttonImages[1][3]);

	joinFuchouButton.setPosition(listBox.getX() + 195, listBox.getY() + 250);
	joinFuchouButton.setIconId(0);
	joinFuchouButton.setClickListener(new JoinConfirmListener(this, joinFuchouButton));

	list.add(joinTianqiButton);
	list.add(joinFuchouButton);
	// The tab and join buttons form one group inside widgetList; the close button is added after
	// it, and widgets, which draw paints, wraps the whole list.
	this.buttonGroup = new ItemContainer(list);
	this.widgetList.add(this.buttonGroup);
	this.addCloseButton();
	this.widgets = new ItemContainer(this.widgetList);
    }

    /**
     * Re-shows the menu dialog before closing, then clears instance so that state, titles and
     * layout are rebuilt on the next use.
     */
    public void hide() {
	if (GameContext.getInstance().menuDialog != null) {
	    GameContext.getInstance().menuDialog.setShown(true);
	}
	super.hide();
	instance = null;
    }

    /**
     * The high 16 bits select the message and the low byte is the result, where 0 is success. For
     * 0x251, entries 0 and 1 (the ones paint shows by selectedIndex) wrap at 300 px and the rest
     * at 174. show() runs only when the result is success.
     */
    public void notify(int code, Object data) {
	// Runs on every reply, whatever the code.
	SceneScreen.getInstance().hide();
	byte op = (byte) code;
	switch (code >> 16) {
	case 0x249:
	    String[] str = (String[]) data;
	    if (op == 0x00) {
		if (instance != null) {
		    instance.setShown(true);
		}
		helpDialog.hide();
	    }
	    // str[1] is shown whatever the result byte, so the reply data must be a String array of at
	    // least two entries.
	    UiHelper.openFormDialog(str[1]);
	    break;
	case 0x251:
	    if (op == 0x00) {
		helpTexts = (String[]) data;

		// Each entry is wrapped into a RichText line-broken at the width given (300 or 174 px);
		// show runs afterwards so draw never finds campTitles empty.
		campTitles = new RichText[helpTexts.length];
		for (int i = 0; i < helpTexts.length; i++) {
		    if (i != 0 && i != 1) {
			campTitles[i] = RichText.create(helpTexts[i],
				(short) 174);
		    } else {
			campTitles[i] = RichText
				.create(helpTexts[i], (short) 300);
		    }
		}

		this.show();
	    }
	    break;
	}
    }

    /**
     * Layering is buffer (background and dividers), title, widgets, then the scrolling description
     * on top at x = 170, listBox.y + 100, in a 300 × 140 box.
     */
    public void draw(Graphics g) {
	g.drawImage(buffer, this.bounds.getX(), this.bounds.getY(),
		Graphics.TOP | Graphics.LEFT);

	// Only the first wrapped line of the title is drawn, in white.
	this.titleText.drawLines(g, this.titleBox.getX(), this.titleBox.getY(),
		0, 1, ScreenMetrics.fontHeight, 0xffffff);
	this.widgets.paint(g);
	drawScrollingTitle(g, this.campTitles[selectedIndex],
		170, this.listBox.getY() + 100, 300, 140);
    }

    /**
     * Key 3 re-shows this dialog and key 4 the menu dialog; returning false in every case leaves
     * the key for other listeners.
     */
    public boolean onKey(int keyCode) {
	if (keyCode == 0x03) {
	    if (instance != null) {
		instance.setShown(true);
	    }
	} else if (keyCode == 0x04) {
	    if (GameContext.getInstance().menuDialog != null) {
		GameContext.getInstance().menuDialog.setShown(true);
	    }
	}
	return false;
    }

    /**
     * Actions 1 and 2 match the bytes 1 and 2 given to the confirmation dialogs built for actions
     * 3 and 4, so a confirmed choice closes the dialog and sends that camp code. Action 5 matches
     * the value given to the help dialog in show.
     */
    public boolean onArrowEvent(Arrow arrow, int action) {
	if (action == 1) {
	    confirmDialog.hide();
	    this.joinCamp((byte) action);
	} else if (action == 2) {
	    confirmDialog.hide();
	    this.joinCamp((byte) action);
	} else if (action == 3) {
	    confirmDialog = new TextDialog("确认要加入天启者阵营?", 0, this, (byte) 1);
	    confirmDialog.show();
	} else if (action == 4) {
	    confirmDialog = new TextDialog("确认要加入复仇者阵营?", 0, this, (byte) 2);
	    confirmDialog.show();
	} else if (action == 5) {
	    if (GameContext.getInstance().menuDialog != null) {
		GameContext.getInstance().menuDialog.setShown(true);
	    }
	    helpDialog.hide();
	}
	return false;
    }

    public boolean drawOverlay(Graphics g, int layerId) {
	return false;
    }

    /**
     * In state 0 every call loads the images and builds the buttons again before showing.
     */
    public void show() {
	if (this.state == 0) {
	    this.loadImages();
	    this.buildButtons();
	    super.show();
	} else if (this.state == 1) {

	    // Reads helpTexts[2], so a 0x251 reply with at least three entries must have arrived
	    // before state 1 is shown; result code 4 and this listener are set before show.
	    helpDialog = new DoubleListDialog(new String[] { "/c返回" }, "/c阵营帮助",
		    helpTexts[2], this, 5);
	    helpDialog.setResultCode(4);
	    helpDialog.setResultListener(this);
	    helpDialog.show();
	}
    }

}
