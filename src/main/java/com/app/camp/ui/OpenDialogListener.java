/*
 * Opens a number dialog ranging from 0 to the amount in EquipmentList's id field, reporting to the
 * owner with id 200. The dialog is stored in owner.dialog because the owner's handler reads the
 * value from there.
 */
package com.app.camp.ui;

import com.app.f.item.EquipmentList;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;
import com.app.ui.dialog.NumberInputDialog;

class OpenDialogListener implements ArrowListener {

	private final ImageWidget button;
	final BagScreen owner;
	OpenDialogListener(BagScreen owner, ImageWidget button) {
		this.owner=owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		if (button.canActivate(arrow)) {
			owner.dialog = new NumberInputDialog(0, EquipmentList
					.getInstance().id, 0, true, (byte) 1,
					 owner, 200);
			owner.dialog.show();
			return true;
		}
		return false;
	}
}
