/*
 * Plays a flee attempt: the actor toggles its mode and walks toward x 0 or 640. On success (mode
 * nonzero), it waits at the edge, finishes and is removed from the layout. On failure, it toggles
 * back and walks home. No target, skill table or collectSpoils is used.
 */
package com.app.battle.ai;

import com.app.f.script.FieldManager;
import com.app.f.script.ScriptAction;
import com.app.battle.result.ArenaScene;

public class EscapeBehavior extends ActionBehavior {
	byte idleTicks;
	/**
	 * Delays the walk by 3 ticks in approachStep, and is later reused as the 5-tick wait at the
	 * edge.
	 */
	byte escapeTimer = 3;

	public EscapeBehavior(ScriptAction action, boolean flag) {
		super(action, true);
		this.idleTicks = 5;
		this.setupTargets();
	}

	private void setupTargets() {
		this.totalSteps = 2;
		// run off towards the nearer screen edge
		if (sprite.getHpState() == 0) {
			this.targetX = 0;
		} else {
			this.targetX = 640;
		}
		this.targetY = sprite.rangeY;
	}

	@Override
	protected void beginApproach() {
		this.state = 2;
		this.stepsLeft = this.totalSteps;
		sprite.toggleMode();
		sprite.setKind((byte) 123);
	}

	@Override
	protected void returnHome() {
		this.targetX = sprite.rangeX;
		this.targetY = sprite.rangeY;
		this.stepsLeft = this.totalSteps;
		sprite.toggleMode();
		sprite.setKind((byte) 124);
		this.state = 7;
	}

	@Override
	protected void finishRound() {
		sprite.setKind((byte) 124);
		this.state = 8;
		unit.setFlag(true);
		if (this.unit.mode != 0) {
			FieldManager.getInstance().layout.removeUnit(this.unit.kind);
		}
	}

	@Override
	protected void startCapture() {
		if (this.unit.mode == 0) {
			// With mode 0, the actor walks back home, and returnHome toggles the mode again.
			this.returnHome();
		} else {
			this.escapeTimer = 5;
			this.state = 5;
		}
	}

	@Override
	protected void awaitHit() {
		if (this.escapeTimer > 0) {
			--this.escapeTimer;
		} else {
			this.finishRound();
		}
	}

	@Override
	protected void tryBegin() {
		// Unlike the base, this does not check the target's highlight.
		if (sprite.hasNoTargets() && (linked == null || (linked.isStarted() && linked.ticks >= 20))) {
			this.engaged = true;
			ArenaScene.getInstance().title = "逃跑" + (unit.mode == 0 ? "失败" : "成功");
			this.beginApproach();
			this.setStarted(true);
		}
	}

	@Override
	protected void returnStep() {
		// Checks before moving, so after arriving, the actor idles for idleTicks (5) ticks before
		// finishRound.
		if (this.stepsLeft == 0) {
			if (this.idleTicks > 0) {
				--this.idleTicks;
			} else {
				this.finishRound();
			}
		} else {
			this.moveStep();
		}
	}

	@Override
	protected void approachStep() {
		if (this.escapeTimer > 0) {
			--this.escapeTimer;
		} else {
			super.approachStep();
		}
	}
}
