/*
 * Paints one row of ItemListDialog: a coloured band one font height tall, centred vertically in
 * the widget, with the owner's string at that index written over it.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class ListItemRenderer implements Overlay {
	final ItemListDialog owner;
ListItemRenderer(ItemListDialog dialog, ImageWidget widget) {
		this.owner = dialog;
		this.widget = widget;
	}

	private final ImageWidget widget;

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		int x = widget.getLeft();
		int y = widget.getTop();
		UiHelper.fillColorRect(g, x, y + (widget.getHeight2() - ScreenMetrics.fontHeight) / 2, widget.getWidth2(), ScreenMetrics.fontHeight, 2630435);
		g.setColor(16777215);
		// index must fall inside owner.items and the entry must be a String, otherwise the lookup
		// or the cast throws.
		String item = (String)owner.items.get(index);
		// The clip keeps long strings from drawing past the widget's right edge.
		g.setClip(widget.getLeft(), widget.getTop(), widget.getWidth2(), widget.getHeight2());
		g.drawString(item, widget.getLeft(), widget.getTop() + (widget.getHeight2() - ScreenMetrics.fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
		return false;
	}
}
