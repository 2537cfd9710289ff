/*
 * Walks a BattleStage along a short route of map cells; cells are 16 pixels, so pixel positions
 * are shifted right by 4. findRoute and findPathAround build L-shaped routes of three points by
 * checking map rows and columns for blocked cells, trying the two corner orders in random order.
 * start stores the points without duplicates. Each advance call then either lets the subclass move
 * toward the current point through onStep or, once the owner is on it, asks canStep and moves the
 * index on, turning the owner through setLayer. advance returns true once the last point is
 * reached.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.camp.ui.MapView;
import com.app.font.UiHelper;

import java.lang.reflect.Array;

public abstract class PathFollower {
	BattleStage owner;
	/**
	 * Route points as {cellX, cellY}. The array is sized to the goal, but only the first
	 * routeLength rows hold points.
	 */
	int[][] routeGrid;
	/**
	 * Index of the point being walked to; it is 0 only between start and the first advance.
	 */
	byte routeIndex;
	byte routeLength;
	/**
	 * Set by stepRoute when the index reaches routeLength; start clears it.
	 */
	boolean arrived;
	public static byte defaultStep = 14;
	public static byte defaultStepMax = 14;

	/**
	 * Asked each time the owner stands on the current route point. Returning false keeps the index
	 * where it is, so the check repeats on the next step.
	 */
	public abstract boolean canStep(int dir);

	/**
	 * Called while the owner is off the current point; the subclass does the movement.
	 */
	public abstract void onStep(int dir);

	public PathFollower(BattleStage stage) {
		this.owner = stage;
	}

	// Direction from the previous route point to the current one, -1 if they coincide
	private byte nextDirection() {
		// Example: from {5,3} to {2,3} gives 1 (x falls) and to {8,3} gives 3. With x equal, {5,3}
		// to {5,1} gives 0 and to {5,6} gives 2. Needs routeIndex of at least 1.
		byte direction = 1;
		int from = this.routeGrid[this.routeIndex - 1][0];
		int to = this.routeGrid[this.routeIndex][0];
		if(from > to) {
			direction = 1;
		} else if(from < to) {
			direction = 3;
		} else {
			from = this.routeGrid[this.routeIndex - 1][1];
			to = this.routeGrid[this.routeIndex][1];
			if(from > to) {
				direction = 0;
			} else if(from < to) {
				direction = 2;
			} else {
				direction = -1;
			}
		}

		return direction;
	}

	/**
	 * Scans column x between the two rows inclusive, in either order, so both end cells must be
	 * free too. One blocked cell makes the result false.
	 */
	public static boolean isPathClear(int x, int fromY, int toY) {
		boolean clear = true;
		int start;
		int end;
		if(fromY > toY) {
			start = toY;
			end = fromY;
		} else {
			start = fromY;
			end = toY;
		}

		for(int y = start; y <= end; ++y) {
			if(MapView.getInstance().getMapData().isBlocked(x, y)) {
				clear = false;
				break;
			}
		}

		return clear;
	}

	public static boolean samePoint(int[] first, int[] second) {
		return first[0] == second[0] && first[1] == second[1];
	}

	/**
	 * Returns the corner cell of a clear L between the two cells, or null. The loop tries each
	 * order once. With columnFirst true, attempt 0 takes the column-then-row branch giving {x,
	 * targetY} and attempt 1 the row-then-column branch giving {targetX, y}; with it false the
	 * order flips. columnFirst is true only when randomBelow(100) returns more than 50.
	 */
	public static int[] findCorridor(int x, int y, int targetX, int targetY) {
		boolean columnFirst = UiHelper.randomBelow(100) > 50 ? true : false;

		for(int attempt = 0; attempt < 2; ++attempt) {
			if((attempt != 0 || !columnFirst) && (attempt != 1 || columnFirst)) {
				if(isRowClear(x, y, targetX) && isPathClear(targetX, y, targetY)) {
					return new int[]{targetX, y};
				}
			} else if(isPathClear(x, y, targetY) && isRowClear(x, targetY, targetX)) {
				return new int[]{x, targetY};
			}
		}

		return null;
	}

	/**
	 * Row counterpart of isPathClear: checks row y from the smaller to the larger x, both ends
	 * included.
	 */
	public static boolean isRowClear(int fromX, int y, int toX) {
		boolean clear = true;
		int start;
		int end;
		if(fromX > toX) {
			start = toX;
			end = fromX;
		} else {
			start = fromX;
			end = toX;
		}

		for(int x = start; x <= end; ++x) {
			if(MapView.getInstance().getMapData().isBlocked(x, y)) {
				clear = false;
				break;
			}
		}

		return clear;
	}

	/**
	 * Column first, then row: from (fromX, fromY) along the column to toY, then across to toX.
	 * Parameters come in y-before-x order. A zero-length leg repeats a point, which setRoute later
	 * drops.
	 */
	public static int[][] cornerPathA(int fromY, int fromX, int toY, int toX) {
		return isPathClear(fromX, fromY, toY) && isRowClear(fromX, toY, toX) ? new int[][]{{fromX, fromY}, {fromX, toY}, {toX, toY}} : null;
	}

	/**
	 * Row first, then column, through the corner (toX, fromY). Returns null when either leg
	 * crosses a blocked cell.
	 */
	public static int[][] cornerPathB(int fromY, int fromX, int toY, int toX) {
		return isRowClear(fromX, fromY, toX) && isPathClear(toX, fromY, toY) ? new int[][]{{fromX, fromY}, {toX, fromY}, {toX, toY}} : null;
	}

	// Copies the points into the route, skipping duplicates
	private void setRoute(int[][] goal) {
		boolean duplicate = false;
		// Equivalent to new int[goal.length][2]. goal must hold at least one point, or the first
		// copy below fails.
		this.routeGrid = (int[][])Array.newInstance(int.class, new int[]{goal.length, 2});
		this.routeGrid[0][0] = goal[0][0];
		this.routeGrid[0][1] = goal[0][1];
		this.routeLength = 1;

		// Each point is checked against every point kept so far. Example: cornerPathA from {3,5}
		// to {3,9} yields {3,5},{3,9},{3,9}, which is stored as two points with routeLength 2.
		for(int i = 1; i < goal.length; ++i) {
			duplicate = false;

			for(int j = 0; j < this.routeLength; ++j) {
				if(samePoint(goal[i], this.routeGrid[j])) {
					duplicate = true;
					break;
				}
			}

			if(!duplicate) {
				this.routeGrid[this.routeLength][0] = goal[i][0];
				this.routeGrid[this.routeLength][1] = goal[i][1];
				++this.routeLength;
			}
		}

	}

	/**
	 * Returns true only on arrival or once the index has passed routeLength. While walking it
	 * returns false, even on a step where the index advances.
	 */
	private boolean stepRoute(int dir) {
		boolean done = true;
		if(this.routeIndex <= this.routeLength) {
			// Compares the owner's cell, taken from pixels shifted by 4 (x 37 is cell 2), with the
			// current point.
			if(samePoint(new int[]{this.owner.getX() >> 4, this.owner.getY() >> 4}, this.routeGrid[this.routeIndex])) {
				if(this.canStep(dir)) {
					++this.routeIndex;
					// Reaching routeLength means the last point was just stepped onto, so no
					// facing update follows.
					if(this.routeIndex == this.routeLength) {
						this.arrived = true;
						return done;
					}

					byte direction = this.nextDirection();
					if(direction != -1) {
						this.owner.setLayer(direction);
					}
				}
			} else {
				this.onStep(dir);
			}

			done = false;
		}

		return done;
	}

	/**
	 * Must be called before advance. It resets progress so a previous route's arrived flag does
	 * not stop the new one.
	 */
	public void start(int[][] goal) {
		this.setRoute(goal);
		this.routeIndex = 0;
		this.arrived = false;
	}

	/**
	 * Returns true when there is nothing to walk: already arrived, or the route holds a single
	 * point. On the first call the index moves from 0, the starting cell, to 1, and the owner
	 * turns toward that point.
	 */
	public boolean advance(int dir) {
		boolean done = true;
		if(!this.arrived && this.routeLength > 1) {
			if(this.routeIndex == 0) {
				this.routeIndex = 1;
				if(this.routeIndex != this.routeLength) {
					byte direction = this.nextDirection();
					if(direction != -1) {
						this.owner.setLayer(direction);
					}
				}
			}

			done = this.stepRoute(dir);
		}

		return done;
	}

	/**
	 * Takes pixel coordinates and converts them to cells before routing.
	 */
	public int[][] findPath(int targetX, int targetY) {
		return this.findRoute(targetX, targetY, true);
	}

	// Looks for a route to a free cell next to the target, first along its column, then along its row
	public int[][] findPathAround(int targetX, int targetY, boolean roundDown) {
		// Each row and column scan starts on the side facing the owner and moves outward until a
		// blocked cell ends it. The first cell with a route wins.
		int step = -1;
		int cellX = this.owner.getX() >> 4;
		int cellY = this.owner.getY() >> 4;
		if(roundDown) {
			targetX >>= 4;
			targetY >>= 4;
		}

		int[][] route = null;
		// When the owner is above the target (smaller y), cells with smaller y are tried first.
		// For example, target row 8 and owner row 3 try rows 7, 6 and so on.
		if(cellY < targetY) {
			step = -1;
		} else {
			step = 1;
		}

		for(int y = targetY + step; !MapView.getInstance().getMapData().isBlocked(targetX, y); y += step) {
			// Coordinates are already cells, so no further shift.
			route = this.findRoute(targetX, y, false);
			if(route != null) {
				return route;
			}
		}

		step = -step;

		for(int y = targetY + step; !MapView.getInstance().getMapData().isBlocked(targetX, y); y += step) {
			route = this.findRoute(targetX, y, false);
			if(route != null) {
				return route;
			}
		}

		// An owner on the target's column or to its right tries larger x first.
		if(cellX >= targetX) {
			step = 1;
		} else {
			step = -1;
		}

		for(int x = targetX + step; !MapView.getInstance().getMapData().isBlocked(x, targetY); x += step) {
			route = this.findRoute(x, targetY, false);
			if(route != null) {
				return route;
			}
		}

		step = -step;

		for(int x = targetX + step; !MapView.getInstance().getMapData().isBlocked(x, targetY); x += step) {
			route = this.findRoute(x, targetY, false);
			if(route != null) {
				return route;
			}
		}

		// Only reached when every candidate failed, so this is null.
		return route;
	}

	public int[][] findRoute(int targetX, int targetY, boolean roundDown) {
		int cellX = this.owner.getX() >> 4;
		int cellY = this.owner.getY() >> 4;
		if(roundDown) {
			targetX >>= 4;
			targetY >>= 4;
		}

		int[][] route = null;
		// A randomBelow(100) result of 50 or more tries the row-first corner before the
		// column-first one. Null means both shapes are blocked.
		if(UiHelper.randomBelow(100) >= 50) {
			route = cornerPathB(cellY, cellX, targetY, targetX);
			if(route == null) {
				route = cornerPathA(cellY, cellX, targetY, targetX);
			}
		} else {
			route = cornerPathA(cellY, cellX, targetY, targetX);
			if(route == null) {
				route = cornerPathB(cellY, cellX, targetY, targetX);
			}
		}

		return route;
	}
}
