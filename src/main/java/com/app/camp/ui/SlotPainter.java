/*
 * Draws a bag slot at its cell position shifted by the grid's scroll offset. A filled slot gets
 * the item's icon, plus the selection mark 23 px right and 3 px down if it is marked in select
 * mode. An empty slot at or past capacity gets /image/bag/suo2.png, so with capacity 50 empty slot
 * 49 stays blank and slot 50 gets the image. Always returns false.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.item.EquipmentList;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SlotPainter implements Overlay {

	private final ItemCell cell;
	final BagScreen owner;
	
	SlotPainter(BagScreen owner, ItemCell cell) {
		this.owner=owner;
		this.cell = cell;
	}

	@Override
	public boolean drawOverlay(Graphics g, int idx) {
		ItemSlot item = EquipmentList.getInstance().getItem(idx);
		if (item != null) {
			item.drawIcon(g, cell.getX() + owner.grid.getOffsetX(),
					cell.getY() + owner.grid.getOffsetY());
			if (owner.selectMode) {
				int row = idx / 8;
				int col = idx % 8;
				if(owner.selected[row][col])
				g.drawImage(owner.images[4][0], cell.getX() + owner.grid.getOffsetX() + 23,cell.getY() + owner.grid.getOffsetY() + 3,
								Graphics.TOP | Graphics.LEFT);
			}
		}else if(idx>EquipmentList.getInstance().capacity-1){
			g.drawImage(
					 PickCache.getInstance().getImage(
							"/image/bag/suo2.png"), cell.getX() + owner.grid.getOffsetX(),
					cell.getY() + owner.grid.getOffsetY(), Graphics.TOP | Graphics.LEFT);
		}
		return false;
	}
}
