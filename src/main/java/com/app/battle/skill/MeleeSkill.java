/*
 * Close-range strike that uses the owner's current frame box as its hit area. Its phases begin
 * once the owner's attack type is 1. In the end phase it hits targets once, on the first update
 * with attack type 1, and moves to finish when the animation's last frame comes while the attack
 * type is 3.
 */
package com.app.battle.skill;

import com.app.battle.scene.BattleStage;
import com.app.game.stats.Combat;
import com.app.player.stats.Hero;
import com.app.ui.Box;
import com.app.font.ObjectList;

public class MeleeSkill extends Skill {

	boolean triggered;

	public MeleeSkill(SkillInfo data, BattleStage owner) {
		super(data, owner);
		loadFrameData();
		alignToOwner();
	}

	private void loadFrameData() {
		this.offsets = owner.getFrameData();
	}

	void alignToOwner() {
		// The skill sits 60 ahead of the owner, or 45 for a Hero with attack mode (brc) 1, and is
		// mirrored when facing 1.
		short offsetX = 60;
		if (owner instanceof Hero && Hero.getInstance().role.brc == 1) {
			offsetX = 45;
		}
		x = (short) (owner.x + (owner.getLayer() == 1
				? -offsetX : offsetX));
		// originY, 44 above the owner, is where draw places the effect.
		originY = (short) (owner.y - 44);
		y = (short) (owner.y + 1);
	}

	@Override
	public void reset() {
		triggered = false;
		alignToOwner();
		super.reset();
	}

	/**
	 * Unlike the base version, the box is placed relative to the owner's position, not the
	 * skill's. The cap comes from data kind: 3 uses getKind(), 2 allows up to 127, and any other
	 * kind stops at one. Each target that is hit gets bit 0 set and its sprite reloaded.
	 */
	@Override
	public BattleStage[] findTargets(short originX, short originY, short w,
			short h) {
		byte max = 1;
		if (this.data3.kind == 3) {
			max = this.data3.getKind();
		} else if (this.data3.kind == 2) {
			max = Byte.MAX_VALUE;
		} else if (this.data3.kind == 4) {
			max = 1;
		}

		ObjectList result = new ObjectList();

		BattleStage[] targets = owner.findTargets(this.data3);

		int found = 0;
		for (int i = 0; i < targets.length; i++) {
			BattleStage target = targets[i];
			if (target.isInView()) {// 只有能看到的才可以被攻击
				// 以所有者坐标为原点,碰撞矩形实时取
				short[] targetFrame = target.getHitFrames();
				if (Box.intersects(owner.x + originX, owner.y + originY, w, h,
						target.x + targetFrame[0], target.y + targetFrame[1],
						targetFrame[2], targetFrame[3])) {
					found++;
					target.setBit((byte) 0);
					target.loadSprite();
					result.add(target);
					if (found >= max) {
						break;
					}

				}
			}
		}

		BattleStage[] selected = new BattleStage[result.size()];

		for (int i = 0; i < result.size(); i++) {
			selected[i] = (BattleStage) result.get(i);
		}
		return selected;

	}

	@Override
	protected void updateIdle() {
		if (owner.getAttackType() == 1) {
			beginPhase();// 执行
		}
	}

	@Override
	protected void updateEnd() {
		byte subState = owner.getAttackType();
		if (subState == 1) {
			// triggered is cleared only in reset, so a long stretch of attack type 1 still deals
			// damage once per attack.
			if (!triggered) {
				triggered = true;
				short[] fs = owner.getFrameData();
				
				BattleStage[] targets = findTargets(fs[0], fs[1], fs[2], fs[3]);
				for (int i = 0; i < targets.length; i++) {
					Combat.applySkill(owner, targets[i], this,false);
					targets[i].checkDefeat();
				}
			}
		}
		if (subState == 3) {
			owner.setKind((byte) 124);
		}
		if (effect.isLastFrame()) {
			if (subState == 3) {
				phase = 4;
			}
		}
	}

	@Override
	protected void finish() {
		super.finish();
	}
}
