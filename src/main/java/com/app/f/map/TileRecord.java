/*
 * Plain data holder for a tile id, coordinate arrays and flag.
 */
package com.app.f.map;

public class TileRecord {
	public short id;
	public short[] xs;
	public short[] ys;
	public byte flag;
}
