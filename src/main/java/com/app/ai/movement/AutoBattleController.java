/*
 * Drives a hero-controlled unit in battle. While wandering, it sometimes takes the nearest live,
 * reachable entity as its parent scene and pursues it. While following, it picks a skill from the
 * hero's slots and falls back to hero.pathFinder when none applies. The find methods and
 * decideAction share the task and targetFound fields, and followTarget clears targetFound before
 * each search. The constructor runs init, which places the scan area around the hero's current
 * position before the first idle.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.battle.skill.Skill;
import com.app.camp.ui.MapView;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.game.ui.GameScreen;
import com.app.player.stats.Hero;

public class AutoBattleController extends MoverBase {
	/**
	 * Shared singleton; the slots, thresholds, HP and MP, and the scan origin are all read from
	 * it.
	 */
	Hero hero = Hero.getInstance();
	/**
	 * Set to true by a find method or by decideAction when it hands back a usable skill.
	 * followTarget resets it before searching, and it decides whether the chosen task is started.
	 */
	boolean targetFound = false;

	public AutoBattleController(BattleStage stage, PathFollower follower) {
		super(stage, follower);
		this.init();
	}

	/**
	 * Scans every sprite and skips entities that carry bit 29 (set by checkDefeat when HP drops
	 * below 1) or that fail canReach. The strict less-than keeps the first of equally distant
	 * entities, and anything 100000 or farther is never chosen, so the result is null when nothing
	 * qualifies.
	 */
	private BattleStage findNearestTarget() {
		GameScreen bestTarget = null;
		int bestDist = 100000;
		ObjectList entities = SpriteManager.getInstance().getEntities();

		for(int i = 0; i < entities.size(); ++i) {
			GameScreen entity = (GameScreen)entities.get(i);
			if(!entity.hasBit((byte)29) && this.canReach(entity)) {
				int dist = this.distance(actor, entity);
				if(dist < bestDist) {
					bestDist = dist;
					bestTarget = entity;
				}
			}
		}

		return bestTarget;
	}

	/**
	 * Returns the first slot, in array order, whose data3.maxLevel is 2, that has no hasExtra flag
	 * and that reports no block reason. A null result leaves targetFound untouched.
	 */
	private Skill findAvailableUnit() {
		for(int i = 0; i < hero.slots.length; ++i) {
			Skill unit = hero.slots[i];
			if(unit != null && unit.data3.maxLevel == 2 && !unit.data3.hasExtra && unit.getBlockReason() == null) {
				this.targetFound = true;
				return unit;
			}
		}

		return null;
	}

	private Skill findAttackTarget() {
		int curHp = hero.getBattleUnit().currentHp;
		int maxHp = hero.getBattleUnit().maxHp;
		byte hpThreshold = hero.hpThreshold;
		// Integer percentage, so maxHp must be nonzero. Example: 29 of 100 HP gives 29, which is
		// below a threshold of 30 and opens the search; 30 of 100 does not.
		if(curHp * 100 / maxHp < hpThreshold) {
			for(int i = 0; i < hero.slots.length; ++i) {
				Skill unit = hero.slots[i];
				if(unit != null) {
					// Accepts maxLevel 3 or 2 only when the two level values at these keys have a
					// nonzero sum and the skill is not blocked. The first match in slot order
					// wins.
					if((unit.data3.maxLevel == 3 || unit.data3.maxLevel == 2)
							   && unit.data3.getLevelValue((short)4097) + unit.data3.getLevelValue((short)4099) != 0
						   && unit.getBlockReason() == null) {
						this.targetFound = true;
						return unit;
					}
				}
			}
		}

		return null;
	}

	private Skill findMagicTarget() {
		int curMp = hero.getBattleUnit().currentMp;
		int maxMp = hero.getBattleUnit().maxMp;
		byte mpThreshold = hero.mpThreshold;
		// Same search as findAttackTarget, but gated by the MP percentage against mpThreshold and
		// testing the other two level keys; maxMp must be nonzero.
		if(curMp * 100 / maxMp < mpThreshold) {
			for(int i = 0; i < hero.slots.length; ++i) {
				Skill unit = hero.slots[i];
				if(unit != null) {
					if((unit.data3.maxLevel == 3 || unit.data3.maxLevel == 2)
							   && unit.data3.getLevelValue((short)4098) + unit.data3.getLevelValue((short)4100) != 0
						   && unit.getBlockReason() == null) {
						this.targetFound = true;
						return unit;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Checks this.task, which the caller must already have set to a non-null slot. Returns that
	 * task when targetFound ends true and null otherwise.
	 */
	private Skill decideAction() {
		// These skills need no reach check. layer 2 uses the check that matches priority, and any
		// other type keeps the caller's targetFound.
		if(this.task.data3.priority == 1 && (this.task.data3.layer == 3 || this.task.data3.layer == 4)) {
			this.targetFound = true;
		} else if(this.task.data3.layer == 2) {
			if(this.task.data3.priority == 0) {
				this.targetFound = this.canPassAdjacent();
			} else {
				switch(this.task.data3.priority) {
					case 1:
						this.targetFound = this.canPassNear();
						break;
					case 2:
						this.targetFound = this.canPassDiagonal();
						break;
					case 3:
						this.targetFound = this.canPassLimited();
						break;
					case 4:
						// Priorities outside 0 to 4 have no case, so targetFound keeps whatever it
						// held.
						this.targetFound = this.canPassStraight();
				}
			}
		}

		if(this.targetFound) {
			return this.task;
		} else {
			this.targetFound = false;
			return null;
		}
	}

	/**
	 * Faces the target, resets the chosen task, then switches the state to 8. followTarget calls
	 * it only once a task is set and targetFound is true.
	 */
	private void startAction(byte actionType) {
		this.turnTowardTarget();
		this.task.reset();
		this.state = 8;
	}

	/**
	 * Builds the leash area: 60 horizontally and the full map height vertically, anchored at the
	 * hero's current x and y. bounds copies the radii after updateClampBox has run.
	 */
	private void targetMoved() {
		this.scanRadius[0] = 60;
		this.scanRadius[1] = MapView.getInstance().getMapHeight();
		this.origin[0] = hero.x;
		this.origin[1] = hero.y;
		this.updateClampBox();
		this.attackOffset[0] = 7;
		this.attackOffset[1] = 7;
		this.bounds[0] = this.scanRadius[0];
		this.bounds[1] = this.scanRadius[1];
	}

	@Override
	protected void idle() {
		super.idle();
		// Chase range grows with the hero's qingGong stat; a value of 4 gives 10. The sum is cast
		// to byte, so it wraps above 127.
		this.range = (byte)(hero.getBattleUnit().qingGong + 6);
	}

	@Override
	public void wander() {
		// The unit looks for a target only when randomBelow(10) returns 0, 1 or 2. Otherwise, or
		// when nothing is found, the base wander runs.
		if(UiHelper.randomBelow(10) < 3) {
			BattleStage target = this.findNearestTarget();
			if(target != null) {
				this.actor.setParentScene(target);
				this.pursue();
				return;
			}
		}

		super.wander();
	}

	/**
	 * targetMoved runs before idle, so the area and origin are already set when idle applies this
	 * class's range formula.
	 */
	public void init() {
		this.targetMoved();
		this.idle();
	}

	@Override
	protected void pursue() {
		BattleStage scene = this.actor.getParentScene();
		// With no parent scene there is nothing to chase, so the unit drops back to idle instead
		// of running the base pursuit.
		if(scene == null) {
			this.idle();
		} else {
			super.pursue();
		}

	}

	@Override
	protected void followTarget() {
		// Leaving the scan area takes priority over any action.
		if(this.isOutOfBounds()) {
			this.returnToOrigin();
		} else {
			BattleStage scene = this.actor.getParentScene();
			// A parent carrying bit 29 is treated like no parent, and the unit goes idle.
			if(scene != null && !scene.hasBit((byte)29)) {
				// Cleared so that only a find method or decideAction in this pass can allow an
				// action.
				this.targetFound = false;
				Skill[] slots = hero.slots;
				if(slots != null && slots.length > 0) {
					// Prefer special slots, then healing, then mana, then any usable slot
					this.task = this.findAvailableUnit();
					if(this.task == null) {
						this.task = this.findAttackTarget();
						if(this.task == null) {
							this.task = this.findMagicTarget();
							if(this.task == null) {
								// Last resort: tries each non-null slot through decideAction and
								// stops at the first one that passes and has no block reason. A
								// blocked pick resets targetFound and the scan goes on. After the
								// last slot, task may be null or may hold a blocked skill with
								// targetFound false.
								for(int i = 0; i < hero.slots.length; ++i) {
									if(slots[i] != null) {
										this.task = slots[i];
										this.task = this.decideAction();
										if(this.task != null) {
											if(this.task.getBlockReason() == null) {
												break;
											}

											this.targetFound = false;
										}
									}
								}
							}
						}
					}

					// A null task, or a task whose check failed, falls back to hero.pathFinder,
					// which is usable only when canPassAdjacent agrees.
					if(this.task == null || !this.targetFound) {
						this.task = hero.pathFinder;
						this.targetFound = this.canPassAdjacent();
					}
				} else {
					this.task = hero.pathFinder;
					this.targetFound = this.canPassAdjacent();
				}

				if(this.task != null && this.targetFound) {
					// After starting the action, the base follow still runs when the hero has no
					// parent scene. The hero's parent scene is then cleared in every case.
					this.startAction(this.task.data3.priority);
					if(hero.getParentScene() == null) {
						super.followTarget();
					}

					hero.setParentScene(null);
				} else {
					super.followTarget();
				}
			} else {
				this.idle();
			}
		}

	}

	@Override
	public void onArrive() {
		// Task id 999 finishes only when the hero's attack type is 3; that marks it finished and
		// starts the cooldown. Other tasks start the cooldown once isFinished reports true.
		// task.data3 is read without a null check, so task must be set.
		if(this.task.data3.id == 999) {
			if(hero.getAttackType() == 3) {
				this.task.finished = true;
				this.startCooldown();
			}
		} else if(this.task.isFinished()) {
			this.startCooldown();
		}

	}
}
