/*
 * Draws image [2][1] of the battle screen's image table, centred in a 640-pixel width and
 * vertically against image [0][0]'s height, 120 pixels lower; always returns false.
 */
package com.app.battle.result;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class BackgroundPainter
implements Overlay {
    final BattleScreen owner;

	BackgroundPainter(BattleScreen battle) {
		this.owner = battle;
	}
	@Override
	public boolean drawOverlay(Graphics g, int iconId) {
		g.drawImage(this.owner.images[2][1], (640 - this.owner.images[2][1].getWidth()) / 2, (this.owner.images[0][0].getHeight() - this.owner.images[2][1].getHeight()) / 2 + 120, 20);
		return false;
	}
}
