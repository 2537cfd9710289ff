/*
 * Jagged table of ten rows. Row k holds 14 - k non-decreasing values from 0 to 3, each row
 * starting at 0 and ending at 3.
 */
package com.app.render;

public class StatTable {

	public static final short[][] table;

	static {
		// Row lengths run from 14 entries in row 0 down to 5 in row 9, so callers must bound the
		// column index by the row length.
		short[][] levels = new short[10][];
		levels[0] = new short[] { 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3 };
		levels[1] = new short[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3 };
		levels[2] = new short[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
		levels[3] = new short[] { 0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 3 };
		levels[4] = new short[] { 0, 0, 0, 1, 1, 2, 2, 3, 3, 3 };
		levels[5] = new short[] { 0, 0, 1, 1, 2, 2, 3, 3, 3 };
		levels[6] = new short[] { 0, 0, 1, 1, 2, 2, 3, 3 };
		levels[7] = new short[] { 0, 0, 1, 1, 2, 3, 3 };
		levels[8] = new short[] { 0, 0, 1, 2, 3, 3 };
		levels[9] = new short[] { 0, 1, 2, 3, 3 };
		table = levels;
	}
}
