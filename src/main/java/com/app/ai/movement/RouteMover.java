/*
 * Drives the hero's automatic approach to and attack on the actor's target. onStart sets the
 * walking range and area, starts a pursuit and switches to state 33, where update keeps calling
 * followTarget. Each followTarget scans the hero's skill slots for one that can reach the target
 * and falls back to the hero's pathFinder skill. It then either starts that skill (state 8,
 * handled by onArrive) while still advancing the walk, or just keeps walking. The moving flag
 * carries the reach result between evaluateTask and followTarget.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.player.stats.Hero;
import com.app.battle.skill.Skill;
import com.app.camp.ui.MapView;

public class RouteMover extends MoverBase {
    Hero hero;
    boolean moving;
    /**
     * Captured once at construction from the parent scene. The guard in followTarget checks this
     * value, while the range tests read the live parent scene.
     */
    BattleStage target;

    public RouteMover(BattleStage bs, PathFollower pathFollower) {
        super(bs, pathFollower);
        hero = Hero.getInstance();
        moving = false;
        target = null;
        target = actor.getParentScene();
    }

    /**
     * Returns task when usable from here, else null with moving false. priority 1 in layer 3 or
     * 4 is usable at any distance.
     */
    private Skill evaluateTask() {
        if (this.task.data3.priority == 1 && (this.task.data3.layer == 3 || this.task.data3.layer == 4)) {
            this.moving = true;
        } else if (this.task.data3.layer == 2) {
            switch (this.task.data3.priority) {
                case 0:
                    this.moving = this.canPassAdjacent();
                    break;
                case 1:
                    this.moving = this.canPassNear();
                    break;
                case 2:
                    this.moving = this.canPassDiagonal();
                    break;
                case 3:
                    this.moving = this.canPassLimited();
                    break;
                case 4:
                    this.moving = this.canPassStraight();
                    break;
            }
        }
        if (this.moving) {
            return this.task;
        } else
            this.moving = false;
        return null;
    }

    private void startAction(byte actionType) {
        turnTowardTarget();
        task.reset();
        state = 8;
    }

    /**
     * Centres the origin on the hero, sets the blockedRect half-size to 7 tiles, and sets bounds
     * to 60 horizontally and the map height vertically; scanRadius and the clamp box are left as
     * they are.
     */
    private void initArea() {
        this.origin[0] = this.hero.x;
        this.origin[1] = this.hero.y;
        attackOffset[0] = 7;
        attackOffset[1] = 7;
        bounds[0] = 60;
        bounds[1] = (byte) MapView.getInstance().getMapHeight();
    }

    @Override
    protected void followTarget() {
        // A missing, active or dead target stops the hero's walk instead of chasing it.
        if (this.target == null || this.target.isActive() || this.target.hasBit((byte) 29)) {
            this.hero.cancelWalk();
            this.hero.resetY();
            return;
        }
        this.moving = false;
        // first usable group-1 skill in reach, else the default one
        Skill[] slots = this.hero.slots;
        if (slots != null && slots.length > 0) {
            for (int i = 0; i < this.hero.slots.length; i++) {
                // Only slots whose data3.maxLevel is 1 are considered; a reachable skill with a
                // block reason is skipped and the search continues.
                if (slots[i] == null || slots[i].data3.maxLevel != 1) {
                    continue;
                }
                this.task = slots[i];
                this.task = this.evaluateTask();
                if (this.task == null) {
                    continue;
                }
                if (this.task != null && this.task.getBlockReason() != null) {
                    this.moving = false;
                    continue;
                }
                if (this.task != null && this.moving) {
                    break;
                }
            }
            // When no slot qualifies, the hero's pathFinder skill is tried at adjacent range.
            if (this.task == null || !this.moving) {
                this.task = this.hero.pathFinder;
                this.moving = this.canPassAdjacent();
            }
        } else {
            this.task = this.hero.pathFinder;
            this.moving = this.canPassAdjacent();
        }
        if (this.task != null && this.moving) {
            this.startAction(this.task.data3.priority);
            if (this.target != null) {
                super.followTarget();
            }
        } else {
            super.followTarget();
        }
    }

    /**
     * The guard drops the hero's target when its hit kills another monster or a key ends it; with
     * no target left the hero stops, as in followTarget.
     */
    @Override
    protected void pursue() {
        if (this.actor.getParentScene() == null) {
            this.hero.cancelWalk();
            this.hero.resetY();
        } else {
            super.pursue();
        }
    }

    @Override
    public void onArrive() {
        // Works like the pet version, but the attack type comes from the hero: skill 999 ends on
        // type 3, others when isFinished, and both go into the 5-tick cooldown.
        if (this.task.data3.id == 999) {
            if (this.hero.getAttackType() == 3) {
                this.task.finished = true;
                this.startCooldown();
            }
        } else if (this.task.isFinished()) {
            this.startCooldown();
        }
    }

    @Override
    public void onStart() {
        // Bit 6 makes update stop this mover in state 0 once the target is marked 29, instead of
        // returning it to its origin.
        actor.setBit((byte) 6);
        // The walking range grows with the battle unit's qingGong, e.g. 4 gives 10.
        this.range = (byte) (this.hero.getBattleUnit().qingGong + 6);
        this.initArea();
        this.pursue();
        // Overrides the state 4 set by pursue; update also sends state 33 to followTarget, and the
        // first followTarget runs immediately.
        this.state = (byte) 33;
        this.followTarget();
    }

}
