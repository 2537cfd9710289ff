/*
 * Walks the actor to x 390 or 250. During the release phase, it slides the actor and the looping
 * effect toward the target's home x, or 250 pixels when bonus is set, and then walks back.
 */
package com.app.battle.ai;

import com.app.f.script.ScriptAction;

public class PursuitBehavior extends ActionBehavior {
	private short distance;
	private short moved;

	public PursuitBehavior(ScriptAction action) {
		super(action);
		this.computeLimits();
		this.syncPosition();
	}

	private void computeLimits() {
		if (sprite.getHpState() == 0) {
			this.targetX = 390;
			if (bonus == 0) {
				this.distance = (short) (target.rangeX - this.targetX);
			} else {
				this.distance = 250;
			}
		} else {
			this.targetX = 250;
			if (this.bonus == 0) {
				this.distance = (short) (this.targetX - target.rangeX);
			} else {
				this.distance = 250;
			}
		}
		if (this.accuracy == 2) {
			this.targetY = 240;
		} else {
			this.targetY = target.rangeY;
		}
		this.totalSteps = 2;
	}

	@Override
	protected void returnHome() {
		this.view = null;
		super.returnHome();
	}

	@Override
	protected void capturePhase() {
		// Unlike the base, kind is not reset to 124 before selectSkill.
		if (this.sprite.getAction() == 3) {
			this.selectSkill();
		}
	}

	@Override
	protected void startRelease() {
		super.startRelease();
		// State is still 6 only when a release frame exists; when the entry is -1, super has
		// already called returnHome.
		if (this.state == 6) {
			this.view.loop = true;
		}
	}

	@Override
	protected void awaitRelease() {
		// slide forward 15 pixels per tick until the distance is covered
		if (this.moved < this.distance) {
			// For example, a distance of 250 is reached on the 17th tick (255 is clamped to 250).
			// The 18th tick snaps the actor back to targetX and returns home.
			this.moved += 15;
			if (this.moved >= this.distance) {
				this.moved = this.distance;
			}
			if (sprite.getHpState() == 0) {
				sprite.x = (short) (this.targetX + this.moved);
			} else {
				sprite.x = (short) (this.targetX - this.moved);
			}
			this.x = sprite.x;
		} else {
			sprite.x = this.targetX;
			this.returnHome();
		}
	}

	void syncPosition() {
		this.x = this.targetX;
		this.y = this.targetY;
	}
}
