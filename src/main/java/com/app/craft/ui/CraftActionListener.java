/*
 * Handles the two action buttons of the crafting screen. Code 0 opens the detail view of the item
 * in the focused slot cell, and code 1 validates the setup and starts the enchant. Validation runs
 * in this order: equipment present, blueprint present, every shown material filled, then a confirm
 * dialog if the equipment already carries a set name.
 */
package com.app.craft.ui;

import com.app.font.UiHelper;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftActionListener implements ArrowListener{
	final CraftScreen screen;
	private final ImageWidget button;

	CraftActionListener(final CraftScreen screen, final ImageWidget button) {
		super();
		this.screen = screen;
		this.button = button;
	}

	public boolean onArrowEvent(Arrow action, int slotCode) {
		boolean consumed = false;
		if (this.button.canActivate(action)) {
			if (slotCode == 0) {
				// Material ids are one-based, so a focused cell with id 3 reads materials[2].
				final int matIndex = ((ItemCell)this.screen.bagGroup.getFocusedItem()).getIconId();
				// index 10 is the equipment slot, 0 the blueprint slot, the rest materials
				final ItemSlot slot = matIndex == 10 ? this.screen.equipItem : (matIndex == 0 ? this.screen.amuletItem : this.screen.materials[matIndex - 1]);
				if (slot != null) {
					new ShopItemScreen(slot, (byte)-1).show();
				}
			} else if (slotCode == 1) {
				if (this.screen.equipItem != null) {
					if (this.screen.getAmulet() != null) {
						final ItemSlot equip = this.screen.equipItem;
						final ItemSlot[] mats = this.screen.materials;
						for (int i = 0; i < mats.length; ++i) {
							// A non-null entry whose filled flag is false is a required material
							// that the player has not supplied.
							if (mats[i] != null && !this.screen.materialFilled[i]) {
								UiHelper.openFormDialog("放入的材料数量不足");
								return true;
							}
						}
						if (equip.item.stats.setName != null && !equip.item.stats.setName.equals("")) {
							// The dialog's listener is the screen with code -1, so confirming it
							// runs CraftScreen.onArrowEvent and then performCraft.
							this.screen.pendingDialog = new TextDialog("这件装备已经被附魔过，确定要进行替换？" , 0 , this.screen , -1);
							this.screen.pendingDialog.show();
						} else {
							this.screen.craft();
						}
					} else {
						UiHelper.openFormDialog("请放入图纸");
						consumed = true;
					}
				} else {
					UiHelper.openFormDialog("请放入装备");
					consumed = true;
				}
			}
		}
		return consumed;
	}
}
