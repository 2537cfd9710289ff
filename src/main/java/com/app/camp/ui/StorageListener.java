/*
 * Handles the third remote button. Below needLevels[n] it shows the refusal text; otherwise it
 * pauses audio, routes GuildHandler replies to the TradeScreen instance and sends a request.
 */
package com.app.camp.ui;

import com.app.net.GuildHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class StorageListener implements ArrowListener {
	final VipDialog owner;
	private final ImageWidget button;

	StorageListener(VipDialog owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (button.canActivate(arrow)) {
			if (button.canActivate(arrow)) {
				if (owner.vipLevel < owner.needLevels[n]) {
					owner.showMessage(owner.noPrivilegeMsg);
				} else {
					BaseScreen.pauseAudio();
					// Replies go to the shared TradeScreen instance, not to this dialog.
					GuildHandler.getInstance().setCallback(TradeScreen.getInstance());
					GuildHandler.getInstance().sendRequest();
				}
			}
			return true;
		}
		return false;
	}
}
