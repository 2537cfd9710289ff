/*
 * In select mode, pauses audio, makes the bag screen the callback and sends one batch request. The
 * request holds the owner's mode, the hero's target, and the item id and unit size of every marked
 * slot. Outside select mode the press is consumed and nothing is sent.
 */
package com.app.camp.ui;

import com.app.f.item.EquipmentList;
import com.app.f.item.ItemSlot;
import com.app.net.ServerMessageHandler2;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class WithdrawSelectedListener implements ArrowListener {

	private final ImageWidget button;
	final BagScreen owner;
	
	WithdrawSelectedListener(BagScreen owner, ImageWidget button) {
		this.owner=owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		if (button.canActivate(arrow)) {
			if (owner.selectMode) {
				short count = owner.countSelected();
				short[] itemIds = new short[count];
				byte[] unitSizes=new byte[count];
				// Slots are scanned row by row but written from the array's end, so the request
				// lists them in reverse. Marks on slots 3 and 10 give itemIds[1] from slot 3 and
				// itemIds[0] from slot 10.
				short itc = (short) (count - 1);
				for (int i = 0; i < owner.selected.length; i++) {
					for (int j = 0; j < owner.selected[i].length; j++) {
						if (owner.selected[i][j]) {
							ItemSlot slot = EquipmentList.getInstance()
									.getItem(i * 8 + j);
							itemIds[itc] = slot.item.itemId;
							unitSizes[itc]=slot.item.unitSize;
							itc--;
						}
					}
				}
				BagScreen.pauseAudio();
				ServerMessageHandler2.getInstance().setCallback(owner);
				ServerMessageHandler2.getInstance().sendBatch(
						Hero.getInstance().getTargetType(),
						Hero.getInstance().getTargetSubtype(), owner.mode, itemIds, unitSizes);
			}
			return true;
		}
		return false;
	}
}
