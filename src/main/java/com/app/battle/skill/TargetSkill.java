/*
 * Runs a skill that starts beside its owner and steps horizontally, collecting each target it
 * passes. It stops when its charge reaches maxCharge or, when hitMode is 0, when it meets a
 * target. updateHit turns nextAction's code into the next phase. finish applies the skill to
 * targets found at that moment (hitMode 0) or to the collected list. refreshOwner reads
 * SkillTable, so that table must be loaded before construction.
 */
package com.app.battle.skill;

import com.app.battle.scene.BattleStage;
import com.app.player.stats.Hero;
import com.app.game.stats.Combat;
import com.app.font.ObjectList;

public class TargetSkill extends Skill {
	protected short charge;

	protected short maxCharge;

	protected ObjectList targets;

	public TargetSkill(SkillInfo skillInfo, BattleStage attacker) {
		super(skillInfo, attacker);

		init();
	}

	private void init() {

		targets = new ObjectList();

		// For example, reach 3 gives 80. With 5 per step and 3 steps per update, charge reaches 90
		// on the sixth update and the seventh returns 1.
		maxCharge = (short) ((data3.reach + 2) << 4); 

		refreshOwner();
		getEffect();
	}

	/**
	 * Returns 4 while isFinished() is false, 1 when the charge is full, 3 when hitMode 0 meets a
	 * target, and 0 after three steps.
	 */
	private byte nextAction() {
		if (!isFinished()) {

			return 4;
		}

		if (this.charge >= this.maxCharge) {
			return 1;
		}

		// Advances up to three steps per update, collecting targets on the way.
		for (int i = 0; i < 3; i++) {
			BattleStage[] targets = findTargetsNow();

			if ((data3.hitMode == 0) && (targets.length > 0)) {
				// Snaps to the first target's x so the hit lands on it.
				this.x = targets[0].x;
				return 3;    
			}

			addTargets(targets);

			moveBy((byte) 5);
			this.charge = (short) (this.charge + 5);
		}

		return 0;
	}

	/**
	 * Direction 0 moves toward positive x and 1 toward negative x; any other value leaves x
	 * unchanged.
	 */
	private void moveBy(byte distance) {
		switch (direction) {
		case 0:
			x += distance;
			break;
		case 1:
			x -= distance;
			break;
		}
	}

	/**
	 * Adds each incoming target not already held. The comparison is by identity, so a target is
	 * hit at most once from the collected list.
	 */
	private void addTargets(BattleStage[] inTargets) {
		for (int i = 0; i < inTargets.length; i++) {
			boolean flag = false;
			for (int j = 0; j < this.targets.size(); j++) {
				if (this.targets.get(j) == inTargets[i]) {
					flag = true;
					break;
				}
			}

			if (!flag) {
				this.targets.add(inTargets[i]);
			}
		}
	}

	public void refreshOwner() {
		width = SkillTable.getInstance().getCost(
				data3.id);
		height = (short) (SkillTable.getInstance().getDuration(
				data3.id) + owner.height / 2);

		// A zero width from the table, including an absent id, falls back to the owner's frame
		// width.
		if (width == 0) {
			offsets[2] = owner.getFrameData()[2];
		} else {
			offsets[2] = width;
		}

		// For example, table duration 10 and owner height 40 give height 30, so this becomes 20
		// plus the owner's frame height.
		offsets[3] = (short) (height * 2 / 3 + owner.getFrameData()[3]);

		// The box starts a quarter of its width behind x and extends its full height in negative
		// y.
		offsets[0] = (short) (-offsets[2] / 4);
		offsets[1] = (short) -offsets[3];
	}

	void getEffect() {
		int offsetY = -58;

		if ((owner instanceof Hero)
				&& (owner.getBattleUnit().brc == 1)) {

			// Heroes whose battle unit has brc 1 sit 2 units lower in originY.
			offsetY = -56;
		}

		// Layer 1 starts the skill 54 units toward negative x; other layers start it 54 toward
		// positive x.
		x = (short) (owner.x
				+ ((owner.getLayer() == 1) ? -54 : 54));
		originY = (short) (owner.y + offsetY);
		y = (short) (owner.y + 1);
	}

	public short getMaxCharge() {
		return maxCharge;
	}

	@Override
	public void reset() {
		charge = 0;
		targets.clear();

		getEffect();

		super.reset();
	}

	@Override
	protected void updateHit() {
		switch (nextAction()) {
		case 1:
			beginHit();
			break;
		case 2:
		case 3:
			if ((data3.hitMode == 0)
					&& (effect.isLastFrame())) {
				beginHit();
			}

			break;
		case 4:
			// While the cast has not finished, this keeps the skill in phase 4.
			phase = 4;
			break;
		}

	}

	@Override
	protected void beginCast() {
		super.beginCast();
		// The effect animation loops because travel can outlast one playthrough.
		effect.loop = true;
	}

	@Override
	protected void finish() {
		// hitMode 0 re-checks the targets at finish. Other modes hit every collected target, even
		// ones no longer in range.
		if (data3.hitMode == 0) { 
			BattleStage[] targets = findTargetsNow();
			for (int i = 0; i < targets.length; i++) {
				Combat.applySkill(owner, targets[i], this, false);

				targets[i].checkDefeat();
			}
		} else {
			for (int i = 0; i < this.targets.size(); i++) {
				BattleStage target = (BattleStage) this.targets.get(i);
				Combat.applySkill(owner, target, this, false);

				target.checkDefeat();
			}

		}

		super.finish();
	}
}
