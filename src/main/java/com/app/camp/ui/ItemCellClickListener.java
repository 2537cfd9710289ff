/*
 * Opens a PriceTipDialog for a shop item cell when an arrow event activates it. The cell's index,
 * category * 1000 + position, finds the ItemSlot, and the owner's tables supply the price, count
 * and kind.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.SlotTable;
import com.app.ui.dialog.PriceTipDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class ItemCellClickListener implements ArrowListener {
	final ShopScreen2 owner;

	private final ImageButton2 cell;

	ItemCellClickListener(ShopScreen2 owner, ImageButton2 cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIndex) {
		boolean handled = false;
		if (this.cell.canActivate(arrow)) {
			// For example, 2005 splits into category 2 and position 5; the byte casts keep
			// positions exact only up to 127.
			byte category = (byte) (itemIndex / 1000);
			byte position = (byte) (itemIndex % 1000);
			ItemSlot slot = SlotTable.getInstance().getItems(category)[position];

			PriceTipDialog dialog = new PriceTipDialog(slot, this.owner.getPriceData(itemIndex),
					this.owner.getCount(itemIndex));
			dialog.setItemIds(this.owner.getPriceData(itemIndex));
			dialog.setCategory(category);
			dialog.setSubType(this.owner.getType(itemIndex));
			dialog.show();
			handled = true;
		}

		return handled;
	}
}
