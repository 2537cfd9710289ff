/*
 * Message box that wraps its text to the inner width and draws a title, a clipped text area that
 * scrolls automatically when the text overflows, and a fixed footer hint. A tap on its body goes
 * to the caller's listener with the dialog's result code. The constructor derives the layout from
 * the font height, pre-renders the divider into the off-screen buffer, then builds the widgets.
 * Each draw call moves overflowing text up one pixel.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;

public class MessageDialog2 extends AbstractDialog {
	private static final int LINE_HEIGHT;
	private static final int TITLE_HEIGHT;
	private static final int TEXT_AREA_HEIGHT;
	private static final int GAP;
	private static final int DIALOG_HEIGHT;
	ImageButton contentArea;
	private int lineIndex;
	private int scrollPos;
	private String title;
	private RichText wrappedText;
	private int pageCount;
	private ShortBox titleRect;
	private ShortBox textRect;
	private ShortBox footerRect;

	public MessageDialog2(String title, String text, ArrowListener listener,
			int resultCode) {
		this.lineIndex = 0;
		this.scrollPos = 0;
		this.title = title;
		this.resultCode = resultCode;
		// Wrap width 298 equals the text area width (316 minus 18), so wrapped lines fit inside
		// the clip.
		this.wrappedText = RichText.create(text, 298);
		// Pages of seven lines, rounded up: 15 lines give 2 full pages plus one for the remainder,
		// so 3.
		this.pageCount = this.wrappedText.getLineCount() / 7;
		if (this.wrappedText.getLineCount() % 7 != 0) {
			this.pageCount++;
		}
		int dX = 162;
		int dW = 316;
		int dH = DIALOG_HEIGHT;
		// Centred within 384 pixels of height; a 190-pixel dialog gets y 97.
		int dY = (384 - dH) / 2;
		this.bounds = new ShortBox(dX, dY, dW, dH);
		this.titleRect = new ShortBox(this.bounds.getX(),
				this.bounds.getY() + 4 + 5, this.bounds.getWidth(),
				LINE_HEIGHT);
		this.textRect = new ShortBox(this.bounds.getX() + 4
				+ 5,
				this.titleRect.getY() + this.titleRect.getHeight()
				+ 10 + 2, this.bounds.getWidth()
				- 18, TEXT_AREA_HEIGHT);
		int footerY = this.textRect.getY()
				+ this.textRect.getHeight() + GAP;
		this.footerRect = new ShortBox(this.bounds.getX(), footerY,
				this.bounds.getWidth(), TITLE_HEIGHT);
		if (this.wrappedText.getLineCount() * ScreenMetrics.fontHeight > this.textRect
				.getHeight()) {
			// Overflowing text starts two thirds of the way down the area, e.g. at 74 for a
			// 112-pixel area.
			this.scrollPos = (this.textRect.getHeight() * 2) / 3;
		}
		// The divider is drawn once, relative to the dialog's top-left corner, because draw copies
		// the buffer to that corner.
		Graphics g = createBuffer();
		UiHelper.drawTiledRegion(g, dividerImage, 0, 0,
				dividerImage.getWidth(), dividerImage.getHeight(),
				310, 3, this.titleRect.getY()
				- this.bounds.getY()
				+ this.titleRect.getHeight() + 5, 0);
		setupContent(listener);
	}

	private void setupContent(ArrowListener parent) {
		this.contentArea = new ImageButton();
		// The tappable body leaves out the top 30 pixels of the dialog.
		this.contentArea.setBounds2(this.bounds.getX(),
				this.bounds.getY() + 30, this.bounds.getWidth(),
				this.bounds.getHeight() - 30);
		this.contentArea.setClickListener(new ContentClickHandler(this, parent));
		// Titles starting with either listed prefix get no close button.
		if (!this.title.startsWith("天火") && !this.title.startsWith("陌路之交")) {
			addCloseButton();
		}
		this.widgetList.add(this.contentArea);
		this.widgets = new ItemContainer(this.widgetList);
	}

	@Override
	public void onCommand(ActionState arrow) {
		this.widgets.handleArrow((Arrow) arrow);
	}

	@Override
	public void draw(Graphics g) {
		g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
		g.setColor(16777215);
		g.drawString(this.title, this.titleRect.getX()
				+ (this.titleRect.getWidth() - ScreenMetrics.font
						.stringWidth(this.title)) / 2, this.titleRect.getY(),
						20);
		// The clip hides lines that have scrolled outside the text area.
		g.setClip(this.textRect.getX(), this.textRect.getY(),
				this.textRect.getWidth(), this.textRect.getHeight());
		this.wrappedText.drawLines(g, this.textRect.getX(), this.scrollPos
				+ this.textRect.getY(), 0, this.wrappedText.getLineCount(),
				ScreenMetrics.fontHeight, 16777215);
		// Text taller than the area scrolls up and restarts from the bottom.
		if (this.wrappedText.getLineCount() * ScreenMetrics.fontHeight > this.textRect
				.getHeight()) {
			this.scrollPos--;
			// Once the last line has passed above the area, the text restarts at the area bottom.
			// With 10 lines of 16 pixels, scrollPos runs from 74 down to -161, then resets to 112.
			if (this.scrollPos
					+ (this.wrappedText.getLineCount() * ScreenMetrics.fontHeight) < 0) {
				this.scrollPos = this.textRect.getHeight();
			}
		}
		// The clip is reset to the full 640 by 384 area before the footer and widgets are drawn.
		g.setClip(0, 0, 640, 384);
		g.setColor(65280);
		g.drawString("(点击对话框继续...)", this.footerRect.getX()
				+ (this.footerRect.getWidth() - ScreenMetrics.font
						.stringWidth("(点击对话框继续...)")) / 2, this.footerRect
						.getY(), 20);
		this.widgets.paint(g);
	}

	static {
		// Heights come from the font. With a 16-pixel font the text area is 112 and the dialog is
		// 190 (16+16+112+16+30).
		LINE_HEIGHT = ScreenMetrics.fontHeight;
		TITLE_HEIGHT = ScreenMetrics.fontHeight;
		TEXT_AREA_HEIGHT = ScreenMetrics.fontHeight * 7;
		GAP = ScreenMetrics.fontHeight * 1;
		DIALOG_HEIGHT = LINE_HEIGHT + TITLE_HEIGHT + TEXT_AREA_HEIGHT + GAP + 8
				+ 20 + 2;
	}
}
