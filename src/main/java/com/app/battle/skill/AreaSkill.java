/*
 * Area attack centred on its owner: it sits at the owner, gets a square hit box whose half-width
 * is radius times 16, and in finish damages each target found in that box, checks it for defeat,
 * then runs the base finish.
 */
package com.app.battle.skill;

import com.app.battle.scene.BattleStage;
import com.app.game.stats.Combat;

/**
 * 本人施放，对周围一个范围内的人物进行攻击
 */
public class AreaSkill extends Skill {

	public AreaSkill(SkillInfo data, BattleStage owner) {
		super(data, owner);
		alignToOwner();
		loadOffsets();
	}

	private void loadOffsets() {
		short[] offsets = new short[4];
		// A square centred on the owner. radius 3 gives 48, so the box spans -48..48 and is 96
		// wide.
		short rangeP = (short) (data3.radius << 4);
		offsets[0] = (short) -rangeP;
		offsets[1] = (short) -rangeP;
		offsets[2] = offsets[3] = (short) (rangeP * 2);
		this.offsets = offsets;
	}

	void alignToOwner() {
		x = owner.x;
		originY = owner.y;
		y = (short) (owner.y + 1);
	}

	@Override
	public void reset() {
		// Realign before the base reset so the hit box follows where the owner stands now.
		alignToOwner();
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
