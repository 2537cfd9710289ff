/*
 * Renders one statistics row by passing the graphics context, the row's icon id and the row widget
 * to the result screen's drawRow; always returns false.
 */
package com.app.battle.result;

import com.app.d.battle.ImageButton2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class RowPainter
implements Overlay {
    final ResultScreen owner;
	private final ImageButton2 row;

	RowPainter(ResultScreen screen, ImageButton2 row) {
		this.owner = screen;
		this.row = row;
	}

	@Override
	public boolean drawOverlay(Graphics g, int iconId) {
		this.owner.drawRow(g, iconId, this.row);
		return false;
	}
}
