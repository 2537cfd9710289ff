/*
 * Projectile skill whose hit box is the owner's defend frames. Its phases begin when the owner's
 * attack type is 3. Each end-phase update runs three volleys, each adding 5 to a running total
 * until it reaches limit, which is reach times 16. hitMode 0 stops on the first hit and rescans at
 * finish; other modes gather distinct targets and damage each once at finish.
 */
package com.app.battle.skill;

import com.app.battle.scene.BattleStage;
import com.app.game.stats.Combat;
import com.app.font.ObjectList;

public class ShotSkill extends Skill {

	public short limit;
	private short accumulated;
	protected ObjectList targets;

	public ShotSkill(SkillInfo data, BattleStage owner) {
		super(data, owner);
		init();
	}

	private void init() {
		this.targets = new ObjectList();
		// Example: reach 5 gives a limit of 80. Each firing update adds 15 (three volleys of 5),
		// so firing spans six updates.
		limit = (short) (data3.reach << 4);
		loadDefendOffsets();
		alignToOwner();
	}

	/**
	 * Sets the owner's layer from the skill's direction: 0 becomes 3, 1 becomes 1, and other
	 * values leave it unchanged.
	 */
	private void playStart() {
		switch (direction) {
			case 0:
				this.owner.setLayer((byte) 3);
				break;
			case 1:
				this.owner.setLayer((byte) 1);
				break;
		}
	}

	/**
	 * 0 means keep firing, 1 means the limit was reached, and 3 means a hitMode 0 shot hit
	 * something.
	 */
	private byte fireVolleys() {
		if (accumulated < limit) {
			for (int j = 0; j < 3; j++) {
				BattleStage[] targets = findTargetsNow();
				// hitMode 0 stops at the first hit. Other types gather distinct targets for finish.
				if (data3.hitMode == 0 && targets.length > 0) {
					return 3;
				}
				addTargets(targets);
				this.owner.playAction((byte) 5);
				x = owner.x;

				accumulated += 5;
			}
			return 0;
		} else {
			// 射击技能结束
			return 1;
		}
	}

	/**
	 * The identity check keeps a target from being added twice, so finish damages it only once.
	 */
	private void addTargets(BattleStage[] targets) {
		for (int i = 0; i < targets.length; i++) {
			boolean used = false;
			for (int j = 0; j < this.targets.size(); j++) {
				if (this.targets.get(j) == targets[i]) {
					used = true;
					break;
				}
			}
			if (!used) {
				this.targets.add(targets[i]);
			}
		}
	}

	public void loadDefendOffsets() {
		this.offsets = owner.getDefendFrames();
	}

	void alignToOwner() {
		short offsetX = 0;
		x = (short) (owner.x + (owner.getLayer() == 1
				? -offsetX : offsetX));
		originY = (short) (owner.y + 0);
		y = (short) (owner.y + 1);
	}

	public short getLimit() {
		return limit;
	}

	@Override
	public void reset() {

		// Distance and collected targets are cleared before the base reset restarts the phases, so
		// the previous shot's targets are not hit again.
		accumulated = 0;
		targets.clear();
		alignToOwner();

		super.reset();
		playStart();
	}

	@Override
	protected void updateIdle() {
		if (owner.getAttackType() == 3) {
			beginPhase();// 执行
		}
	}

	/**
	 * Result 1 ends firing at the limit. Result 3 ends early only for hitMode 0, which is the only
	 * mode that returns it.
	 */
	@Override
	protected void updateEnd() {
		switch (fireVolleys()) {
			case 0:
				break;
			case 1:
				owner.setKind((byte) 124);
				phase = 4;
				break;
			case 2:
			case 3:
				if (data3.hitMode == 0) {
					owner.setKind((byte) 124);
					phase = 4;
				}
				break;
		}
	}

	/**
	 * If the impact row has an animation, phase is still 3 here and the effect loops for the whole
	 * firing time. Skill 2007 also sets owner bit 3, which finish clears.
	 */
	@Override
	protected void beginHit() {
		super.beginHit();
		if (phase == 3) {
			effect.loop = true;
			if (data3.id == 2007) {
				this.owner.setBit((byte) 3);
			}
		}
	}

	@Override
	protected void finish() {
		if (data3.id == 2007) {
			this.owner.clearBit((byte) 3);
		}
		// hitMode 0 rescans at finish. Other types damage each collected target once.
		if (data3.hitMode == 0) {
			BattleStage[] targets = findTargetsNow();
			for (int i = 0; i < targets.length; i++) {
				Combat.applySkill(owner, targets[i], this, false);
				targets[i].checkDefeat();
			}
		} else {
			for (int i = 0; i < targets.size(); i++) {
				BattleStage target = (BattleStage) targets.get(i);
				Combat.applySkill(owner, target, this, false);
				target.checkDefeat();
			}
		}

		super.finish();
	}

}
