/*
 * Handles the two action buttons of a CraftPage. Index 0 opens a ShopItemScreen for whichever item
 * the focused slot cell holds. Index 1 checks that every occupied material slot is marked filled,
 * then either shows a confirmation TextDialog that reports back to the panel, when
 * panel.updateViews(true) returns true, or calls submitCraft directly. Only the
 * insufficient-material path returns true.
 */
package com.app.craft.ui;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftAllButtonHandler implements ArrowListener {
	final CraftPage panel;
	private final ImageWidget button;

	CraftAllButtonHandler(CraftPage panel, ImageWidget button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean handled = false;
		if(this.button.canActivate(arrow)) {
			ItemSlot item;
			ItemSlot[] placed;
			if(index == 0) {
				int cellIndex = ((ItemCell)this.panel.slotPanel.getFocusedItem()).getIconId();
				// Icon id 10 marks the target cell; any other icon id is used directly as an index
				// into placedItems.
				if(cellIndex == 10) {
					item = this.panel.targetItem;
				} else {
					item = this.panel.placedItems[cellIndex];
				}

				if(item != null) {
					(new ShopItemScreen(item, (byte)-1)).show();
				}

				return false;
			}

			if(index == 1) {
				ObjectList materials = new ObjectList();
				placed = this.panel.placedItems;

				for(int i = 0; i < placed.length; ++i) {
					ItemSlot material = placed[i];
					if(material != null) {
						if(!this.panel.slotFilled[i]) {
							UiHelper.openFormDialog("放入的材料数量不足");
							return true;
						}

						materials.add(material);
					}
				}

				if(this.panel.updateViews(true)) {
					this.panel.loadingDialog = new TextDialog("你放入的物品中包含了已绑定的材料，这项操作会导致所得物品也是绑定的，确定继续？", 0, this.panel, -1);
					this.panel.loadingDialog.show();
					return false;
				}

				this.panel.submitCraft();
			}
		}

		return handled;
	}
}
