/*
 * Runs one scripted battle action as a per-tick state machine. update() dispatches on state:
 * waiting to start (1), walking to targetX/targetY (2), the actor's capture pose (3), up to three
 * skill animation phases (4–6), walking home (7) and done (8). The skill phases come from a
 * three-byte SkillTable row, and a -1 entry makes the chain skip straight to the next phase.
 * beginApproach highlights the actor and registers it on the target, and finishRound undoes both;
 * tryBegin waits on these marks before starting. Subclasses override the step methods to change
 * positions, timing and effects.
 */
package com.app.battle.ai;

import com.app.f.script.Buff;
import com.app.f.script.FieldManager;
import com.app.f.script.Fighter;
import com.app.f.script.Hero;
import com.app.f.script.ScriptAction;
import com.app.battle.result.ArenaScene;
import com.app.battle.skill.SkillAnimation;
import com.app.battle.skill.SkillTable;
import com.app.cache.ChainedCache;
import com.app.render.ResourceKeys;
import com.app.resource.ImageResource;
import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;

import javax.microedition.lcdui.Graphics;

public class ActionBehavior extends Behavior {
	/**
	 * Walk destination used by moveStep. Subclasses set it for the approach, and returnHome resets
	 * it to the actor's rangeX/rangeY.
	 */
	public short targetX;
	public short targetY;
	/**
	 * Number of moveStep ticks in each walk; it is copied into stepsLeft whenever a walk starts.
	 */
	public byte totalSteps;
	public byte stepsLeft;
	/**
	 * Skill effect animation, created lazily by ensureView; while it is null, draw shows nothing.
	 */
	protected SkillAnimation view;
	/**
	 * Extra idle ticks approachStep spends after arriving, before it calls startCapture.
	 */
	protected byte waitTicks;
	protected byte maxWait;

	public ActionBehavior(ScriptAction action) {
		super(action);
		this.waitTicks = 1;
		this.maxWait = 10;
	}

	public ActionBehavior(ScriptAction action, boolean flag) {
		super(action, flag);
		this.waitTicks = 1;
		this.maxWait = 10;
	}

	private SkillAnimation ensureView() {
		if (this.view == null) {
			this.view = new SkillAnimation();
			// The sprite data and the image are both keyed by the skill code, with the image using
			// the first ResourceKeys suffix, and are combined into one renderer.
			SpriteData data = ChainedCache.getInstance().getBinResource(new StringBuilder(String.valueOf(unit.code)).toString(), (byte) 6);
			ImageResource used = ChainedCache.getInstance().getPicResource(new StringBuilder(String.valueOf(unit.code)).append(ResourceKeys.suffixes[0]).toString(),
					(byte) 7);
			this.view.animation = new SpriteRenderer(data, used);
		}
		return this.view;
	}

	protected void selectSkill() {
		this.state = 4;
		// Row entries 0, 1 and 2 hold the start frames for states 4, 5 and 6, and -1 skips that
		// phase. A row of three -1 values therefore runs through startHit and startRelease to
		// returnHome within this one call.
		byte[] framecfg = SkillTable.getInstance().getRow(this.unit.code);
		if (framecfg[0] == -1) {
			this.startHit();
		} else {
			this.ensureView();
			view.setFrame(framecfg[0]);
		}
	}

	public void moveStep() {
		// Divides the remaining distance by the remaining steps, so the last step (divisor 1)
		// takes up any rounding. From x 100 to 391 in 2 steps gives 145, then 146. stepsLeft must
		// be above zero here, or the integer division throws ArithmeticException.
		int xStep = (this.targetX - sprite.x) / this.stepsLeft;
		int yStep = (this.targetY - sprite.y) / this.stepsLeft;
		sprite.x += (short) xStep;
		sprite.y += (short) yStep;
		--this.stepsLeft;
	}

	protected void awaitFinish() {
		// Polls once per tick; selectSkill created the view before it entered state 4.
		if (view.isLastFrame()) {
			startHit();
		}
	}

	protected void collectSpoils() {
		// Both gains use the absolute count, so a negative count still raises the value; for
		// example, a startCond count of -5 adds 5 HP.
		this.sprite.setHp(this.sprite.getHp() + Math.abs(this.unit.startCond.count));
		this.sprite.setMp(this.sprite.getMp() + Math.abs(this.unit.endCond.count));
		if (this.unit.startCond.count != 0) {
			this.sprite.addHit(this.unit.startCond);
		}
		// Each index i pairs a target slot in argTypes with its hit list args[i], its buffs
		// subSteps[i] and its rank ranks[i]. Slots with no unit on the field are skipped.
		for (int i = 0; i < this.unit.argTypes.length; ++i) {
			byte slot = this.unit.argTypes[i];
			Fighter fighter = FieldManager.getInstance().layout.findUnit(slot);
			if (fighter != null) {
				for (int j = 0; j < this.unit.args[i].length; ++j) {
					fighter.addHit(this.unit.args[i][j]);
					fighter.setHp(fighter.getHp() - this.unit.args[i][j].count);
					// Only positive damage sets bit 1 on the target.
					if (this.unit.args[i][j].count > 0) {
						fighter.setBit((byte) 1);
					}
				}
				// This check sits inside the target loop, so the actor takes this condition once
				// for every target that was found.
				if (this.unit.condition.count > 0) {
					this.sprite.addHit(this.unit.condition);
					this.sprite.setHp(this.sprite.getHp() - this.unit.condition.count);
				}
				for (int j = 0; j < this.unit.subSteps[i].length; ++j) {
					Buff debuff = this.unit.subSteps[i][j];
					// kind 0 adds the buff; any other kind removes buffs with that id.
					if (debuff.kind == 0) {
						fighter.setClickListener(debuff);
					} else {
						fighter.removeBuff(debuff.buffId);
					}
				}
				if (this.unit.ranks[i] == 1) {
					fighter.setBit((byte) 29);
					// the hero's companion shares its status
					if (fighter instanceof Hero) {
						Hero avatar = (Hero) fighter;
						// For a Hero target, each listed param equal to its hpPercent plus 4 is
						// looked up, and that unit also gets bit 29.
						for (int k = 0; k < this.unit.paramCount; ++k) {
							if (this.unit.params[k] == avatar.hpPercent + 4) {
								FieldManager.getInstance().layout.findUnit(this.unit.params[k]).setBit((byte) 29);
							}
						}
					}
				}
			}
		}
		// Buffs in steps apply to the actor itself, using the same kind rule as the per-target
		// buffs.
		for (int i = 0; i < this.unit.steps.length; ++i) {
			Buff debuff = this.unit.steps[i];
			if (debuff.kind == 0) {
				this.sprite.setClickListener(debuff);
			} else {
				this.sprite.removeBuff(debuff.buffId);
			}
		}
	}

	@Override
	public void update() {
		// State 0 (before begin) and state 8 (after finishRound) have no case, so update does
		// nothing in them.
		switch (this.state) {
		case 1:
			this.tryBegin();
			break;
		case 2:
			this.approachStep();
			break;
		case 3:
			this.capturePhase();
			break;
		case 4:
			this.awaitFinish();
			break;
		case 5:
			this.awaitHit();
			break;
		case 6:
			this.awaitRelease();
			break;
		case 7:
			this.returnStep();
			break;
		}
		// ticks starts counting only once tryBegin succeeds. Other behaviors read it through
		// linked to delay their own start.
		if (this.engaged) {
			++this.ticks;
		}
	}

	@Override
	public void draw(Graphics g) {
		if (view != null) {
			// The last argument is whether the actor's getHpState() is nonzero.
			view.drawAt(g, this.x, this.y, this.sprite.getHpState() != 0);
		}
	}

	@Override
	public void reset() {
		if (view != null) {
			// Forwards to view.advance(), but only once a view exists.
			view.advance();
		}
	}

	protected void beginApproach() {
		this.state = 2;
		this.stepsLeft = this.totalSteps;
		// Highlighting and addTarget mark the actor as busy for the checks in tryBegin;
		// finishRound undoes both.
		sprite.setKind((byte) 124);
		sprite.setHighlighted(true);
		target.addTarget(sprite);
	}

	protected void returnHome() {
		// Results are applied when the last animation phase ends, before the walk home starts.
		this.collectSpoils();
		this.targetX = sprite.rangeX;
		this.targetY = sprite.rangeY;
		this.stepsLeft = this.totalSteps;
		this.sprite.setKind((byte) 124);
		this.state = 7;
	}

	/**
	 * Undoes beginApproach's highlight and registration. The return walk lands on rangeY, which
	 * already reverses the +1 from startCapture.
	 */
	protected void finishRound() {
		this.sprite.setKind((byte) 124);
		// No update case handles state 8, so the behavior stays idle from this point on.
		this.state = 8;
		this.unit.setFlag(true);
		this.sprite.setHighlighted(false);
		this.target.removeTarget(sprite);
		sprite.y = sprite.rangeY;
	}

	protected void startCapture() {
		this.state = 3;
		// The actor's pose comes from SkillTable for this code; capturePhase then waits for the
		// actor to reach action 3.
		byte kind = SkillTable.getInstance().getKind(this.unit.code);
		sprite.setKind(kind);
		this.sprite.y += 1;
	}

	protected void tryBegin() {
		// wait until the linked behavior has been running for 20 ticks
		if (sprite.hasNoTargets() && target.isHighlighted() == false && (linked == null || (linked.isStarted() && linked.ticks >= 20))) {
			this.engaged = true;
			// Shows the action's name as the scene title before the walk begins.
			ArenaScene.getInstance().title = this.unit.name;
			beginApproach();
			setStarted(true);
		}
	}

	protected void returnStep() {
		this.moveStep();
		// moveStep runs before this check, so finishRound happens on the same tick as the last
		// step.
		if (this.stepsLeft == 0) {
			finishRound();
		}
	}

	protected void approachStep() {
		// After arriving, a waitTicks of 1 gives one idle tick, and the next tick calls
		// startCapture.
		if (this.stepsLeft == 0) {
			if (this.waitTicks > 0) {
				--this.waitTicks;
			} else {
				startCapture();
			}
		} else {
			this.moveStep();
		}
	}

	protected void capturePhase() {
		// Action 3 from the actor ends the capture pose and hands over to the skill phases.
		if (sprite.getAction() == 3) {
			sprite.setKind((byte) 124);
			this.selectSkill();
		}
	}

	protected void startHit() {
		this.state = 5;
		// Reads the same row as selectSkill. Entry 1 drives state 5, and -1 goes on to
		// startRelease at once.
		byte[] framecfg = SkillTable.getInstance().getRow(this.unit.code);
		if (framecfg[1] == -1) {
			this.startRelease();
		} else {
			this.ensureView();
			this.view.setFrame(framecfg[1]);
		}
	}

	protected void startRelease() {
		this.state = 6;
		byte[] framecfg = SkillTable.getInstance().getRow(this.unit.code);
		// Entry 2 drives state 6, and -1 skips straight to returnHome.
		if (framecfg[2] == -1) {
			this.returnHome();
		} else {
			this.ensureView();
			this.view.setFrame(framecfg[2]);
		}
	}

	protected void awaitHit() {
		// Waits for the hit animation's last frame before starting the release phase.
		if (this.view.isLastFrame()) {
			this.startRelease();
		}
	}

	protected void awaitRelease() {
		if (this.view.isLastFrame()) {
			this.returnHome();
		}
	}
}
