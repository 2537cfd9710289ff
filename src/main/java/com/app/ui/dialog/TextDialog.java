/*
 * A modal text popup with an optional confirm button and a close button. buildLayout sizes the
 * frame to the wrapped text and pre-renders its border. setupButtons builds the content container
 * from the buttons and the scrollable text. onCommand routes arrow events to that container or
 * closes the dialog on taps outside. close() reports resultCode to an optional KeyListener before
 * hiding, while the confirm button hides through ConfirmClickHandler and forwards to its callback.
 */
package com.app.ui.dialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Box;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

//带确定按钮和关闭按钮的文本弹窗

public class TextDialog extends BaseScreen {

	static {
		// Runs once, before any constructor, because buildLayout reads buttonImages[0][0].
		TextDialog.loadButtonImages();
	}


	/**
	 * Room for two text lines plus 35 pixels of frame, e.g. 75 with a 20-pixel font.
	 */
	private final static int minHeight = 2 * ScreenMetrics.fontHeight + 35;


	protected ItemContainer content;

	private ShortBox frame;
	private ShortBox innerFrame;
	private RichText textLayout;
	private Image background;
	private ScrollableItemContainer textPanel;
	private KeyListener listener;
	/**
	 * When false, a tap outside the frame does not close the dialog.
	 */
	private boolean closeable = true;
	/**
	 * Passed to the listener's onKey on close; it is 0 when the dialog is built from text alone.
	 */
	private int resultCode;

	/**
	 * The buttonImages column for the confirm button, or -1 for none. The one-argument constructor
	 * leaves it 0, so layout still reserves button space.
	 */
	protected int buttonIndex;
	private static Image[][] buttonImages;

	public TextDialog(String text) {
		// Builds no buttons, so content stays unset until setupButtons is called.
		buildLayout(text);
	}

	public TextDialog(String text, int type, ArrowListener callback, int resultCode) {
		buttonIndex = type;
		this.resultCode = resultCode;
		// Layout runs before setupButtons, because the button positions read frame.
		buildLayout(text);
		setupButtons(type, callback, resultCode);
	}


	public TextDialog(String text, int type, ArrowListener callback, int resultCode, boolean flag) {
		this(text, type, callback, resultCode);
		closeable = flag;
	}

	private void buildLayout(String text) {

		int dialogHeight = 249;
		// Wraps at 245 pixels, the 275-pixel frame minus 15 on each side.
		textLayout = RichText.create(text, 245);
		// E.g. a 20-pixel font, three lines and a 40-pixel button give 30 + 10 + 60 + 40 = 140.
		int naturalHeight = 30 + 10 + textLayout.getLineCount() * ScreenMetrics.fontHeight + buttonImages[0][0].getHeight();

		// Taller text keeps the 249 cap and scrolls; shorter text is raised to minHeight.
		if (naturalHeight <= dialogHeight) {
			dialogHeight = naturalHeight < minHeight ? minHeight : naturalHeight;
		}

		frame = new ShortBox((640 - 275) / 2, (384 - dialogHeight) / 2, 275, dialogHeight);
		int contentHeight = frame.getHeight() - 30 - 10;

		// Reserves the button's height unless buttonIndex is -1.
		if (buttonIndex != -1) {
			contentHeight -= buttonImages[0][0].getHeight();
		}

		int contentWidth = frame.getWidth() - 30;
		final int padding = 15;
		innerFrame = new ShortBox(frame.getX() + padding, frame.getY() + padding, contentWidth, contentHeight);
		WrappedTextWidget textWidget = new WrappedTextWidget(text, innerFrame);
		ArrayList items = new ArrayList();
		items.add(textWidget);
		textPanel = new ScrollableItemContainer(items);
		textPanel.setBounds(innerFrame.getX() - ScrollableItemContainer.PADDING,
				innerFrame.getY() - ScrollableItemContainer.PADDING,
				innerFrame.getWidth() + ScrollableItemContainer.PADDING * 2,
				innerFrame.getHeight() + ScrollableItemContainer.PADDING * 2);
		textPanel.setDirection((byte) 0);
		// Draws the border once into an offscreen image the size of the frame, which draw blits.
		background = Image.createImage(frame.getWidth(), frame.getHeight());
		UiHelper.drawFrameBorder(background.getGraphics(), 0, 0, frame.getWidth(), frame.getHeight());
	}

	private static void loadButtonImages() {

		String button1 = "queding";
		String button2 = "quedingchushou";
		String button3 = "accept";
		final String button1_1 = button1 + "_1";
		final String button2_1 = button2 + "_1";
		final String button3_1 = button3 + "_1";
		final String[][] images = {{button1, button2, button3}, {button1_1, button2_1, button3_1}};
		final String imagePath = "/image/dialog/";
		// Two rows, the plain and _1 variants, each holding three button columns.
		TextDialog.buttonImages = new Image[images.length][];
		for (int i = 0; i < images.length; ++i) {
			TextDialog.buttonImages[i] = new Image[images[i].length];
			for (int j = 0; j < images[i].length; ++j) {
				TextDialog.buttonImages[i][j] = PickCache.getInstance()
						.getImage(imagePath + images[i][j] + ".png");
			}
		}
	}

	@Override
	public void hide() {
		super.hide();
		background = null;
		System.gc();
	}

	protected void setupButtons(int type, ArrowListener callback, int resultCode) {

		ArrayList buttons = new ArrayList();
		if (type != -1) {
			ImageWidget button1 = new ImageWidget();
			// type picks the column and must be 0, 1 or 2.
			button1.setImages(buttonImages[0][type], buttonImages[1][type], buttonImages[0][type]);
			// Centres the button using column 0's width whatever type is, 5 pixels above the
			// bottom edge.
			button1.setPosition(frame.getX() + (frame.getWidth() - TextDialog.buttonImages[0][0].getWidth()) / 2,
					frame.getY() + frame.getHeight() - TextDialog.buttonImages[0][0].getHeight() - 5);
			button1.setIconId(resultCode);
			button1.setClickListener(new ConfirmClickHandler(this, button1, callback));
			buttons.add(button1);
		}

		ImageButton closeButton = new ImageButton();
		final Image close_1 = PickCache.getInstance().getImage("/image/dialog/X_1");
		final Image close_2 = PickCache.getInstance().getImage("/image/dialog/X_2");
		closeButton.setImages(close_1, close_2, close_1);
		// Centres the close button on the frame's top-right corner, half outside the frame.
		closeButton.setPosition(frame.getX() + frame.getWidth() - close_1.getWidth() / 2,
				frame.getY() - close_1.getHeight() / 2);
		final int expand = 12;
		// Adds 12 pixels to each side of the close button's hit area.
		closeButton.setBounds2(closeButton.getLeft() - expand, closeButton.getTop() - expand,
				closeButton.getWidth2() + expand * 2, closeButton.getHeight2() + expand * 2);
		closeButton.setClickListener(new CloseClickHandler(this, closeButton));
		buttons.add(closeButton);
		buttons.add(textPanel);
		content = new ItemContainer(buttons);
	}

	@Override
	public void onCommand(ActionState event) {

		Arrow arrow = (Arrow) event;
		// Without a confirm button, any idle arrow closes the dialog before the widgets see it.
		if (buttonIndex == -1 && arrow.isIdle()) {
			close();
			return;
		}

		if (!content.handleArrow(arrow)) {
			// Otherwise only an idle arrow the widgets did not handle, landing outside the frame,
			// closes the dialog, and only when closeable.
			if (arrow.isIdle() && !hitsFrame(arrow) && closeable) {
				close();
			}
		}
	}

	public void setListener(KeyListener listener) {
		this.listener = listener;
	}

	@Override
	public void draw(Graphics g) {
		g.drawImage(background, frame.getX(), frame.getY(), 20);
		content.paint(g);
	}

	public boolean hitsFrame(Arrow arrow) {
		// Scales the frame through ScreenMetrics.scaleX and scaleY before comparing it with the
		// arrow's coordinates.
		return Box.contains(arrow.getX(), arrow.getY(),
				ScreenMetrics.scaleX(frame.getX()), ScreenMetrics.scaleY(frame.getY()),
				ScreenMetrics.scaleX(frame.getWidth()), ScreenMetrics.scaleY(frame.getHeight()));
	}

	protected void close() {
		// The listener runs before hide; ModeSwitchDialog relies on this for its decline path.
		if (listener != null) {
			listener.onKey(resultCode);
		}
		hide();
	}

}
