/*
 * Integer rectangle helper: union returns the smallest box covering two boxes, the static tests
 * check a point or a second rectangle with edges counted as inside, and the array overloads read
 * [x, y, width, height].
 */
package com.app.ui;

public class Box {
	public int x;
	public int y;
	public int width;
	public int height;

	public Box() {
	}

	public Box(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Takes the lesser left and top edges and the greater right and bottom edges; a (0,0,10,10)
	 * and b (5,-2,10,4) give (0,-2,15,12).
	 */
	public static Box union(Box a, Box b) {
		int x = a.x;
		int y = a.y;
		int right = a.x + a.width;
		int bottom = a.y + a.height;
		if (b.x < x)
			x = b.x;
		if (b.y < y)
			y = b.y;
		if (b.x + b.width > right)
			right = b.x + b.width;
		if (b.y + b.height > bottom)
			bottom = b.y + b.height;
		int width = right - x;
		int height = bottom - y;
		return new Box(x, y, width, height);
	}

	public static boolean contains(int relX, int relY, int x, int y,
			int width, int height) {
		if (relX >= x && relY >= y && relX <= x + width && relY <= y + height) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Edges are inclusive, so boxes that only touch, such as (0,0,10,10) and (10,0,5,5), count as
	 * intersecting.
	 */
	public static boolean intersects(int x, int y, int width, int height,
			int ax, int ay, int awidth, int aheight) {
		if (x + width >= ax && x <= ax + awidth && y + height >= ay
				&& y <= ay + aheight) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean contains(int relX, int relY, int[] rect) {
		return contains(relX, relY, rect[0], rect[1], rect[2], rect[3]);
	}

	public static boolean intersects(short[] a, short[] b) {
		return intersects(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
	}

	public static boolean sameRect(short[] a, short[] b) {
		// True for the same array reference or equal first four entries.
		return a == b
				|| (a[0] == b[0] && a[1] == b[1] && a[2] == b[2] && a[3] == b[3]);
	}

	public boolean intersects(int x, int y, int width, int height) {
		return intersects(x, y, width, height, this.x, this.y, this.width,
				this.height);
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when it is the same reference or all four fields match.
		Box other = (Box) obj;
		return this == obj ? true
				: (x == other.x && y == other.y && width == other.width && height == other.height);
	}
}
