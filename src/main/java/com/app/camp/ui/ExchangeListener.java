package com.app.camp.ui;

import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

/**
 * Remote button 0. Below needLevels[n] it shows the refusal text. Otherwise it pauses audio,
 * routes replies to GameContext, then requests the shop.
 */
class ExchangeListener implements ArrowListener {
	final VipDialog owner;
	private final ImageWidget button;

	ExchangeListener(VipDialog owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (button.canActivate(arrow)) {
			if (owner.vipLevel < owner.needLevels[n]) {
				owner.showMessage(owner.noPrivilegeMsg);
			} else {
				BaseScreen.pauseAudio();
				ServerMessageHandler2.getInstance().setCallback(
						GameContext.getInstance());
				ServerMessageHandler2.getInstance().sendPair((byte) (-1), (byte) (-1));
			}
			return true;
		}
		return false;
	}
}
