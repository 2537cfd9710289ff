/*
 * Lets the player set a custom color for a color slot with red, green and blue sliders. The
 * constructor splits the starting color into channelValues, loads images, lays out fixed
 * rectangles and builds the widgets. Slider pixel positions and channelValues are kept in step by
 * syncChannelValues, which the arrow handlers call and onCommand calls while a slider is dragged.
 * ColorConfirmHandler sends the packed color, and notify handles the server's reply, storing the
 * color and updating the parent screen on success.
 */
package com.app.ui.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.app.cache.PickCache;
import com.app.settings.GameConfig;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.SliderWidget;

//自定义颜色调色板
public class ColorPickerDialog extends AbstractDialog implements Listener{



	/**
	 * Holds four single-image groups: 0 and 1 feed the confirm button, 2 and 3 the channel arrow
	 * buttons.
	 */
	private Image[][] swatchImages;

	/**
	 * Holds the current 0..255 value per channel, read by ChannelPainter, the preview label and
	 * the confirm handler.
	 */
	int[] channelValues = new int[3];

	final int[] channelColors = new int[] {0x00ff0000, 0x0000ff00, 0x000000ff};

	/**
	 * Holds one slider per channel; each slider's pixel offset inside its clip area encodes that
	 * channel's value.
	 */
	SliderWidget[] sliders = new SliderWidget[3];
	/**
	 * Row rectangles of 225 by 50 pixels, stacked at 50-pixel steps, which also serve as the
	 * sliders' clip areas.
	 */
	ShortBox[] channelRects;
	private ShortBox titleRect;
	private ShortBox sliderRect;
	private ShortBox previewRect;
	private ShortBox buttonRect;
	private final int panelWidth = 390;
	private final int rowHeight = 50;
	private final String previewLabel = "颜色预览";
	private final String customLabel = "自定义颜色";
	private int totalHeight;
	private BaseScreen parentScreen;
	/**
	 * The slot index is sent with the request; on success the color is stored at
	 * GameConfig.bonusValues[colorSlot + 1].
	 */
	byte colorSlot;

	public ColorPickerDialog(int currentColor, byte slotIndex, BaseScreen parent) {
		parentScreen = parent;
		colorSlot = slotIndex;
		for (byte i = 0; i < 3; ++i) {
			// Shifts of 16, 8 and 0 pull out red, green and blue, e.g. 0x3366CC gives 0x33, 0x66
			// and 0xCC.
			channelValues[i] = currentColor >> (2 - i) * 8 & 0xff;
		}
		// Must run before the height sum, which reads the confirm image's height.
		loadSwatchImages();
		int titleHeight = ScreenMetrics.fontHeight;
		int sliderHeight = 150;
		int previewHeight = ScreenMetrics.fontHeight;
		int buttonHeight = swatchImages[0][0].getHeight();
		totalHeight = titleHeight + 10 + sliderHeight + previewHeight + buttonHeight + 25;
		// Centres the panel in a 640 by 384 area, e.g. x = (640 - 390) / 2 = 125.
		bounds = new ShortBox((640 - panelWidth) / 2, (384 - totalHeight) / 2, panelWidth, totalHeight);
		titleRect = new ShortBox(bounds.getX(), bounds.getY() + 4 + 5, bounds.getWidth(), titleHeight);
		sliderRect = new ShortBox(bounds.getX() + 4 + 5, titleRect.getY() + titleRect.getHeight() + 2 + 5,
				bounds.getWidth() - 75, sliderHeight);
		previewRect = new ShortBox(bounds.getX() + 4 + 5, sliderRect.getY() + sliderRect.getHeight() + 5,
				ScreenMetrics.font.stringWidth(previewLabel), previewHeight);
		buttonRect = new ShortBox(bounds.getX(), previewRect.getY() + previewRect.getHeight() + 5, bounds.getWidth(),
				buttonHeight);
		channelRects = new ShortBox[3];
		for (int i = 0; i < channelRects.length; ++i) {
			channelRects[i] = new ShortBox(sliderRect.getX() + 55, sliderRect.getY() + i * 50
					,  225, 50);
		}

		// Draws the divider once into the graphics returned by createBuffer; draw later blits the
		// buffer.
		Graphics g = createBuffer();
		UiHelper.drawTiledRegion(g, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(),
				384, 3, sliderRect.getY() - bounds.getY() - 2, 0);
		// Runs last because the controls need channelRects, swatchImages and channelValues.
		layoutControls();
	}

	private void loadSwatchImages() {

		final String accept = "queding";
		final String accept_1 = accept + "_1";
		final String LEFT = "jiantou";
		final String LEFT_1 = LEFT + "_2";
		final String[][] imageNames = {{accept}, {accept_1}, {LEFT}, {LEFT_1}};
		swatchImages = new Image[imageNames.length][];
		for (int groupIndex = 0; groupIndex < imageNames.length; ++groupIndex) {
			swatchImages[groupIndex] = new Image[imageNames[groupIndex].length];
			for (int imageIndex = 0; imageIndex < imageNames[groupIndex].length; ++imageIndex) {
				String prefix = "/image/dialog/";
				if (groupIndex == 2 || groupIndex == 3) {
					prefix = "/image/setting/";
				}
				String fullPath = prefix + imageNames[groupIndex][imageIndex] + ".png";
				swatchImages[groupIndex][imageIndex] = PickCache.getInstance().getImage(fullPath);
			}
		}
	}

	private void layoutControls() {
		for (int i = 0; i < 3; ++i) {
			sliders[i] = new SliderWidget();
			sliders[i].setClipArea(channelRects[i]);
			sliders[i].setBounds(
					sliders[i].getClipArea().getX() + channelValues[i] * sliders[i].getClipArea().getWidth() / 255,
					channelRects[i].getY() + (channelRects[i].getHeight() - 22) / 2, 8, 24);
			sliders[i].setAxis((byte) 1);
			sliders[i].setIconId(i);
			sliders[i].setIconRenderer(new ChannelPainter(this));
			widgetList.add(sliders[i]);

			ImageButton decrementButton = new ImageButton();
			decrementButton.setImages(swatchImages[2][0], swatchImages[3][0], swatchImages[2][0]);
			decrementButton.setIconId(i);
			// Places the decrement arrow 9 pixels left of the row, centred vertically.
			decrementButton.setPosition(channelRects[i].getX() - decrementButton.getWidth2() - 9,
					channelRects[i].getY() + (channelRects[i].getHeight() - decrementButton.getHeight2()) / 2);
			final int decrementExtra = 10;
			// Widens the hit area by 10 pixels on every side without moving the image.
			decrementButton.setBounds2(decrementButton.getLeft() - decrementExtra, decrementButton.getTop() - decrementExtra
					,decrementButton.getWidth2() + decrementExtra * 2, decrementButton.getHeight2() + decrementExtra * 2);
			decrementButton.setClickListener(new ChannelDecrementHandler(this, decrementButton));
			widgetList.add(decrementButton);



			ImageButton incrementButton = new ImageButton();
			incrementButton.setImagesRegion(swatchImages[2][0], swatchImages[3][0], swatchImages[2][0], 2);
			incrementButton.setIconId(i);
			// Places the increment arrow 9 pixels right of the row, with the same vertical
			// centring.
			incrementButton.setPosition(channelRects[i].getX() + channelRects[i].getWidth() + 9,
					channelRects[i].getY() + (channelRects[i].getHeight() - incrementButton.getHeight2()) / 2);
			final int incrementExtra = 10;
			incrementButton.setBounds2(incrementButton.getLeft() - incrementExtra, incrementButton.getTop() - incrementExtra,
					incrementButton.getWidth2() + incrementExtra * 2, incrementButton.getHeight2() + incrementExtra * 2);
			incrementButton.setClickListener(new ChannelIncrementHandler(this, incrementButton));
			widgetList.add(incrementButton);
		}
		ImageWidget confirmButton = new ImageWidget();
		confirmButton.setImages(swatchImages[0][0], swatchImages[1][0], swatchImages[0][0]);
		confirmButton.setPosition(buttonRect.getX() + (buttonRect.getWidth() - confirmButton.getWidth2()) / 2,
				buttonRect.getY());
		confirmButton.setClickListener(new ColorConfirmHandler(this, confirmButton));
		widgetList.add(confirmButton);
		addCloseButton();
		// Builds the container only after every control, the close button included, is in
		// widgetList.
		widgets = new ItemContainer(widgetList);
	}

	final void syncChannelValues() {
		for (int i = 0; i < channelValues.length; ++i) {
			// Inverts the layout mapping with integer division, e.g. an offset of 112 on a
			// 225-pixel track gives 112 * 255 / 225 = 126.
			channelValues[i] = (sliders[i].getLeft() - sliders[i].getClipArea().getX()) * 255
					/ sliders[i].getClipArea().getWidth();
		}
	}

	@Override
	public void hide() {
		parentScreen.show();
		super.hide();
	}

	@Override
	public void notify(int event, Object data) {
		// Resumes the audio that ColorConfirmHandler paused before sending.
		resumeAudio();
		final byte resultCode = (byte) event;
		// The high 16 bits pick the message type; the low byte, read as signed, is the result
		// code.
		switch ((short) (event >> 16)) {
		case -4569:

			// Zero means success: the packed color is stored for the slot and handed to the
			// parent, which must be a ColorPickerDialog2 or the cast throws.
			if (resultCode == 0) {
				int rgbColor =
						0 +
								(channelValues[0] << 16 & 0xff0000) +
								(channelValues[1] << 8 & 0xff00) +
								channelValues[2];
				GameConfig.bonusValues[colorSlot + 1] = rgbColor;
				((ColorPickerDialog2) parentScreen).selectedColor = rgbColor;
				hide();
			}
			// For any result, the server's text is shown in a dialog with no confirm button.
			TextDialog textDialog = new TextDialog((String) data, -1, null, -1);
			textDialog.show();
			break;

		default:break;
		}
	}

	@Override
	public void onCommand(ActionState event) {

		widgets.handleArrow((Arrow) event);
		boolean isDragged = false;
		// While any slider is dragged, values are recomputed so the numbers and the preview follow
		// the drag.
		for (int i = 0; i < sliders.length; ++i) {
			if (sliders[i].isDragged()) {
				isDragged = true;
				break;
			}
		}
		if (isDragged) {
			syncChannelValues();
		}

	}


	@Override
	public void draw(Graphics g) {
		// Anchor 20 is TOP|LEFT.
		g.drawImage(this.buffer, bounds.getX(), bounds.getY(), 20);
		widgets.paint(g);
		g.setColor(0x00fff3a4);
		g.drawString(customLabel, titleRect.getX() + (titleRect.getWidth() - ScreenMetrics.font.stringWidth(customLabel)) / 2, titleRect.getY(), 20);
		// The preview label is drawn in the color it previews.
		int previewColor =
				0 + (channelValues[0] << 16 & 0xff0000) + (channelValues[1] << 8 & 0xff00) + channelValues[2];
		g.setColor(previewColor);
		g.drawString(previewLabel, previewRect.getX(), previewRect.getY(), 20);
	}

}
