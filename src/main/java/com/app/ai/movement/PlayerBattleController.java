/*
 * Controls a map unit described by a GameScreen and its data2 settings; mode and scan area come
 * from data2 at construction. Targets are chosen among the hero and the pet. Mode 1 chases only a
 * target locked through bit 0, while mode 2 also searches on its own; returnToOrigin puts slotA 0
 * units back to mode 1. In followTarget the unit's own pickTarget supplies the skill, and the pass
 * checks decide whether it attacks or keeps chasing.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.font.UiHelper;
import com.app.game.ui.GameScreen;
import com.app.game.ui.UnitData;
import com.app.net.GameHandler;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;

public class PlayerBattleController extends MoverBase {
	/**
	 * The same object as the stage passed to the constructor, cast to GameScreen, so that stage
	 * must be a GameScreen.
	 */
	GameScreen playerUnit;

	public PlayerBattleController(BattleStage stage, PathFollower follower) {
		super(stage, follower);
		this.playerUnit = (GameScreen)stage;
		this.targetMoved();
	}

	private void enterSkillMode() {
		this.mode = 2;
	}

	/**
	 * Starts with the hero if it is alive and reachable. The pet replaces it only when the pet is
	 * alive, not active, reachable and strictly closer. Example: hero at 40 and pet at 25 picks
	 * the pet; if the hero was skipped, any reachable pet under 100000 wins.
	 */
	private BattleStage findBestTarget() {
		BattleStage target = null;
		int bestDist = 100000;
		Hero hero = Hero.getInstance();
		if(!hero.hasBit((byte)29) && this.canReach(hero)) {
			bestDist = this.distance(actor, hero);
			target = hero;
		}

		PetScene pet = PetScene.getInstance();
		if(pet != null && !pet.hasBit((byte)29) && !pet.isActive() && !pet.hasBit((byte)29) && this.canReach(pet) && bestDist > this.distance(actor, pet)) {
			target = pet;
		}

		// A locked target always wins
		if(actor.hasBit((byte)0)) {
			// With bit 0 set, this may return null when no target is stored.
			target = actor.getTarget();
		}

		return target;
	}

	/**
	 * Faces the target, resets the task and sets state 8.
	 */
	private void startAttack(byte attackType) {
		this.turnTowardTarget();
		this.task.reset();
		this.state = 8;
	}

	private void targetMoved() {
		UnitData data = this.playerUnit.data2;
		// slotA 0 reacts only to a locked target (mode 1); any other value lets the unit search
		// on its own (mode 2).
		if(data.slotA == 0) {
			this.mode = 1;
		} else {
			this.mode = 2;
		}

		// Six data2 values set the scan area; idle then runs and sets range 1.
		this.setScanArea(data.slotB, data.slotC, data.slotD, data.slotE, data.slotF, data.slotG);
		this.idle();
	}

	@Override
	public void update() {
		// Bit 28 is set by cancel. Any of the three conditions freezes the whole base update.
		if(!this.actor.hasBit((byte)28) && !this.actor.isPaused() && !this.actor.isEnded()) {
			super.update();
		}
	}

	@Override
	protected void idle() {
		super.idle();
		// Idle range is fixed at 1; pursue widens it to data2.weight.
		this.range = 1;
	}

	@Override
	public void wander() {
		// Direction 4 skips all target search. Such a unit only wanders and, further below, may
		// send an action to the handler.
		if(this.playerUnit.getDir() != 4) {
			switch(this.mode) {
				case 1:
					if(this.actor.getTarget() != null && this.actor.hasBit((byte)0)) {
						if(this.actor.getTarget().hasBit((byte)29)) {
							// A locked target that is already defeated is dropped along with the
							// lock bit, and the unit wanders.
							this.actor.clearTarget();
							this.actor.clearBit((byte)0);
						} else {
							this.enterSkillMode();
							this.actor.setParentScene(this.actor.getTarget());
							this.pursue();
							return;
						}
					}
					break;
				case 2:
					// A mode 2 unit searches only when randomBelow(10) is below 3.
					if(UiHelper.randomBelow(10) < 3) {
						BattleStage stage = this.findBestTarget();
						if(stage != null) {
							this.actor.setParentScene(stage);
							this.pursue();
							return;
						}
					}
			}
		}

		super.wander();
		Hero hero = Hero.getInstance();
		// Runs after the base wander, so the unit still wanders on this call.
		if(this.playerUnit.getDir() == 4 && !hero.hasBit((byte)29) && this.playerUnit.isReady()) {
			boolean reachable = false;
			if(this.canReach(hero)) {
				reachable = true;
			}

			PetScene pet = PetScene.getInstance();
			if(pet != null && !pet.hasBit((byte)29) && this.canReach(pet)) {
				reachable = true;
			}

			// Sent on each call while the hero or an alive pet is reachable, using the unit's
			// offsets.
			if(reachable) {
				GameHandler.getInstance().sendActionIfAllowed(this.playerUnit.getOffsetX(), this.playerUnit.getOffsetY());
			}
		}

	}

	@Override
	protected void pursue() {
		BattleStage scene = this.actor.getParentScene();
		if(scene == null) {
			this.idle();
		} else {
			super.pursue();
			this.range = this.playerUnit.data2.weight;
		}

	}

	@Override
	protected void followTarget() {
		boolean canAct = true;
		byte actionType = 0;
		// An ended actor does nothing here.
		if(!this.actor.isEnded()) {
			BattleStage scene = this.actor.getParentScene();
			if(scene != null && !scene.hasBit((byte)29)) {
				if(this.isOutOfBounds()) {
					this.returnToOrigin();
				} else {
					// The unit's own pickTarget chooses the skill. Null means there is nothing to
					// use, so the unit keeps chasing.
					this.task = this.playerUnit.pickTarget();
					if(this.task == null) {
						super.followTarget();
					} else {
						// Action type 5 needs no reach check. layer 2 maps priority to types 0 to 4,
						// and any other layer just keeps chasing.
						if(this.task.data3.priority == 1 && (this.task.data3.layer == 3 || this.task.data3.layer == 4)) {
							actionType = 5;
						} else if(this.task.data3.layer == 2) {
							if(this.task.data3.priority == 0) {
								canAct = this.canPassAdjacent();
							} else {
								switch(this.task.data3.priority) {
									case 1:
										canAct = this.canPassNear();
										actionType = 1;
										break;
									case 2:
										canAct = this.canPassDiagonal();
										actionType = 2;
										break;
									case 3:
										canAct = this.canPassLimited();
										actionType = 3;
										break;
									case 4:
										canAct = this.canPassStraight();
										actionType = 4;
										break;
									// Priorities above 4 never act.
									default:
										canAct = false;
								}
							}
						} else {
							canAct = false;
						}

						if(canAct) {
							this.startAttack(actionType);
						} else {
							super.followTarget();
						}
					}
				}
			} else {
				// If the target is gone or defeated, the unit returns home rather than idling.
				this.returnToOrigin();
			}
		}

	}

	@Override
	public void onArrive() {
		// Task id 999 completes only when this unit's attack type is 3. Other tasks start the
		// cooldown when isFinished is true.
		if(this.task.data3.id == 999) {
			if(this.playerUnit.getAttackType() == 3) {
				this.task.finished = true;
				this.startCooldown();
			}
		} else if(this.task.isFinished()) {
			this.startCooldown();
		}

	}

	@Override
	protected void returnToOrigin() {
		super.returnToOrigin();
		// Drops the skill mode that enterSkillMode set, but only for slotA 0.
		if(this.playerUnit.data2.slotA == 0) {
			this.mode = 1;
		}

	}
}
