/*
 * Number entry dialog with a value field flanked by minus and plus buttons, a ten-key pad in two
 * rows of five, and clear and confirm buttons. Each button has a small handler that edits the
 * package-visible value, minValue and maxValue fields directly. Images are loaded before layout
 * because control positions depend on image sizes. The static frame is then painted into the
 * buffer and the widget container is built, and callers read the result through getValue.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.resource.ResourceLoader;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberInputDialog extends AbstractDialog {
	/**
	 * Caption prompts: the first is used alone, and the second is followed by a unit name when
	 * withUnit is set.
	 */
	private static String[] PROMPTS = { "请输入数量", "请输入金额  单位:" };
	/**
	 * Indexed by unitIndex, so only 0 to 3 are valid; anything else throws
	 * ArrayIndexOutOfBoundsException when the caption is built.
	 */
	private static String[] UNIT_NAMES = { "魔币", "银币", "金券", "金币" };
	/**
	 * Rows are the two image sets passed to setImages. Columns are the minus, plus, clear and
	 * confirm buttons, in that order.
	 */
	private Image[][] buttonImages;
	/**
	 * Row 0 holds the A images and row 1 the B images for digits 0 to 9.
	 */
	private Image[][] digitImages;
	ImageButton decButton;
	ImageButton incButton;
	/**
	 * False until the first digit is typed. It decides whether a digit replaces the value or
	 * appends to it, and no shown code resets it.
	 */
	private boolean inputStarted;
	/**
	 * Number of digit buttons per row of the pad, not a limit on how many digits can be typed.
	 */
	private final int digitLimit = 5;
	private final int rowCount = 2;
	private boolean withUnit;
	int value;
	private int initialValue;
	int maxValue;
	int minValue;
	private byte unitIndex;
	private ShortBox titleRect;
	private ShortBox inputRect;
	private ShortBox digitRect;
	private ShortBox buttonRect;
	private String caption;

	public NumberInputDialog(int initialValue, int maxValue, int minValue,
			boolean withUnit, byte unitIndex, ArrowListener listener,
			int resultCode) {
		this.closable = false;
		this.withUnit = withUnit;
		this.value = initialValue;
		this.initialValue = initialValue;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.unitIndex = unitIndex;
		loadImages();
		int lineH = ScreenMetrics.fontHeight;
		// The height adds the title line, the 40-pixel input, the 110-pixel pad, the 44-pixel
		// button row and 35 pixels of padding. A 16-pixel font gives 245, which puts y at 69.
		int totalH = lineH + 0x28 + 0x6E + 0x2C + 8 + 25 + 2;
		int dlgW = 300;
		int dlgH = totalH;
		int dlgX = 170;
		int dlgY = (384 - dlgH) / 2;
		this.bounds = new ShortBox(dlgX, dlgY, dlgW, dlgH);
		this.titleRect = new ShortBox(this.bounds.getX(),
				this.bounds.getY() + 4 + 5, this.bounds.getWidth(),
				lineH);
		// The input field is inset 70 pixels on each side, so it is 160 wide; the minus and plus
		// buttons sit in those margins.
		this.inputRect = new ShortBox(this.bounds.getX() + 70,
				this.titleRect.getY() + this.titleRect.getHeight()
				+ 10 + 2, this.bounds.getWidth() - 140,
				0x28);
		int inputAreaY = this.inputRect.getY() + this.inputRect.getHeight();
		this.digitRect = new ShortBox(this.bounds.getX() + 5 + 4,
				inputAreaY + 5, this.bounds.getWidth() - 18,
				0x6E);
		this.buttonRect = new ShortBox(this.bounds.getX() + 5 + 4,
				this.digitRect.getY() + this.digitRect.getHeight()
				+ 5, this.bounds.getWidth() - 18, 0x2C);
		Graphics g = createBuffer();
		int dividerY = this.titleRect.getY() - this.bounds.getY()
				+ this.titleRect.getHeight() + 5;
		UiHelper.drawTiledRegion(g, dividerImage, 0, 0,
				dividerImage.getWidth(), dividerImage.getHeight(),
				294, 3, dividerY, 0);
		// Three nested rectangles, one pixel apart and in different colours, frame the input
		// field. Coordinates subtract the bounds because the buffer is drawn at the dialog's
		// corner.
		g.setColor(0);
		g.drawRect(this.inputRect.getX() - this.bounds.getX() + 3,
				this.inputRect.getY() - this.bounds.getY() + 3,
				this.inputRect.getWidth() - 6,
				this.inputRect.getHeight() - 6);
		g.setColor(5259822);
		g.drawRect(this.inputRect.getX() - this.bounds.getX() + 2,
				this.inputRect.getY() - this.bounds.getY() + 2,
				this.inputRect.getWidth() - 4,
				this.inputRect.getHeight() - 4);
		g.setColor(2893073);
		g.drawRect(this.inputRect.getX() - this.bounds.getX() + 1,
				this.inputRect.getY() - this.bounds.getY() + 1,
				this.inputRect.getWidth() - 2,
				this.inputRect.getHeight() - 2);
		// The controls read buttonImages and digitImages, so loadImages must already have run.
		buildControls(listener, resultCode);
		if (withUnit) {
			this.caption = PROMPTS[1] + UNIT_NAMES[unitIndex];
		} else {
			this.caption = PROMPTS[0];
		}
	}

	// The first digit replaces the value; later digits are appended, capped at the maximum.
	void appendDigit(int digit) {
		if (!this.inputStarted) {
			this.value = digit;
			this.inputStarted = true;
		} else {
			// The product is computed as a long and clamped to Integer.MAX_VALUE so it cannot
			// wrap. For example, 12 then 7 gives 127, which a maxValue of 100 cuts to 100.
			this.value = (int) Math.min(this.value * 10L + digit, Integer.MAX_VALUE);
			if (this.value > this.maxValue) {
				this.value = this.maxValue;
			}
		}
	}

	private void buildControls(ArrowListener listener, int resultCode) {
		addCloseButton();
		this.decButton = new ImageButton();
		this.decButton.setImages(this.buttonImages[0][0],
				this.buttonImages[1][0], this.buttonImages[0][0]);
		// The minus button sits 50 pixels left of the field, centred vertically on it.
		this.decButton
				.setPosition(
						this.inputRect.getX() - 50,
						this.inputRect.getY()
						+ (this.inputRect.getHeight() - this.buttonImages[0][0]
						                                                    .getHeight()) / 2);
		// The hit area grows by 10 pixels on every side of the image.
		this.decButton.setBounds2(this.decButton.getLeft() - 10,
				this.decButton.getTop() - 10,
				this.decButton.getWidth2() + 20,
				this.decButton.getHeight2() + 20);
		this.decButton.setClickListener(new DecrementHandler(this));
		this.incButton = new ImageButton();
		this.incButton
		.setImages(
				this.buttonImages[0][1],
				this.buttonImages[1][1],
				this.buttonImages[0][1]);
		// The plus button mirrors it, with its right edge 50 pixels beyond the field's right edge.
		this.incButton
				.setPosition(
						this.inputRect.getX() + this.inputRect.getWidth()
						- this.buttonImages[0][1].getWidth()
						+ 50,
						this.inputRect.getY()
						+ (this.inputRect.getHeight() - this.buttonImages[0][1]
						                                                    .getHeight()) / 2);
		this.incButton.setBounds2(this.incButton.getLeft() - 10,
				this.incButton.getTop() - 10,
				this.incButton.getWidth2() + 20,
				this.incButton.getHeight2() + 20);
		this.incButton.setClickListener(new IncrementHandler(this));
		this.widgetList.add(this.incButton);
		this.widgetList.add(this.decButton);
		// Leftover width is split into six gaps around five buttons: a 282-pixel pad with 40-pixel
		// digits gives (282-200)/6 = 13.
		int hPad = (this.digitRect.getWidth() - this.digitImages[0][0].getWidth()
				* this.digitLimit) / (this.digitLimit + 1);
		int vPad = (this.digitRect.getHeight() - this.digitImages[0][0]
		                                                             .getHeight() * this.rowCount) / (this.rowCount + 1);
		for (int i = 0; i < 10; i++) {
			ImageButton digitBtn = new ImageButton();
			// Each digit button carries its own digit as its icon id.
			digitBtn.setIconId(i);
			digitBtn.setImages(this.digitImages[0][i], this.digitImages[1][i],
					this.digitImages[0][i]);
			// Digit i goes to column i % 5 and row i / 5, so digit 7 lands third in the second
			// row.
			digitBtn
			.setPosition(
					this.digitRect.getX()
					+ hPad
					+ i % this.digitLimit
					* (digitBtn.getWidth2() + hPad),
					this.digitRect.getY()
					+ vPad
					+ i
					/ this.digitLimit
					* (digitBtn.getHeight2() + vPad));
			digitBtn
			.setBounds2(digitBtn.getLeft() - 7, digitBtn.getTop() - 7,
					digitBtn.getWidth2() + 14,
					digitBtn.getHeight2() + 14);
			digitBtn.setClickListener(new DigitButtonHandler(this, digitBtn));
			this.widgetList.add(digitBtn);
		}
		ImageWidget cancelBtn = new ImageWidget();
		cancelBtn.setImages(this.buttonImages[0][2],
				this.buttonImages[1][2], this.buttonImages[0][2]);
		// Clear and confirm sit 15 pixels in from the left and right ends of the button row.
		cancelBtn.setPosition(this.buttonRect.getX() + 15, this.buttonRect
				.getY()
				+ (this.buttonRect.getHeight() - this.buttonImages[0][2]
				                                                     .getHeight()) / 2);
		cancelBtn.setClickListener(new ClearHandler(this, cancelBtn));
		ImageWidget okBtn = new ImageWidget();
		okBtn.setImages(this.buttonImages[0][3], this.buttonImages[1][3],
				this.buttonImages[0][3]);
		okBtn
		.setPosition(
				this.buttonRect.getX()
				+ this.buttonRect.getWidth()
				- this.buttonImages[0][3].getWidth() - 15,
				this.buttonRect.getY()
				+ (this.buttonRect.getHeight() - this.buttonImages[0][3]
				                                                     .getHeight()) / 2);
		// The confirm button carries the caller's result code as its icon id.
		okBtn.setIconId(resultCode);
		okBtn.setClickListener(new ConfirmHandler(this, okBtn, listener));
		this.widgetList.add(cancelBtn);
		this.widgetList.add(okBtn);
		// Built after all widgets are added: plus, minus, the ten digits, clear, then confirm.
		this.widgets = new ItemContainer(this.widgetList);
	}

	private void loadImages() {
		String[][] btnNames = { { "jian", "jia", "gengzheng", "queding" },
				{ "jian_1", "jia_1", "gengzheng_1", "queding_1" } };
		this.buttonImages = new Image[btnNames.length][];
		for (int state = 0; state < btnNames.length; state++) {
			this.buttonImages[state] = new Image[btnNames[state].length];
			for (int btn = 0; btn < btnNames[state].length; btn++) {
				this.buttonImages[state][btn] = ResourceLoader
						.getInstance().loadImage(
								"/image/dialog/" + btnNames[state][btn]
										+ ".png");
			}
		}
		int[] digitDims = { 2, 10 };
		this.digitImages = (Image[][]) java.lang.reflect.Array.newInstance(
				Image.class, digitDims);
		for (int i = 0; i < 10; i++) {
			this.digitImages[0][i] = ResourceLoader.getInstance().loadImage(
					"/image/dialog/" + i + "A.png");
			this.digitImages[1][i] = ResourceLoader.getInstance().loadImage(
					"/image/dialog/" + i + "B.png");
		}
	}

	@Override
	public void onCommand(ActionState arrow) {
		this.widgets.handleArrow((Arrow) arrow);
	}

	@Override
	public void draw(Graphics g) {
		// Widgets are painted over the buffer, then the value and caption on top of them.
		g.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
		this.widgets.paint(g);
		g.setColor(0xFFFFFF);
		// Anchor 24 (TOP|RIGHT) right-aligns the value 10 pixels inside the field's right edge, so
		// longer numbers grow leftward.
		g.drawString(String.valueOf(this.value), this.inputRect.getX()
				+ this.inputRect.getWidth() - 10, this.inputRect.getY()
				+ (this.inputRect.getHeight() - ScreenMetrics.fontHeight) / 2 + 2,
				24);
		// Anchor 20 is TOP|LEFT; the caption is centred by subtracting its width from the title
		// width.
		g.drawString(this.caption,
				this.titleRect.getX()
				+ (this.titleRect.getWidth() - ScreenMetrics.font
						.stringWidth(this.caption)) / 2,
						this.titleRect.getY(), 20);
	}

	public int getValue() {
		return this.value;
	}
}
