package com.app.f.geometry;

/**
 * Plain mutable width and height pair without checks.
 */
public class Size {
	// 尺寸
	public int width;

	// 尺寸
	public int height;
}
