/*
 * Walks the actor to a fixed x (250 or 390, chosen by getHpState()). The effect goes on the
 * target's row for accuracy 0 or 1, and at y 240 otherwise.
 */
package com.app.battle.ai;

import com.app.f.script.ScriptAction;

public class GuardBehavior extends ActionBehavior {
	public GuardBehavior(ScriptAction action) {
		super(action);
		this.computeGuard();
		this.syncPosition();
	}

	private void computeGuard() {
		if (sprite.getHpState() == 0) {
			this.targetX = 250;
		} else {
			this.targetX = 390;
		}
		if (this.accuracy == 0 || this.accuracy == 1) {
			this.targetY = target.rangeY;
		} else {
			this.targetY = 240;
		}
		this.totalSteps = 2;
	}

	@Override
	protected void beginApproach() {
		// Clearing view makes each round load the animation afresh.
		this.view = null;
		super.beginApproach();
	}

	@Override
	protected void finishRound() {
		super.finishRound();
		this.view = null;
	}

	void syncPosition() {
		if (sprite.getHpState() == 0) {
			this.x = 540;
		} else {
			this.x = 100;
		}
		if (this.accuracy == 0 || this.accuracy == 1) {
			this.x = target.rangeX;
		}
		this.y = targetY;
	}
}
