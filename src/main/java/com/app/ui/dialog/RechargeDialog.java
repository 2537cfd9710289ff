/*
 * Shows a scrollable description in a fixed 320 by 229 framed dialog, with a recharge button
 * centred at the bottom. The constructor sets the rectangles and content group first, then calls
 * createWidgets, which adds the button and the content, then createBackground.
 */
package com.app.ui.dialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

import com.app.cache.PickCache;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

//带立即充值按钮的文本对话框
public class RechargeDialog extends FramedDialog {

	/**
	 * Read by RechargeClickHandler to test hits.
	 */
	ImageWidget rechargeButton;

	protected int dialogHeight = 229;

	protected int textHeight = 162;

	protected int dialogWidth = 320;

	/**
	 * Leaves the inherited margin on both sides; dialogWidth is declared above, so it already
	 * holds 320 here.
	 */
	protected int textWidth = dialogWidth - margin * 2;


	public RechargeDialog(String description) {

		// Centres the dialog in 640 by 384, giving x 160 and y 77.
		outerRect = new ShortBox((640 - dialogWidth) / 2,  (384 - dialogHeight) / 2, dialogWidth, dialogHeight);

		// Insets the text box 15 pixels from the top-left corner.
		innerRect = new ShortBox(outerRect.getX() + 15, outerRect.getY() + 15,textWidth, textHeight);

		WrappedTextWidget textWidget = new WrappedTextWidget(description, innerRect);
		ArrayList items = new ArrayList();
		items.add(textWidget);
		contentGroup = new ScrollableItemContainer(items);
		// Pads the scroll area by the container's PADDING on every side of the text box.
		contentGroup.setBounds(innerRect.getX() - ScrollableItemContainer.PADDING, innerRect.getY() - ScrollableItemContainer.PADDING,
				innerRect.getWidth() + ScrollableItemContainer.PADDING * 2, innerRect.getHeight() + ScrollableItemContainer.PADDING * 2);
		contentGroup.setDirection((byte) 0);
		// contentGroup must exist first, because createWidgets adds it to widgetList.
		createWidgets();
		createBackground();
	}

	@Override
	protected void createWidgets() {

		super.createWidgets();
		rechargeButton = new ImageWidget();
		final Image recharge = PickCache.getInstance().getImage("/image/shop/lijichongzhi.png");
		final Image recharge_1 = PickCache.getInstance().getImage("/image/shop/lijichongzhi_1.png");
		rechargeButton.setImages(recharge, recharge_1, recharge);
		rechargeButton.setPosition(outerRect.getX() + (outerRect.getWidth() - rechargeButton.getWidth2()) / 2,
				outerRect.getY() + outerRect.getHeight() - rechargeButton.getHeight2() - 4);
		rechargeButton.setClickListener(new RechargeClickHandler(this));
		widgetList.add(rechargeButton);
		widgetList.add(contentGroup);
		widgets.setItems(widgetList);
	}

}
