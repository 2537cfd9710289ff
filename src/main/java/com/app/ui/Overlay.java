package com.app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Component.paint checks this before drawing the content for its slot.
 */
public interface Overlay {
	/**
	 * @return <code>true</code> if overlay should completely override drawing
	 *         of what was specified for the slot
	 */
	boolean drawOverlay(Graphics g, int slot);
}
