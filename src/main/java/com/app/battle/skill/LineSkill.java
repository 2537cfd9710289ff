/*
 * Places a skill a fixed distance in front of its owner. When it finishes, it applies the skill to
 * each target found at that moment and checks each one for defeat. The constructor and reset both
 * reposition it from the owner first.
 */
package com.app.battle.skill;

import com.app.battle.scene.BattleStage;
import com.app.game.stats.Combat;

public class LineSkill extends Skill {
	public LineSkill(SkillInfo skillInfo, BattleStage attacker) {
		super(skillInfo, attacker);

		refreshOwner();
		getEffect();
	}

	private void getEffect() {
		short[] offsets = new short[4];

		// Reach and radius are shifted left by 4 (times 16). For example, reach 3 and radius 1
		// give size 16 and offsets {32, -16, 32, 32}.
		short size = (short) (data3.radius << 4);
		offsets[0] = (short) ((data3.reach << 4) - size);
		offsets[1] = (short) -size;
		offsets[2] = (offsets[3] = (short) (size * 2));

		this.offsets = offsets;
	}

	void refreshOwner() {

		int dis = data3.reach << 4;
		// Layer 1 puts the skill at negative x from the owner; any other layer puts it at positive
		// x.
		x = (short) (owner.x + ((owner.getLayer() == 1) ? -dis
				: dis));
		originY = (short) (owner.y + 0);
		y = (short) (owner.y + 1);
	}

	@Override
	public void reset() {
		// Repositions from the owner's current coordinates before the base reset runs.
		refreshOwner();

		super.reset();
	}

	@Override
	protected void finish() {
		BattleStage[] targets = findTargetsNow();
		for (int i = 0; i < targets.length; i++) {
			Combat.applySkill(owner, targets[i], this, false);

			targets[i].checkDefeat();
		}

		super.finish();
	}

}
