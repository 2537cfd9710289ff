/*
 * Handles a click on the main menu's map button by opening a world map screen and then returning
 * the menu to its main panel.
 */
package com.app.d.battle;

import com.app.camp.ui.MapView;
import com.app.ui.worldmap.WorldMapScreen;
import com.app.ui.worldmap.WorldMapScreen2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActivityOpenListener implements ArrowListener {
	final MainMenu owner;

	ActivityOpenListener(MainMenu paramMainMenu, ImageButton paramImageButton) {
		this.owner = paramMainMenu;
		this.button = paramImageButton;
	}

	private final ImageButton button;

	@Override
	public boolean onArrowEvent(Arrow mouse, int id) {
		// The click is consumed only when the button accepts this pointer event; otherwise false
		// lets other items try it.
		if (button.canActivate(mouse)) {
			// A map kind of 5 opens the first world map screen; every other kind opens the second
			// one, built with true.
			if (MapView.getInstance().mapInfo.kind == 5)
				new WorldMapScreen().show();
			else {
				new WorldMapScreen2(true).show();
			}
			// The sub panel is closed after the screen is shown, so the menu is back on its main
			// panel when the map closes.
			this.owner.showSubPanel(false);
			return true;
		} else {
			return false;
		}
	}
}
