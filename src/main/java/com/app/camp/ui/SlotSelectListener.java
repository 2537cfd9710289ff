/*
 * Serves two screens, chosen by which constructor ran. With a RoleCreateScreen it switches the
 * hair slot; with a BagScreen cell it acts on the item at the event index.
 */
package com.app.camp.ui;

import com.app.f.item.EquipmentList;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ShopItemScreen;

class SlotSelectListener implements ArrowListener {

	private final ItemCell cell;
	final BagScreen owner;
	final RoleCreateScreen ctx;
	SlotSelectListener(BagScreen owner, ItemCell cell) {
		this.owner=owner;
		this.cell = cell;
		this.ctx = null;
	}

	SlotSelectListener(RoleCreateScreen ctx) {
		this.owner = null;
		this.cell = null;
		this.ctx = ctx;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int data) {
		if (ctx != null) {
			// data - 1000 both indexes slotButtons and becomes slotIndex; ids outside 1000 to 1001
			// throw. A change only reapplies the hair style and keeps the current avatar.
			if (ctx.slotButtons[data - 1000].canActivate(arrow)) {
				byte previous = ctx.slotIndex;
				ctx.slotIndex = (byte) (data - 1000);
				if (previous != ctx.slotIndex) {
					ctx.preview.setHairStyle(ctx.genderIndex,
							(byte) (ctx.jobIndex * 2 + ctx.slotIndex + 1));
					ctx.preview.setAction(3);
				}
				return true;
			}
			return false;
		}
		// In the bag case, a press on an empty slot is consumed with no effect.
		if (cell.canActivate(arrow)) {
			ItemSlot item = EquipmentList.getInstance().getItem(data);
			if(item!=null){
				// In select mode the mark flips at row data / 8 and column data % 8, so slot 19 is
				// row 2, column 3. Otherwise the item opens in a ShopItemScreen whose kind is 11
				// for mode 1, 13 for mode 2 and 9 for any other mode.
				if (owner.selectMode) {
					int row = data / 8;
					int col = data % 8;
					owner.selected[row][col] = !owner.selected[row][col];
				} else {
					byte msg = 9;
					if (owner.mode == 1) {
						msg = 11;
					} else if (owner.mode == 2) {
						msg = 13;
					}
					ShopItemScreen screen = new ShopItemScreen(item,
							msg);
					screen.show();
				}
			}
			return true;
		}
		return false;
	}
}
