/*
 * Bounty hub screen: a left menu of four image rows and a scrolling text panel that starts empty.
 * `buildImages` must run before `buildList`, because `buildList` reads `images` and `area`. A 1321
 * reply with action 0 stores `lines[1]` as `title` and calls `buildList` again. That rebuilds the
 * menu, the close button, the text panel and `root`, now with the wrapped text. Menu clicks go to
 * BountyHubActionListener, which opens the matching screen and hides this one.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BountyHubScreen extends BaseScreen implements Listener,
		ArrowListener {
	private Image background;

	private ItemContainer root;
	private ItemContainer menu;
	private ShortBox area;
	private ScrollableItemContainer listPanel;
	/**
	 * Null until a 1321 reply arrives, so the first `buildList` adds no text widget.
	 */
	private String title;
	ImageButton closeButton;
	private Image[][] images;

	private int spacing = 2;

	private RichText text;

	public BountyHubScreen() {
		buildImages();
		buildList();
	}

	private void buildList() {
		ArrayList members = new ArrayList();

		// Menu rows are 50 px apart from y 55, so their y values are 55, 105, 155 and 205. The
		// "_1" images are passed first and the plain ones as the other two states.
		for (int i = 0; i < 4; i++) {
			ImageWidget item = new ImageWidget();

			item.setImages(images[3][i], images[2][i], images[2][i]);
			item.setPosition(0, 55 + i * (50));
			item.setIconId(i);
			item.setClickListener(new BountyHubActionListener(this, item));
			members.add(item);
		}

		menu = new ItemContainer(members);
		// Highlights the fourth entry. `show` sets it again because `buildList` can replace the
		// menu.
		menu.setSelectedIndex(3);

		Image close = PickCache.getInstance().getImage("/image/dialog/X_1");
		Image close_f = PickCache.getInstance()
				.getImage("/image/dialog/X_2");
		closeButton = new ImageButton();
		closeButton.setImages(close, close_f, close);
		closeButton.setPosition(640 - close.getWidth(), 0);
		closeButton.setBounds2(closeButton.getLeft() - 12, closeButton.getTop()
				- 12, closeButton.getWidth2() + 24,
				closeButton.getHeight2() + 24);

		closeButton.setClickListener(new BountyHubCloseListener(this));
		
		ArrayList items = new ArrayList();
		if (title != null) {
			// Wraps the text to 10 px less than the panel width, so it fits inside the frame.
			text = RichText.create(title, area.getWidth() - 10);
			items.add(new WrappedTextWidget(text, area));
		}

		this.listPanel = new ScrollableItemContainer(items);
		listPanel.setBounds(area.getX() - ScrollableItemContainer.PADDING, area
				.getY()
				- ScrollableItemContainer.PADDING, area.getWidth()
				+ ScrollableItemContainer.PADDING * 2, area.getHeight()
				+ ScrollableItemContainer.PADDING * 2);
		listPanel.setDirection((byte) 0);
		buildRoot();
	}

	private void buildRoot() {
		ArrayList children = new ArrayList();
		children.add(menu);
		children.add(closeButton);
		children.add(listPanel);
		root = new ItemContainer(children);
		root.setLocked(true);
	}

	public void hide() {

		UiHelper.refreshRenderers();
		super.hide();
	}

	public void notify(int command, Object content) {
		// Marks the screen shown and hides SceneScreen before handling the reply.
		setShown(true);
		SceneScreen.getInstance().hide();
		byte action = (byte) command;
		// Kind is taken from the high 16 bits and the result from the low byte. Only kind 1321
		// with result 0 changes the screen.
		switch ((short) (command >> 16)) {
		case 1321: {
			if (action == 0) {
				String[] lines = (String[]) content;
				title = lines[1];
				buildList();
			}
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

	public void show() {
		menu.setSelectedIndex(3);
		super.show();
		UiHelper.resetCaches();
	}

	public void buildImages() {
		String[][] pngNames = { { "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1" }, { "xuanshang", "fabu", "guanli", "bangzhu" },
				{ "xuanshang_1", "fabu_1", "guanli_1", "bangzhu_1" },
				{ "kuang_1", "kuang_2" }, { "di" } };

		images = new Image[pngNames.length][];
		for (int i = 0; i < pngNames.length; i++) {
			images[i] = new Image[pngNames[i].length];
			for (int j = 0; j < pngNames[i].length; j++) {
				// Rows 2 and 3 (menu images) load from the reward folder, row 1 from the bag
				// folder and row 0 from the property folder. Rows 4 and 5 use the default folder.
				String iconPath = "/image/neerby/";
				if (i == 1) {
					iconPath = "/image/bag_form/";
				} else if (i == 0) {
					iconPath = "/image/property/";
				} else if (i == 2 || i == 3) {
					iconPath = "/image/reward/";
				}

				images[i][j] = PickCache.getInstance().getImage(
						(iconPath + pngNames[i][j] + ".png"));

			}
		}
		background = Image.createImage(640, 384);

		Graphics g = background.getGraphics();

		g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[0][2], 0, images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);

		g.drawImage(images[0][2], 640, images[0][3].getHeight(),
				Graphics.TOP | Graphics.RIGHT);

		// Panel at x 43, with a mirrored copy right after it: a 200 px panel puts the copy at 243.
		g.drawImage(images[1][0], 43, images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT);

		UiHelper.drawImageRegion(g, images[1][0], images[1][0].getWidth() + 43,
				images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT,
				Sprite.TRANS_MIRROR);
		// Text area at (65, 62), sized from the scroll frame image: its width plus 4, and seven
		// frame heights plus seven 2 px gaps.
		this.area = new ShortBox(65, 62, images[4][0].getWidth() + spacing * 2,
				(images[4][0].getHeight()) * 7 + spacing * 7);
	}

}
