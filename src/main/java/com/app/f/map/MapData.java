/*
 * Holds one map's collision grid and its parsed header. load reads a name, a list of entry strings
 * and point coordinates from a byte array. setCollision supplies a grid indexed [row][column] in
 * which any nonzero cell blocks movement. addFlag ORs bits into cells, and isBlocked and
 * isPixelBlocked treat anything outside the grid as blocked, with pixels mapped to 16-pixel cells.
 */
package com.app.f.map;

import com.app.render.ResourceKeys;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class MapData {
	private byte[][] collision;
	/*
	 * 0为非阻挡
	 */
	private String mapName;
	private byte entryCount;
	private String[] entries;
	private short pointCount;
	private byte[] pointX;
	private byte[] pointY;
	
	public byte getEntryCount() {
		return entryCount;
	}

	/**
	 * Out-of-range coordinates are ignored. collision[0].length is taken as the row width, so a
	 * non-empty grid must be set first.
	 */
	public void addFlag(byte flag,int x,int y){
		if(y<0||y>=collision.length||x<0||x>=collision[0].length){
			return;
		}
		// OR keeps flags already present, e.g. a cell at 0x01 given flag 0x04 becomes 0x05.
		collision[y][x]=(byte)(collision[y][x]|flag);
	}
	
	public void load(byte[] data) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(data));
			
			mapName = dis.readUTF();
			entryCount = dis.readByte();
			entries = new String[entryCount];
			
			for (int i = 0; i < entryCount; i++) {
				// Each entry name gets the resource suffix at index 2 appended.
				entries[i] = dis.readUTF()+ResourceKeys.suffixes[2];
			}

			pointCount = dis.readShort();
			pointX = new byte[pointCount];
			pointY = new byte[pointCount];
			
			// Points are stored as interleaved x,y byte pairs, one pair per point.
			for (int i = 0; i < pointCount; i++) {
				pointX[i] = dis.readByte();
				pointY[i] = dis.readByte();
			}
			dis.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception ignore) {
			}
		}
	}

	public void setCollision(byte[][] collision) {
		this.collision = collision;
	}

	public boolean isBlocked(int ptX, int ptY) {
		return ptX < 0 || ptY < 0 || ptY >= collision.length
				|| ptX >= collision[0].length || collision[ptY][ptX] != 0;
	}

	/**
	 * Shifting by 4 divides by 16, so pixel (40, 17) maps to cell (2, 1).
	 */
	public boolean isPixelBlocked(int pixelX, int pixelY) {
		if (pixelX < 0 || pixelY < 0) {
			return true;
		}
		return isBlocked(pixelX >> 4, pixelY >> 4);
	}

	public String[] getEntries() {
		return entries;
	}

	public short getPointCount() {
		return pointCount;
	}

	public byte[] getPointX() {
		return pointX;
	}

	public byte[] getPointY() {
		return pointY;
	}

	/**
	 * After this, getPointX and getPointY return null until load runs again.
	 */
	public void clearPoints() {
		pointX = null;
		pointY = null;
	}

	public byte[][] getCollision() {
		return collision;
	}

}
