/*
 * Walks an Npc toward a pixel target along a tile route, a few pixels per move call. The
 * constructor fixes the route once: findRoute tries two corner paths in random order and then a
 * minimap search, and buildRoute drops repeated points. Each move call steps the unit along its
 * facing until it is inside the current waypoint's tile. alignStep then settles it in that tile
 * before the unit turns toward the next waypoint.
 */
package com.app.ai.movement;

import com.app.font.UiHelper;
import com.app.player.stats.Npc;
import com.app.camp.ui.MapView;

public class RouteWalker {
    Npc unit;
    byte index;
    int[][] route;
    byte length;
    /**
     * Set when the last waypoint is reached; move then returns true without moving the unit.
     */
    boolean finished;

    public RouteWalker(Npc unit, short targetX, short targetY) {
        this.unit = unit;
        int[][] found = this.findRoute(targetX, targetY);
        this.buildRoute(found);
        this.index = 0;
        this.finished = false;
    }

    // -1 when the previous and the current point are the same
    private byte directionToNext() {
        // Compares route[index - 1] with route[index], so index must be at least 1. An x change
        // wins over a y change: (3,5) to (2,5) gives 1, which shiftUnit treats as decreasing x.
        byte result = -1;
        int prevX = this.route[this.index - 1][0];
        int curX = this.route[this.index][0];

        if (prevX > curX) {
            result = 1;
        } else if (prevX < curX) {
            result = 3;
        } else {
            int prevY = this.route[this.index - 1][1];
            int curY = this.route[this.index][1];
            if (prevY > curY) {
                result = 0;
            } else if (prevY < curY) {
                result = 2;
            }
        }

        return result;
    }

    /**
     * Drops each point that equals any point already kept, not just the previous one.
     * [(1,1),(1,2),(1,2),(2,2)] keeps three rows and sets length to 3; the unused rows stay at the
     * end of the array.
     */
    private void buildRoute(int[][] posArray) {
        this.route = new int[posArray.length][2];
        this.route[0][0] = posArray[0][0];
        this.route[0][1] = posArray[0][1];
        this.length = 1;

        for (int i = 1; i < posArray.length; ++i) {
            boolean dup = false;
            for (int j = 0; j < this.length; ++j) {
                if (PathFollower.samePoint(posArray[i], this.route[j])) {
                    dup = true;
                    break;
                }
            }
            if (!dup) {
                this.route[this.length][0] = posArray[i][0];
                this.route[this.length][1] = posArray[i][1];
                ++this.length;
            }
        }

    }

    /**
     * Outside the waypoint's tile the unit moves along its facing. Inside it, index advances only
     * after alignStep reports a snap. Once this block is entered, true comes back only when index
     * reaches length.
     */
    private boolean advance(int offset) {
        boolean reached = true;

        if (this.index <= this.length) {
            // unit positions are in pixels, 16 pixels per tile
            int[] curCell = new int[]{
                    this.unit.getX() >> 4,
                    this.unit.getY() >> 4
            };

            if (PathFollower.samePoint(curCell, this.route[this.index])) {
                if (this.alignStep(offset)) {
                    ++this.index;

                    if (this.index == this.length) {
                        this.finished = true;
                        return reached;
                    }

                    byte dir = this.directionToNext();
                    if (dir != -1) {
                        this.unit.setKind(dir);
                    }
                }
            } else {
                this.shiftUnit(offset);
            }
            reached = false;
        }

        return reached;
    }

    /**
     * Returns true without moving once finished, or when the route has at most one point. The
     * first call sets index to 1 and turns the unit toward the first leg.
     */
    public boolean move(int offset) {
        boolean reached = true;

        if (!this.finished && this.length > 1) {
            if (this.index == 0) {
                this.index = 1;
                if (this.index != this.length) {
                    byte dir = this.directionToNext();
                    if (dir != -1) {
                        this.unit.setKind(dir);
                    }
                }
            }

            reached = this.advance(offset);
        }

        return reached;
    }

    public int[][] findRoute(int targetX, int targetY) {
        int tx = targetX >> 4;
        int ty = targetY >> 4;

        int[][] points = null;

        int sx = this.unit.getX() >> 4;
        int sy = this.unit.getY() >> 4;

        // Either corner path is tried first with even odds, and the other runs if the first
        // returns null. The minimap search, using pixel coordinates and collision data, runs only
        // if both fail. The corner helpers take row before column.
        if (UiHelper.randomBelow(100) >= 50) {
            points = PathFollower.cornerPathB(ty, tx, sy, sx);
            if (points == null) {
                points = PathFollower.cornerPathA(ty, tx, sy, sx);
            }
        } else {
            points = PathFollower.cornerPathA(ty, tx, sy, sx);
            if (points == null) {
                points = PathFollower.cornerPathB(ty, tx, sy, sx);
            }
        }

        if (points == null) {
            points = MapView.getInstance().getMinimap().findPath(targetX, targetY, this.unit.getX(), this.unit.getY(), 0,
                    MapView.getInstance().getMapData().getCollision());
        }

        return points;
    }

    /**
     * Kind 100 moves only horizontally, following getMode; other kinds outside 0 to 3 do not move.
     * The step is kept only if both coordinates stay above 0 and the pixel is free.
     */
    public void shiftUnit(int offset) {
        int nx = this.unit.getX();
        int ny = this.unit.getY();
        byte dir = this.unit.getKind();
        switch (dir) {
            case 0:
                ny -= offset;
                break;
            case 1:
                nx -= offset;
                break;
            case 2:
                ny += offset;
                break;
            case 3:
                nx += offset;
                break;
            case 100:
                byte facing = this.unit.getMode();
                switch (facing) {
                    case 0:
                        nx += offset;
                        break;
                    case 1:
                        nx -= offset;
                }
        }

        if (nx > 0 && ny > 0 && !MapView.getInstance().getMapData().isPixelBlocked(nx, ny)) {
            this.unit.setX((short) nx);
            this.unit.setY((short) ny);
        }
    }

    /**
     * delta is the distance to the tile edge ahead. Within 7 + offset of that edge, the unit
     * shifts by delta - 7 and stops 7 pixels short of it. Example: facing 3 at x 37 with offset 4
     * gives delta 11, a shift of 4 and x 41, which is pixel 9 of its tile.
     */
    public boolean alignStep(int offset) {
        boolean snapped = false;
        short ux = this.unit.getX();
        short uy = this.unit.getY();
        int delta = 0;
        byte dir = this.unit.getKind();
        switch (dir) {
            case 0:
                delta = uy % 16;
                break;
            case 1:
                delta = ux % 16;
                break;
            case 2:
                delta = 16 - uy % 16;
                break;
            case 3:
                delta = 16 - ux % 16;
        }

        if (delta <= 7 + offset) {
            this.shiftUnit(delta - 7);
            snapped = true;
        } else {
            this.shiftUnit(offset);
        }

        return snapped;
    }
}
