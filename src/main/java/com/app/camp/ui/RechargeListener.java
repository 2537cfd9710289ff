/*
 * Handles the second remote button. Below needLevels[n] it shows the refusal text; otherwise it
 * shows SceneScreen, routes ServerMessageHandler2 replies to GameContext and sends a flagged
 * request of -1, -1 and 2.
 */
package com.app.camp.ui;

import com.app.net.ServerMessageHandler2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class RechargeListener implements ArrowListener {
	final VipDialog owner;
	private final ImageWidget button;

	RechargeListener(VipDialog owner, ImageWidget button) {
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
					// SceneScreen is shown first, then the callback is set before sendFlagged so
					// that GameContext gets the reply.
					SceneScreen.getInstance().show();
					ServerMessageHandler2.getInstance().setCallback(
							GameContext.getInstance());
					ServerMessageHandler2.getInstance().sendFlagged((byte) (-1),
							(byte) (-1), (byte) 2);
				}
			}
			return true;
		}
		return false;
	}
}
