/*
 * Opens the instance mode settings dialog when the second sub-panel icon button is clicked. The
 * dialog reports back to MainMenu with 100 as its base id.
 */
package com.app.d.battle;

import com.app.settings.GameConfig;
import com.app.ui.dialog.DoubleListDialog;
import com.app.font.RichText;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CopyModeListener implements ArrowListener {
	final MainMenu owner;

	CopyModeListener(MainMenu paramMainMenu, ImageWidget[] paramButtons) {
		this.owner = paramMainMenu;
		this.buttons = paramButtons;
	}

	private final ImageWidget[] buttons;

	@Override
	public boolean onArrowEvent(Arrow mouse, int id) {
		boolean ret = false;
		if (buttons[1].canActivate(mouse)) {
			// The dialog is stored on the owner so that MainMenu.onArrowEvent can hide it once a
			// choice has been confirmed.
			this.owner.dialog = new DoubleListDialog(
					new String[]{"/c英雄模式", "/c普通模式", "/c重置副本进度"}, "/c副本设置",
					"当前副本模式:" + (GameConfig.mode == 0 ? "普通"
							: RichText.colorText(16740864, "英雄")),
					this.owner, 100);
			this.owner.dialog.show();
			ret = true;
		}
		return ret;
	}
}
