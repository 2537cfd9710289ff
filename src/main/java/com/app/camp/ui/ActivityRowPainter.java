/*
 * Paints one activity row: its frame (the selected image when the row is selected), then three
 * texts. These are the task name, the activeness bonus from flags, and progress as kinds/sizes,
 * which becomes a green completed label when the two are equal. Every y adds menu_acts' scroll
 * offset.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ActivityRowPainter implements Overlay {
	final ActivityPanel owner;
	private final ImageButton2 row;

	ActivityRowPainter(ActivityPanel owner0, ImageButton2 row0) {
		owner = owner0;
		row = row0;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		Image src = owner.images[2][0];
		g.drawImage(row.isSelected() ? owner.images[2][1] : src, 
				row.getLeft(), 
				row.getTop() +  owner.menu_acts.getOffsetY(), 
				Graphics.TOP | Graphics.LEFT);
		
		// column is post-incremented, so the three texts take ROW_COL 0, 1 and 2. Each text top is
		// row top + offset + (frame height − font height) / 2; 40 and 20 give 10.
		int column = 0;
		g.setColor(0xffffff);
		// 名称
		g.drawString(owner.act_rewards.names[index], 
				owner.ROW_COL[column ++],
				row.getTop() +  owner.menu_acts.getOffsetY() 
				+ (row.getHeight2() - ScreenMetrics.fontHeight)/2, 
				Graphics.TOP | Graphics.LEFT);

		// 描述
		g.drawString("(活跃值+" + (int) owner.act_rewards.flags[index] + ")", 
				owner.ROW_COL[column++],
				row.getTop() +  owner.menu_acts.getOffsetY()
				+ (row.getHeight2() - ScreenMetrics.fontHeight)/2, 
				Graphics.TOP | Graphics.LEFT);

		// 完成度
		String text  = owner.act_rewards.kinds[index] + "/" +owner.act_rewards.sizes[index];
		// Only an equal count switches the colour, so unfinished progress stays white.
		if(owner.act_rewards.kinds[index] == owner.act_rewards.sizes[index]){
			text = "已完成";
			g.setColor(0x00ff00);
		}
		
		g.drawString(text, owner.ROW_COL[column++],
				row.getTop() +  owner.menu_acts.getOffsetY()
				+ (row.getHeight2() - ScreenMetrics.fontHeight)/2, 
				Graphics.TOP | Graphics.LEFT);

		return true;
	}
}
