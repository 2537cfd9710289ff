/*
 * Paints the first sub-panel icon button at the menu's current vertical offset, so it slides down
 * with the panel.
 */
package com.app.d.battle;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class BarDrawer implements Overlay {
	final MainMenu owner;

	BarDrawer(MainMenu paramMainMenu, ImageWidget[] paramButtons) {
		this.owner = paramMainMenu;
		this.buttons = paramButtons;
	}

	private final ImageWidget[] buttons;

	@Override
	public boolean drawOverlay(Graphics g, int colorLayer) {
		// The y value is panelOffsetY, which goes from -35 up to 0 as MainMenu.paint runs;
		// colorLayer is not used.
		this.buttons[0].paintAt(g, 0, this.owner.panelOffsetY);
		return true;
	}
}
