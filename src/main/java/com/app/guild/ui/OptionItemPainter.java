/*
 * Draws one item of a permission row as an overlay, choosing what to draw by item index % 5. Slot
 * 0 draws the permission name, 1 the left arrow, 2 the current value and 3 the right arrow. Slot 4
 * draws nothing. Every position adds the parent container's offsets, so drawing follows the list
 * as it scrolls. Text and arrows are vertically centred with (item height - font height) / 2.
 */
package com.app.guild.ui;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

// 内部类：权限项文字/箭头绘制类
class OptionItemPainter implements Overlay {

	final PermissionScreen screen;
	private final ImageButton2 item;

	OptionItemPainter(PermissionScreen permissionScreen,
			ImageButton2 imageButton2) {
		screen = permissionScreen;
		item = imageButton2;
	}

	@Override
	public boolean drawOverlay(Graphics g, int itemIndex) {

		ScrollableItemContainer d = (ScrollableItemContainer) item.getParent();
		// With a 40-pixel item and a 24-pixel font, (40 - 24) / 2 puts the text 8 pixels below the
		// item's top.
		if (itemIndex % 5 == 0) {
			RichText f = screen.optionLabels[itemIndex / 5][0];
			f.drawLines(g, item.getLeft() + d.getOffsetX(), item.getTop()
					+ d.getOffsetY()
					+ (item.getHeight2() - ScreenMetrics.fontHeight) / 2,
					0, 1, ScreenMetrics.fontHeight, 0xffffff);

		}
		// 向左箭头
		else if (itemIndex % 5 == 1) {
			g.drawImage(screen.buttonImages[2][0], item.getLeft()
					+ d.getOffsetX() + 60, item.getTop() + d.getOffsetY()
					+ (item.getHeight2() - ScreenMetrics.fontHeight) / 2,
					Graphics.LEFT | Graphics.TOP);
			// When the item is selected, the highlighted arrow image is drawn over the normal one
			// at the same spot.
			if (item.isSelected())
				g.drawImage(
						screen.buttonImages[2][1],
						item.getLeft() + d.getOffsetX() + 60,
						item.getTop()
								+ d.getOffsetY()
								+ (item.getHeight2() - ScreenMetrics.fontHeight)
								/ 2, Graphics.LEFT | Graphics.TOP);
		}
		// 选项文本
		else if (itemIndex % 5 == 2) {
			RichText f = screen.optionLabels[itemIndex / 5][1];
			f.drawLines(g, item.getLeft() + d.getOffsetX(), item.getTop()
					+ d.getOffsetY()
					+ (item.getHeight2() - ScreenMetrics.fontHeight) / 2,
					0, 1, ScreenMetrics.fontHeight, 0xffffff);

		}
		// 向右箭头
		else if (itemIndex % 5 == 3) {
			// The right arrow reuses the left arrow image through drawImageRegion with transform
			// argument 2, 30 pixels in from the item's left.
			UiHelper.drawImageRegion(g, screen.buttonImages[2][0], item.getLeft()
					+ d.getOffsetX() + 30,
					item.getTop() + d.getOffsetY()
							+ (item.getHeight2() - ScreenMetrics.fontHeight)
							/ 2, Graphics.LEFT | Graphics.TOP, 2);
			if (item.isSelected())
				UiHelper.drawImageRegion(g, screen.buttonImages[2][1],
						item.getLeft() + d.getOffsetX() + 30, item.getTop()
								+ d.getOffsetY()
								+ (item.getHeight2() - ScreenMetrics.fontHeight)
								/ 2, Graphics.LEFT | Graphics.TOP, 2);
		}

		// Returns true for every slot, including slot 4, which draws nothing.
		return true;
	}
}
