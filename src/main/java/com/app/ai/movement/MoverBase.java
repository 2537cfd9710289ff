/*
 * Shared movement state machine for battle-stage actors. update runs once per tick and dispatches
 * on the state byte to roaming, pursuit, attack completion, return, scripted walks and cooldown,
 * while subclasses override the hook methods. Routes are built in three tiers: navigator.findPath
 * (findRoute when returning home), then findPathAround with the goal tile appended as a fourth
 * entry, then the minimap search over the map collision data. Positions are in pixels and tiles
 * are 16 pixels wide, so >> 4 converts between them. origin anchors both the roaming clamp box and
 * the bounds check, so captureOrigin must run before updateClampBox for the box to follow the
 * actor.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.player.stats.Hero;
import com.app.battle.skill.ShotSkill;
import com.app.battle.skill.Skill;
import com.app.battle.skill.TargetSkill;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.main.GameLoopThread;
import com.app.ui.Box;

public class MoverBase {
    protected BattleStage actor;
    protected PathFollower navigator;
    // 1 idle, 2 wandering, 4 pursuing, 8 attacking, 16 returning, 32 walking to a point,
    // 33 hero pursuit, 64 following the hero, 127 cooldown
    byte state;
    protected Skill task;
    /**
     * Roaming area size in tiles (width, height); updateClampBox spreads half of each on either
     * side of the origin.
     */
    protected byte[] scanRadius = new byte[2];
    /**
     * Half-size in tiles of the square that blockedRect builds around the actor.
     */
    protected byte[] attackOffset = new byte[2];
    /**
     * cooldown counts update ticks in state 127; MoverBase itself never reads mode; range is
     * passed to navigator.advance.
     */
    protected byte cooldown, mode, range;
    /**
     * Pixel position that roaming and bounds are measured from.
     */
    protected short[] origin = new short[2];
    /**
     * Target pixel position at the last route build, compared by targetMoved.
     */
    protected short[] targetTile = new short[2];
    /**
     * Tile rectangle {min, max} of {x, y}, within which randomFreeTile picks roaming goals.
     */
    protected short[][] clampBox = new short[2][2];
    /**
     * Allowed tile distance from the origin on each axis, used by isOutOfBounds.
     */
    protected byte[] bounds = new byte[2];
    /**
     * Idle delay, reduced by GameLoopThread.frameTime on each wander tick.
     */
    protected int waitTicks;
    protected byte savedState;

    public MoverBase(BattleStage bs, PathFollower pathFollower) {
        actor = bs;
        navigator = pathFollower;
        captureOrigin();
    }

    public static int distance(BattleStage first, BattleStage second) {
        return distance(first, second, true);
    }

    /**
     * Chebyshev distance: the larger of the two axis gaps. With inPixels false, each gap is
     * shifted to tiles before the max, e.g. gaps of 40 and 20 pixels give 2 and 1, so 2. The gap
     * is truncated rather than the positions, so actors 15 pixels apart in adjacent tiles still
     * count as 0.
     */
    public static int distance(BattleStage first, BattleStage second, boolean inPixels) {
        int dx = Math.abs(first.getX() - second.getX());
        int dy = Math.abs(first.getY() - second.getY());
        if (!inPixels) {
            dx >>= 4;
            dy >>= 4;
        }
        return Math.max(dx, dy);
    }

    private boolean targetMoved() {
        BattleStage target = actor.getParentScene();
        return !PathFollower.samePoint(new int[]{target.x, target.y}, new int[]{targetTile[0], targetTile[1]});
    }

    /**
     * Mode 0 when the target is to the right, 1 otherwise. When exactly level horizontally and
     * sharing the target's mode, the actor flips instead.
     */
    protected void turnTowardTarget() {
        BattleStage target = actor.getParentScene();
        if (actor.x < target.x) {
            actor.setMode((byte) 0);
        } else if (actor.x == target.x && actor.getMode() == target.getMode()) {
            actor.toggleMode();
        } else
            actor.setMode((byte) 1);
    }

    public void update() {
        // Actors with bit 29 are skipped entirely. When the parent scene gains bit 29, an actor
        // carrying bit 6 drops it and goes to state 0, which no case handles, so it stays inert
        // until something sets a new state. Any other actor starts returning to its origin and
        // continues this tick in state 16.
        if (!actor.hasBit((byte) 29)) {
            BattleStage s = actor.getParentScene();
            if (s != null && s.hasBit((byte) 29)) {
                if (actor.hasBit((byte) 6)) {
                    actor.clearBit((byte) 6);
                    state = 0;
                    actor.setKind((byte) 124);
                    return;
                } else
                    returnToOrigin();
            }
            switch (state) {
                case 0x1:
                case 0x2:
                    wander();
                    return;
                case 0x4:
                    followTarget();
                    return;
                case 0x8:
                    onArrive();
                    return;
                case 0x10:
                    waitForTarget();
                    return;
                case 0x20:
                    arrive();
                    return;
                case 0x21:
                    followTarget();
                    return;
                case 0x40:
                    onBlocked();
                    return;
                case 0x7f:
                    tickCooldown();
                    return;
            }
        }
    }

    protected void setScanArea(byte w, byte h, byte attackX, byte attackY, byte boundsX, byte boundsY) {
        scanRadius[0] = w;
        scanRadius[1] = h;
        attackOffset[0] = attackX;
        attackOffset[1] = attackY;
        bounds[0] = boundsX;
        bounds[1] = boundsY;
        updateClampBox();
    }

    /**
     * Scripted walk to a pixel goal: it marks the actor with bit 24 and the caller's bit and
     * enters state 32, where arrive finishes the trip.
     */
    public void moveTo(short targetX, short targetY, byte bit) {
        int[][] path = navigator.findPath(targetX, targetY);
        if (path == null) {
            path = navigator.findPathAround(targetX, targetY, true);
            if (path != null) {
                // partial route: append the goal tile
                int[][] padded = new int[4][];
                for (int i = 0; i < path.length; i++) {
                    padded[i] = path[i];
                }
                padded[3] = new int[]{targetX >> 4, targetY >> 4};
                path = padded;
            }
        }
        if (path == null) {
            path = MapView.getInstance().getMinimap().findPath(actor.x, actor.y, targetX, targetY, 0, MapView.getInstance().getMapData().getCollision());
        }
        navigator.start(path);
        actor.setBit((byte) 24);
        actor.setBit(bit);
        actor.setKind((byte) 123);
        state = 32;
    }

    /**
     * Relies on blockedRect, which is only built in states 1 and 2.
     */
    public boolean canReach(BattleStage bs) {
        return Box.contains(bs.getX(), bs.getY(), blockedRect());
    }

    /**
     * Clears the target and the wait timer, so wander starts a new roam on the next tick. In this
     * class, kind 124 accompanies each stop and 123 each route start.
     */
    protected void idle() {
        actor.setParentScene(null);
        waitTicks = 0;
        state = 1;
        actor.setKind((byte) 124);
    }

    protected void wander() {
        int[] tile = null;
        int[] corridor = null;
        // State 1 waits out waitTicks, then, when randomBelow(10) exceeds 2, tries up to 10 random
        // clamp-box tiles for one that PathFollower.findCorridor can connect. It then walks a
        // three-entry route: start, corridor, goal. If all 10 tries fail, it stays in state 1 and
        // tries again next tick.
        if (state == 1) {
            if (waitTicks <= 0) {
                if (UiHelper.randomBelow(10) > 2) {
                    int[] start = {actor.getX() >> 4, actor.getY() >> 4};
                    for (int i = 0; i < 10; i++) {
                        tile = randomFreeTile();
                        if (tile != null && (corridor = PathFollower.findCorridor(start[0], start[1], tile[0], tile[1])) != null)
                            break;
                    }
                    if (corridor != null) {
                        int[][] path = new int[3][];
                        path[0] = start;
                        path[1] = corridor;
                        path[2] = tile;
                        navigator.start(path);
                        state = 2;
                        actor.setKind((byte) 123);
                    }
                }
            } else {
                // Each tick subtracts the frame time, and randomBelow(100) above 95 ends the wait
                // early.
                waitTicks = (int) (waitTicks - GameLoopThread.frameTime);
                if (UiHelper.randomBelow(100) > 95)
                    waitTicks = 0;
            }
        } else if (state == 2 && navigator.advance(range)) {
            state = 1;
            actor.setLayer((byte) -1);
            actor.setKind((byte) 124);
            waitTicks = 5000;
        }
    }

    /**
     * The parent scene must be non-null, since it is read directly. Records the target's pixel
     * position for targetMoved and enters state 4 even when no route was found. A route shorter
     * than 4 turns the actor to face the target at once.
     */
    protected void pursue() {
        targetTile[0] = actor.getParentScene().x;
        targetTile[1] = actor.getParentScene().y;
        int[][] path = navigator.findPath(targetTile[0], targetTile[1]);
        if (path == null) {
            path = navigator.findPathAround(targetTile[0], targetTile[1], true);
            if (path != null) {
                int[][] padded = new int[4][];
                for (int i = 0; i < path.length; i++) {
                    padded[i] = path[i];
                }
                padded[3] = new int[]{targetTile[0] >> 4, targetTile[1] >> 4};
                path = padded;
            }
        }
        if (path == null)
            path = MapView.getInstance().getMinimap().findPath(actor.x, actor.y, targetTile[0], targetTile[1], 0,
                    MapView.getInstance().getMapData().getCollision());
        if (path != null) {
            navigator.start(path);
            if (navigator.routeLength < 4)
                turnTowardTarget();
        }
        actor.setKind((byte) 123);
        state = 4;
    }

    protected void followTarget() {
        BattleStage target = actor.getParentScene();
        // Does nothing while the target is missing, active or marked 29.
        if (target == null || target.isActive() || target.hasBit((byte) 29))
            return;
        // Re-paths only when the target has left targetTile or the current route is done, so
        // searches happen only on those ticks; advance still runs every tick to keep the actor
        // moving.
        boolean needsPath = targetMoved();
        if (navigator.advance(range)) {
            needsPath = true;
        }
        if (!needsPath)
            return;
        int[][] path = navigator.findPath(target.getX(), target.getY());
        if (path == null) {
            path = navigator.findPathAround(target.getX(), target.getY(), true);
            if (path != null) {
                int[][] padded = new int[4][];
                for (int i = 0; i < path.length; i++) {
                    padded[i] = path[i];
                }
                padded[3] = new int[]{target.getX() >> 4, target.getY() >> 4};
                path = padded;
            }
        }
        if (path == null)
            path = MapView.getInstance().getMinimap().findPath(actor.x, actor.y, target.getX(), target.getY(), 0, MapView.getInstance().getMapData().getCollision());
        if (path != null) {
            navigator.start(path);
        }
        targetTile[0] = target.getX();
        targetTile[1] = target.getY();
    }

    protected void onArrive() {
    }

    /**
     * Drops the target and walks back to the origin. State 16 then idles through waitForTarget
     * once the route finishes.
     */
    protected void returnToOrigin() {
        int[][] path = null;
        actor.setParentScene(null);
        path = navigator.findRoute(origin[0], origin[1], true);
        if (path == null) {
            path = navigator.findPathAround(origin[0], origin[1], true);
            if (path != null) {
                int[][] padded = new int[4][];
                for (int i = 0; i < path.length; i++) {
                    padded[i] = path[i];
                }
                padded[3] = new int[]{origin[0] >> 4, origin[1] >> 4};
                path = padded;
            }
        }
        if (path == null)
            path = MapView.getInstance().getMinimap().findPath(actor.x, actor.y, origin[0], origin[1], 0,
                    MapView.getInstance().getMapData().getCollision());
        navigator.start(path);
        actor.setKind((byte) 123);
        state = 16;
    }

    protected void onBlocked() {
    }

    protected void captureOrigin() {
        origin[0] = actor.getX();
        origin[1] = actor.getY();
    }

    /**
     * The box spans scanRadius/2 tiles on either side of the origin tile, clamped to the map. E.g.
     * origin x=160 (tile 10) with scanRadius[0]=8 gives 6 to 14; at x=16 (tile 1), -3 clamps to 0
     * and the max is 5. Odd sizes lose a tile, since 7/2 is 3.
     */
    protected void updateClampBox() {
        int x = (origin[0] >> 4) - scanRadius[0] / 2;
        int minX = x < 0 ? 0 : x;
        x = (origin[0] >> 4) + scanRadius[0] / 2;
        int maxX = x >= MapView.getInstance().getMapWidth() ? MapView.getInstance().getMapWidth() - 1 : x;
        x = (origin[1] >> 4) - scanRadius[1] / 2;
        int minY = x < 0 ? 0 : x;
        x = (origin[1] >> 4) + scanRadius[1] / 2;
        int maxY = x >= MapView.getInstance().getMapHeight() ? MapView.getInstance().getMapHeight() - 1 : x;
        clampBox[0][0] = (short) minX;
        clampBox[0][1] = (short) minY;
        clampBox[1][0] = (short) maxX;
        clampBox[1][1] = (short) maxY;
    }

    /**
     * Picks a tile with randomBetween inside the clamp box; a blocked tile yields null, and wander
     * retries.
     */
    public int[] randomFreeTile() {
        int x = UiHelper.randomBetween(clampBox[0][0], clampBox[1][0]);
        int y = UiHelper.randomBetween(clampBox[0][1], clampBox[1][1]);
        return MapView.getInstance().getMapData().isBlocked(x, y) ? null : new int[]{x, y};
    }

    public void onStart() {
    }

    protected void waitForTarget() {
        if (navigator.advance(range)) {
            idle();
        }
    }

    /**
     * Returns {x, y, width, height} in pixels: a square reaching attackOffset tiles on each side
     * of the actor. E.g. attackOffset 7 at (320, 320) gives {208, 208, 224, 224}. Only the roaming
     * states 1 and 2 produce a box; the others return null.
     */
    public int[] blockedRect() {
        if (state == 2 || state == 1)
            return new int[]{actor.getX() - (attackOffset[0] << 4), actor.getY() - (attackOffset[1] << 4), attackOffset[0] << 4 << 1,
                    attackOffset[1] << 4 << 1};
        return null;
    }

    /**
     * True when the actor's tile lies outside origin ± bounds on either axis, since minX +
     * 2*bounds equals origin + bounds. E.g. origin tile 10 with bounds 3 keeps tiles 7 to 13
     * inside.
     */
    protected boolean isOutOfBounds() {
        int x = actor.getX() >> 4, y = actor.getY() >> 4;
        int minX = (origin[0] >> 4) - bounds[0];
        int minY = (origin[1] >> 4) - bounds[1];
        return x < minX || x > minX + bounds[0] * 2 || y < minY || y > minY + bounds[1] * 2;
    }

    /**
     * The cooldown lasts 5 updates in state 127; tickCooldown then resumes pursue, which needs the
     * parent scene to still be set.
     */
    protected void startCooldown() {
        cooldown = 5;
        actor.setKind((byte) 124);
        state = 127;
    }

    protected void tickCooldown() {
        cooldown = (byte) (cooldown - 1);
        if (cooldown <= 0)
            pursue();
    }

    /**
     * Requires task to be a ShotSkill: the skill's offset box, widened by shot.limit and placed at
     * the actor, must overlap the target's hit box in world coordinates.
     */
    protected boolean canPassDiagonal() {
        ShotSkill shot = (ShotSkill) task;
        short[] hitBox = task.getOffsets();
        BattleStage target = actor.getParentScene();
        hitBox[2] = (short) (hitBox[2] + shot.limit);
        short[] targetBox = target.getHitFrames();
        return Box.intersects(hitBox[0] + actor.x, hitBox[1] + actor.y, hitBox[2], hitBox[3], targetBox[0] + target.x, targetBox[1] + target.y, targetBox[2], targetBox[3]);
    }

    /**
     * Plain overlap of the skill offsets, placed at the actor, with the target's hit box.
     */
    protected boolean canPassStraight() {
        short[] hitBox = task.getOffsets();
        BattleStage target = actor.getParentScene();
        short[] targetBox = target.getHitFrames();
        return Box.intersects(hitBox[0] + actor.x, hitBox[1] + actor.y, hitBox[2], hitBox[3], targetBox[0] + target.x, targetBox[1] + target.y, targetBox[2], targetBox[3]);
    }

    /**
     * Requires a TargetSkill: the actor's frame box, widened to at least the skill's max charge,
     * is tested against the target's hit box.
     */
    protected boolean canPassLimited() {
        TargetSkill targetSkill = (TargetSkill) task;
        short[] hitBox = actor.getFrameData();
        BattleStage target = actor.getParentScene();
        if (hitBox[2] < targetSkill.getMaxCharge())
            hitBox[2] = targetSkill.getMaxCharge();
        short[] targetBox = target.getHitFrames();
        return Box.intersects(hitBox[0] + actor.x, hitBox[1] + actor.y, hitBox[2], hitBox[3], targetBox[0] + target.x, targetBox[1] + target.y, targetBox[2], targetBox[3]);
    }

    protected boolean canPassNear() {
        short[] hitBox = task.getOffsets();
        BattleStage target = actor.getParentScene();
        short[] targetBox = target.getHitFrames();
        return Box.intersects(hitBox[0] + actor.getX(), hitBox[1] + actor.getY(), hitBox[2], hitBox[3], targetBox[0] + target.x, targetBox[1] + target.y, targetBox[2], targetBox[3]);
    }

    /**
     * Compares the actor's frame box with the target's hit box after moving both to world
     * coordinates. Identical boxes count as touching without an intersect test, and a null target
     * never touches.
     */
    protected boolean canPassAdjacent() {
        boolean touching = true;
        BattleStage target = actor.getParentScene();
        if (target != null) {
            short[] hitBox = actor.getFrameData();
            short[] targetBox = target.getHitFrames();
            hitBox[0] = (short) (hitBox[0] + actor.getX());
            hitBox[1] = (short) (hitBox[1] + actor.getY());
            targetBox[0] = (short) (targetBox[0] + target.getX());
            targetBox[1] = (short) (targetBox[1] + target.getY());
            if (!Box.sameRect(hitBox, targetBox))
                touching = Box.intersects(hitBox, targetBox);
        } else
            touching = false;
        return touching;
    }

    public void restoreSavedState() {
        actor.setKind(savedState);
    }

    /**
     * Pairs with restoreSavedState; before any save, savedState is 0.
     */
    public void saveState() {
        savedState = actor.getKind();
    }

    /**
     * Ends a moveTo walk in state 32: once advance reports done, it hides the main scene, flags
     * the hero active2, returns to idle and clears bit 24.
     */
    protected void arrive() {
        if (navigator.advance(range)) {
            MainScene.getInstance().setVisible(false);
            Hero.getInstance().active2 = true;
            state = 1;
            actor.setLayer((byte) -1);
            actor.setKind((byte) 124);
            if (actor.hasBit((byte) 24))
                actor.clearBit((byte) 24);
            // Bit 5 suppresses the arrival message once and is consumed; bit 20 keeps the centre
            // notice.
            if (!actor.hasBit((byte) 5)) {
                MainScene.getInstance().floatingMessage = ("已抵达目的地");
            } else
                actor.clearBit((byte) 5);
            if (!actor.hasBit((byte) 20))
                MainScene.centerNotice = null;
            Hero.getInstance().resetY();
            Hero.getInstance().updatePickTarget();
            // Only when no pick starts does it look for the next task. On maps of kind 1, arriving
            // at tile (41,19) or (66,19) runs guide step 4 or 22.
            if (!Hero.getInstance().tryStartPick()) {
                Hero.getInstance().findNextTask();
                MainScene.getInstance().refreshTarget();
                if (MapView.getInstance().mapInfo.kind == 1) {
                    if (Hero.getInstance().x >> 4 == 41 && Hero.getInstance().y >> 4 == 19) {
                        GuideController.getInstance().runStep((byte) 4, MainScene.getInstance());
                    } else if (Hero.getInstance().x >> 4 == 66 && Hero.getInstance().y >> 4 == 19) {
                        GuideController.getInstance().runStep((byte) 22, MainScene.getInstance());
                    }
                }
                // Logs the arrival tile through the error channel.
                Logger.getInstance().error("x=" + (Hero.getInstance().x >> 4) + ",y=" + ((Hero.getInstance().y >> 4)));
            }
        }
    }
}
