/*
 * Paints one level-reward slot. It draws the reward item's icon, the claimed marker when that
 * row's flag is 1, the level number centred just below the box, and a 15-pixel vertical tick at
 * the bottom of the level-reward area. Only the icon's y adds menu_levers' scroll offset.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class ActivityBoxPainter implements Overlay {
	final ActivityPanel owner;
	private final ItemSlot2 box;

	ActivityBoxPainter(ActivityPanel owner0, ItemSlot2 box0) {
		owner = owner0;
		box = box0;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		// 绘制图标
		ItemSlot skill = owner.level_rewards.items[index];
		skill.drawIcon(g, box.getIconX(),
				box.getIconY() + owner.menu_levers.getOffsetY());

		// 已领取
		if (owner.level_rewards.flags[index] == 1) {
			// Centres images[3][0] in the box's width and height, then shifts it 5 pixels left.
			g.drawImage(owner.images[3][0], box.getIconX()
					+ (box.getWidth2() - owner.images[3][0].getWidth()) / 2 -5,
					box.getIconY() + (box.getHeight2() - owner.images[3][0].getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0xffffff);
		Font levelFont = FontCache.getFont(13);
		g.setFont(levelFont);
		String level = String.valueOf(owner.level_rewards.levels[index]);
		int px = box.getLeft();
		// x = box left + (box width − text width) / 2. For example, width 60 and text width 20 put
		// the text 20 in from the left. The top sits at the box's bottom edge.
		g.drawString(level, (box.getWidth2() - levelFont.stringWidth(level)) / 2
				+ px, box.getTop() + box.getHeight2(),
				Graphics.TOP | Graphics.LEFT);

		g.setFont(ScreenMetrics.font);
		// 刻度线
		 g.drawLine(box.getLeft() + box.getWidth2()/2,
		 owner.area_levelRewards.getY() + owner.area_levelRewards.getHeight() -15,
		 box.getLeft() + box.getWidth2()/2,
		 owner.area_levelRewards.getY() + owner.area_levelRewards.getHeight());

		return false;
	}
}
