/*
 * Base painting path: paint first offers the slot to an Overlay, which may take over the drawing,
 * and otherwise calls drawContent, which subclasses override and which draws nothing here.
 */
package com.app.ui;

import javax.microedition.lcdui.Graphics;

public class Component {
	private boolean visible;

	protected Overlay overlay;

	protected int slot;

	public int getSlot() {
		return slot;
	}

	public void paint(Graphics g) {
		if (overlay != null && overlay.drawOverlay(g, slot)) {
			return;
		}
		drawContent(g);

	};

	protected void drawContent(Graphics g) {

	};

	public boolean isVisible() {
		return visible;
	}
}
