/*
 * Handles the view-details and confirm buttons of CraftPanel2. Index 0 shows a ShopItemScreen for
 * the equipment or the material, depending on the focused cell's icon id. Index 1 requires both
 * equipment and a placed material. It then goes through a confirmation dialog when canCraft
 * returns true, and otherwise submits at once.
 */
package com.app.craft.ui;

import com.app.font.UiHelper;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftButtonHandler2 implements ArrowListener {
	final CraftPanel2 panel;
	private final ImageWidget button;

	CraftButtonHandler2(CraftPanel2 panel, ImageWidget button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean handled = true;
		if (this.button.canActivate(arrow)) {
			if (index == 0) {
				ItemSlot item;
				if(((ItemCell)this.panel.equipMenu.getFocusedItem()).getIconId() == 10) {
					item = this.panel.equipItem;
				} else {
					item = this.panel.materialItem;
				}

				if(item != null) {
					(new ShopItemScreen(item, (byte)-1)).show();
				}
			} else if (index == 1) {
				if(this.panel.equipItem == null) {
					UiHelper.openFormDialog("请放入装备");
					// The two missing-item prompts return true; every other path ends at the final
					// return of false.
					return handled;
				}
				if(!this.panel.materialsPlaced) {
					UiHelper.openFormDialog("请放入材料");
					return handled;
				}
				if(this.panel.canCraft()) {
					this.panel.confirmDialog = new TextDialog("你放入的物品中包含了已绑定的材料，这项操作会导致所得物品也是绑定的，确定继续？", 0, this.panel, -1);
					this.panel.confirmDialog.show();
				} else {
					this.panel.submitCraft();
				}
			}
		}
		return false;
	}
}
