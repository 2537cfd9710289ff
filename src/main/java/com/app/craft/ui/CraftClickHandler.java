/*
 * Handles the two action buttons of the refining screen. Code 0 opens the detail view of the item
 * in the focused cell, and code 1 sends the chosen gem's id and all placed materials to the
 * server. The refine screen is registered as packet listener just before sending, so the reply
 * reaches it.
 */
package com.app.craft.ui;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.ui.dialog.ShopItemScreen;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.net.ItemPacketHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftClickHandler implements ArrowListener{
	final RefineScreen screen;
	private final ImageWidget button;

	CraftClickHandler(final RefineScreen screen, final ImageWidget button) {
		super();
		this.screen = screen;
		this.button = button;
	}

	public boolean onArrowEvent(Arrow target, int key) {
		boolean stopHandling = false;
		if (this.button.canActivate(target)) {
			if (key == 0) {
				final int itemIndex = ((ItemCell)this.screen.slotGroup.getFocusedItem()).getIconId();
				// index 10 is the gem slot, the others are material slots
				final ItemSlot itemSlot = itemIndex == 10 ? this.screen.targetGem : this.screen.materialSlots[itemIndex];
				if (itemSlot != null) {
					new ShopItemScreen(itemSlot, (byte)-1).show();
				}
			}
			else if (key == 1) {
				if (this.screen.targetGem != null) {
					final ObjectList slots = new ObjectList();
					// Null slots are skipped so only placed materials are sent; if every slot is
					// empty, the handler stops with a prompt to put in materials.
					for (final ItemSlot mat : this.screen.materialSlots) {
						if (mat != null) {
							slots.add(mat);
						}
					}
					if (slots.size() == 0) {
						UiHelper.openFormDialog("请放入材料");
						return true;
					}
					BaseScreen.pauseAudio();
					ItemPacketHandler2.getInstance().setListener(this.screen);
					ItemPacketHandler2.getInstance().sendShortItems(this.screen.targetGem.item.itemId, slots);
				}
				else {
					UiHelper.openFormDialog("请选择宝石");
					stopHandling = true;
				}
			}
		}
		return stopHandling;
	}
}
