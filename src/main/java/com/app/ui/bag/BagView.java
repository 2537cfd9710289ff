/*
 * Builds and draws a table from pipe-separated text rows. setFilter queues raw rows; load parses
 * each into four numbers and up to two text cells, groups rows into vertically stacked bands by
 * band index, sizes each band from its tallest element and splits the bands into pages that fit
 * the bounds' height. paint and getTotalHeight use arrays that only load creates.
 */
package com.app.ui.bag;

import com.app.cache.PickCache;
import com.app.font.BitmapFont;
import com.app.font.ObjectList;
import com.app.render.ScreenMetrics;
import com.app.ui.ShortBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagView {
	String[][] cells;
	int[][] rows;
	/**
	 * Height in pixels of each band, indexed by a row's second number.
	 */
	int[] columnWidths;

	int rowHeight = 1 + 14; // gap
	int pageCount;
	int[] pageStarts;

	int columnCount;
	int gap = 1;

	public BagView(ShortBox b) {
		this.bounds = b;
		columnCount = 0;
	}

	private int paddingFor(int iconID) {
		int gap = 0;
		switch (iconID) {
		case 0:
			gap = 15;
		}
		return gap;
	}

	/**
	 * Draws one row at its stored x and the band top offY: type 0 is system-font text, 1 an icon
	 * and 2 bitmap-font text.
	 */
	private void drawCell(Graphics g, int row, int column, int offY) {
		int elementType = rows[row][0];
		int x = rows[row][2];
		int y = offY;
		int anchor = rows[row][3];
		switch (elementType) {
		case 0:
			g.setColor(Integer.parseInt(cells[row][1], 16));
			// Anchor 5 centres the text vertically in the band, then draws it with TOP|RIGHT (24).
			if (anchor == 5) {
				y += columnWidths[column] / 2 - ScreenMetrics.fontHeight / 2;
				anchor = 24;
			}
			g.drawString(cells[row][0], x, y, anchor);
			break;
		case 1:
			int iconID = Integer.valueOf(cells[row][0]).intValue();
			drawIcon(g, iconID, x, y, column);
			break;
		case 2:
			int fontID = Integer.valueOf(cells[row][0]).intValue();
			String numStr = cells[row][1];

			// The bitmap font takes no anchor, so anchors 24, 40 and 5 right-align (for example,
			// "123" in a 6 px font moves x left 18), 36 and 40 bottom-align, and 4 and 5 centre
			// vertically.
			if (anchor == 24 || anchor == 40 || anchor == 5) {
				x -= numStr.length()
						* BitmapFont.getFont(fontID).getWidth();
			}
			if (anchor == 36 || anchor == 40) {
				y += columnWidths[column]
						- BitmapFont.getFont(fontID)
								.getHeight();
			}
			if (anchor == 4 || anchor == 5) {
				y += columnWidths[column] / 2
						- BitmapFont.getFont(fontID)
								.getHeight()
						/ 2;
			}
			BitmapFont.getFont(fontID).drawText(g,
					cells[row][1], x, y);
		}
	}

	/**
	 * Treats the bag image as eight equal-width cells; icon 0 draws the third cell centred on the
	 * band's middle, and other IDs draw nothing.
	 */
	private void drawIcon(Graphics g, int iconID, int x, int y, int column) {
		int startX = 0;
		int startY = 0;
		int width = 0;
		Image sourceImg = PickCache.getInstance().getImage("/image/bag/bi.png");
		y += columnWidths[column] / 2;
		switch (iconID) {
		case 0:
			startX = 2 * sourceImg.getWidth() / 8;
			width = sourceImg.getWidth() / 8;
			y -= sourceImg.getHeight() / 2;
			g.drawRegion(sourceImg, startX, startY, width, sourceImg.getHeight(), 0, x, y, 20);
			break;
		}
	}

	private void computeColumnCount() {
		int maxColumn = 0;
		for (int i = 0; i < rows.length; i++) {
			if (maxColumn < rows[i][1]) {
				maxColumn = rows[i][1];
			}
		}
		columnCount = maxColumn + 1; // columns from 0
	}

	int columnStarts[];

	/**
	 * Takes each band's height from its tallest element and records each band's first row in
	 * columnStarts; rows must be ordered by band index with no gaps, since the start advances at
	 * most one band per row.
	 */
	private void computeColumnWidths() {
		columnWidths = new int[columnCount];
		columnStarts = new int[columnCount];
		columnStarts[0] = 0;
		int column = 0;
		for (int i = 0; i < rows.length; i++) {
			int itemWidth = 0;
			if (rows[i][0] == 0) {
				itemWidth = ScreenMetrics.fontHeight;
			} else if (rows[i][0] == 2) {
				itemWidth = BitmapFont.getFont(
						Integer.valueOf(cells[i][0]).intValue())
						.getHeight();
			} else if (rows[i][0] == 1) {
				itemWidth = paddingFor(Integer.valueOf(cells[i][0]).intValue());
			}

			if (columnWidths[rows[i][1]] < itemWidth) {
				columnWidths[rows[i][1]] = itemWidth;
			}
				if (column < rows[i][1]) {
					columnStarts[++column] = i;
				}
		}
	}

	/**
	 * Opens a new page at each band whose running height plus gap exceeds the limit, which is the
	 * bounds' height less rowHeight when paging is needed. With height 40, three 15 px bands and
	 * gap 1, the limit is 25 and pageStarts becomes {0, 1, 2}. Up to ten starts are kept.
	 */
	private void computePages() {
		int totalHeight = bounds.getHeight();
		if (needsPaging()) {
			totalHeight -= rowHeight;
		}
		pageCount = 1;
		int[] tempPageStarts = new int[10];
		tempPageStarts[0] = 0;
		int curHeight = 0;
		int page = 0;
		for (int column = 0; column < columnCount; column++) {
			curHeight += columnWidths[column] + gap;
			if ((curHeight + gap) > totalHeight) {
				pageCount++;
				tempPageStarts[++page] = column;
				curHeight = columnWidths[column] + gap;
				continue;
			}
		}
		pageStarts = new int[pageCount];
		System.arraycopy(tempPageStarts, 0, pageStarts, 0, pageCount);
	}

	boolean overflowed = false;

	private boolean needsPaging() {
		int curHeight = 0;
		boolean overflow = false;
		for (int column = 0; column < columnCount; column++) {
			curHeight += columnWidths[column] + gap;
			if ((curHeight + gap) > bounds.getHeight()) {
				overflow = true;
				overflowed = true;
				break;
			}
		}
		return overflow;
	}

	ObjectList source = new ObjectList();

	/**
	 * Splits each row at "|": four integer fields, then the first cell, then (except for type 1)
	 * the remainder as the second cell. "0|1|10|20|Hi|ff0000" gives {0, 1, 10, 20} and {"Hi",
	 * "ff0000"}. A "|" must follow the first cell.
	 */
	public void load() {
		rows = new int[source.size()][4];
		cells = new String[source.size()][2];
		for (int i = 0; i < source.size(); i++) {
			String row = (String) source.get(i);
			int strIndex = 0;
			int delim = 0;
			for (int x = 0; x < 4; x++) {
				delim = row.indexOf("|", strIndex + 1);
				if (strIndex == 0) {
					rows[i][x] = Integer.valueOf(row.substring(strIndex, delim))
							.intValue();
				} else {
					rows[i][x] = Integer.valueOf(
							row.substring(strIndex + 1, delim)).intValue();
				}
				strIndex = delim;
			}
			for (int x = 0; x < 2; x++) {

				if (x == 1) {
					if (rows[i][0] == 1) {
						continue;
					}
					cells[i][x] = row.substring(strIndex + 1, row.length());
					continue;
				}
				delim = row.indexOf("|", strIndex + 1);
				cells[i][x] = row.substring(strIndex + 1, delim);
				strIndex = delim;
			}

		}

		// source is dropped here, so every setFilter call must come before load.
		source = null;
		computeColumnCount();
		computeColumnWidths();
		computePages();
	}

	ShortBox bounds;

	public void setFilter(String filter) {
		source.add(filter);
	}

	/**
	 * Draws every band rather than a single page, each covering rows from columnStarts[i] up to
	 * the next band's start.
	 */
	public void paint(Graphics g, int offY) {
		int y = bounds.getY() + gap + offY;
		for (int i = 0; i < columnWidths.length; i++) {
			int from = columnStarts[i];

			int to = i == (columnCount - 1) ? rows.length
					: columnStarts[(i + 1)];
			for (int j = from; j < to; j++) {
				drawCell(g, j, i, y);
			}
			y += columnWidths[i] + gap;
		}
	}

	/**
	 * Adds height + gap + 1 per band, so three 15 px bands with gap 1 give 51.
	 */
	public int getTotalHeight() {
		int heightTotal = 0;
		for (int i = 0; i < columnWidths.length; i++) {
			heightTotal += columnWidths[i] + gap + 1;
		}
		return heightTotal;
	}
}
