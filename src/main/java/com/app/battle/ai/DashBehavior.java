/*
 * Casts an effect that starts 50 pixels ahead of the actor and travels toward the target or the
 * screen edge, while the actor walks to targetX in 2 steps.
 */
package com.app.battle.ai;

import com.app.f.script.ScriptAction;

public class DashBehavior extends ActionBehavior {
	private final int dashDistance = 50;
	private short distance;
	private short moved;

	public DashBehavior(ScriptAction action) {
		super(action);
		this.computeDash();
		this.syncPosition();
	}

	private void computeDash() {
		if (sprite.getHpState() == 0) {
			this.targetX = (short) (sprite.x + 50);
			if (bonus == 0) {
				// With bonus 0, the run stops at the target's home x; otherwise it goes to the
				// screen edge. For example, an actor at x 500 with a nonzero getHpState() gets
				// targetX 450, and with bonus set, distance 450.
				this.distance = (short) (target.rangeX - this.targetX);
			} else {
				this.distance = (short) (640 - (sprite.x + 50));
			}
		} else {
			this.targetX = (short) (sprite.x - 50);
			if (this.bonus == 0) {
				this.distance = (short) (this.targetX - target.rangeX);
			} else {
				this.distance = (short) (sprite.x - 50);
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
	protected void awaitHit() {
		// the effect travels 32 pixels per tick until the distance is covered
		if (this.moved < this.distance) {
			// Starting from 0, a distance of 300 is reached in 10 ticks (the tenth clamps 320 to
			// 300), and the next tick calls returnHome. A distance of 0 or less returns home on
			// the first tick.
			this.moved += 32;
			if (this.moved >= this.distance) {
				this.moved = this.distance;
			}
			if (sprite.getHpState() == 0) {
				this.x = (short) (this.targetX + this.moved);
			} else {
				this.x = (short) (this.targetX - this.moved);
			}
		} else {
			this.returnHome();
		}
	}

	@Override
	protected void startHit() {
		this.x = this.targetX;
		super.startHit();
		// loop keeps the effect cycling while it travels.
		this.view.loop = true;
	}

	void syncPosition() {
		this.x = (short) ((sprite.getHpState() == 1 ? -58 : 58) + this.targetX);
		this.y = (short) (this.targetY - 60);
	}
}
