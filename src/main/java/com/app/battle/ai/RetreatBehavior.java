/*
 * Walks the actor to 60 pixels short of the target's home, applies results once in mid-pose, and
 * walks back. Skill code 999 uses pose 125 and skips the skill animation.
 */
package com.app.battle.ai;

import com.app.f.script.ScriptAction;

public class RetreatBehavior extends ActionBehavior {
	private final int retreatOffset = 60;
	/**
	 * Set after the first collectSpoils and never reset, so results are applied only once per
	 * instance.
	 */
	boolean spoilsCollected;

	public RetreatBehavior(ScriptAction action) {
		super(action);
		this.computeRetreat();
		this.syncPosition();
	}

	private void computeRetreat() {
		this.totalSteps = 2;
		if (sprite.getHpState() == 0) {
			this.targetX = (short) (target.rangeX - 60);
		} else {
			this.targetX = (short) (target.rangeX + 60);
		}
		this.targetY = target.rangeY;
	}

	@Override
	protected void selectSkill() {
		if (this.unit.code == 999) {
			this.returnHome();
		} else {
			super.selectSkill();
		}
	}

	@Override
	protected void returnHome() {
		// Leaves out collectSpoils, because capturePhase already ran it when the actor reached
		// action 2.
		this.view = null;
		this.targetX = sprite.rangeX;
		this.targetY = sprite.rangeY;
		this.stepsLeft = this.totalSteps;
		sprite.setKind((byte) 124);
		this.state = 7;
	}

	@Override
	protected void startCapture() {
		if (this.unit.code == 999) {
			this.state = 3;
			sprite.setKind((byte) 125);
			sprite.y += 1;
		} else {
			super.startCapture();
		}
	}

	@Override
	protected void capturePhase() {
		byte action = sprite.getAction();
		// results are applied once, mid-animation
		if (action == 2 && this.spoilsCollected == false) {
			this.collectSpoils();
			this.spoilsCollected = true;
		}
		if (action == 3) {
			sprite.setKind((byte) 124);
			this.selectSkill();
		}
	}

	void syncPosition() {
		// Places the effect 10 pixels past the target's home x, as seen from the actor, with y 44
		// less than targetY.
		if (sprite.getHpState() == 0) {
			this.x = (short) (this.targetX + 70);
		} else {
			this.x = (short) (this.targetX - 70);
		}
		this.y = (short) (this.targetY - 44);
	}
}
