/*
 * Overlay for select buttons on rewards that cannot be picked; it draws nothing and returns true
 * for every index.
 */
package com.app.ui.dialog;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class EmptyItemRenderer implements Overlay {
	final TaskAcceptDialog owner;
EmptyItemRenderer(TaskAcceptDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		return true;
	}
}
