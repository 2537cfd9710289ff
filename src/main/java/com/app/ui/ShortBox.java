/*
 * Rectangle kept in short fields. The constructor and setters narrow ints by cast, so out-of-range
 * values wrap; for example, 40000 becomes -25536. Only y and height can change after construction.
 */
package com.app.ui;

public class ShortBox {
	private short x;
	private short y;
	private short width;
	private short height;

	public ShortBox() {
	}

	public ShortBox(int x, int y, int width, int height) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) width;
		this.height = (short) height;
	}

	public short getX() {
		return x;
	}

	public void setY(int y) {
		this.y = (short) y;
	}

	public short getY() {
		return y;
	}

	public void setHeight(int height) {
		this.height = (short) height;
	}

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}
}
