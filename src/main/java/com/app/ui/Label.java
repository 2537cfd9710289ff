/*
 * Widget showing a tinted RichText built from iconPath across rowSpan rows of font height; when
 * visible, a dark box iconSize wide is filled behind it before the overlay-or-drawContent painting
 * runs.
 */
package com.app.ui;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;

import javax.microedition.lcdui.Graphics;

public class Label extends Widget {

	public int y;
	public int x;
	private int iconSize = 616;
	public int rowSpan;
	public RichText icon;
	public byte kind;
	public int width;
	public int level;
	public String text;
	public String iconPath;
	public int tint;
	public byte align;

	public Label(byte kind, int level, String text, String iconPath, int tint,
			byte align) {
		this.kind = kind;
		this.level = level;
		this.text = text;
		this.iconPath = iconPath;
		// Field initializers run before this body, so iconSize already holds its assigned value
		// here.
		this.icon = RichText.create(iconPath, iconSize);
		this.tint = tint;
		this.align = align;
	}

	@Override
	public void paint(Graphics g) {
		if (isVisible()) {
			UiHelper.fillColorRect(g, x, y, iconSize, rowSpan * ScreenMetrics.fontHeight, 0x313131);
		}
		icon.drawLines(g, x, y, width, rowSpan, ScreenMetrics.fontHeight, tint);
		super.paint(g);
	}

}
