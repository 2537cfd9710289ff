/*
 * Paints the items array, skipping null entries and the selected index, then paints the selected
 * item last so it lies on top; while open, marked items are left out. An Overlay claiming the slot
 * replaces all of this.
 */
package com.app.ui.bag;

import com.app.font.ObjectList;
import com.app.ui.Widget;

import javax.microedition.lcdui.Graphics;

public class ItemGroup extends Widget {
	public ObjectList itemList;

	public String caption;

	public BagItem[] items;

	boolean open;

	protected byte selected;

	@Override
	public void paint(Graphics g) {
		if (overlay != null && overlay.drawOverlay(g, slot)) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || selected == i) {
				continue;
			}
			if (isOpen()) {
				if (!items[i].isMarked()) {
					items[i].paint(g);
				}
			} else {
				items[i].paint(g);
			}
		}
		if (isOpen()) { // paint selected item last
			// items[selected] is read without a null check, so the selected index must hold an
			// item.
			if (!items[selected].isMarked()) {
				items[selected].paint(g);
			}
		} else {
			items[selected].paint(g);
		}
	}

	public boolean isOpen() {
		return open;
	}

}
