/*
 * Plays a capture attempt without walking. tryBegin goes straight to startCapture, and once the
 * actor reaches action 3, the catch animation plays on the first target if flags[0] is nonzero;
 * otherwise it is skipped. startRelease applies every hit through distributeLoot. awaitRelease
 * then counts down catchDelay ticks before marking the behavior started and calling finishRound.
 * The effect loads its own "/newbin/catch" resources rather than resources keyed by the skill
 * code.
 */
package com.app.battle.ai;

import com.app.f.script.FieldManager;
import com.app.f.script.Fighter;
import com.app.f.script.ScriptAction;
import com.app.battle.result.ArenaScene;
import com.app.battle.skill.SkillAnimation;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;
import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;

public class CatchBehavior extends ActionBehavior {
	byte catchDelay;

	public CatchBehavior(ScriptAction action) {
		super(action);
		this.catchDelay = 10;
	}

	private void distributeLoot() {
		// Runs over the first unit.count target slots, and each target takes every hit list in
		// args, not only the list at its own index.
		for (int i = 0; i < unit.count; ++i) {
			Fighter fighter = FieldManager.getInstance().layout.findUnit(this.unit.argTypes[i]);
			for (int j = 0; j < this.unit.args.length; ++j) {
				for (int k = 0; k < this.unit.args[j].length; ++k) {
					fighter.addHit(this.unit.args[j][k]);
					// mode 6 hits MP, everything else hits HP
					if (this.unit.args[j][k].mode != 6) {
						fighter.setHp(fighter.getHp() - this.unit.args[j][k].count);
					} else {
						fighter.setMp(fighter.getMp() - this.unit.args[j][k].count);
					}
				}
				// The rank and flag checks sit inside the hit-list loop, so they repeat once per
				// args entry.
				if (this.unit.ranks[i] == 1) {
					fighter.setBit((byte) 29);
				}
				if (this.unit.flags[i] != 0) {
					// A flags[i] of 1 sets bit 31 and one title, any other nonzero value sets the
					// other title, and 0 leaves the title alone.
					if (this.unit.flags[i] == 1) {
						ArenaScene.getInstance().title = "捕捉成功";
						fighter.setBit((byte) 31);
					} else {
						ArenaScene.getInstance().title = "捕捉失败";
					}
				}
			}
		}
	}

	private SkillAnimation ensureView() {
		if (view == null) {
			view = new SkillAnimation();
			SpriteData data = SpriteData.load("/newbin/catch");
			ImageResource used = ResourceLoader.getInstance().loadLocalImage("/newbin/catch");
			view.animation = new SpriteRenderer(data, used);
		}
		return view;
	}

	@Override
	protected void finishRound() {
		// Unlike the base, this undoes no highlight or target registration, because tryBegin never
		// calls beginApproach.
		sprite.setKind((byte) 124);
		this.state = 8;
		unit.setFlag(true);
	}

	@Override
	protected void startCapture() {
		this.state = 3;
		sprite.setKind((byte) 9);
	}

	@Override
	protected void awaitHit() {
		if (view.isLastFrame()) {
			this.startRelease();
			// Dropping view stops draw from showing the finished catch effect.
			this.view = null;
		}
	}

	@Override
	protected void tryBegin() {
		if (sprite.hasNoTargets() && target.isHighlighted() == false && (linked == null || (linked.isStarted() && linked.ticks >= 20))) {
			this.engaged = true;
			ArenaScene.getInstance().title = "使用" + unit.text;
			this.startCapture();
		}
	}

	@Override
	protected void capturePhase() {
		if (sprite.getAction() == 3) {
			sprite.setKind((byte) 124);
			if (this.unit.flags[0] != 0) {
				this.startHit();
			} else {
				this.startRelease();
			}
		}
	}

	@Override
	protected void startHit() {
		this.state = 5;
		this.ensureView();
		view.setFrame(0);
		Fighter fighter = FieldManager.getInstance().layout.findUnit(this.unit.argTypes[0]);
		this.x = fighter.x;
		// Places the effect at the first target's position, with y one greater.
		this.y = (short) (fighter.y + 1);
	}

	@Override
	protected void startRelease() {
		this.distributeLoot();
		this.state = 6;
	}

	@Override
	protected void awaitRelease() {
		// With catchDelay at 10, the behavior finishes on its eleventh tick in state 6.
		if (this.catchDelay > 0) {
			--this.catchDelay;
		} else {
			this.setStarted(true);
			finishRound();
		}
	}
}
