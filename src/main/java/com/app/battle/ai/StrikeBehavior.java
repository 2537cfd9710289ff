/*
 * Casts a skill either after walking to x 390 or 250, when accuracy is not 4 and stance is 2, or
 * in place with totalSteps left at 0.
 */
package com.app.battle.ai;

import com.app.f.script.ScriptAction;
import com.app.battle.result.ArenaScene;

public class StrikeBehavior extends ActionBehavior {
	public StrikeBehavior(ScriptAction action) {
		super(action);
		this.computeStart();
		this.syncPosition();
	}

	private void computeStart() {
		this.targetX = sprite.rangeX;
		this.targetY = 240;
		if (this.accuracy != 4 && this.stance == 2) {
			this.totalSteps = 2;
			if (sprite.getHpState() == 0) {
				this.targetX = 390;
			} else {
				this.targetX = 250;
			}
		}
		if (this.stance == 3 || this.stance == 4) {
			this.targetY = sprite.rangeY;
		}
	}

	@Override
	protected void returnHome() {
		this.view = null;
		// With totalSteps 0, the walk home is skipped, since it would otherwise divide by zero in
		// moveStep.
		if (this.totalSteps > 0) {
			super.returnHome();
		} else {
			this.collectSpoils();
			this.finishRound();
		}
	}

	@Override
	protected void finishRound() {
		super.finishRound();
	}

	@Override
	protected void tryBegin() {
		// without steps the strike is cast in place
		if (this.totalSteps > 0) {
			super.tryBegin();
		} else if (sprite.hasNoTargets() && target.isHighlighted() == false) {
			if (linked != null && (!linked.isStarted() || linked.ticks < 20)) {
				return;
			}
			this.engaged = true;
			ArenaScene.getInstance().title = this.unit.name;
			this.startCapture();
		}
		// Runs on every call, even while the guards keep the strike waiting.
		this.setStarted(true);
	}

	protected void syncPosition() {
		// Accuracy 1 places the effect at the target's current position, with y one greater.
		if (this.accuracy == 1) {
			this.x = this.target.x;
			this.y = (short) (this.target.y + 1);
		} else {
			this.x = this.targetX;
			this.y = this.targetY;
		}
	}
}
