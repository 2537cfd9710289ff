/*
 * Paints one of the result screen's tabs: a bar, highlighted when selected or focused, with its
 * label centred. The exit tab (id 2) also drives the countdown, drawing its value beside the label
 * and calling exitBattle on every paint once it reaches 0 or below.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class TabPainter implements Overlay {
    final ResultScreen owner;
	private final ImageWidget cell;

	TabPainter(ResultScreen screen, ImageWidget cell) {
		this.owner = screen;
		this.cell = cell;
	}

	@Override
	public boolean drawOverlay(Graphics g, int count) {
		int color;
		if (this.cell.isSelected() || this.cell.isFocused()) {
			color = 4997670;
		} else {
			color = 2630435;
		}
		UiHelper.fillColorRect(g, this.cell.getLeft(), 2 + this.cell.getTop(), this.cell.getWidth2(), -4 + this.cell.getHeight2(), color);
		g.setColor(0xFFFFFF);
		g.drawString(this.owner.tabLabels[count], this.cell.getLeft() + (this.cell.getWidth2() - ScreenMetrics.font.stringWidth(this.owner.tabLabels[count])) / 2, this.cell.getTop() + (this.cell.getHeight2() - ScreenMetrics.fontHeight) / 2, 20);
		// countdownTick falls on each paint and resets to 14 after going below 0, lowering
		// countdown by one: countdown 3 reaches 0 after 45 paints, and paint 46 exits.
		if (count == 2) {	// is 退出 tab
			if (this.owner.countdown <= 0) {
				this.owner.exitBattle();	// 倒计时到了, 退出战斗
			} else {
				g.drawString(String.valueOf(this.owner.countdown), this.cell.getLeft() + (this.cell.getWidth2() + ScreenMetrics.font.stringWidth(this.owner.tabLabels[count])) / 2 + 15, this.cell.getTop() + (this.cell.getHeight2() - ScreenMetrics.fontHeight) / 2, 20);
                this.owner.countdownTick--;
                if (this.owner.countdownTick < 0) {
                    this.owner.countdownTick = 14;
                    this.owner.countdown--;
                }
			}
		}
		return true;
	}
}
