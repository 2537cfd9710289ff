/*
 * Forwards arrow events to its SceneInfo: when the owner accepts the click it runs execute, resets
 * the joystick ball and consumes the event.
 */
package com.app.f.map;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.Joystick;

class SceneListener implements ArrowListener {
	final SceneInfo owner;

	SceneListener(SceneInfo owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int action) {
		if (this.owner.canClick(event)) {
			this.owner.execute();
			Joystick.getInstance().resetBall();
			return true;
		}
		return false;
	}
}
