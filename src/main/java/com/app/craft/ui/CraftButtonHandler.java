/*
 * Handles the two craft-panel buttons that share this listener. Event type 0 opens a
 * ShopItemScreen for the item behind the focused cell. Type 1 checks that both items are present,
 * then either asks for confirmation or crafts at once.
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

class CraftButtonHandler implements ArrowListener {
	CraftButtonHandler(final CraftPanel craftPanel, final ImageWidget imageWidget) {
		panel = craftPanel;
		button = imageWidget;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int type) {

		if (button.canActivate(arrow)) {
			if (type == 0) {
				ItemSlot equip = null;
				// The equip cell is built with icon id 10, so that focus picks equipItem; the
				// material cell (icon id 0) picks materialItem.
				if (((ItemCell) (panel.equipSlots.getFocusedItem())).getIconId() == 10) {
					equip = panel.equipItem;
				} else {
					equip = panel.materialItem;
				}
				if (equip != null) {
					new ShopItemScreen(equip,(byte)-1).show();
				}
			} else if (type == 1) {
				if (panel.equipItem == null) {
					UiHelper.openFormDialog("请放入装备");
					return true;
				}
				if (panel.materialItem == null) {
					UiHelper.openFormDialog("请放入材料");
					return true;
				}
				// The dialog is given the panel as its listener, and CraftPanel.onArrowEvent
				// crafts when it receives type -1.
				if (panel.needsConfirm()) {
					panel.confirmDialog = new TextDialog("你放入的物品中包含了已绑定的材料，这项操作会导致所得物品也是绑定的，确定继续？", 0, panel, -1);
					panel.confirmDialog.show();
				}else{
					panel.craft();
				}
			}
		}
		return false;
	}

	final CraftPanel panel;
	private final ImageWidget button;
}
