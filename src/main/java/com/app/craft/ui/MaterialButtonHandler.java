/*
 * Handles the first two crafting buttons. Id 0 opens a detail view of whichever cell has focus. Id
 * 1 checks the slots and then submits the craft, asking for confirmation first when bound
 * materials are involved.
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

class MaterialButtonHandler implements ArrowListener {
    final CraftScreen2 screen;
    private final ImageWidget panel;

    MaterialButtonHandler(CraftScreen2 screen, ImageWidget panel) {
        this.screen = screen;
        this.panel = panel;
    }

    public boolean onArrowEvent(Arrow arrow, int id) {
        if (this.panel.canActivate(arrow)) {
            if (id == 0) {
                // The focused cell must be an ItemCell. Icon id 10 is the craft-item cell, and 0
                // to 3 index the material slots.
                int iconId = ((ItemCell) this.screen.slotPanel.getFocusedItem()).getIconId();
                ItemSlot selected;
                // 根据当前焦点是合成物品还是材料格子取得对应物品
                if (iconId == 10) {
                    selected = this.screen.craftItem;
                } else {
                    selected = this.screen.slots[iconId];
                }

                if (selected != null) {
                    ShopItemScreen detail = new ShopItemScreen(selected, (byte) -1);
                    detail.show();
                }
            } else if (id == 1) {
                ItemSlot[] slots = this.screen.slots;

                // Any recipe entry not yet filled blocks the craft with a shortage message, and
                // the event counts as handled.
                for (int i = 0; i < slots.length; ++i) {
                    if (slots[i] != null && !this.screen.slotFilled[i]) {
                        UiHelper.openFormDialog("放入的材料数量不足");
                        return true;
                    }
                }

                if (this.screen.hasBoundMaterial()) {
                    // The dialog's id of -1 is what CraftScreen2.onArrowEvent treats as
                    // confirmation, so submit runs only after the player agrees.
                    this.screen.confirmDialog = new TextDialog("你放入的物品中包含了已绑定的材料，这项操作会导致所得物品也是绑定的，确定继续？", 0, this.screen, -1);
                    this.screen.confirmDialog.show();
                    return false;
                } else {
                    this.screen.submit();
                    return false;
                }
            }
        }

        return false;
    }
}
