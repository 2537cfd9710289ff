/*
 * Guard reaction for a battle unit: create builds it with fresh data and state code 125, and reset
 * re-arms it and makes it the owner's battle event. update acts only when the owner's attack type
 * changes. At type 2 it picks a target and strikes it once. At type 3 it either keeps guarding,
 * linking owner and target and cycling the owner's kind, or releases the guard.
 */
package com.app.battle.skill;

import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.game.stats.Combat;

/**
 * 格挡技能,记录被格挡的攻击者
 */
public class GuardSkill extends Skill {

	byte stateCode;

	BattleStage guardTarget = null;
	boolean engaged;

	public GuardSkill(SkillInfo data, BattleStage owner) {
		super(data, owner);
	}

	public static GuardSkill create(BattleStage parent) {
		SkillInfo data = SkillInfo.create();
		GuardSkill skill = new GuardSkill(data, parent);
		skill.setActive2(false);
		skill.x = parent.x;
		skill.y = parent.y;
		skill.stateCode = 125;
		return skill;
	}

	/**
	 * True only when the owner has bit 30 and its frame box, placed at this skill's x and y,
	 * collides with the parent scene's hit frames at the parent's position.
	 */
	private boolean canGuard() {
		if (!owner.hasBit((byte) 30)) {// 没有防御状态
			return false;
		} else {

			BattleStage parent = owner.getParentScene();
			if (parent == null) {
				return false;
			}
			// 与攻击方碰撞
			if (SpriteManager.collides(owner.getFrameData(),
					parent.getHitFrames(), x, y, parent.x, parent.y)) {
				return true;
			}
			return false;
		}
	}

	private void releaseGuard() {
		guardTarget = null;
		owner.clearBit((byte) 30);
		owner.setParentScene(null);
		owner.setKind((byte) 124);
		owner.setBattleEvent((Skill) null);
		finished = true;
	}

	@Override
	public void reset() {
		engaged = false;
		setActive2(false);
		direction = owner.getLayer();
		owner.setKind((byte) 125);
		x = owner.x;
		y = owner.y;
		stateCode = 125;
		finished = false;
		owner.setBattleEvent(this);
		super.start();
	}

	/**
	 * Starts at -1 so the first update always runs the phase logic.
	 */
	byte lastPhase = -1;

	@Override
	public void update() {
		if (lastPhase != owner.getAttackType()) {
			lastPhase = owner.getAttackType();
			boolean match = canGuard();
			if (owner.getAttackType() == 2) {
				if (match) {
					engaged = false;
					guardTarget = owner.getParentScene();
				} else {
					short[] fs = owner.getFrameData();
					BattleStage[] targets = findTargets(fs[0], fs[1], fs[2],
							fs[3]);
					if (targets.length > 0) {
						guardTarget = targets[0];
					}
				}
				if (guardTarget != null) {
					// engaged keeps the counter-strike to one per target pick.
					if (!engaged) {
						engaged = true;
						Combat.attack(owner,
								guardTarget);
						guardTarget.checkDefeat();
						
						guardTarget.setBit((byte) 0);
						guardTarget.loadSprite();
					}
				}
			}
			if (owner.getAttackType() == 3) {
				if (guardTarget != null) {
					if (guardTarget.hasBit((byte) 29)) {
						releaseGuard();
						return;
					}
					if (isActive2()) {
						releaseGuard();
						return;
					}
					owner.setBit((byte) 30);
					owner.setParentScene(guardTarget);
					// Alternates kind 125 and 126: 125 becomes 126, and 127 wraps back to 125.
					++stateCode;
					if (stateCode > 126) {
						stateCode = 125;
					}
					owner.setKind(stateCode);
				} else {
					owner.clearBit((byte) 30);
					owner.setKind((byte) 124);
					owner.setBattleEvent((Skill) null);
					finished = true;

				}
				guardTarget = null;
			}
		}
	}
}
