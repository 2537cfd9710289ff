/*
 * Shows a server-sent text in a scrolling box over a background composed once at construction,
 * next to a TradeScreen handler that show switches to tab 3. The container is built only when
 * notify gets message 1321 with status 0, and it takes the second string of the result as the
 * text. Until then draw shows only the background and onCommand ignores input.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.menu.panel.TradeScreen;
import com.app.screen.base.BaseScreen;
import com.app.resource.ResourceLoader;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;
import com.app.font.RichText;
import com.app.font.UiHelper;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PropertyScreen extends BaseScreen implements Listener, ArrowListener {
	private Image[][] images;
	private ItemContainer panel;
	private int padding = 2;
	private Image background;
	private ShortBox frame;
	private RichText textBox;
	private ScrollableItemContainer grid;
	private String message;
	private TradeScreen handler = new TradeScreen(this);

	public PropertyScreen() {
		loadImages();
	}

	private void loadImages() {
		String[][] names = { { "bg_1", "bg_2", "bg_3", "bg_4" }, { "bg_1" },
				{ "suoyou", "youhao", "didui" },
				{ "suoyou_1", "youhao_1", "didui_1" },
				{ "kuang_1", "kuang_2" } };
		images = new Image[names.length][];
		for (int i = 0; i < names.length; i++) {
			images[i] = new Image[names[i].length];
			for (int j = 0; j < names[i].length; j++) {
				// Row 0 loads from the property folder, row 1 from bag_form, and the remaining
				// rows from neerby.
				String path = "/image/neerby/";
				if (i == 1) {
					path = "/image/bag_form/";
				}else if(i==0){
					path="/image/property/";
				}
				images[i][j] = ResourceLoader.getInstance().loadImage(
						path + names[i][j] + ".png");
			}
		}
		// Composed once: images[0][3] goes across the top and images[0][2] down the left and right
		// edges below it. images[1][0] is drawn twice side by side in the centre, the second copy
		// through drawImageRegion with transform value 2.
		background = Image.createImage(640, 384);
		Graphics g = background.getGraphics();
		g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0][2], 0, images[0][3].getHeight(), Graphics.TOP
						| Graphics.LEFT);
		g.drawImage(images[0][2], 640, images[0][3].getHeight(), Graphics.TOP
						| Graphics.RIGHT);
		g.drawImage(images[1][0], (640 - images[1][0].getWidth() * 2) / 2,
				images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
		UiHelper.drawImageRegion(g, images[1][0],
				(640 - images[1][0].getWidth() * 2) / 2
						+ images[1][0].getWidth(), images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT, 2);
		// The frame is one images[4][0] wide and seven high, plus padding. With a 300 px image and
		// padding 2 it is 304 px wide, at x 320 - 152 + 2 = 170, starting at y 59.
		frame = new ShortBox((320 - (padding * 2 + images[4][0].getWidth()) / 2)
				+ padding, 59, padding * 2 + images[4][0].getWidth(), padding
				* 7 + images[4][0].getHeight() * 7);
		// Rows 0 and 1 serve only the background, so they are released; images[2] to images[4]
		// stay.
		images[0] = null;
		images[1] = null;
	}

	private void buildScreen() {
		ArrayList widgets = new ArrayList();
		ImageWidget widget;
		for (int i = 0; i < 3; i++) {
			widget = new ImageWidget();
			widget.setImages(images[3][i], images[2][i], images[2][i]);
			widget.setPosition(0, i * 50 + 55);
			widget.setIconId(i);
			widgets.add(widget);
		}
		PickCache.getInstance()
				.getImage("/image/dialog/X_1");
		PickCache.getInstance()
				.getImage("/image/dialog/X_2");
		// The text wraps to the frame width, and the scroll container extends PADDING beyond the
		// frame on each side.
		textBox=RichText.create(message, frame.getWidth());
		WrappedTextWidget label = new WrappedTextWidget(
				textBox, frame);
		ArrayList gridItems = new ArrayList();
		gridItems.add(label);
		grid = new ScrollableItemContainer(gridItems);
		grid.setBounds(frame.getX() - ScrollableItemContainer.PADDING, frame.getY()
				- ScrollableItemContainer.PADDING,
				frame.getWidth() + ScrollableItemContainer.PADDING * 2, frame.getHeight()
						+ ScrollableItemContainer.PADDING * 2);
		grid.setDirection((byte) 0);
		buildGroup();
	}

	private void buildGroup() {
		ArrayList widgetList = new ArrayList();
		widgetList.add(handler);
		widgetList.add(grid);
		panel = new ItemContainer(widgetList);
		panel.setLocked(true);
	}

	@Override
	public void notify(int notifyId, Object data) {
		resumeAudio();
		byte status = (byte) notifyId;
		switch ((short) (notifyId >> 16)) {
		case 1321:
			// Any status other than 0 leaves the screen without a container.
			if (status == 0) {
				String[] str = (String[]) data;
				message = str[1];
				buildScreen();
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState cmd) {
		if (panel != null) {
			panel.handleArrow((Arrow) cmd);
		}
	}

	@Override
	public void draw(Graphics g) {
		UiHelper.fillColorRect(g, 0, 0, 640, 384,
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (panel != null) {
			panel.paint(g);
		}
	}

	@Override
	public void show() {
		// Selects tab 3 before the base show.
		handler.selectTab(3);
		super.show();
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int id) {
		return false;
	}
}
