/*
 * Drives a pet that stays leashed to the hero. Depending on a mode taken from its config, it
 * follows the hero, roams or hunts, and it re-paths toward the hero whenever it drifts more than
 * six tiles away. MoverBase.update dispatches on the inherited state: wander runs in states 1 and
 * 2, followTarget in 4, onArrive in 8 and onBlocked in 64. The overrides here decide when to fall
 * back on the base behaviour. The owner is the same object as the actor, cast to PetScene so its
 * config and pickPet are reachable. Distances to the hero are measured in 16-pixel tiles, while
 * target selection uses pixels.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.game.ui.GameScreen;
import com.app.pet.PetConfig;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.camp.ui.MapView;
import com.app.font.ObjectList;
import com.app.font.UiHelper;

public class ChaseMover extends MoverBase {
    PetScene owner;
    Hero hero;

    public ChaseMover(BattleStage bs, PathFollower pathFollower) {
        super(bs, pathFollower);
        // The cast must happen before resetMode, which reads owner.config; the super constructor
        // has already captured the origin.
        owner = (PetScene) bs;
        hero = Hero.getInstance();
        resetMode();
    }

    /**
     * Maps config.hunger to mode: 0 gives 2 (chance hunting in wander), 1 gives 1, and 2 gives 3
     * (sticking to the hero); any other value keeps the current mode. It then reloads the area
     * sizes and idles, which recaptures the origin at the current position.
     */
    private void resetMode() {
        PetConfig config = owner.config;
        switch (config.hunger) {
            case 0:
                this.mode = 2;
                break;
            case 1:
                this.mode = 1;
                break;
            case 2:
                this.mode = 3;
                break;
        }
        // Arguments land as scanRadius (age, speed2), attackOffset (mood, sick) and bounds
        // (energy, clean).
        this.setScanArea(config.age, config.speed2, config.mood, config.sick, config.energy, config.clean);
        this.idle();
    }

    /**
     * Uses the same three-tier search as MoverBase.pursue, but aimed at the hero. Only when a
     * route is found does it switch to state 64, so that onBlocked drives the walk; with no route
     * the state is left as it was.
     */
    private void fetchPath() {
        short heroX = Hero.getInstance().x;
        short heroY = Hero.getInstance().y;
        int[][] path = navigator.findPath(heroX, heroY);
        if (path == null) {
            path = navigator.findPathAround(heroX, heroY, true);
            if (path != null) {
                int[][] padded = new int[4][];
                for (int i = 0; i < path.length; i++) {
                    padded[i] = path[i];
                }
                // Turns the hero's pixel position into a tile, e.g. x=330 gives tile 20.
                padded[3] = new int[]{heroX >> 4, heroY >> 4};
                path = padded;
            }
        }
        if (path == null)
            path = MapView.getInstance().getMinimap().findPath(actor.x, actor.y, heroX, heroY, 0, MapView.getInstance().getMapData().getCollision());
        if (path != null) {
            navigator.start(path);
            owner.setKind((byte) 123);
            state = 64;
        }
    }

    /**
     * Scans every sprite entity, skipping those with bit 29 and those canReach rejects, and keeps
     * the one with the smallest pixel Chebyshev distance. Ties keep the earlier entity because the
     * comparison is strict. Returns null when nothing qualifies or every candidate is 100000
     * pixels or more away.
     */
    private BattleStage findNearestTarget() {
        GameScreen nearest = null;
        int bestDistance = 100000;
        ObjectList entities = SpriteManager.getInstance().getEntities();
        for (int i = 0; i < entities.size(); i++) {
            GameScreen candidate = (GameScreen) entities.get(i);
            if (!candidate.hasBit((byte) 29) && this.canReach(candidate)) {
                int candidateDistance = distance(actor, candidate);
                if (candidateDistance < bestDistance) {
                    nearest = candidate;
                    bestDistance = candidateDistance;
                }
            }
        }
        return nearest;
    }

    private void startAttack(byte attackType) {
        turnTowardTarget();
        task.reset();
        state = 8;
    }

    @Override
    protected void idle() {
        // Recapturing the origin before rebuilding the clamp box centres the roaming area on
        // wherever the pet stopped, not where it spawned.
        captureOrigin();
        updateClampBox();
        super.idle();
        // Set after super.idle; range is the value later passed to navigator.advance.
        this.range = 5;
    }

    @Override
    public void wander() {
        // The leash check comes first: more than 6 tiles from the hero on either axis triggers
        // fetchPath in any mode. E.g. pet at tile (10,10) and hero at (17,12) gives distance 7, so
        // the pet heads back.
        if (distance(owner, Hero.getInstance(), false) > 6)
            fetchPath();
        else {
            if (mode == 3) {
                // Mode 3 makes the hero the parent scene and tightens the leash to 3 tiles; inside
                // that leash, control falls through to ordinary roaming.
                owner.setParentScene(Hero.getInstance());
                if (distance(owner, Hero.getInstance(), false) > 3) {
                    fetchPath();
                    return;
                }
            }
            // Bit 0 on the actor keeps its target. A target marked 29 is dropped together with the
            // bit, while a live one is pursued.
            if (mode != 3 && actor.getTarget() != null) {
                if (actor.hasBit((byte) 0)) {
                    if (actor.getTarget().hasBit((byte) 29)) {
                        actor.clearTarget();
                        actor.clearBit((byte) 0);
                    } else {
                        actor.setParentScene(actor.getTarget());
                        pursue();
                        return;
                    }
                }
            }
            if (mode == 2) {
                // In mode 2, each wander tick hunts the nearest entity when randomBelow(10) is
                // below 3. blockedRect, which canReach relies on, is only built in states 1 and 2,
                // the states that call wander.
                if (UiHelper.randomBelow(10) < 3) {
                    BattleStage nearest = findNearestTarget();
                    if (nearest != null) {
                        actor.setParentScene(nearest);
                        pursue();
                        return;
                    }
                }
            }
            super.wander();
        }
    }

    @Override
    protected void pursue() {
        // With no parent scene the pet idles, instead of the base method dereferencing the null
        // target.
        if (actor.getParentScene() == null)
            idle();
        else
            super.pursue();
    }

    @Override
    protected void followTarget() {
        int attackType = 0;
        boolean inRange = true;
        BattleStage target = actor.getParentScene();
        // The order matters: a missing or dead target idles the pet, then the 6-tile hero leash
        // overrides everything, then a hero target is followed until the pet stands on the hero's
        // tile, and only other targets consult the pet's skill.
        if (target == null || target.hasBit((byte) 29)) {
            idle();
            return;
        }
        int leashRange = 6;
        int heroDistance = distance(owner, Hero.getInstance(), false);
        if (heroDistance > leashRange)
            fetchPath();
        else if (target == hero) {
            if (actor.x >> 4 == hero.x >> 4 && actor.y >> 4 == hero.y >> 4)
                idle();
            else
                super.followTarget();
        } else {
            // pickPet supplies the skill; null means the pet just keeps walking toward the target.
            task = owner.pickPet();
            if (task == null)
                super.followTarget();
            else {
                // priority 1 in layer 3 or 4 attacks at any distance, because inRange stays
                // true.
                if (task.data3.priority == 1 && (task.data3.layer == 3 || task.data3.layer == 4)) {
                    attackType = 5;
                } else if (task.data3.layer == 2) {
                    switch (task.data3.priority) {
                        case 0:
                            inRange = canPassAdjacent();
                            break;
                        case 1:
                            inRange = canPassNear();
                            attackType = 1;
                            break;
                        case 2:
                            inRange = canPassDiagonal();
                            attackType = 2;
                            break;
                        case 3:
                            inRange = canPassLimited();
                            attackType = 3;
                            break;
                        case 4:
                            inRange = canPassStraight();
                            attackType = 4;
                            break;
                        default:
                            inRange = false;
                    }
                } else
                    inRange = false;
                // When in range, the attack starts (state 8, handled by onArrive); otherwise the
                // base method keeps re-pathing toward the target.
                if (inRange)
                    startAttack((byte) attackType);
                else
                    super.followTarget();
            }
        }
    }

    @Override
    public void onArrive() {
        // Task id 999 completes only when the owner reports attack type 3, and is marked finished
        // here; any other task waits for isFinished. Either way, completion starts the 5-tick
        // cooldown, after which tickCooldown calls pursue again.
        if (task.data3.id == 999) {
            if (owner.getAttackType() == 3) {
                task.finished = true;
                startCooldown();
            }
        } else if (task.isFinished())
            startCooldown();
    }

    @Override
    protected void onBlocked() {
        // State 64 walks toward the hero, advancing the navigator with the hero's action code.
        // When the route ends, the pet re-paths if it is still more than 3 tiles away, otherwise
        // it idles. Mid-route it also idles once it shares the hero's tile.
        byte actionCode = Hero.getInstance().getActionCode();
        if (navigator.advance(actionCode)) {
            if (distance(owner, Hero.getInstance(), false) > 3)
                fetchPath();
            else
                idle();
        } else if (actor.x >> 4 == hero.x >> 4 && actor.y >> 4 == hero.y >> 4)
            idle();
    }

    public void refreshConfig() {
        // Re-reading the config also idles the pet, which drops any current target.
        resetMode();
    }

}
