/*
 * Abstract base for map layers built from a descriptor stream: subclasses parse in readData,
 * request images in loadResources and report completion through isReady. animFrame and animDelay
 * are offsets the subclasses apply when drawing.
 */
package com.app.f.map;

import com.app.net.ItemCallback;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class MapLayer2 implements ItemCallback {
	protected String name;
	protected String path;
	protected byte kind;
	protected byte animFrame;
	protected byte animDelay;

	public MapLayer2(String name, String path, byte kind) {
		this.name = name;
		this.path = path;
		this.kind = kind;
	}

	public abstract void loadResources();

	public void setAnimFrame(byte frame) {
		this.animFrame = frame;
	}

	public abstract void readData(DataInputStream stream)
			throws IOException;

	public void setAnimDelay(byte delay) {
		this.animDelay = delay;
	}

	public abstract boolean isReady();

	public byte getKind() {
		return this.kind;
	}
}
