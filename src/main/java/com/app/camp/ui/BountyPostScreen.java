/*
 * Bounty posting form. The background holds the static field labels and the silver coin icon. The
 * three edit fields are made by tasks posted with `runOnMain`. Three action buttons go to
 * BountyButtonHandler, four side menu tabs go to ChatMenuHandler, and the close button goes to
 * TabTouchHandler. A 4353 reply always shows its message string and, when the result code is 0,
 * first posts ClearBountyFieldsTask. The screen is also the side menu's icon renderer through
 * `drawOverlay`, which draws nothing.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.ui.dialog.DoubleListDialog;
import com.app.font.UiHelper;
import com.app.input.CustomEditText;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BountyPostScreen extends BaseScreen implements Listener, Overlay,
		ArrowListener {
	// 悬赏发布界面
	private Image background;
	private ItemContainer root;
	ShortBox area;
	private ItemContainer rewardPanel;  // 操作按钮
	private ItemContainer choices;
	ImageButton closeButton;
	private Image[][] images;
	DoubleListDialog dialog = null;
	CustomEditText nameInput, amountInput, descInput;
	private int spacing = 2;
	/**
	 * Side menu index highlighted on creation. Index 1 is the second tab.
	 */
	private int choice = 1;

	public BountyPostScreen() {
		buildImages();
		buildLayout();
	}

	private void buildImages() {
		String[][] pngNames = { { "bg_1", "bg_2", "bg_3", "bg_4" }, // 0背景
				{ "bg_1" }, // 1适配背景
				{ "xuanshang", "fabu", "guanli", "bangzhu", "niantiemingzi",
						"xuanzechouren", "fabuxuanshang" },// 2选择框及按钮
				{ "xuanshang_1", "fabu_1", "guanli_1", "bangzhu_1",
						"niantiemingzi_1", "xuanzechouren_1", "fabuxuanshang_1" },// 3按下状态
				{ "yinbi" },// 银币
				{ "kuang_1", "kuang_2" } };// 可滚动框

		images = new Image[pngNames.length][];
		for (int i = 0; i < pngNames.length; i++) {
			images[i] = new Image[pngNames[i].length];
			for (int j = 0; j < pngNames[i].length; j++) {
				// Row 4 (the coin icon) loads from the bag folder and row 5 (the scroll frames)
				// from the default folder.
				String iconPath = "/image/neerby/";
				if (i == 1) {
					iconPath = "/image/bag_form/";
				} else if (i == 0) {
					iconPath = "/image/property/";
				} else if (i == 2 || i == 3 || i == 6) {
					iconPath = "/image/reward/";
				} else if (i == 4) {
					iconPath = "/image/bag_form/";
				}

				images[i][j] = PickCache.getInstance().getImage(
						(iconPath + pngNames[i][j] + ".png"));

			}
		}
		background = Image.createImage(640, 384);
		Graphics g = background.getGraphics();

		g.drawImage(images[0][3], 0, 0,Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0][2], 0, images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0][2], 640, images[0][3].getHeight(),
				Graphics.TOP | Graphics.RIGHT);

		g.drawImage(images[1][0], 43,images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);

		UiHelper.drawImageRegion(g, images[1][0], images[1][0].getWidth() + 43,
				images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT,
				Sprite.TRANS_MIRROR);
		// 背景绘制结束
		this.area = new ShortBox(65, 62, images[5][0].getWidth() + spacing * 2,
				(images[5][0].getHeight()) * 7 + spacing * 7);
		// Label rows step down 50 px plus one font height each. With a 24 px font they start at
		// area y + 10, + 84 and + 158.
		g.setColor(0xFFFFFFFF);
		g.setFont(FontCache.getFont(18));
		g.drawString("你要悬赏谁：", area.getX() + 20,
				area.getY() + 10, Graphics.TOP | Graphics.LEFT);
		
		g.drawString("悬赏说明：", area.getX() + 20,
				area.getY() + 60 + ScreenMetrics.fontHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString("悬赏金额：", area.getX() + 20,
				area.getY() + 110 + ScreenMetrics.fontHeight * 2, Graphics.TOP | Graphics.LEFT);
		// The coin icon sits 270 px right of the amount label and 1 px lower.
		g.drawImage(images[4][0], area.getX() + 270,
				area.getY() + 111 + ScreenMetrics.fontHeight * 2, Graphics.TOP | Graphics.LEFT);
		g.setFont(ScreenMetrics.font);
	}

	private void buildLayout() {
		// The input fields are created through `runOnMain` tasks, not directly in this
		// constructor.
		runOnMain(new BountyTargetFieldInit(this));
		runOnMain(new BountyTitleFieldInit(this));
		runOnMain(new BountyAmountFieldInit(this));
		// 粘贴名字、选择仇人、发布悬赏按钮
		ArrayList rewardButton = new ArrayList();
		for (int i = 0; i < 3; i++) {
			ImageWidget item = new ImageWidget();
			// Buttons use images 4 to 6 of rows 2 and 3, with the row 3 image as the pressed
			// state.
			item.setImages(images[2][i + 4], images[3][i + 4], images[2][i + 4]);
			item.setIconId(i);
			if (i == 0) {
				item.setPosition(area.getX()+340, area.getY()+ 5);
			}
			else if (i == 1) {
				item.setPosition(area.getX()+450, area.getY() + 5);
			}   
			else if (i == 2) {
				// The post button is centred on the 640 px screen: 320 minus half its width, 250
				// px below the area top.
				item.setPosition(320 - images[2][6].getWidth() / 2, area.getY()+ 250);
			}
			item.setClickListener(new BountyButtonHandler(this, item));
			rewardButton.add(item);
		}

		rewardPanel = new ItemContainer(rewardButton);
		// 左侧侧边栏选择框
		ArrayList sideItems = new ArrayList();
		for (int i = 0; i < 4; i++) {
			ImageWidget item = new ImageWidget();

			item.setImages(images[3][i], images[2][i], images[2][i]);
			item.setPosition(0, 55 + i * (50));
			item.setIconId(i);
			item.setClickListener(new ChatMenuHandler(this, item));
			sideItems.add(item);
		}

		choices = new ItemContainer(sideItems);
		// This screen paints the side menu's icons, and its `drawOverlay` returns false without
		// drawing.
		choices.setIconRenderer(this);
		choices.setSelectedIndex(choice);

		Image close = PickCache.getInstance().getImage(
				"/image/dialog/X_1");   // x
		Image close_f = PickCache.getInstance().getImage(
				"/image/dialog/X_2");
		closeButton = new ImageButton();
		closeButton.setImages(close, close_f, close);

		closeButton.setPosition(640 - close.getWidth(), 0);
		closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop()
				- 12, closeButton.getWidth2() + 24,
				closeButton.getHeight2() + 24);

		closeButton.setClickListener(new TabTouchHandler(this));

		buildRoot();
	}

	private void buildRoot() {
		ArrayList children = new ArrayList();
		children.add(closeButton);
		children.add(choices);
		children.add(rewardPanel);
		root = new ItemContainer(children);
		root.setLocked(true);
	}

	public void hide() {
		UiHelper.refreshRenderers();
		super.hide();
	}

	public void notify(int command, Object content) {
		setShown(true);
		SceneScreen.getInstance().hide();
		byte action = (byte) command;
		// Kind 4353 is read from the high 16 bits and the result code from the low byte.
		switch ((short) (command >> 16)) {
		case 4353: {
			if (action == 0) {
				runOnMain(new ClearBountyFieldsTask(this));
			}
			// The content is read as a message string whether or not the post succeeded.
			String desp = (String) content;
			UiHelper.openFormDialog(desp);
			break;
		}
		}
	}

	public void onCommand(ActionState command) {
		root.handleArrow((Arrow) command);
	}

	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384, 0x14);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		root.paint(g);
	}

	public boolean onArrowEvent(Arrow command, int type) {
		return false;
	}

	public boolean drawOverlay(Graphics g, int type) {
	
		return false;
	}

	public void show() {
		UiHelper.resetCaches();
		super.show();
	}
}
